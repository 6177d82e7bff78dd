/*
 * Tests the splash start-up: it saves the city list and the server address, announces the outcome
 * of the city request by local broadcast, and after its countdown opens the WAP home, or an error
 * page when the server is down. A back press before the countdown ends opens nothing. setUp
 * registers a local receiver for the getCity action that records each broadcast's isSuccess flag
 * in arrival order, so each test reads the first announcement with getCity.get(0).
 */
package cn.welravia.wisdom.city.surfingscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.city.changecity.ChangeCityBo;
import cn.welravia.wisdom.city.changecity.ChangeCityUtil;
import cn.welravia.wisdom.city.web.BrowserWapActivity;

import com.welravia.surfingscene.entity.CityEntity;
import com.welravia.surfingscene.entity.ProvinceEntity;
import com.welravia.surfingscene.util.PublicUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SurfingScenceWelcomeActivityTest {

	private StubServer server;
	private Application app;
	/**
	 * Filled by the receiver in broadcast order; getBooleanExtra yields false when a broadcast
	 * lacks the isSuccess extra.
	 */
	private final List<Boolean> getCity = new ArrayList<Boolean>();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				getCity.add(intent.getBooleanExtra("isSuccess", false));
			}
		}, new IntentFilter("getCity"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startUpSavesTheCitiesAnnouncesThemAndOpensTheServersWapHome() {
		BrowserWapActivity wap = TestSupport.startWapHome();

		assertEquals(Boolean.TRUE, getCity.get(0));
		// The splash stores the stub server's base address in shared preferences under
		// surfing_test_url.
		assertEquals(server.getBaseUrl(), PublicUtils.getsharePreferences_String(app, "surfing_test_url"));
		boolean xiamen = false;
		// Scans every city of every province for code 350200; the |= keeps the flag true once any
		// city matches.
		for (ProvinceEntity province : new ChangeCityBo(app).getOrderProvinces()) {
			for (CityEntity city : province.getCities()) {
				xiamen |= "350200".equals(city.getCity_code());
			}
		}
		assertTrue(xiamen);
		assertEquals(server.getBaseUrl() + "/wap/index.html", TestSupport.loadedUrl(wap));
	}

	@Test
	public void withTheServerDownStartUpStillReachesTheWapHome() {
		server.stop();

		BrowserWapActivity wap = TestSupport.startWapHome();

		assertEquals(Boolean.FALSE, getCity.get(0));
		// With no server, the WAP home loads the error URL from resources instead of the server's
		// page.
		assertEquals(app.getString(R.string.sufing_load_error_url), TestSupport.loadedUrl(wap));
	}

	@Test
	public void backBeforeTheCountdownEndsOpensNoWapHome() {
		Intent entry = new Intent(Intent.ACTION_MAIN).setClassName(app, SurfingScenceWelcomeActivity.class.getName());
		ActivityController<SurfingScenceWelcomeActivity> splash = Robolectric.buildActivity(
				SurfingScenceWelcomeActivity.class, entry).setup();
		// Waiting until the city request is sent puts the back press inside the countdown rather
		// than before the splash's start-up work.
		TestSupport.waitFor(() -> ChangeCityUtil.getCityIsSend(app));
		// 倒计时未到就按返回键：启动页结束、销毁
		splash.get().onBackPressed();
		assertTrue(splash.get().isFinishing());
		// The controller is taken through pause, stop and destroy, and then a second of idle time
		// passes; no recorded start shows the countdown did not fire after the splash was gone.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
