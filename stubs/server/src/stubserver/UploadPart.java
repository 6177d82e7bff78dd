/*
 * Part of the StubServer stand-in (NOT the real server): the share-image upload (UpLoadBo through
 * ShareImageUpLoadTask: a multipart POST of the file, the other fields in the query). It keeps
 * each uploaded image in memory with its city and description and serves it back at the address
 * that it answers.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

class UploadPart implements Part {

	private static final Gson GSON = new Gson();
	private static final String UPLOAD = "/mclzapi/shareimage/upload";
	private static final String SERVED = "/mclzapi/shareimage/";
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	record Image(String path, String cityCode, String description, String mobile, byte[] bytes) {}

	private final StubServer server;
	private final List<Image> images = new ArrayList<>();

	UploadPart(StubServer server) {
		this.server = server;
	}

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		return null;
	}

	@Override
	public boolean serve(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		if (UPLOAD.equals(path) && "POST".equals(ex.getRequestMethod())) {
			StubServer.send(ex, 200, "application/json", GSON.toJson(upload(ex, query)));
			return true;
		}
		if (path.startsWith(SERVED)) {
			synchronized (images) {
				for (Image i : images) {
					if (i.path().equals(path)) {
						StubServer.sendBytes(ex, 200, "application/octet-stream", i.bytes());
						return true;
					}
				}
			}
		}
		return false;
	}

	private Map<String, Object> upload(HttpExchange ex, Map<String, String> q) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		String city = q.get("cityCode");
		if (b < 0 || city == null || city.isEmpty()) {
			return StubServer.map("status", "0", "msg", "a multipart file and cityCode are needed");
		}
		String boundary = "--" + type.substring(b + "boundary=".length());
		// 按字节读成 ISO-8859-1 文本，下标与字节一一对应
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		int start = body.indexOf(boundary);
		int head = start < 0 ? -1 : body.indexOf("\r\n\r\n", start);
		int end = head < 0 ? -1 : body.indexOf("\r\n" + boundary, head);
		Matcher name = FILENAME.matcher(head < 0 ? "" : body.substring(start, head));
		if (end < 0 || !name.find() || end == head + 4) {
			return StubServer.map("status", "0", "msg", "no file in the upload");
		}
		synchronized (images) {
			String served = SERVED + (images.size() + 1) + "/" + name.group(1);
			images.add(new Image(served, city, q.getOrDefault("description", ""), q.get("mobile"),
					Arrays.copyOfRange(body.getBytes(ISO_8859_1), head + 4, end)));
			return StubServer.map("status", "1", "msg", "ok", "url", server.getBaseUrl() + served);
		}
	}
}
