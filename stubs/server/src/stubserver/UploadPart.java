/*
 * Part of the StubServer stand-in (NOT the real server): the share-image upload (UpLoadBo through
 * ShareImageUpLoadTask: a multipart POST of the file, the other fields in the query). It keeps
 * each uploaded image in memory with its city and description and serves it back at the address
 * that it answers.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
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
		StubServer.FilePart file = StubServer.filePart(ex);
		String city = q.get("cityCode");
		if (file == null || city == null || city.isEmpty()) {
			return StubServer.map("status", "0", "msg", "a multipart file and cityCode are needed");
		}
		Matcher name = FILENAME.matcher(file.head());
		if (!name.find() || file.bytes().length == 0) {
			return StubServer.map("status", "0", "msg", "no file in the upload");
		}
		synchronized (images) {
			String served = SERVED + (images.size() + 1) + "/" + name.group(1);
			images.add(new Image(served, city, q.getOrDefault("description", ""), q.get("mobile"), file.bytes()));
			return StubServer.map("status", "1", "msg", "ok", "url", server.getBaseUrl() + served);
		}
	}
}
