/*
 * Tests the road-condition map opened from the wisdom-city home's menu, with a StubServer started
 * per test. The activity loads the server's map page with lat and lon in its query, and once the
 * page reports it has finished it loads a javascript: URL that draws on it. finishPage plays that
 * callback, so each position check reads two URLs, page then script. A place picked in
 * PlaceListActivity comes back as an activity result and reloads both.
 */
package cn.welravia.wisdom.city.road;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.home.HomePageActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RoadConditionActivityTest {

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

	/** Opens the road-condition map from the wisdom-city home's menu (a city picked, as the city picker saves it, or the home's default). */
	private RoadConditionActivity openMap(String cityCode) {
		HomePageActivity home = TestSupport.startWisdomCityHome();
		// The code is saved after the home starts and before the menu tap, so the map opened by
		// the tap reads it; null keeps the home's default city.
		if (cityCode != null) {
			MenuMgr.getInstance().saveCityCode(app, cityCode);
		}
		return TestSupport.start(RoadConditionActivity.class, TestSupport.tapHomeMenu(home, "实时路况")).get();
	}

	private static WebView web(Activity activity) {
		return (WebView) activity.findViewById(R.id.webview);
	}

	/** The page has loaded: the web view tells its client, and the activity draws through the page's script. */
	private static String finishPage(Activity activity) {
		WebView web = web(activity);
		// Passes the page's own URL to the client, as a real web view would, and returns the URL
		// the activity loaded in response.
		String url = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void mapShowsTheLocationAndAPickedPlace() throws Exception {
		// The permission and a last known GPS fix at 24.45,118.08 supply the coordinates that
		// appear in the page URL and script below.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(24.45);
		here.setLongitude(118.08);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		RoadConditionActivity map = openMap(null);
		assertEquals("实时路况", ((TextView) map.findViewById(R.id.top_title)).getText().toString());
		String page = server.getBaseUrl() + "/icity/road/map.html";
		waitFor(() -> shadowOf(web(map)).getLastLoadedUrl() != null);
		assertEquals(page + "?lat=24.45&lon=118.08", shadowOf(web(map)).getLastLoadedUrl());
		assertEquals("javascript:correctLocation(24.45,118.08,0.0)", finishPage(map));

		// The top right button starts the place list for a result; its intent is reused for
		// receiveResult so the map matches the answer to its request.
		map.findViewById(R.id.top_right).performClick();
		Intent toList = shadowOf(map).getNextStartedActivityForResult().intent;
		PlaceListActivity list = TestSupport.start(PlaceListActivity.class, toList).get();
		ListView places = (ListView) list.findViewById(R.id.road_place_list);
		assertEquals(3, places.getCount());
		assertEquals("海沧大桥", places.getItemAtPosition(1));
		places.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());

		shadowOf(map).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(page + "?lat=24.4886&lon=118.0772", shadowOf(web(map)).getLastLoadedUrl());
		assertEquals("javascript:showLocation(24.4886,118.0772,'海沧大桥')", finishPage(map));
	}

	@Test
	public void withoutALocationTheMapShowsTheCitysDefaultPoint() {
		// With no permission and no fix, the map shows the location error toast and falls back to
		// the default city's point and name.
		RoadConditionActivity map = openMap(null);
		waitFor(() -> shadowOf(web(map)).getLastLoadedUrl() != null);
		assertEquals(app.getString(R.string.road_location_error), ShadowToast.getTextOfLatestToast());
		assertEquals(server.getBaseUrl() + "/icity/road/map.html?lat=24.4798&lon=118.0894",
				shadowOf(web(map)).getLastLoadedUrl());
		assertEquals("javascript:showLocation(24.4798,118.0894,'厦门市')", finishPage(map));
	}

	@Test
	public void aCityWithoutRoadPlacesGetsTheFailureToast() {
		// The saved city has no road places on the server, so loading the list fails with its
		// toast.
		openMap("350600");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.road_place_list_fail), ShadowToast.getTextOfLatestToast());
	}
}
