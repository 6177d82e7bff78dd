/*
 * Part of the StubServer stand-in (NOT the real server): the feedback server of the feedback SDK
 * (FeedbackApi, host feedback.example:10000, reached here through the proxy setting). It keeps,
 * in memory, each opinion under its user and project as a thread of lines (the opinion, then the
 * replies sent with the thread's serial), lists a user's threads with their reply counts and
 * answers a thread with its lines, in the shapes FeedbackApi reads (resp_code "0" = done).
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

class FeedbackPart implements Part {

	private static final Gson GSON = new Gson();

	/** A line of a thread, the user's own (the stand-in has no product manager who answers). */
	record Line(int seqId, String content, String time) {}

	/** One opinion thread: its first line is the opinion, the others are the replies. */
	record Opinion(String serial, String user, String project, String title, String time, String ext,
			List<Line> lines) {}

	private final Map<String, Opinion> threads = new LinkedHashMap<>();

	FeedbackPart(StubServer server) {
	}

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		return null;
	}

	@Override
	public boolean serve(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		Map<String, Object> answer;
		switch (path) {
		case "/jforum/opinion_sumbit":
			answer = submit(StubServer.parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8), new LinkedHashMap<>()));
			break;
		case "/jforum/opinion_list":
			answer = list(query.get("user_name"), query.get("project_id"));
			break;
		case "/jforum/opinion_resp":
			answer = thread(query.get("req_serial"));
			break;
		default:
			return false;
		}
		StubServer.send(ex, 200, "application/json", GSON.toJson(answer));
		return true;
	}

	/** A new opinion (a serial not seen before) or a reply to the thread of that serial. */
	private synchronized Map<String, Object> submit(Map<String, String> f) {
		String serial = f.get("req_serial");
		String user = f.get("user_name");
		String content = f.getOrDefault("opinion_content", "");
		if (empty(serial) || empty(user) || empty(f.get("client_type"))) {
			return refuse("req_serial, user_name and client_type are needed");
		}
		if (content.trim().isEmpty()) {
			return refuse("opinion_content is empty");
		}
		String time = time(f.get("submit_time"));
		Opinion t = threads.get(serial);
		if (t == null) {
			// 没有标题的意见以内容开头作标题
			String title = f.getOrDefault("opinion_title", "");
			if (title.isEmpty()) {
				title = content.length() > 20 ? content.substring(0, 20) + "…" : content;
			}
			t = new Opinion(serial, user, f.get("client_type"), title, time, f.get("ext_field"), new ArrayList<>());
			threads.put(serial, t);
		} else if (!t.user().equals(user)) {
			return refuse("the thread " + serial + " is another user's");
		}
		t.lines().add(new Line(t.lines().size() + 1, content, time));
		return StubServer.map("resp_code", "0", "resp_msg", "ok");
	}

	private synchronized Map<String, Object> list(String user, String project) {
		List<Object> datas = new ArrayList<>();
		for (Opinion t : threads.values()) {
			if (t.user().equals(user) && t.project().equals(project)) {
				datas.add(0, StubServer.map("req_serial", t.serial(), "opinion_title", t.title(),
						"datas_num", String.valueOf(t.lines().size() - 1), "submit_time", t.time()));
			}
		}
		return StubServer.map("resp_code", "0", "datas", datas);
	}

	private synchronized Map<String, Object> thread(String serial) {
		Opinion t = threads.get(serial);
		if (t == null) {
			return StubServer.map("resp_code", "1", "resp_msg", "unknown req_serial: " + serial, "datas",
					List.of());
		}
		List<Object> datas = new ArrayList<>();
		for (Line l : t.lines()) {
			datas.add(StubServer.map("seq_id", String.valueOf(l.seqId()), "opinion_title", t.title(),
					"opinion_content", l.content(), "submit_time", l.time()));
		}
		return StubServer.map("resp_code", "0", "opinion_title", t.title(), "submit_time", t.time(), "datas", datas);
	}

	private static Map<String, Object> refuse(String msg) {
		return StubServer.map("resp_code", "1", "resp_msg", msg);
	}

	/** The client's yyyy-MM-dd HH:mm:ss as the server's yyyyMMddHHmmss (now, when it sends none). */
	private static String time(String submitTime) {
		Date d = new Date();
		if (submitTime != null) {
			try {
				d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(submitTime);
			} catch (ParseException e) {
				// 用服务器时间
			}
		}
		return new SimpleDateFormat("yyyyMMddHHmmss").format(d);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
