/*
 * Drives the Toplay demo and MainActivity under Robolectric against a StubServer started in setUp
 * and stopped in tearDown. On start, Toplay asks the server for a scene camera's photo list and
 * shows the outcome on its button: value 1 once the server answered, value 0 when it could not be
 * reached. Tapping a camera name starts MainActivity, whose play key requests the camera's
 * address. Two helpers here are shared with GeyeUserLoginActivityTest: launcherEntry finds an
 * activity's launcher intent in the manifest, and playerBuffered looks for the player's
 * full-buffer broadcast.
 */
package com.welravia.surfingscene.sdk;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.widget.Button;

import cn.welravia.wisdom.city.TestSupport;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.task.BaseAsyTask;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ToplayTest {

	/**
	 * Set anew by setUp; calls(endpoint) lists the parameters of each request the server received,
	 * in order.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The demo's launcher entry, the top camera of the photo list, tap its name, the play key. */
	@Test
	public void theTopCameraPlaysByItsId() {
		Application app = RuntimeEnvironment.getApplication();
		Toplay toplay = TestSupport.start(Toplay.class, launcherEntry(app, Toplay.class)).get();
		Button btn = (Button) toplay.findViewById(R.id.btn);
		// waitFor polls until the photo-list reply has been handled; only then may the recorded
		// request be read.
		waitFor(() -> btn.getText().toString().equals("请求返回值=1"));
		// CameraPart.photos looks this geyeId up among the scene cameras, so 4333 must be one of
		// them for the list to exist.
		assertEquals("4333", server.calls("yxpstacticsgeyeimg/getYxGeyeImgList").get(0).get("geyeId"));

		toplay.findViewById(R.id.geye_name_tv2).performClick();
		// Robolectric only records the intent from the tap, so the test starts MainActivity from
		// it.
		MainActivity main = TestSupport.start(MainActivity.class, shadowOf(app).getNextStartedActivity()).get();
		main.findViewById(R.id.play_icon).performClick();
		waitFor(() -> !server.calls("geye/play").isEmpty()); // 取地址不挡住界面线程，答复随后到

		Map<String, String> play = server.calls("geye/play").get(0);
		// Both values are the ones MainActivity sends for the tapped camera; CameraPart.playById
		// finds a geyeId among scene, then road, then kitchen cameras.
		assertEquals("4333", play.get("geyeId"));
		assertEquals("803", play.get("actionId"));
		waitFor(() -> playerBuffered(app));
		// RoboMenu gives onCreateOptionsMenu a menu to fill without a window; the first title must
		// come from the cn.welravia.wisdom.city resources, not this package's R.
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals(app.getString(cn.welravia.wisdom.city.R.string.menu_settings), menu.getItem(0).getTitle());
	}

	/**
	 * No camera to play: the player asked without a camera id (0), which the server refuses, and
	 * the name tapped when the server is down. Neither opens anything. A report sent with no
	 * callback (a statistics call nobody waits on) runs after the play request (tasks run one at a
	 * time), so its end shows that the refused answer was handled.
	 */
	@Test
	public void withNoCameraNeitherThePlayKeyNorTheNameOpensAnything() {
		Application app = RuntimeEnvironment.getApplication();
		Toplay toplay = TestSupport.start(Toplay.class, launcherEntry(app, Toplay.class)).get();
		waitFor(() -> ((Button) toplay.findViewById(R.id.btn)).getText().toString().equals("请求返回值=1"));
		// A plain intent carries no camera, so the play key sends geyeId 0, which playById refuses
		// as unknown.
		MainActivity main = TestSupport.start(MainActivity.class, new Intent(app, MainActivity.class)).get();
		main.findViewById(R.id.play_icon).performClick();
		FFCSHashMap report = new FFCSHashMap();
		report.put("geyeId", 0);
		BaseAsyTask task = new BaseAsyTask(app, "/geye/playCallback", report);
		task.execute(0);
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals("0", server.calls("geye/play").get(0).get("geyeId"));
		assertEquals("0", server.calls("geye/playCallback").get(0).get("geyeId"));
		// No buffering broadcast of any progress: the refused play must leave the player idle.
		assertFalse(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "buffering".equals(i.getStringExtra("cmd"))));

		// With the server gone, the second Toplay's request fails, which its button shows as value
		// 0.
		server.stop();
		Toplay offline = TestSupport.start(Toplay.class, launcherEntry(app, Toplay.class)).get();
		waitFor(() -> ((Button) offline.findViewById(R.id.btn)).getText().toString().equals("请求返回值=0"));
		offline.findViewById(R.id.geye_name_tv2).performClick();
		// Without a photo list there is no camera behind the name, so the tap must start nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The launcher entry of the manifest that starts this activity, as the phone's launcher finds it. */
	static Intent launcherEntry(Application app, Class<?> type) {
		// Asks the package manager as a launcher would, with MAIN plus LAUNCHER limited to this
		// package.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Keeps the entry whose activity class is type and returns the query intent made explicit
		// for it; if no entry matches, an AssertionError names the class.
		return app.getPackageManager().queryIntentActivities(main, 0).stream()
				.filter(r -> r.activityInfo.name.equals(type.getName()))
				.map(r -> new Intent(main).setClassName(app, r.activityInfo.name))
				.findFirst().orElseThrow(() -> new AssertionError("no launcher entry for " + type.getName()));
	}

	/** The player reports its stream buffered in full once the stream's address took the connection. */
	static boolean playerBuffered(Application app) {
		// A broadcast without extra_data reads as 0, so only an explicit 100 with cmd buffering
		// counts.
		return shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "buffering".equals(i.getStringExtra("cmd")) && i.getIntExtra("extra_data", 0) == 100);
	}
}
