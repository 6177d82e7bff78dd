/*
 * Covers the global-eye camera flow against the stub server. The person tile on the native home
 * leads to the login screen; the test picks the global-eye account kind and an area, signs in, and
 * gets a list of three cameras. A camera is then played, and the server records its pan, tilt and
 * zoom commands. openLogin stores the home grid in tiles so later steps can tap the same tile
 * again. Other tests check that the password never lands in preferences, that losing the in-memory
 * password leads back through login, a wrong password, and an offline camera.
 */
package cn.welravia.wisdom.city.personcenter;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.city.setting.SettingActivity;
import cn.welravia.wisdom.city.setting.VideoRotationActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GlobalEyesActivityTest {

	private StubServer server;
	private Application app;
	/**
	 * Set only by openLogin; the tests that tap the person tile a second time reuse it.
	 */
	private GridView tiles;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The native home's person-centre tile, not signed in: the login screen. */
	private LoginActivity openLogin() {
		tiles = (GridView) TestSupport.startNativeHome().findViewById(R.id.surfingscene_main_gridview);
		// Position 5 of the home grid is the person-centre tile; with no one signed in it starts
		// LoginActivity.
		tiles.performItemClick(tiles.getChildAt(5), 5, 5);
		return TestSupport.start(LoginActivity.class, shadowOf(app).getNextStartedActivity()).get();
	}

	/** Two fingers on the video, this far apart (px). */
	private static MotionEvent fingers(int action, float apart) {
		// Both pointers sit at y 300, with x at 100 and 100 plus apart, so apart is the exact
		// finger gap: apart 200 gives x 100 and 300. obtain gets zero times, meta and button
		// state, precision 1 on both axes, and zero device, edge flags, source and flags.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100 + i * apart;
			coords[i].y = 300;
		}
		return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Picks the 全球眼 account kind and the area 厦门, then signs in. */
	private void signInGlobalEye(LoginActivity login, String user, String password) {
		// The latest popup on the login screen is the account-kind chooser. The area spinner then
		// opens an alert dialog whose item 1 is the area used by all sign-ins here.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.person_user_tv).performClick();
		login.findViewById(R.id.area_spinner).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((EditText) login.findViewById(R.id.account)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	private GlobalEyesActivity openCameraList(LoginActivity login) {
		signInGlobalEye(login, "xmgeye", "geye123");
		// Sign-in answers asynchronously, so peekNextStartedActivity is polled without taking the
		// intent; getNextStartedActivity then takes it to start the camera list.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return TestSupport.start(GlobalEyesActivity.class, shadowOf(app).getNextStartedActivity()).get();
	}

	private static int count(ListView list) {
		// A list with no adapter yet counts as zero, so waitFor can poll it before the data
		// arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private String ptzReceived() {
		// Reads what the stub server recorded at /vau/ptz, one command per line. An IO failure
		// becomes an AssertionError so this can run inside waitFor lambdas.
		try (InputStream in = new URL(server.getBaseUrl() + "/vau/ptz").openStream()) {
			return new String(in.readAllBytes(), UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aGlobalEyeUsersCameraPlaysFullScreenAndItsPanTiltCommandsReachTheDevice() {
		LoginActivity login = openLogin();
		// 设置里的云台转动速度
		login.findViewById(R.id.top_right).performClick();
		// The settings screen is reached from the login screen's top-right button, and item 2 of
		// the rotation-speed dialog is chosen before sign-in. The commands below must carry param1
		// "3".
		SettingActivity setting = TestSupport.start(SettingActivity.class, shadowOf(app).getNextStartedActivity()).get();
		setting.findViewById(R.id.video_rotation_line).performClick();
		VideoRotationActivity rotation = TestSupport.start(VideoRotationActivity.class,
				shadowOf(app).getNextStartedActivity()).get();
		rotation.findViewById(R.id.rotation_spinner).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		GlobalEyesActivity eyes = openCameraList(login);
		ListView list = (ListView) eyes.findViewById(R.id.hanzi_list);
		waitFor(() -> count(list) == 3);
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		GeyePlayVideoActivity play = TestSupport.start(GeyePlayVideoActivity.class,
				shadowOf(app).getNextStartedActivity()).get();
		// The first recorded geye/play call must carry reqFlag 2 and the first camera's id joined
		// to its channel number.
		Map<String, String> asked = server.calls("geye/play").get(0);
		assertEquals("2", asked.get("reqFlag"));
		assertEquals("35020001_1", asked.get("puidAndChannelno"));
		View loading = play.findViewById(R.id.video_load_block);
		waitFor(() -> loading.getVisibility() == View.GONE);

		// Tapping top_right_layer must hide the top bar.
		play.findViewById(R.id.top_right_layer).performClick();
		assertEquals(View.GONE, play.findViewById(R.id.top).getVisibility());

		// Up and zoom-in each send one command, opId 1 and opId 7, both with param1 3; the first
		// also carries the user and the camera's destID. Waiting for two lines ensures both
		// arrived before the log is read.
		play.findViewById(R.id.up_ib).performClick();
		play.findViewById(R.id.zoom_big_ib).performClick();
		waitFor(() -> ptzReceived().split("\n").length == 2);
		String received = ptzReceived();
		assertTrue(received, received.contains(
				"{\"userId\":\"xmgeye\",\"destID\":\"35020001_1\",\"opId\":\"1\",\"param1\":\"3\"}\n"));
		assertTrue(received, received.contains("\"opId\":\"7\",\"param1\":\"3\"}\n"));

		// 两指放着不动、稍稍靠拢：不发放大；捏紧：缩小
		play.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
		play.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 200));
		play.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 195));
		play.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 170));
		waitFor(() -> ptzReceived().contains("\"opId\":\"8\",\"param1\":\"1\"}\n"));
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of opId 7 commands; exactly one means only the button sent a zoom-in.
		assertEquals(ptzReceived(), 1, ptzReceived().split("\"opId\":\"7\"", -1).length - 1);
	}

	@Test
	public void theGlobalEyePasswordIsNotStoredAndTheTileListsTheCamerasAgain() {
		GlobalEyesActivity eyes = openCameraList(openLogin());
		waitFor(() -> count((ListView) eyes.findViewById(R.id.hanzi_list)) == 3);
		// No value stored in the wisdom_city preferences may contain the password text.
		for (Object value : app.getSharedPreferences("wisdom_city", Context.MODE_PRIVATE).getAll().values()) {
			assertFalse(String.valueOf(value).contains("geye123"));
		}

		eyes.finish();
		// With the process state kept, a second tap on the person tile opens the camera list
		// directly and lists the three cameras again.
		tiles.performItemClick(tiles.getChildAt(5), 5, 5);
		GlobalEyesActivity again = TestSupport.start(GlobalEyesActivity.class, shadowOf(app).getNextStartedActivity()).get();
		waitFor(() -> count((ListView) again.findViewById(R.id.hanzi_list)) == 3);
	}

	@Test
	public void afterARestartTheTileAsksForTheGlobalEyeSignInAndOneSignInListsTheCameras() {
		GlobalEyesActivity eyes = openCameraList(openLogin());
		waitFor(() -> count((ListView) eyes.findViewById(R.id.hanzi_list)) == 3);
		eyes.finish();
		GlobalEyesActivity.password = null; // 进程重启：偏好设置还在，内存里的密码没了

		// Without the in-memory password, the tile still starts GlobalEyesActivity, which in turn
		// starts LoginActivity; one sign-in there lists the cameras again.
		tiles.performItemClick(tiles.getChildAt(5), 5, 5);
		TestSupport.start(GlobalEyesActivity.class, shadowOf(app).getNextStartedActivity()).get();
		LoginActivity login = TestSupport.start(LoginActivity.class, shadowOf(app).getNextStartedActivity()).get();
		GlobalEyesActivity again = openCameraList(login);
		waitFor(() -> count((ListView) again.findViewById(R.id.hanzi_list)) == 3);
	}

	@Test
	public void aWrongPasswordIsRefusedAndAnOfflineCameraIsTriedWithAWarning() {
		LoginActivity login = openLogin();
		signInGlobalEye(login, "xmgeye", "wrong");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// peekNextStartedActivity leaves the queue untouched, so the later openCameraList finds
		// only the intent its own sign-in produced.
		assertEquals(null, shadowOf(app).peekNextStartedActivity());

		GlobalEyesActivity eyes = openCameraList(login);
		ListView list = (ListView) eyes.findViewById(R.id.hanzi_list);
		waitFor(() -> count(list) == 3);
		// The third camera is offline: its click shows the try-to-play toast yet still starts the
		// player. The player must then show a busy dialog with the server's message, and the play
		// call carries that camera's id.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(app.getString(R.string.global_eye_isoffline_trytoplay_tip), ShadowToast.getTextOfLatestToast());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		TestSupport.start(GeyePlayVideoActivity.class, shadowOf(app).getNextStartedActivity());
		waitFor(() -> {
			AlertDialog busy = ShadowAlertDialog.getLatestAlertDialog();
			return busy.isShowing() && "视频访问人数过多，请稍后再试。".equals(String.valueOf(shadowOf(busy).getMessage()));
		});
		assertEquals("35020002_1", server.calls("geye/play").get(0).get("puidAndChannelno"));
	}
}
