/*
 * Tests feedback from the native home's settings through FeedBackActivity, the user's list in
 * FeedBackReplyActivity and the thread in FBDetailActivity, with a StubServer started per test.
 * Each screen is launched from the intent the previous click queued, and lists are read through
 * their adapters after waiting until a load sets one. The first test keeps the list's controller
 * so it can pause and resume the list to reload counts, and it stops and restarts the server to
 * see a failed load followed by a working reply.
 */
package cn.welravia.wisdom.city.setting.feedback;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.android.data189.social.feedback.FBDetailActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.city.setting.SettingActivity;
import cn.welravia.wisdom.city.surfingscene.SurfingScenceMainAcitity;

import com.welravia.surfingscene.function.CommonNewTask;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Feedback from the native home's settings, the user's list, the thread and a reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	private StubServer server;
	private Application app;
	private SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		SurfingScenceMainAcitity home = TestSupport.startNativeHome();
		home.findViewById(R.id.surfingscene_setting).performClick();
		settings = TestSupport.start(SettingActivity.class, shadowOf(app).getNextStartedActivity()).get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private FeedBackActivity openFeedback() {
		settings.findViewById(R.id.feedback_line).performClick();
		return TestSupport.start(FeedBackActivity.class, shadowOf(app).getNextStartedActivity()).get();
	}

	/**
	 * Reads a row view built by an adapter, not one attached to the screen.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void submittedFeedbackIsListedWithItsThreadAndTakesAReply() throws Exception {
		FeedBackActivity feedback = openFeedback();
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("视频加载太慢");
		feedback.findViewById(R.id.commit).performClick();
		// Waits for the screen to finish, since the submit is answered asynchronously.
		waitFor(feedback::isFinishing);
		assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());

		// 我的反馈：列出这条意见，还没有回复
		openFeedback().findViewById(R.id.top_right).performClick();
		// Keeps the controller rather than the activity, so the list can later be paused and
		// resumed to reload.
		ActivityController<FeedBackReplyActivity> replies = TestSupport.start(FeedBackReplyActivity.class,
				shadowOf(app).getNextStartedActivity());
		ListView list = (ListView) replies.get().findViewById(R.id.feedback_reply_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// getView with no view to reuse builds a fresh row to read.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("视频加载太慢", text(row, R.id.data189_item_title));
		assertEquals("0篇回复", text(row, R.id.data189_datas_num));

		// 意见详情：这条意见，再回复一条
		shadowOf(list).performItemClick(0);
		FBDetailActivity detail = TestSupport.start(FBDetailActivity.class, shadowOf(app).getNextStartedActivity())
				.get();
		ListView thread = (ListView) detail.findViewById(R.id.data189_list);
		waitFor(() -> thread.getAdapter() != null);
		assertEquals("视频加载太慢", text(thread.getAdapter().getView(0, null, thread), R.id.data189_reply_content));
		((EditText) detail.findViewById(R.id.data189_et_content)).setText("换了网络也一样");
		detail.findViewById(R.id.data189_fb_submit).performClick();
		// The reply joins the thread as a second row after the original.
		waitFor(() -> thread.getAdapter().getCount() == 2);

		// 回到列表：回复数随之更新
		detail.finish();
		// Pausing and resuming the list screen makes it load again, so the count shows the new
		// reply.
		replies.pause().resume();
		waitFor(() -> "1篇回复".equals(text(list.getAdapter().getView(0, null, list), R.id.data189_datas_num)));
		// 重新打开详情，回复来自服务器
		shadowOf(list).performItemClick(0);
		FBDetailActivity again = TestSupport.start(FBDetailActivity.class, shadowOf(app).getNextStartedActivity())
				.get();
		ListView thread2 = (ListView) again.findViewById(R.id.data189_list);
		waitFor(() -> thread2.getAdapter() != null);
		// Index 1 is the reply, read from the server in a fresh detail screen.
		assertEquals("换了网络也一样", text(thread2.getAdapter().getView(1, null, thread2), R.id.data189_reply_content));

		// 服务器停了，详情加载失败；服务器回来后仍能回复，回复显示出来
		again.finish();
		// Stops the server with the list still open, so only the detail load fails.
		server.stop();
		shadowOf(list).performItemClick(0);
		FBDetailActivity failed = TestSupport.start(FBDetailActivity.class, shadowOf(app).getNextStartedActivity())
				.get();
		waitFor(() -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
		// The new server is stored in the field so that tearDown stops it.
		server = TestSupport.startServer();
		((EditText) failed.findViewById(R.id.data189_et_content)).setText("现在好了");
		failed.findViewById(R.id.data189_fb_submit).performClick();
		ListView thread3 = (ListView) failed.findViewById(R.id.data189_list);
		waitFor(() -> thread3.getAdapter() != null);
		// The failed load left no rows, so after the reply the adapter's first row is that reply.
		assertEquals("现在好了", text(thread3.getAdapter().getView(0, null, thread3), R.id.data189_reply_content));
	}

	/** The native home's own feedback call sends the type it is given. */
	@Test
	public void commitFeedBackSendsItsFeedbackType() {
		// The callbacks do nothing; the test reads the server's recorded calls instead, waiting
		// because the call runs in the background.
		CommonNewTask.getIntance(app).commitFeedBack("13800000001", "小景", "建议增加夜间画面", 2,
				new HttpCallBack<BaseResponse>() {
					@Override
					public void callBack(BaseResponse response, String methodName) {
					}

					@Override
					public void onNetWorkError() {
					}
				});
		waitFor(() -> !server.calls("userfeedback/publishFeedback").isEmpty());
		// The type 2 passed in is sent as the feedbackType field, as text.
		assertEquals("2", server.calls("userfeedback/publishFeedback").get(0).get("feedbackType"));
	}

	@Test
	public void serverDownSubmitFailsWithItsToastAndTheListIsEmpty() {
		// The server is stopped before the screen opens, so both the submit and the list load
		// fail.
		server.stop();
		FeedBackActivity feedback = openFeedback();
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("打不开");
		feedback.findViewById(R.id.commit).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.feedback_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(!feedback.isFinishing());

		feedback.findViewById(R.id.top_right).performClick();
		FeedBackReplyActivity replies = TestSupport.start(FeedBackReplyActivity.class,
				shadowOf(app).getNextStartedActivity()).get();
		// An empty list shows the empty view and hides the list.
		waitFor(() -> replies.findViewById(R.id.feedback_reply_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, replies.findViewById(R.id.feedback_reply_list).getVisibility());
	}
}
