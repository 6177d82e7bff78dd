/*
 * Part of the StubServer stand-in (NOT the real server): tourism. Banners, scenic spots (actions)
 * of a city with their cameras, recommended and star-ranked spots, search, hot cities, provinces
 * and cities for tourism, a camera's comments, and the tourism share page, all worked out from
 * stubs/server/data/tourism.json. The spots' cameras are those of the camera data (scenecameras.json,
 * and the kitchen cameras of cameras.json), which CameraPart plays.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.sun.net.httpserver.HttpExchange;

class TourismPart implements Part {

	record Banner(String bannerName, String img) {}
	record Area(String areaCode, String areaName, String jianPin, String pinYin, String province, boolean hot) {}
	record Action(long actionId, String actionName, String cityId, String provinceId, int starRank,
			int recommend, List<Integer> geyes) {}
	record Comment(int geyeId, String commentContent) {}
	record Data(String shareTitle, List<Banner> banners, List<Area> areas, List<Action> actions,
			List<Integer> recommendGeyes, List<Comment> comments) {}

	/** The share page that R.string.tourism_share_url names. */
	static final String SHARE_PAGE = "/mclz/share.html";

	private final StubServer server;
	private final Data data;

	TourismPart(StubServer server) throws IOException {
		this.server = server;
		this.data = StubServer.read("tourism.json", Data.class);
	}

	@Override
	public Map<String, Object> call(String method, Map<String, String> p) {
		switch (method) {
		case "bannerhomepage/getAllBanner":
			List<Object> banners = new ArrayList<>();
			for (Banner b : data.banners()) {
				banners.add(StubServer.map("bannerName", b.bannerName(), "bannerAndroidImgurl", server.img(b.img())));
			}
			return StubServer.ok("bannerhomepages", banners);
		case "action/listRecommend":
			return StubServer.ok("actions", recommend(p.get("areaCode"), p.get("actionId"), p.get("num")));
		case "action/listStarRank":
			return StubServer.ok("actions", actions(a -> a.starRank() > 0
					&& String.valueOf(a.starRank()).equals(p.get("starRank")), false));
		case "action/search ":
			String key = p.getOrDefault("name", "").trim();
			if (key.isEmpty()) {
				throw new StubServer.Refused("name is empty");
			}
			return StubServer.ok("actions", actions(a -> a.actionName().contains(key)
					|| areaName(a.cityId()).contains(key), false));
		case "action/listNormalAndGeyes":
			// 某活动（actionId）或某区域（areaCode）的活动，连同其全球眼
			List<Map<String, Object>> actions = actions(a -> p.containsKey("actionId")
					? String.valueOf(a.actionId()).equals(p.get("actionId"))
					: a.cityId().equals(p.get("areaCode")), true);
			List<Object> geyes = new ArrayList<>();
			actions.forEach(a -> geyes.addAll((List<?>) a.get("geyes")));
			return StubServer.ok("actions", actions, "geyes", geyes);
		case "area/hotarea":
			return StubServer.ok("areas", data.areas().stream().filter(Area::hot).map(this::areaJson).toList());
		case "area/getAllProvinceTour":
			Map<String, List<Object>> byProvince = new LinkedHashMap<>();
			for (Area a : data.areas()) {
				byProvince.computeIfAbsent(a.province(), k -> new ArrayList<>()).add(areaJson(a));
			}
			List<Object> provinces = new ArrayList<>();
			byProvince.forEach((name, cities) -> provinces.add(StubServer.map("areaName", name, "cityList", cities)));
			return StubServer.ok("areaProvinces", provinces);
		case "geyecomment/getComment":
			return StubServer.ok("geyeComments", data.comments().stream()
					.filter(c -> String.valueOf(c.geyeId()).equals(p.get("geyeId")))
					.map(c -> StubServer.map("commentContent", c.commentContent())).toList());
		default:
			return null;
		}
	}

	@Override
	public boolean serve(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		if (!SHARE_PAGE.equals(path)) {
			return false;
		}
		StringBuilder list = new StringBuilder();
		for (Map<String, Object> a : recommend(null, null, null)) {
			list.append("<li><img src=\"").append(a.get("actionImgurl")).append("\"> ")
					.append(StubServer.esc((String) a.get("actionName"))).append("</li>\n");
		}
		StubServer.page(ex, StubServer.html(data.shareTitle(), "<ul>\n" + list + "</ul>"));
		return true;
	}

	/** 推荐景点按推荐顺序，排在 lastId 之后的 num 个；给了区域时只取该区域的 */
	private List<Map<String, Object>> recommend(String areaCode, String lastId, String num) {
		List<Action> sorted = data.actions().stream().filter(a -> a.recommend() > 0)
				.filter(a -> areaCode == null || a.cityId().equals(areaCode))
				.sorted(Comparator.comparingInt(Action::recommend)).toList();
		int from = 0;
		for (int i = 0; lastId != null && i < sorted.size(); i++) {
			if (String.valueOf(sorted.get(i).actionId()).equals(lastId)) {
				from = i + 1;
			}
		}
		int n = num == null ? sorted.size() : Integer.parseInt(num);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Action a : sorted.subList(from, Math.min(sorted.size(), from + n))) {
			out.add(actionJson(a, false));
		}
		return out;
	}

	private List<Map<String, Object>> actions(Predicate<Action> which, boolean withGeyes) {
		return data.actions().stream().filter(which).map(a -> actionJson(a, withGeyes)).toList();
	}

	private Map<String, Object> actionJson(Action a, boolean withGeyes) {
		Map<String, Object> out = StubServer.map("actionId", a.actionId(), "actionName", a.actionName(),
				"cityId", a.cityId(), "provinceId", a.provinceId(), "actionImgurl", server.img("tourism_action_" + a.actionId()));
		if (withGeyes) {
			List<Object> geyes = new ArrayList<>();
			for (int id : a.geyes()) {
				geyes.add(geyeJson(id, a.actionId()));
			}
			out.put("geyes", geyes);
		}
		return out;
	}

	/** 全球眼：名称、在线、清晰度取摄像机数据，推荐的（recommendFlag 1）进景区的横幅 */
	private Map<String, Object> geyeJson(int id, long actionId) {
		Map<String, Object> cam = server.part(CameraPart.class).playById(String.valueOf(id));
		return StubServer.map("geyeId", id, "actionId", actionId, "puName", cam.get("puName"),
				"isOnline", cam.get("isOnline"), "highflag", cam.get("highflag"), "recommendFlag", data.recommendGeyes().contains(id) ? 1 : 0,
				"vlcplayerversion", "1", "geyeImgUrl", server.img("tourism_geye_" + id));
	}

	private Map<String, Object> areaJson(Area a) {
		return StubServer.map("areaCode", a.areaCode(), "areaName", a.areaName(), "jianPin", a.jianPin(),
				"pinYin", a.pinYin());
	}

	private String areaName(String code) {
		return data.areas().stream().filter(a -> a.areaCode().equals(code)).map(Area::areaName).findFirst().orElse("");
	}
}
