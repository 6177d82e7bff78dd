/*
 * Tests the camera detail page opened from a link on the WAP home: the play request, the play
 * report sent on pause, the history time picker, switching cameras by broadcast, full-screen
 * rotation, and the handling of unknown and silent cameras. setUp opens the WAP home once per
 * test, and openCamera taps a detail link carrying the camera id and starts WapDetailActivity with
 * the resulting intent. Tests only pause or reconfigure the detail page and never destroy it.
 */
package cn.welravia.wisdom.city.web;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;

import cn.welravia.widget.NumberPicker;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.tools.TimeUitls;

import com.google.gson.Gson;
import com.welravia.surfingscene.entity.GlobalEyeEntity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WapDetailActivityTest {

	private StubServer server;
	private BrowserWapActivity home;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
		home = TestSupport.startWapHome();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps the WAP home's link to a kitchen camera. Its onDestroy ends the process, so no test destroys it. */
	private ActivityController<WapDetailActivity> openCamera(int eyeId) {
		return TestSupport.start(WapDetailActivity.class, TestSupport.tapLink(home,
				server.getBaseUrl() + "/wap/detail?eyeId=" + eyeId + "&title=kitchen"));
	}

	@Test
	public void aCameraPlaysAndLeavingReportsThePlay() {
		ActivityController<WapDetailActivity> controller = openCamera(1001);
		WapDetailActivity detail = controller.get();
		View loading = detail.findViewById(R.id.play_press);
		// The play progress view is hidden once playback starts, so the wait marks the end of the
		// play request.
		waitFor(() -> loading.getVisibility() == View.GONE);

		assertEquals("1001", server.calls("geye/play2").get(0).get("geyeId"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.title_layout).getVisibility());
		assertEquals(server.getBaseUrl() + "/wap/detail?eyeId=1001&title=kitchen", TestSupport.loadedUrl(detail));

		// Pausing sends the play report for the camera: status and sub-status 1 and a play
		// duration of zero or more.
		controller.pause();
		waitFor(() -> !server.calls("geye/playCallback").isEmpty());
		Map<String, String> report = server.calls("geye/playCallback").get(0);
		assertEquals("1001", report.get("geyeId"));
		assertEquals("1", report.get("playStatus"));
		assertEquals("1", report.get("playSubStatus"));
		assertTrue(Long.parseLong(report.get("playLongTime")) >= 0);
	}

	@Test
	public void theHistoryTimePopupOffersHoursAndMinutesUpToNow() {
		WapDetailActivity detail = openCamera(1001).get();
		// These readings are taken before the tap; the picker's values are compared both with them
		// and with fresh readings taken afterwards.
		String hourBefore = TimeUitls.getCurrentDateOfHour();
		String minuteBefore = TimeUitls.getCurrentDateOfMinute();
		detail.findViewById(R.id.btn_history_time).performClick();

		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		NumberPicker hour = (NumberPicker) popup.findViewById(R.id.hour);
		NumberPicker minute = (NumberPicker) popup.findViewById(R.id.minute);
		// 选的是应用点开时读的钟点：在点开前后各读一次的钟点之间，跨分钟、跨小时也成立
		int hourNow = hour.getValue();
		int minuteNow = minute.getValue();
		assertTrue(hourNow == Integer.parseInt(hourBefore) || hourNow == Integer.parseInt(TimeUitls.getCurrentDateOfHour()));
		assertTrue(minuteNow == Integer.parseInt(minuteBefore)
				|| minuteNow == Integer.parseInt(TimeUitls.getCurrentDateOfMinute()));
		// 再往后没有了
		hour.getChildAt(0).performClick();
		minute.getChildAt(0).performClick();
		assertEquals(hourNow, hour.getValue());
		assertEquals(minuteNow, minute.getValue());
	}

	@Test
	public void theCameraSwitchBroadcastPlaysTheCameraItNames() {
		openCamera(1001);
		// 只收本应用发的
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(
				r -> r.getIntentFilter().hasAction("com.welravia.eyemsg") && (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
		// Gson's lenient parsing accepts the unquoted keys and single quotes; the entity names
		// camera 1002, which the page must play next.
		GlobalEyeEntity other = new Gson().fromJson(
				"{geyeId:1002,puName:'中山路',geyeType:{typeCode:'1025'},highflag:0,actionId:712}",
				GlobalEyeEntity.class);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.welravia.eyemsg").putExtra("eyemsg", other));

		// The broadcast causes a second play request, and it is for the camera the broadcast
		// named.
		waitFor(() -> server.calls("geye/play2").size() == 2);
		assertEquals("1002", server.calls("geye/play2").get(1).get("geyeId"));
	}

	@Test
	public void aFullScreenVideoTurnsTheScreenWithoutEndingTheApp() throws Exception {
		ActivityController<WapDetailActivity> controller = openCamera(1001);
		WapDetailActivity detail = controller.get();
		WebView web = (WebView) detail.findViewById(R.id.browser_view);
		// Calling the web client's onShowCustomView with a bare view has the page enter full
		// screen, and the activity requests landscape.
		shadowOf(web).getWebChromeClient().onShowCustomView(new View(detail), null);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
		// 转屏不能重建界面：重建走到onDestroy，就结束了整个应用（这里也结束测试）
		int turn = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE;
		// Masking with turn keeps only those two bits, so the equality holds only when the
		// manifest lists both orientation and screen size.
		assertEquals(turn, detail.getPackageManager().getActivityInfo(detail.getComponentName(), 0).configChanges & turn);
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// assertSame shows the controller still holds the same instance, so the configuration
		// change did not recreate it.
		assertSame(detail, controller.get());
		assertFalse(detail.isDestroyed());
	}

	@Test
	public void aCameraTheServerDoesNotKnowGivesItsToast() {
		// 9999 is an id the stub server does not know, and the page answers with the
		// glo_get_rtsp_error toast.
		openCamera(9999);
		String error = RuntimeEnvironment.getApplication().getString(R.string.glo_get_rtsp_error);
		waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aCameraThatDoesNotAnswerIsTriedTwiceThenReported() {
		// Camera 1003 never answers: the page asks twice, then sends one report with the error
		// value=408 and shows the timeout toast.
		openCamera(1003);
		waitFor(() -> !server.calls("geye/playCallback").isEmpty());

		assertEquals(2, server.calls("geye/play2").size());
		List<Map<String, String>> reports = server.calls("geye/playCallback");
		assertEquals(1, reports.size());
		assertEquals("value=408,请求超时", reports.get(0).get("callBackError"));
		assertEquals("请求超时", ShadowToast.getTextOfLatestToast());
	}
}
