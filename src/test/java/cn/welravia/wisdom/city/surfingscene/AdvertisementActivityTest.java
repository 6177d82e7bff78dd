/*
 * Drives the splash-to-advert-to-home start-up in Robolectric against a local stub server that
 * each test starts after resetting the app and stops afterwards. splashOpens launches the splash
 * through the native-home launcher entry, waits until the city request has gone out, advances the
 * main looper one second and returns the first activity start the splash recorded. The tests then
 * start AdvertisementActivity with that intent and check three things: its display timer opens the
 * home exactly once, a tap on the image loads the advert's page and stops the timer, and the
 * splash skips the advert when the server offers none.
 */
package cn.welravia.wisdom.city.surfingscene;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.city.changecity.ChangeCityUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.HomePart;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

	private StubServer server;
	private Application app;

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

	/** Starts the native home's launcher entry and returns what the splash opens after its start-up. */
	private Intent splashOpens() {
		Intent entry = new Intent(Intent.ACTION_MAIN).setClassName(app, "cn.welravia.wisdom.city.NativeHome");
		Robolectric.buildActivity(SurfingScenceWelcomeActivity.class, entry).setup();
		// Waiting for the city-sent flag first makes the one-second idle start from a point where
		// the splash's city request has already been sent.
		waitFor(() -> ChangeCityUtil.getCityIsSend(app));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found, since a lambda may only
		// capture effectively final locals; the wait polls until some activity start has been
		// recorded.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void theServersAdvertShowsItsImageThenTheHomeAndATapOpensItsLink() {
		Intent advert = splashOpens();
		// calls returns the recorded requests for a path in order, each as a map of parameter
		// names to values, so get(0) is the splash's first advert request.
		assertEquals("2", server.calls("clientadvert/getAdvertByType").get(0).get("clientType"));

		AdvertisementActivity screen = TestSupport.start(AdvertisementActivity.class, advert).get();
		ImageView image = (ImageView) screen.findViewById(R.id.iv_advertisement);
		// Polls until the view holds a bitmap 64 pixels wide, meaning the advert image has loaded;
		// only then is the clock advanced two seconds, so the display timer is measured from a
		// shown image.
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(SurfingScenceMainAcitity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// A second instance started from the same intent gets a fresh timer, so the tap path is
		// checked separately from the timed hand-over above.
		ActivityController<AdvertisementActivity> tapped = TestSupport.start(AdvertisementActivity.class, advert);
		screen = tapped.get();
		screen.findViewById(R.id.iv_advertisement).performClick();
		WebView web = (WebView) screen.findViewById(R.id.ad_WebView);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(server.getBaseUrl() + "/home/advert/1.html?moblie=&imsi=0000000000000000",
				shadowOf(web).getLastLoadedUrl());
		// 离开应用再回来：网页仍在，也不再计时关闭
		tapped.pause().stop().restart().resume();
		assertEquals(View.VISIBLE, web.getVisibility());
		// Three seconds is longer than the two that were enough for the automatic hand-over above,
		// so a timer still running would have started the home by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void backBeforeTheTimeIsUpOpensTheHomeOnce() {
		AdvertisementActivity screen = TestSupport.start(AdvertisementActivity.class, splashOpens()).get();
		// 返回键：Activity 默认的处理就是 finish()
		screen.finish();
		// finish must start the home at once; the three idle seconds that follow prove the timer
		// does not start it a second time.
		assertEquals(SurfingScenceMainAcitity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withNoAdvertTheSplashOpensTheHomeDirectly() {
		// With no adverts on the server, the first activity the splash starts must be the home
		// itself.
		server.part(HomePart.class).withdrawAdverts();

		assertEquals(SurfingScenceMainAcitity.class.getName(), splashOpens().getComponent().getClassName());
	}
}
