/*
 * Drives the native city picker under Robolectric against the stub server. Each test starts from a
 * reset app, opens the native home, taps its location text and starts the picker from the intent
 * that tap produced. It then waits until the picker's province adapter exists. Tests read the
 * picker's fields directly (adapter, list, city data, loading view) and pick rows through tapCity,
 * which finds a city by code in whatever the list shows at that moment. The tests cover the letter
 * bar, a search after a miss, a city still being built, and a destroyed picker that must ignore
 * later city-list broadcasts and location updates.
 */
package cn.welravia.wisdom.city.changecity;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.city.changecity.location.LocationInfoMgr;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.surfingscene.SurfingScenceMainAcitity;

import com.welravia.surfingscene.entity.CityEntity;

import java.time.Duration;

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
public class ChangeCityActivityTest {

	private StubServer server;
	private Application app;
	private ChangeCityActivity picker;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		SurfingScenceMainAcitity home = TestSupport.startNativeHome();
		home.findViewById(R.id.tv_location).performClick();
		picker = TestSupport.start(ChangeCityActivity.class, shadowOf(app).getNextStartedActivity()).get();
		// Idling the main looper for 100 ms runs the work posted during start; waitFor then polls
		// until the adapter is set, so no test sees a half-loaded list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> picker.mProvinceAdapter != null);
	}

	@After
	public void tearDown() {
		// Stops the server that setUp started, after every test whether it passed or failed.
		server.stop();
	}

	/** Taps the city with this code in the list as it is shown now. */
	private void tapCity(String cityCode) {
		// Walks groups and children in adapter order and clicks the first child whose code
		// matches. The packed group/child position is turned into a flat one because
		// performItemClick takes flat positions. Only the adapter's current rows are searched, so
		// after a search only filtered cities can be found; no match fails the test and names the
		// code.
		ExpandableListView list = picker.mProvinceExList;
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				CityEntity city = (CityEntity) list.getExpandableListAdapter().getChild(g, c);
				if (cityCode.equals(city.getCity_code())) {
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					return;
				}
			}
		}
		throw new AssertionError("city not listed: " + cityCode);
	}

	@Test
	public void theLetterBarFindsACityAndPickingItShowsItAndItsBannersOnTheHome() {
		// The search button is tapped before the letter; the tapped letter then appears in the
		// search box and drives the result list, whose first city must be 350100.
		picker.findViewById(R.id.btn_search).performClick();
		picker.findViewById(R.id.F).performClick();
		assertEquals("F", ((TextView) picker.findViewById(R.id.city_search)).getText().toString());
		assertEquals("350100", picker.mCityData.get(0).getCity_code());

		tapCity("350100");

		// A pick saves the code through MenuMgr and starts the home again; the restarted home must
		// show the city's name and, once loaded from the server, that city's banner title.
		assertEquals("350100", MenuMgr.getInstance().getCityCode(app));
		SurfingScenceMainAcitity home = TestSupport.start(SurfingScenceMainAcitity.class,
				shadowOf(app).getNextStartedActivity()).get();
		assertEquals("福州", ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
		TextView title = (TextView) home.findViewById(R.id.surfingscene_main_banner_banner_title);
		waitFor(() -> "三坊七巷酒楼后厨直播".equals(title.getText().toString()));
	}

	@Test
	public void aHitAfterASearchWithNoHitsStandsUnderAnOpenGroupAndCanBePicked() {
		((TextView) picker.findViewById(R.id.city_search)).setText("zzz");
		((TextView) picker.findViewById(R.id.city_search)).setText("quan");

		// The search for zzz found nothing; the next search must still leave group 0 expanded,
		// which tapCity relies on to reach the hit.
		assertTrue(picker.mProvinceExList.isGroupExpanded(0));
		tapCity("350500");
		assertEquals("350500", MenuMgr.getInstance().getCityCode(app));
	}

	@Test
	public void aCityUnderConstructionAnswersWithItsToastAndStays() {
		// The code read before the tap is the baseline. A city under construction must leave it
		// unchanged, show the city_buiding toast, keep the picker open and start no activity.
		String current = MenuMgr.getInstance().getCityCode(app);
		tapCity("350600");

		assertEquals(current, MenuMgr.getInstance().getCityCode(app));
		assertEquals(app.getString(R.string.city_buiding), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aClosedPickerNoLongerAnswersTheCityListOrTheLocation() {
		// A second picker is started from a plain intent and loaded the same way, then driven
		// through pause, stop and destroy before anything is sent to it.
		ActivityController<ChangeCityActivity> closed = TestSupport.start(ChangeCityActivity.class,
				new Intent(app, ChangeCityActivity.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> closed.get().mProvinceAdapter != null);
		closed.pause().stop().destroy();

		// sendBroadcastSync delivers on this thread before returning, so any receiver still
		// registered has already run when the loading view is checked and found GONE.
		LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("getCity").putExtra("isSuccess", false));
		assertEquals(View.GONE, closed.get().mCityDataLoading.getVisibility());
		CityEntity xiamen = new CityEntity();
		xiamen.setCity_name("厦门市");
		// Setting a located city and notifying listeners must leave mLocationCity null on the
		// destroyed picker.
		LocationInfoMgr.getInstance().setCityEntity(xiamen);
		LocationInfoMgr.getInstance().notifyDataSetChanged();
		assertNull(closed.get().mLocationCity);
	}
}
