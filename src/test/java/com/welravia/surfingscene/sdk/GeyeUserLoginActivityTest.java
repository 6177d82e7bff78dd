/*
 * Drives the global-eye user login screen under Robolectric against a StubServer that setUp starts
 * and tearDown stops for every test. Each test fills the three fields and clicks login, then picks
 * up the intent the login started and follows it into PuIdPlayerActivity. The assertions read two
 * things: what the server recorded per endpoint, through server.calls, and the player's
 * broadcasts, through the helpers in ToplayTest.
 */
package com.welravia.surfingscene.sdk;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.welravia.wisdom.city.TestSupport;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Robolectric only records the activities an app starts, which is why the tests start each next
 * activity by hand from the captured intent.
 */
@RunWith(RobolectricTestRunner.class)
public class GeyeUserLoginActivityTest {

	/**
	 * Set anew by setUp; calls(endpoint) gives one parameter map per request received, oldest
	 * first, and that list is what the assertions inspect.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// JUnit runs this even after a failed assertion, so no server outlives its test.
		server.stop();
	}

	/** The demo's launcher entry, a global-eye user signs in, the first of its cameras plays by PU id. */
	@Test
	public void aSignedInUsersFirstCameraPlaysByPuId() {
		Application app = RuntimeEnvironment.getApplication();
		// Started from the manifest's launcher intent, so the test fails with an AssertionError if
		// this screen stops being a launcher entry.
		GeyeUserLoginActivity login = TestSupport.start(GeyeUserLoginActivity.class,
				ToplayTest.launcherEntry(app, GeyeUserLoginActivity.class)).get();
		((EditText) login.findViewById(R.id.editText1)).setText("xmgeye");
		((EditText) login.findViewById(R.id.editText2)).setText("geye123");
		((EditText) login.findViewById(R.id.editText3)).setText("350200");
		login.findViewById(R.id.btn_login).performClick();

		// A one-element array lets the lambda, which may capture only effectively final locals,
		// hand the intent out of waitFor.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("用户认证成功", ((TextView) login.findViewById(R.id.textView5)).getText().toString());
		// The captured intent carries the first camera, so the player opens exactly as the login
		// would have opened it.
		PuIdPlayerActivity player = TestSupport.start(PuIdPlayerActivity.class, next[0]).get();
		player.findViewById(R.id.play_icon).performClick();
		waitFor(() -> !server.calls("geye/play").isEmpty()); // 取地址不挡住界面线程，答复随后到

		// CameraPart answers reqFlag 2 only when userId and areaCode name one global-eye user and
		// puidAndChannelno is one of that user's cameras, so these values must agree with the
		// login fields above.
		Map<String, String> play = server.calls("geye/play").get(0);
		assertEquals("2", play.get("reqFlag"));
		assertEquals("35020001_1", play.get("puidAndChannelno"));
		assertEquals("xmgeye", play.get("userId"));
		assertEquals("350200", play.get("areaCode"));
		// A refused play never brings a buffering broadcast at 100, so this wait is what proves
		// the address was usable.
		waitFor(() -> ToplayTest.playerBuffered(app));
	}

	/**
	 * An empty area code sends nothing; a wrong password fails the login and its empty camera list
	 * opens nothing; with the right password the first camera opens.
	 */
	@Test
	public void anEmptyAreaCodeOrAWrongPasswordOpensNoCamera() {
		Application app = RuntimeEnvironment.getApplication();
		GeyeUserLoginActivity login = TestSupport.start(GeyeUserLoginActivity.class,
				ToplayTest.launcherEntry(app, GeyeUserLoginActivity.class)).get();
		// Read once and checked after each click, since every attempt writes its outcome to the
		// same view.
		TextView status = (TextView) login.findViewById(R.id.textView5);
		((EditText) login.findViewById(R.id.editText1)).setText("xmgeye");
		((EditText) login.findViewById(R.id.editText2)).setText("geye124");
		// The area code is still empty here, so the activity refuses locally; the status is
		// checked without waiting and no authorization request may have reached the server.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("地区码须为数字", status.getText().toString());
		assertEquals(0, server.calls("geyeUser/reqAuthorization").size());

		((EditText) login.findViewById(R.id.editText3)).setText("350200");
		// Still with geye124; the server refuses the sign-in, and its reply arrives off the main
		// thread, hence the wait for the failure text.
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "用户认证失败".equals(status.getText().toString()));
		((EditText) login.findViewById(R.id.editText2)).setText("geye123");
		// With geye123, the login succeeds and the first camera's activity starts.
		login.findViewById(R.id.btn_login).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("35020001_1", next[0].getStringExtra("puId"));
		// Exactly one start is recorded: the failed attempt must not have opened anything.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
