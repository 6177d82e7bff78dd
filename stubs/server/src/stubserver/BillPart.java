/*
 * Part of the StubServer stand-in (NOT the real server): the bill settings (mybill, posted as the
 * JSON of BillRequest to Config.URL_BASELINE). It answers, from data/bills.json, each bill type
 * with the resources of the request's city (org_code), and serves each resource's history page.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

class BillPart implements Part {

	private static final Gson GSON = new Gson();
	private static final String HISTORY = "/mclzapi/mybill/history";

	record Bill(String month, String amount) {}

	record Resource(String id, String app_sub_type, String app_sub_type_name, String city_code, String app_name,
			List<Bill> bills) {}

	record BillType(String app_type, String app_type_name, List<Resource> resources) {}

	private final StubServer server;
	private final List<BillType> types;

	BillPart(StubServer server) throws IOException {
		this.server = server;
		types = Arrays.asList(StubServer.read("bills.json", BillType[].class));
	}

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		return null;
	}

	@Override
	public boolean serve(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		if ("/mclzapi/mybill/getBillConfig".equals(path)) {
			JsonObject req = GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), UTF_8), JsonObject.class);
			String city = req != null && req.has("org_code") ? req.get("org_code").getAsString() : "";
			StubServer.send(ex, 200, "application/json", GSON.toJson(StubServer.map("data", config(city))));
			return true;
		}
		if (HISTORY.equals(path)) {
			StubServer.page(ex, history(query.get("id")));
			return true;
		}
		return false;
	}

	private List<Object> config(String city) {
		List<Object> data = new ArrayList<>();
		for (BillType t : types) {
			List<Object> list = new ArrayList<>();
			for (Resource r : t.resources()) {
				if (r.city_code().equals(city)) {
					list.add(StubServer.map("app_sub_type", r.app_sub_type(), "app_sub_type_name", r.app_sub_type_name(),
							"id", r.id(), "his_bill_url", server.getBaseUrl() + HISTORY + "?id=" + r.id(),
							"city_code", r.city_code(), "app_name", r.app_name()));
				}
			}
			data.add(StubServer.map("app_type", t.app_type(), "app_type_name", t.app_type_name(),
					"sub_app_resource_list", list));
		}
		return data;
	}

	private String history(String id) {
		for (BillType t : types) {
			for (Resource r : t.resources()) {
				if (r.id().equals(id)) {
					StringBuilder rows = new StringBuilder();
					for (Bill b : r.bills()) {
						rows.append("<li>").append(StubServer.esc(b.month())).append("：")
								.append(StubServer.esc(b.amount())).append("元</li>\n");
					}
					return StubServer.html(r.app_name() + " " + r.app_sub_type_name(),
							rows.length() == 0 ? "<p>暂无账单</p>" : "<ul>\n" + rows + "</ul>");
				}
			}
		}
		return null;
	}
}
