/*
 * Part of the StubServer stand-in (NOT the real server): the road-condition map. A city's road
 * places (data/road.json), its default point (the city's point in data/areas.json) and the address
 * of its map page; the map page itself, a small page with the two JavaScript functions that the
 * app calls to draw a point (showLocation) or its own location (correctLocation).
 */
package stubserver;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

class RoadPart implements Part {

	record Place(String placeName, double latitude, double longitude) {}
	record RoadCity(String cityCode, List<Place> places) {}

	private static final String MAP_PAGE = "/icity/road/map.html";

	private final StubServer server;
	private final List<RoadCity> roadCities;

	RoadPart(StubServer server) throws IOException {
		this.server = server;
		roadCities = List.of(StubServer.read("road.json", RoadCity[].class));
	}

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		return null;
	}

	@Override
	public boolean serve(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		if ("/icity/road/getCityPlaces".equals(path)) {
			String cityCode = SearchPart.form(ex, query).get("cityCode");
			StubServer.send(ex, 200, "application/json", SearchPart.GSON.toJson(cityPlaces(cityCode)));
			return true;
		}
		if (MAP_PAGE.equals(path)) {
			StubServer.page(ex, mapPage(query.getOrDefault("lat", ""), query.getOrDefault("lon", "")));
			return true;
		}
		return false;
	}

	private Map<String, Object> cityPlaces(String cityCode) {
		List<Place> list = roadCities.stream().filter(r -> r.cityCode().equals(cityCode)).map(RoadCity::places)
				.findFirst().orElse(null);
		StubServer.City c = server.city(cityCode);
		if (c == null || list == null) {
			return SearchPart.status("0", "msg", "no road places for city " + cityCode);
		}
		return SearchPart.status("1", "list", StubServer.map("cityName", c.city_name(),
				"defaultUrl", server.getBaseUrl() + MAP_PAGE,
				"defCityLatitude", String.valueOf(c.lat()), "defCityLongitude", String.valueOf(c.lng()),
				"placeList", list));
	}

	private static String mapPage(String lat, String lon) {
		return StubServer.html("实时路况", "<div id=\"map\" data-lat=\"" + StubServer.esc(lat) + "\" data-lon=\""
				+ StubServer.esc(lon) + "\">地图中心：" + StubServer.esc(lat) + ", " + StubServer.esc(lon) + "</div>\n"
				+ "<p id=\"marker\"></p>\n<script>\n"
				+ "function mark(text) { document.getElementById('marker').textContent = text; }\n"
				+ "function showLocation(lat, lon, place) { mark(place + '：' + lat + ', ' + lon); }\n"
				+ "function correctLocation(lat, lon, accuracy) { mark('当前位置：' + lat + ', ' + lon + '（精度' + accuracy + '米）'); }\n"
				+ "</script>");
	}
}
