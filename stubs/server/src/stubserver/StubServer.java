/*
 * StubServer: the stand-in for the app's backend, used by the tests and by the start command.
 * It is NOT the real server. It answers the REST router /mclzapi/router/rest (signed form posts)
 * and serves the WAP pages whose addresses it hands out, all worked out from the small data files
 * in stubs/server/data (read relative to the working directory, the project root).
 *
 * Requests may come straight to it or through it as an HTTP proxy (absolute request URIs such as
 * http://203.0.113.52:38011/mclzapi/router/rest): only the path of the request URI counts.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;
import com.welravia.android.api.internal.util.FFCSUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	private static final Path DATA = Paths.get("stubs", "server", "data");
	private static final String ROUTER = "/mclzapi/router/rest";
	private static final String DEFAULT_CITY = "350200";
	private static final Gson GSON = new Gson();

	// 数据文件的行
	record App(String appKey, String appSecret) {}
	record City(String city_name, String city_code, String is_build, String pinyin, double lat, double lng) {}
	record Province(String provinceName, List<City> cities) {}
	record Camera(int geyeId, String puName, String cityCode, String address, boolean online,
			int netType, int linkType, int highflag, String typeCode, long actionId) {}
	record WapUrl(long tyjxDynamicWapurlId, String wapName, String wapKey, String wapUrl) {}
	/** The first part of a multipart/form-data post: its header lines and its bytes. */
	record FilePart(String head, byte[] bytes) {}

	/** A request the server turns down: answered with returnCode "0" and this message. */
	static class Refused extends RuntimeException {
		Refused(String msg) {
			super(msg);
		}
	}

	private final Map<String, String> appSecrets = new HashMap<>();
	private final Properties keys = new Properties();
	final List<Province> provinces;
	final List<Camera> cameras;
	private final List<WapUrl> wapUrls;
	private final Map<String, List<Map<String, String>>> calls = new HashMap<>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final HttpServer server;
	/** The areas of the app that the stand-in serves beside the WAP path, each in its own file. */
	private final List<Part> parts = new ArrayList<>();

	private StubServer(int port) throws IOException {
		for (App app : read("apps.json", App[].class)) {
			appSecrets.put(app.appKey(), app.appSecret());
		}
		try (Reader r = Files.newBufferedReader(DATA.resolve("keys.properties"), UTF_8)) {
			keys.load(r);
		}
		provinces = Arrays.asList(read("areas.json", Province[].class));
		cameras = Arrays.asList(read("cameras.json", Camera[].class));
		wapUrls = Arrays.asList(read("wapurls.json", WapUrl[].class));
		parts.add(new AccountPart(this));
		parts.add(new CameraPart(this));
		parts.add(new WisdomHomePart(this));
		parts.add(new SearchPart(this));
		parts.add(new RoadPart(this));
		parts.add(new TourismPart(this));
		parts.add(new StatsPart(this));
		parts.add(new FeedbackPart(this));
		parts.add(new HomePart(this));
		parts.add(new UsrAgentPart(this));
		parts.add(new BillPart(this));
		parts.add(new UploadPart(this));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		parts.forEach(Part::close);
	}

	/** The part of this type (a test sets the stand-in's state through it). */
	public <T> T part(Class<T> type) {
		return parts.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
	}

	/** The parameters of every router call received for this method, oldest first. */
	public List<Map<String, String>> calls(String method) {
		synchronized (calls) {
			return new ArrayList<>(calls.getOrDefault(stripSlash(method), List.of()));
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("StubServer listening on " + s.getBaseUrl());
		System.out.flush();
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery(), new LinkedHashMap<>());
			if (ROUTER.equals(path)) {
				if ("POST".equals(ex.getRequestMethod())) {
					parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8), query);
				}
				send(ex, 200, "application/json", GSON.toJson(router(query)));
			} else if ("/wap/index.html".equals(path)) {
				page(ex, wapHome(query.getOrDefault("city", DEFAULT_CITY)));
			} else if ("/wap/detail".equals(path)) {
				page(ex, wapDetail(query.get("eyeId")));
			} else if (wapPage(path) != null) {
				// 配置里的其他页面（商城、门票、餐饮、酒店）：标题是配置的名称
				String name = wapPage(path).wapName();
				page(ex, html(name, "<p>欢迎光临" + esc(name) + "。</p>"
						+ "<p><a href=\"/wap/index.html\">" + esc(wapName("ty_wap_home")) + "</a></p>"));
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				sendBytes(ex, 200, "image/png", png(path));
			} else if (!serveByParts(ex, path, query)) {
				send(ex, 404, "text/plain", "not found: " + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "stub server error: " + e);
		} finally {
			ex.close();
		}
	}

	static void page(HttpExchange ex, String html) throws IOException {
		if (html == null) {
			send(ex, 404, "text/html", html("404", "<p>页面不存在</p>"));
		} else {
			send(ex, 200, "text/html", html);
		}
	}

	private boolean serveByParts(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		for (Part part : parts) {
			if (part.serve(ex, path, query)) {
				return true;
			}
		}
		return false;
	}

	static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		sendBytes(ex, status, type, body.getBytes(UTF_8));
	}

	static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		if (!ex.getResponseHeaders().containsKey("Content-Type")) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** The first part of a multipart/form-data post, or null where there is none. */
	static FilePart filePart(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (!"POST".equals(ex.getRequestMethod()) || b < 0) {
			return null;
		}
		String boundary = "--" + type.substring(b + "boundary=".length());
		// 按字节读成 ISO-8859-1 文本，下标与字节一一对应
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		int start = body.indexOf(boundary);
		int head = start < 0 ? -1 : body.indexOf("\r\n\r\n", start);
		int end = head < 0 ? -1 : body.indexOf("\r\n" + boundary, head);
		return end < 0 ? null
				: new FilePart(body.substring(start, head), body.substring(head + 4, end).getBytes(ISO_8859_1));
	}

	static Map<String, String> parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return into;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, UTF_8), URLDecoder.decode(value, UTF_8));
		}
		return into;
	}

	// ---- REST router ----

	private Map<String, Object> router(Map<String, String> params) {
		String method = stripSlash(params.getOrDefault("method", ""));
		synchronized (calls) {
			calls.computeIfAbsent(method, k -> new ArrayList<>())
					.add(Collections.unmodifiableMap(new LinkedHashMap<>(params)));
		}
		String secret = appSecrets.get(params.get("appKey"));
		Map<String, String> unsigned = new HashMap<>(params);
		String sign = unsigned.remove("sign");
		try {
			if (method.isEmpty()) {
				throw new Refused("missing parameter: method");
			}
			if (secret == null) {
				throw new Refused("unknown appKey: " + params.get("appKey"));
			}
			if (!FFCSUtils.signRequest(unsigned, secret).equals(sign)) {
				throw new Refused("wrong sign");
			}
			switch (method) {
			case "getServerUrl/getUrl":
				return getUrl(params);
			case "area/getProvinceAndCityLikeIcity":
				return ok("provinces", provinceList());
			case "area/getCityInfoByLatlng":
				return ok("curCity", nearestCity(params.get("lat"), params.get("lng")));
			case "tyjxdynamicwapurl/list":
				return ok("tyjxdynamicwapurls", wapConfig());
			case "geye/play2":
				return ok("geye", play2(params));
			case "geye/playCallback":
				return ok();
			default:
				for (Part part : parts) {
					Map<String, Object> answer = part.call(method, params);
					if (answer != null) {
						return answer;
					}
				}
				throw new Refused("unknown method: " + method);
			}
		} catch (Refused r) {
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("returnCode", "0");
			out.put("msg", r.getMessage());
			return out;
		}
	}

	private Map<String, Object> getUrl(Map<String, String> p) {
		threeDes(p, "imsi");
		return ok("urlMap", map("ip", "127.0.0.1", "port", String.valueOf(getPort())));
	}

	private List<Object> provinceList() {
		List<Object> out = new ArrayList<>();
		for (Province pv : provinces) {
			List<Object> built = new ArrayList<>();
			List<Object> building = new ArrayList<>();
			for (City c : pv.cities()) {
				("1".equals(c.is_build()) ? building : built).add(cityJson(c));
			}
			out.add(map("provinceName", pv.provinceName(), "cities", built, "buildCities", building));
		}
		return out;
	}

	private Map<String, Object> cityJson(City c) {
		long n = cameras.stream().filter(k -> k.cityCode().equals(c.city_code())).count();
		return map("city_name", c.city_name(), "city_code", c.city_code(), "is_build", c.is_build(),
				"geye_nums", String.valueOf(n), "pinyin", c.pinyin());
	}

	private Map<String, Object> nearestCity(String lat, String lng) {
		double la, ln;
		try {
			la = Double.parseDouble(lat);
			ln = Double.parseDouble(lng);
		} catch (RuntimeException e) {
			throw new Refused("lat and lng must be numbers");
		}
		return cityJson(nearestCity(la, ln, Double.POSITIVE_INFINITY));
	}

	/** The city nearest to a position, or null when none is nearer than within (in degrees). */
	City nearestCity(double lat, double lng, double within) {
		City best = null;
		double bestD = within * within;
		for (Province pv : provinces) {
			for (City c : pv.cities()) {
				double dx = (c.lng() - lng) * Math.cos(Math.toRadians(lat));
				double dy = c.lat() - lat;
				if (dx * dx + dy * dy < bestD) {
					bestD = dx * dx + dy * dy;
					best = c;
				}
			}
		}
		return best;
	}

	/** The city of this code, or null. */
	City city(String cityCode) {
		return provinces.stream().flatMap(pv -> pv.cities().stream()).filter(c -> c.city_code().equals(cityCode))
				.findFirst().orElse(null);
	}

	/** The province that holds this city. */
	Province province(City city) {
		return provinces.stream().filter(pv -> pv.cities().contains(city)).findFirst().orElseThrow();
	}

	private List<Object> wapConfig() {
		List<Object> out = new ArrayList<>();
		for (WapUrl w : wapUrls) {
			String url = w.wapUrl().startsWith("/") ? getBaseUrl() + w.wapUrl() : w.wapUrl();
			out.add(map("tyjxDynamicWapurlId", w.tyjxDynamicWapurlId(), "wapName", w.wapName(),
					"wapKey", w.wapKey(), "wapUrl", url));
		}
		return out;
	}

	private Map<String, Object> play2(Map<String, String> p) {
		Camera cam = camera(p.get("geyeId"));
		if (cam == null) {
			throw new Refused("unknown geyeId: " + p.get("geyeId"));
		}
		des3(p, "imsi");
		des3(p, "imei");
		String rtsp = rtsp(cam.online(), cam.geyeId());
		return map("geyeId", cam.geyeId(), "puName", cam.puName(), "actionId", cam.actionId(),
				"geyeType", map("typeCode", cam.typeCode()), "highflag", cam.highflag(),
				"isOnline", cam.online() ? 1 : 0, "rtspAddr", rtsp, "netType", cam.netType(),
				"linkType", cam.linkType());
	}

	/** 在线的摄像头给本机的流地址（播放器连得上），离线的给一个没人听的端口 */
	String rtsp(boolean online, Object geyeId) {
		return "rtsp://127.0.0.1:" + (online ? getPort() : 1) + "/live/" + geyeId;
	}

	// ---- encoded parameters: a value that is sent must decode ----

	String threeDes(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null || v.isEmpty()) {
			return v;
		}
		try {
			return decrypt("DESede/ECB/PKCS5Padding", keys.getProperty("threeDes.key"), null,
					HexFormat.of().parseHex(v));
		} catch (Exception e) {
			throw new Refused(name + " is not ThreeDes encoded");
		}
	}

	String des3(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null || v.isEmpty()) {
			return v;
		}
		try {
			return decrypt("DESede/CBC/PKCS5Padding", keys.getProperty("des3.key"), keys.getProperty("des3.iv"),
					Base64.getDecoder().decode(v));
		} catch (Exception e) {
			throw new Refused(name + " is not DES3 encoded");
		}
	}

	private static String decrypt(String algorithm, String key, String iv, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(algorithm);
		SecretKeySpec spec = new SecretKeySpec(key.getBytes(UTF_8), "DESede");
		if (iv == null) {
			cipher.init(Cipher.DECRYPT_MODE, spec);
		} else {
			cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv.getBytes(UTF_8)));
		}
		return new String(cipher.doFinal(data), UTF_8);
	}

	// ---- WAP pages ----

	private String wapHome(String cityCode) {
		City city = city(cityCode);
		if (city == null) {
			return null;
		}
		StringBuilder list = new StringBuilder();
		for (Camera cam : cameras) {
			if (cam.cityCode().equals(cityCode)) {
				list.append("<li><a href=\"/wap/detail?eyeId=").append(cam.geyeId()).append("&title=")
						.append(esc(cam.puName())).append("\">").append(esc(cam.puName())).append("</a>")
						.append(cam.online() ? "" : "（离线）").append("</li>\n");
			}
		}
		String body = "<p>当前城市：" + esc(city.city_name()) + " <a href=\"/wap/changecity\">切换城市</a></p>\n"
				+ (list.length() > 0 ? "<ul>\n" + list + "</ul>"
						: "<p>" + esc(city.city_name()) + ("1".equals(city.is_build()) ? "正在建设中，" : "")
								+ "暂无后厨直播。</p>");
		return html(wapName("ty_wap_home") + " - " + city.city_name(), body);
	}

	private String wapDetail(String eyeId) {
		Camera cam = camera(eyeId);
		if (cam == null) {
			return null;
		}
		return html(cam.puName(), "<p>地址：" + esc(cam.address()) + "</p>\n<p>状态："
				+ (cam.online() ? "直播中" : "离线") + "</p>\n<p><a href=\"/wap/index.html?city=" + cam.cityCode()
				+ "\">返回" + esc(wapName("ty_wap_home")) + "</a></p>");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
				+ "</title></head>\n<body>\n<h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
	}

	// ---- helpers ----

	private WapUrl wapPage(String path) {
		return wapUrls.stream().filter(w -> w.wapUrl().equals(path)).findFirst().orElse(null);
	}

	private String wapName(String key) {
		return wapUrls.stream().filter(w -> w.wapKey().equals(key)).map(WapUrl::wapName).findFirst().orElse(key);
	}

	Camera camera(String geyeId) {
		return cameras.stream().filter(c -> String.valueOf(c.geyeId()).equals(geyeId)).findFirst().orElse(null);
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> out = map("returnCode", "1", "msg", "ok");
		out.putAll(map(kv));
		return out;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String stripSlash(String method) {
		return method.startsWith("/") ? method.substring(1) : method;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The address of a placeholder image that this server serves (see png). */
	String img(String name) {
		return getBaseUrl() + "/img/" + name + ".png";
	}

	/**
	 * A small plain PNG for an image address it hands out (/img/<name>.png): one solid colour,
	 * worked out from the name, so that different images look different.
	 */
	static byte[] png(String path) throws IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
		g.fillRect(0, 0, 64, 48);
		g.dispose();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static <T> T read(String file, Class<T> type) throws IOException {
		try (Reader r = Files.newBufferedReader(DATA.resolve(file), UTF_8)) {
			return GSON.fromJson(r, type);
		}
	}
}
