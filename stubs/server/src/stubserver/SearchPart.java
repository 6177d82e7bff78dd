/*
 * Part of the StubServer stand-in (NOT the real server): the wisdom-city search. Hot apps of the
 * city and the apps found by keyword (data/search.json), the hot-word list and the search page
 * that the app opens for a word.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

class SearchPart implements Part {

	record App(String app_id, String app_name, boolean hot, List<String> cities) {}
	record HotWord(String word, int count) {}
	record Data(List<App> apps, List<HotWord> hotWords) {}

	static final Gson GSON = new Gson();

	private final Data data;

	SearchPart(StubServer server) throws IOException {
		data = StubServer.read("search.json", Data.class);
	}

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		return null;
	}

	@Override
	public boolean serve(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		switch (path) {
		case "/icity/search/hotApps":
			Map<String, String> p = form(ex, query);
			StubServer.send(ex, 200, "application/json", GSON.toJson(status("1",
					"item_list", apps(p.get("city_code"), a -> a.hot()))));
			return true;
		case "/icity/search/apps":
			Map<String, String> q = form(ex, query);
			String word = q.getOrDefault("key_word", "").trim();
			StubServer.send(ex, 200, "application/json", GSON.toJson(word.isEmpty()
					? status("0", "msg", "key_word is empty")
					: status("1", "item_list", apps(q.get("city_code"), a -> a.app_name().contains(word)))));
			return true;
		case "/baidu/hotwords":
			StubServer.send(ex, 200, "application/json", GSON.toJson(status("1", "list", hotWords())));
			return true;
		case "/baidu/s":
			String w = query.getOrDefault("word", "").trim();
			StubServer.page(ex, StubServer.html("搜索：" + w, results(w)));
			return true;
		default:
			return false;
		}
	}

	private List<Map<String, Object>> apps(String cityCode, java.util.function.Predicate<App> keep) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (App a : data.apps()) {
			if (keep.test(a) && (a.cities().isEmpty() || a.cities().contains(cityCode))) {
				out.add(StubServer.map("app_id", a.app_id(), "app_name", a.app_name()));
			}
		}
		return out;
	}

	/** 热词：按数据中的次数，多的在前 */
	private List<Map<String, Object>> hotWords() {
		List<Map<String, Object>> out = new ArrayList<>();
		data.hotWords().stream().sorted(Comparator.comparingInt(HotWord::count).reversed())
				.limit(10).forEach(h -> out.add(StubServer.map("word", h.word())));
		return out;
	}

	/** 搜索页：与这个词有关的应用 */
	private String results(String word) {
		StringBuilder sb = new StringBuilder();
		for (App a : data.apps()) {
			if (!word.isEmpty() && a.app_name().contains(word)) {
				sb.append("<li>").append(StubServer.esc(a.app_name())).append("</li>\n");
			}
		}
		return sb.length() > 0 ? "<ul>\n" + sb + "</ul>" : "<p>没有找到与“" + StubServer.esc(word) + "”相关的结果。</p>";
	}

	static Map<String, Object> status(String status, Object... kv) {
		Map<String, Object> out = StubServer.map("status", status);
		out.putAll(StubServer.map(kv));
		return out;
	}

	/** 请求的参数：地址中的与表单提交的 */
	static Map<String, String> form(HttpExchange ex, Map<String, String> query) throws IOException {
		Map<String, String> out = new LinkedHashMap<>(query);
		if ("POST".equals(ex.getRequestMethod())) {
			StubServer.parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8), out);
		}
		return out;
	}
}
