/*
 * Part of the StubServer stand-in (NOT the real server): the usragent SDK's server (RequestSender,
 * host usragent.example:10000, reached here through the proxy setting). It answers the update check
 * from the releases in data/updates.json and serves their packages, and places a CDMA base station
 * (by its position) or the caller's IP address (data/iplocations.json) in a city of data/areas.json.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

class UsrAgentPart implements Part {

	private static final Gson GSON = new Gson();
	private static final String APK = "/usragent/apk/";
	/** Farther than this (in degrees) from every city, a base station is in no known place. */
	private static final double MAX_DISTANCE = 1.0;

	record Release(String projectid, String appver, String forcebelow, String apk, String publog) {}

	record IpRange(String prefix, String cityCode) {}

	private final StubServer server;
	private final List<Release> releases;
	private final List<IpRange> ipRanges;

	UsrAgentPart(StubServer server) throws IOException {
		this.server = server;
		releases = Arrays.asList(StubServer.read("updates.json", Release[].class));
		ipRanges = Arrays.asList(StubServer.read("iplocations.json", IpRange[].class));
	}

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		return null;
	}

	@Override
	public boolean serve(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		Map<String, Object> answer;
		if (path.startsWith(APK)) {
			Release r = releases.stream().filter(x -> path.equals(APK + x.apk())).findFirst().orElse(null);
			if (r == null) {
				return false;
			}
			// 代替安装包的字节
			StubServer.sendBytes(ex, 200, "application/vnd.android.package-archive",
					("stand-in package " + r.projectid() + " " + r.appver()).getBytes(UTF_8));
			return true;
		}
		switch (path) {
		case "/usragent/checkupdate":
			answer = checkUpdate(body(ex));
			break;
		case "/usragent/cdmalocate":
			JsonObject cell = body(ex);
			answer = place(server.nearestCity(cell.get("lat").getAsDouble(), cell.get("lng").getAsDouble(), MAX_DISTANCE));
			break;
		case "/usragent/iplocate":
			String ip = ex.getRemoteAddress().getAddress().getHostAddress();
			answer = place(ipRanges.stream().filter(r -> ip.startsWith(r.prefix())).map(r -> server.city(r.cityCode()))
					.findFirst().orElse(null));
			break;
		default:
			return false;
		}
		StubServer.send(ex, 200, "application/json", GSON.toJson(answer));
		return true;
	}

	private static JsonObject body(HttpExchange ex) throws IOException {
		return GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), UTF_8), JsonObject.class);
	}

	/** isupdate "0" = a newer release exists; forceupdate "0" = the caller's version must update. */
	private Map<String, Object> checkUpdate(JsonObject req) {
		String project = req.has("projectid") ? req.get("projectid").getAsString() : "";
		String version = req.has("appver") ? req.get("appver").getAsString() : "";
		Release r = releases.stream().filter(x -> x.projectid().equals(project)).findFirst().orElse(null);
		if (r == null || version.isEmpty()) {
			return StubServer.map("replycode", "01", "replymsg", "unknown project or version: " + project);
		}
		if (compare(version, r.appver()) >= 0) {
			return StubServer.map("replycode", "00", "isupdate", "1");
		}
		return StubServer.map("replycode", "00", "isupdate", "0", "appver", r.appver(), "publog", r.publog(),
				"apppath", server.getBaseUrl() + APK + r.apk(),
				"forceupdate", compare(version, r.forcebelow()) < 0 ? "0" : "1");
	}

	/** Compares dotted version numbers part by part. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A place found, or (all empty) a place not known. */
	private Map<String, Object> place(StubServer.City found) {
		return found == null ? StubServer.map("replycode", "00", "country", "", "province", "", "city", "")
				: StubServer.map("replycode", "00", "country", "中国", "province",
						server.province(found).provinceName(), "city", found.city_name());
	}
}
