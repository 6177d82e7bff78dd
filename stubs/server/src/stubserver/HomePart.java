/*
 * Part of the StubServer stand-in (NOT the real server): the native home's backend. Banners of a
 * city, the client version list and its update check, the share text, the start-up advert, and
 * the pages that these hand out (banner and advert link pages, the app's download page), all
 * worked out from stubs/server/data/home.json.
 */
package stubserver;

import static stubserver.StubServer.esc;
import static stubserver.StubServer.html;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public class HomePart implements Part {

	// 数据文件的行
	record Banner(long bannerId, String cityId, int sortNum, int bannerType, String bannerTitle, Long actionId,
			String actionName, Long geyeId, String puName, String vlcplayerversion, String content) {}
	record Version(String osType, int versionCode, String versionName, String updateType, String updateDesc) {}
	record Advert(long advertId, int clientType, int enable, int showtime, String title, String content) {}
	record Share(String text, String link) {}
	record Home(List<Banner> banners, List<Version> versions, List<Advert> adverts, Share share) {}

	private final StubServer server;
	private final Home home;
	/** 运营下架的广告（测试用 withdrawAdverts） */
	private volatile boolean advertsWithdrawn;

	HomePart(StubServer server) throws IOException {
		this.server = server;
		this.home = StubServer.read("home.json", Home.class);
	}

	/** The operator takes every advert down: the advert query then finds none (tests use it). */
	public void withdrawAdverts() {
		advertsWithdrawn = true;
	}

	@Override
	public Map<String, Object> call(String method, Map<String, String> p) {
		switch (method) {
		case "banner/getHomePageBannerByVersion":
			server.threeDes(p, "imsi");
			return ok("banners", banners(p.get("cityId"), number(p, "bannerNum")));
		case "newclientversion/isUpdateVersionNew":
			server.threeDes(p, "imsi");
			return updateCheck(p.get("osType"), number(p, "nowVer"));
		case "tyjxuser/getShareContent":
			return ok("shareContent", home.share().text() + server.getBaseUrl() + home.share().link());
		case "clientadvert/getAdvertByType":
			return advert(number(p, "clientType"));
		default:
			return null;
		}
	}

	private static int number(Map<String, String> p, String name) {
		try {
			return Integer.parseInt(p.get(name));
		} catch (RuntimeException e) {
			throw new StubServer.Refused(name + " must be a number");
		}
	}

	/** 该城市的轮播图，按排序号，最多 num 条 */
	private List<Object> banners(String cityId, int num) {
		List<Object> out = new ArrayList<>();
		home.banners().stream().filter(b -> b.cityId().equals(cityId))
				.sorted(Comparator.comparingInt(Banner::sortNum)).limit(num).forEach(b -> {
					String img = server.img("banner_" + b.bannerId());
					Map<String, Object> m = map("bannerId", b.bannerId(), "bannerTitle", b.bannerTitle(),
							"bannerType", b.bannerType(), "cityId", b.cityId(), "sortNum", b.sortNum(),
							"bannerAndroidImgurl", img, "bannerIosImgurl", img, "actionId", b.actionId(),
							"actionName", b.actionName(), "geyeId", b.geyeId(), "puName", b.puName(),
							"vlcplayerversion", b.vlcplayerversion());
					if (b.geyeId() != null) {
						m.put("geyeImgUrl", server.img("geye_" + b.geyeId()));
					}
					if (b.content() != null) {
						m.put("bannerUrl", server.getBaseUrl() + "/home/banner/" + b.bannerId() + ".html");
					}
					out.add(m);
				});
		return out;
	}

	/**
	 * 客户端版本比最新版本旧时需要升级；其间任一版本是强制升级(3)则为强制升级
	 */
	private Map<String, Object> updateCheck(String osType, int nowVer) {
		Version newest = newest(osType);
		if (newest == null || nowVer >= newest.versionCode()) {
			return ok("needUpdate", "false");
		}
		String type = home.versions().stream()
				.filter(v -> v.osType().equals(osType) && v.versionCode() > nowVer)
				.map(Version::updateType).max(Comparator.naturalOrder()).get();
		return ok("needUpdate", "true", "newClientVersion", map("versionCode", newest.versionCode(),
				"versionName", newest.versionName(), "updateType", type, "updateDesc", newest.updateDesc(),
				"downloadUrl", server.getBaseUrl() + "/home/app.html"));
	}

	private Version newest(String osType) {
		return home.versions().stream().filter(v -> v.osType().equals(osType))
				.max(Comparator.comparingInt(Version::versionCode)).orElse(null);
	}

	/** 该系统类型的第一条启用的广告；没有时不带广告 */
	private Map<String, Object> advert(int clientType) {
		for (Advert a : home.adverts()) {
			if (!advertsWithdrawn && a.clientType() == clientType && a.enable() == 1) {
				return ok("clientAdvert", map("advertId", a.advertId(), "enable", a.enable(),
						"showtime", a.showtime(),
						"advertImgurl", server.img("advert_" + a.advertId()),
						"advertLinkurl", server.getBaseUrl() + "/home/advert/" + a.advertId() + ".html"));
			}
		}
		return ok();
	}

	@Override
	public boolean serve(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		if ("/home/app.html".equals(path)) {
			Version v = newest("android");
			StubServer.page(ex, html("明厨亮灶 " + v.versionName(), "<p>" + esc(v.updateDesc()) + "</p>"));
			return true;
		}
		for (Banner b : home.banners()) {
			if (b.content() != null && path.equals("/home/banner/" + b.bannerId() + ".html")) {
				StubServer.page(ex, html(b.bannerTitle(), "<p>" + esc(b.content()) + "</p>"));
				return true;
			}
		}
		for (Advert a : home.adverts()) {
			if (path.equals("/home/advert/" + a.advertId() + ".html")) {
				StubServer.page(ex, html(a.title(), "<p>" + esc(a.content()) + "</p>"));
				return true;
			}
		}
		return false;
	}
}
