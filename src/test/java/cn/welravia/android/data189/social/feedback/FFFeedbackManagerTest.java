/*
 * Drives the feedback manager under Robolectric against a local test server. The manager reports
 * each answer through the Events listener. Events.next waits for the oldest report and removes it,
 * so each manager call in a test is followed by exactly one next. The tests also check the detail
 * adapter's row sides while scrolling, and walk the SDK's own list, add and detail screens through
 * their started intents. setUp resets the app and starts the server before each test, and tearDown
 * stops it.
 */
package cn.welravia.android.data189.social.feedback;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The feedback SDK called as an app that embeds it calls it. */
@RunWith(RobolectricTestRunner.class)
public class FFFeedbackManagerTest {

	private StubServer server;
	private Application app;
	private final Events events = new Events();
	private FFFeedbackManager manager;

	/** What the SDK reports to the embedding app, in order. */
	static class Events implements FFFeedbackListener {
		/**
		 * All four callbacks feed one list, so an add result and a reply result, both strings, can
		 * be told apart only by their order.
		 */
		final List<Object> got = new ArrayList<Object>();

		public void onFBListReceive(List<Map<String, String>> list) {
			got.add(list);
		}

		public void onFBInfoRecive(FBInfo info) {
			got.add(info);
		}

		public void onFBBackAdd(String result) {
			got.add(result);
		}

		public void onFBReply(String result) {
			got.add(result);
		}

		Object next() {
			// Waits with TestSupport.waitFor until a report is present, then takes the oldest, so
			// reports are consumed first in, first out.
			waitFor(() -> !got.isEmpty());
			return got.remove(0);
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// The manager gets a real started Activity as its host, the way an embedding app passes
		// one.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		manager = new FFFeedbackManager(host, events);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void addListReplyAndReadTheThread() {
		// Adding reports "0". The list then holds only this opinion, with datas_num 0 because no
		// reply exists yet.
		manager.addFeedback("登录问题", "登录后闪退", "13900000000");
		assertEquals("0", events.next());
		manager.getFeedbackList();
		List<Map<String, String>> list = (List<Map<String, String>>) events.next();
		assertEquals(1, list.size());
		assertEquals("登录问题", list.get(0).get("opinion_title"));
		assertEquals("0", list.get(0).get("datas_num"));

		// req_serial from the list entry identifies the opinion for both the reply and the thread
		// request.
		String serial = list.get(0).get("req_serial");
		manager.replyFeedback("登录问题", "升级后好了", serial);
		assertEquals("0", events.next());
		manager.getFeedbackInfo(serial);
		FBInfo info = (FBInfo) events.next();
		assertEquals("登录问题", info.getOpinion_title());
		// The thread holds the original content first and the reply second, and a user's line
		// carries an empty prod_manager, not null.
		assertEquals(2, info.getDatas().size());
		assertEquals("登录后闪退", info.getDatas().get(0).getOpinion_content());
		assertEquals("升级后好了", info.getDatas().get(1).getOpinion_content());
		assertEquals("", info.getDatas().get(1).getProd_manager());

		// 断网后读另一条意见：报失败，不把上一条当成它
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The cleared network info makes the manager see no connection. The null it reports is the
		// only result queued, so next cannot return stale data.
		manager.getFeedbackInfo("20261215000000another");
		assertNull(events.next());
	}

	/**
	 * A thread where the product manager answers: the user's lines keep their right-hand layout and
	 * the manager's their left-hand one while the list scrolls and reuses row views; a line with no
	 * manager entry at all is the user's.
	 */
	@Test
	public void threadRowsKeepTheirSideWhileTheListScrolls() {
		// Twelve lines alternate between user lines (even i) and manager lines (odd i, with
		// prod_manager set). Even lines have no prod_manager key at all, so the adapter must treat
		// a missing key as the user's side.
		List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 12; i++) {
			Map<String, String> line = new HashMap<String, String>();
			line.put("opinion_content", "第" + i + "条");
			line.put("submit_time", "2026-01-01 10:00:00");
			if (i % 2 == 1) {
				line.put("prod_manager", "产品经理");
			}
			lines.add(line);
		}
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(host);
		// A list only 200 pixels high shows a few rows at a time, so scrolling forces row views to
		// be reused between user lines and manager lines.
		host.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
		list.setAdapter(new FeedbackDetailAdapter(host, lines));
		shadowOf(Looper.getMainLooper()).idle();
		while (list.getLastVisiblePosition() < lines.size() - 1) {
			for (int c = 0; c < list.getChildCount(); c++) {
				int side = ((LinearLayout) list.getChildAt(c)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
				assertEquals((list.getFirstVisiblePosition() + c) % 2 == 1 ? Gravity.LEFT : Gravity.RIGHT, side);
			}
			list.scrollListBy(70);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private FBListActivity openList() {
		manager.startFeedBackActivity();
		// startFeedBackActivity only records an intent, so the test starts the list screen itself
		// from the next started intent.
		return TestSupport.start(FBListActivity.class, shadowOf(app).getNextStartedActivity()).get();
	}

	@Test
	public void ownScreensAddAnOpinionListItAndOpenItsThread() {
		FBListActivity empty = openList();
		// The list has no opinions in this test, so its no-data view must show before anything is
		// added.
		waitFor(() -> empty.findViewById(R.id.data189_nopos).getVisibility() == View.VISIBLE);
		empty.findViewById(R.id.data189_fb_add).performClick();
		FBAddActivity add = TestSupport.start(FBAddActivity.class, shadowOf(app).getNextStartedActivity()).get();
		((EditText) add.findViewById(R.id.data189_et_msg)).setText("希望增加夜间模式");
		// Content with no title is refused with a toast, and the add screen stays open.
		add.findViewById(R.id.data189_fb_submit).performClick();
		assertEquals("请输入意见标题!", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.data189_et_title)).setText("夜间模式");
		add.findViewById(R.id.data189_fb_submit).performClick();
		// A valid submit finishes the add screen, and the success toast is checked after that.
		waitFor(add::isFinishing);
		assertEquals("信息上传成功，感谢您的支持!", ShadowToast.getTextOfLatestToast());

		FBListActivity listed = openList();
		ListView list = (ListView) listed.findViewById(R.id.data189_list);
		waitFor(() -> list.getAdapter() != null);
		// getView with no convertView builds a fresh row for position 0, whose title is read.
		assertEquals("夜间模式", text(list.getAdapter().getView(0, null, list), R.id.data189_item_title));
		// Clicking the first row starts the detail screen, which must show the title and a thread
		// whose first line is the submitted content.
		shadowOf(list).performItemClick(0);
		FBDetailActivity detail = TestSupport.start(FBDetailActivity.class, shadowOf(app).getNextStartedActivity())
				.get();
		assertEquals("夜间模式", ((TextView) detail.findViewById(R.id.data189_child_title)).getText().toString());
		ListView thread = (ListView) detail.findViewById(R.id.data189_list);
		waitFor(() -> thread.getAdapter() != null);
		assertEquals("希望增加夜间模式", text(thread.getAdapter().getView(0, null, thread), R.id.data189_reply_content));
	}
}
