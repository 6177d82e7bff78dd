/*
 * Part of the StubServer stand-in (NOT the real server): the wisdom-city home's backend. It answers
 * the addresses of Config.UrlConfig (form posts under /icity/...) with {"status":"1",...} or a
 * refusal {"status":"0","msg":...}: the menus (stubs/server/data/menus.json) with their version,
 * the widgets' rows (widgets.json), the widget report and the menu use log (both kept in memory),
 * and the pages that the menus and rows link to (/icity/page/<key>).
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

public class WisdomHomePart implements Part {

	record Menu(String menuId, String parentId, String menuName, String menuType, String menuUrl, int sort,
			String isRed, String redRecordTime, String isCommonly, String isHot) {}
	record Page(String title, String body) {}
	record Menus(List<Menu> menus, Map<String, Page> pages) {}
	record Row(String title, String img, String urlType, String link) {}
	record Widget(String menuId, String widgetType, List<Row> rows) {}

	private final StubServer server;
	private final Menus menus;
	private final List<Widget> widgets;
	private final String menuVersion;
	/** "menuId source" of every use logged, oldest first */
	private final List<String> useLog = new ArrayList<>();
	/** "menuId widgetType" of every widget report, oldest first */
	private final List<String> widgetReports = new ArrayList<>();

	WisdomHomePart(StubServer server) throws IOException {
		this.server = server;
		menus = StubServer.read("menus.json", Menus.class);
		widgets = List.of(StubServer.read("widgets.json", Widget[].class));
		Gson gson = new Gson();
		menuVersion = Integer.toHexString((gson.toJson(menus.menus()) + gson.toJson(widgets)).hashCode());
	}

	public synchronized List<String> useLog() {
		return new ArrayList<>(useLog);
	}

	public synchronized List<String> widgetReports() {
		return new ArrayList<>(widgetReports);
	}

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		return null;
	}

	@Override
	public boolean serve(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		if (path.startsWith("/icity/page/")) {
			Page page = menus.pages().get(path.substring("/icity/page/".length()));
			StubServer.page(ex, page == null ? null : StubServer.html(page.title(), page.body()));
			return true;
		}
		if (!path.startsWith("/icity/")) {
			return false;
		}
		StubServer.parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8), query);
		Map<String, Object> answer;
		try {
			answer = answer(path, query);
		} catch (StubServer.Refused r) {
			answer = StubServer.map("status", "0", "msg", r.getMessage());
		}
		if (answer == null) {
			return false;
		}
		StubServer.send(ex, 200, "application/json", new Gson().toJson(answer));
		return true;
	}

	private synchronized Map<String, Object> answer(String path, Map<String, String> p) {
		switch (path) {
		case "/icity/menu/getAllMenu":
			if (menuVersion.equals(p.get("menuVersion"))) {
				return ok("menuVersion", menuVersion);
			}
			List<Object> list = new ArrayList<>();
			for (Menu m : menus.menus()) {
				Map<String, Object> item = StubServer.map("menuId", m.menuId(), "parentId", m.parentId(),
						"menuName", m.menuName(), "menuIcon", server.img("menu_" + m.menuId()),
						"menuType", m.menuType(), "menuUrl", address(m.menuUrl()), "sort", m.sort(),
						"isRed", m.isRed(), "redRecordTime", m.redRecordTime(), "isCommonly", m.isCommonly(), "isHot", m.isHot());
				list.add(item);
			}
			List<Object> types = new ArrayList<>();
			for (Widget w : widgets) {
				types.add(StubServer.map("menuId", w.menuId(), "widgetType", w.widgetType()));
			}
			return ok("menuVersion", menuVersion, "menus", list, "widgets", types);
		case "/icity/widget/getWidgetData":
			Widget w = widget(p);
			List<Object> rows = new ArrayList<>();
			for (Row r : w.rows()) {
				rows.add(StubServer.map("title", r.title(), "urlType", r.urlType(), "link", address(r.link()),
						"img", r.img() == null ? null : server.img("widget_" + r.img())));
			}
			return ok("list", rows);
		case "/icity/widget/reportWidget":
			widget(p);
			widgetReports.add(p.get("menuId") + " " + p.get("widgetType"));
			return ok();
		case "/icity/log/addUseLog":
			if (menus.menus().stream().noneMatch(m -> m.menuId().equals(p.get("menuId")))) {
				throw new StubServer.Refused("unknown menuId: " + p.get("menuId"));
			}
			useLog.add(p.get("menuId") + " " + p.get("source"));
			return ok();
		default:
			return null;
		}
	}

	/** The widget of the menu, of the type sent. */
	private Widget widget(Map<String, String> p) {
		for (Widget w : widgets) {
			if (w.menuId().equals(p.get("menuId")) && w.widgetType().equals(p.get("widgetType"))) {
				return w;
			}
		}
		throw new StubServer.Refused("no widget " + p.get("widgetType") + " for menuId " + p.get("menuId"));
	}

	/** A path of this server as the address it hands out. */
	private String address(String url) {
		return url != null && url.startsWith("/") ? server.getBaseUrl() + url : url;
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> out = StubServer.map("status", "1", "msg", "ok");
		out.putAll(StubServer.map(kv));
		return out;
	}
}
