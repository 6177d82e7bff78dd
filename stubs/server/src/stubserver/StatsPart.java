/*
 * Part of the StubServer stand-in (NOT the real server): the visit statistics of modules and of
 * their contents (ModuleStaticsMgr through TourismBo). It counts each visit it is told of, in
 * memory, and answers the count so far.
 */
package stubserver;

import static stubserver.StubServer.ok;

import java.util.HashMap;
import java.util.Map;

class StatsPart implements Part {

	private final Map<String, Integer> counts = new HashMap<>();

	StatsPart(StubServer server) {
	}

	@Override
	public Map<String, Object> call(String method, Map<String, String> p) {
		switch (method) {
		case "visitModule/getModuleVisit":
			return ok("visitCount", count("module:" + need(p, "moduleType")));
		case "visitModuleDetail/getModuleDetailVisit":
			return ok("visitCount", count("detail:" + need(p, "detailType") + ":" + need(p, "detailId")));
		default:
			return null;
		}
	}

	private synchronized int count(String key) {
		return counts.merge(key, 1, Integer::sum);
	}

	private static String need(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null || v.isEmpty()) {
			throw new StubServer.Refused("missing parameter: " + name);
		}
		return v;
	}
}
