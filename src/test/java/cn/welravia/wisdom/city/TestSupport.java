package cn.welravia.wisdom.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import cn.welravia.wisdom.city.changecity.ChangeCityUtil;
import cn.welravia.wisdom.city.home.HomePageActivity;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.surfingscene.AdvertisementActivity;
import cn.welravia.wisdom.city.surfingscene.SurfingScenceMainAcitity;
import cn.welravia.wisdom.city.surfingscene.SurfingScenceWelcomeActivity;
import cn.welravia.wisdom.city.web.BrowserWapActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Starts the backend stand-in on a free port and points the addresses the code names at it
 * through the JVM's proxy setting; runs the main looper until a condition holds.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static StubServer startServer() throws IOException {
		// Port 0 lets the system pick a free port, which the proxy properties then name.
		StubServer server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/**
	 * Drops the app's singletons, so that the next use makes them again with this test's
	 * Application (and its own database and preferences).
	 */
	public static void resetApp() {
		clearStatic(com.welravia.surfingscene.function.CommonNewTask.class, "task");
		clearStatic(cn.welravia.wisdom.city.sqlite.DBManager.class, "mHelper");
		clearStatic(cn.welravia.wisdom.city.sqlite.service.WapInfoService.class, "mService");
		clearStatic(cn.welravia.wisdom.city.sqlite.service.CityConfigService.class, "mService");
		clearStatic(cn.welravia.wisdom.city.sqlite.service.ProvinceInfoService.class, "mService");
		clearStatic(cn.welravia.wisdom.city.changecity.ProvinceMgr.class, "mInstance");
		clearStatic(cn.welravia.wisdom.city.datamgr.MenuMgr.class, "mInstance");
		clearStatic(cn.welravia.wisdom.city.changecity.location.LocationInfoMgr.class, "instance");
		clearStatic(cn.welravia.wisdom.lbs.LBSLocationClient.class, "instance");
		clearStatic(com.welravia.surfingscene.function.Travel.class, "travel");
		clearStatic(com.welravia.surfingscene.function.GeyeUserLogin.class, "geyeUserLogin");
		clearStatic(cn.welravia.wisdom.city.sqlite.service.SearchInfoService.class, "mService");
		clearStatic(cn.welravia.wisdom.city.search.BaiduHotWordMgr.class, "mInstance");
		clearStatic(cn.welravia.wisdom.city.datamgr.MenuLoadingMgr.class, "mInstance");
		clearStatic(cn.welravia.wisdom.city.sqlite.service.RedpotInfoService.class, "mService");
		// This is a static flag rather than a singleton, so it is reset by assignment.
		cn.welravia.wisdom.city.bo.AllMenuBo.loadMenuSuccess = false;
		clearStatic(cn.welravia.external.tourism.datamgr.ModuleStaticsMgr.class, "mInstance");
		clearStatic(cn.welravia.android.data189.social.feedback.ResourceHelper.class, "instance");
	}

	/**
	 * Drops a singleton kept in a static field: the app makes each one once per process, with the
	 * Context of that time, while every test has an Application of its own.
	 */
	public static void clearStatic(Class<?> owner, String field) {
		try {
			// getDeclaredField looks only at the owner's own fields, so a misspelt or inherited
			// field name fails the test with an AssertionError instead of being skipped.
			Field f = owner.getDeclaredField(field);
			f.setAccessible(true);
			// The target is null because the field is static.
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts the splash through one of its launcher entries and waits until its start-up has
	 * announced the city list.
	 */
	private static Application startSplash(String entry) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, entry);
		// The splash class is built whatever the entry; the entry name reaches the splash only as
		// the intent's component.
		Robolectric.buildActivity(SurfingScenceWelcomeActivity.class, intent).setup();
		waitFor(() -> ChangeCityUtil.getCityIsSend(app));
		return app;
	}

	/**
	 * Starts the app at its launcher, as the user does, and returns the WAP home that the splash
	 * opens once its start-up has announced the city list and its one-second timer has run.
	 */
	public static BrowserWapActivity startWapHome() {
		Application app = startSplash(SurfingScenceWelcomeActivity.class.getName());
		// One second of looper time runs the splash's timer, after which the next started intent
		// must name the WAP home, as start asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return start(BrowserWapActivity.class, shadowOf(app).getNextStartedActivity()).get();
	}

	/**
	 * Starts the app at the native home's launcher entry, as the user does, and follows what the
	 * splash opens once its start-up and timer have run (the advert screen, when the server has
	 * one, until its own timer ends) up to the native home.
	 */
	public static SurfingScenceMainAcitity startNativeHome() {
		Application app = startSplash("cn.welravia.wisdom.city.NativeHome");
		// This loops because the splash may first open the advert screen, whose own timer then
		// starts the next screen. Each pass runs ten seconds of looper time and takes the next
		// intent, returning only when that intent names the native home.
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			// The one-element array lets the lambda hand out the intent it polled.
			Intent[] next = new Intent[1];
			waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
			if (SurfingScenceMainAcitity.class.getName().equals(next[0].getComponent().getClassName())) {
				return start(SurfingScenceMainAcitity.class, next[0]).get();
			}
			start(AdvertisementActivity.class, next[0]);
		}
	}

	/**
	 * Starts the app at the wisdom-city home's launcher entry, as the user does, and returns the
	 * home that the splash opens once its start-up and timer have run.
	 */
	public static HomePageActivity startWisdomCityHome() {
		Application app = startSplash("cn.welravia.wisdom.city.WisdomCityHome");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return start(HomePageActivity.class, shadowOf(app).getNextStartedActivity()).get();
	}

	/**
	 * Taps the wisdom-city home's menu item of this name in its most-used or recommended grid, once
	 * the menus have loaded, and returns the start of the module that it launches.
	 */
	public static Intent tapHomeMenu(HomePageActivity home, String menuName) {
		// These arrays carry the grid and position found inside the lambda out to the click that
		// follows it.
		GridView[] grid = new GridView[1];
		int[] at = new int[1];
		waitFor(() -> {
			// The most-used grid is searched before the recommended one, so a name shown in both
			// is tapped in the most-used grid.
			for (int id : new int[] { R.id.home_menu_commonly_grid, R.id.home_menu_hot_grid }) {
				grid[0] = (GridView) home.findViewById(id);
				for (at[0] = 0; at[0] < grid[0].getCount(); at[0]++) {
					// The search runs again on every poll until the menus load, and on a match it
					// returns with grid[0] and at[0] left at that item.
					if (menuName.equals(((MenuItem) grid[0].getItemAtPosition(at[0])).getMenuName())) {
						return true;
					}
				}
			}
			return false;
		});
		// No child view is passed; position and id are both the matched index.
		grid[0].performItemClick(null, at[0], at[0]);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Builds and shows the activity an intent names, after checking that it names this one, and
	 * gives its window the focus, as the phone does with the screen in front.
	 */
	public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		// Fails at once when the app opened a different screen from the one the caller expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
	}

	/** Does what the web view does when the user taps a link: asks its client first. */
	public static Intent tapLink(Activity activity, String url) {
		WebView web = (WebView) activity.findViewById(R.id.browser_view);
		// The test fails unless the client claims the address. The activity it started is
		// returned, or null if it started none.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The address the activity's web view was last asked to load. */
	public static String loadedUrl(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.browser_view)).getLastLoadedUrl();
	}

	/** Pulls a pull-to-refresh view up from near its bottom, as a finger does. */
	public static void pullUp(View pull) {
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		// The pull starts 80% of the way down the view and moves up 60 px per step for ten steps,
		// ending 600 px higher; in a 1000 px view it runs from y=800 to y=200. All the events
		// share one time stamp.
		float y = pull.getHeight() * 0.8f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 600, 0));
	}

	/**
	 * Checks the condition first, so one that already holds returns without idling. Between checks
	 * it runs the queued main-looper tasks and sleeps 10 ms so work on other threads can be
	 * posted. It fails with "timed out waiting" once 15 seconds of real time have passed.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + 15_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a test failure, not a silent return.
				throw new AssertionError(e);
			}
		}
	}
}
