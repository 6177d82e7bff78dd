/*
 * Drives the WAP city picker under Robolectric against the stub server. The picker is started from
 * the intent produced when the WAP home taps the server's changecity link, then the test waits for
 * its province adapter. A pick saves the city code, finishes the picker and reopens the WAP home
 * with the code in the page address. Other tests cover typed searches and the no-result view, the
 * letter bar, a city under construction, and a destroyed picker that must ignore broadcasts and
 * location updates. Rows are picked by code with tapCity and text is typed with type.
 */
package cn.welravia.wisdom.city.changecity;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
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
import cn.welravia.wisdom.city.web.BrowserWapActivity;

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
public class WapChangeCityActivityTest {

	private StubServer server;
	private Application app;
	private WapChangeCityActivity picker;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		BrowserWapActivity home = TestSupport.startWapHome();
		picker = TestSupport.start(WapChangeCityActivity.class,
				TestSupport.tapLink(home, server.getBaseUrl() + "/wap/changecity")).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> picker.mProvinceAdapter != null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps the city with this code in the list as it is shown now. */
	private void tapCity(String cityCode) {
		// Same lookup as the native picker's test: adapter order, first matching code, packed
		// position turned into a flat one for performItemClick, and an AssertionError naming the
		// code when the current rows lack it.
		ExpandableListView list = picker.mProvinceExList;
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				com.welravia.surfingscene.entity.CityEntity city =
						(com.welravia.surfingscene.entity.CityEntity) list.getExpandableListAdapter().getChild(g, c);
				if (cityCode.equals(city.getCity_code())) {
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(null, flat, 0);
					return;
				}
			}
		}
		throw new AssertionError("city not listed: " + cityCode);
	}

	/**
	 * Only sets the search field's text; the assertions that follow expect the picker to react to
	 * the text change alone, with no submit.
	 */
	private void type(String text) {
		((TextView) picker.findViewById(R.id.city_search)).setText(text);
	}

	@Test
	public void pickingACitySavesItAndTheWapHomeShowsThatCity() {
		// Picking 350100 must save it, finish the picker and start the WAP home, which loads the
		// index page with city=350100 from the server.
		tapCity("350100");

		assertEquals("350100", MenuMgr.getInstance().getCityCode(app));
		assertTrue(picker.isFinishing());
		BrowserWapActivity home = TestSupport.start(BrowserWapActivity.class,
				shadowOf(app).getNextStartedActivity()).get();
		assertEquals(server.getBaseUrl() + "/wap/index.html?city=350100", TestSupport.loadedUrl(home));
	}

	@Test
	public void searchNarrowsTheListAndTheLetterBarTypesALetterWhoseHitCanBePickedAfterAMiss() {
		// "xia" narrows mCityData to the single pinyin match 350200 and keeps the no-result view
		// hidden; "xyz" then matches nothing and shows it.
		type("xia");
		assertEquals(1, picker.mCityData.size());
		assertEquals("350200", picker.mCityData.get(0).getCity_code());
		assertEquals(View.GONE, picker.findViewById(R.id.no_search_result).getVisibility());

		type("xyz");
		assertEquals(View.VISIBLE, picker.findViewById(R.id.no_search_result).getVisibility());

		// After the miss, the search button and then letter G are tapped; "G" lands in the search
		// box and 440100 must head the results.
		picker.findViewById(R.id.btn_search).performClick();
		picker.findViewById(R.id.G).performClick();
		assertEquals("G", ((TextView) picker.findViewById(R.id.city_search)).getText().toString());
		assertEquals("440100", picker.mCityData.get(0).getCity_code());
		// 无结果之后的结果在展开的分组下，可以选
		tapCity("440100");
		assertEquals("440100", MenuMgr.getInstance().getCityCode(app));
	}

	@Test
	public void withoutASearchTheLetterBarTogglesBackToTheFullListWithNoNoResultView() {
		// Two taps on the search button with no text typed must end with the full list visible and
		// the no-result view hidden.
		picker.findViewById(R.id.btn_search).performClick();
		picker.findViewById(R.id.btn_search).performClick();

		assertEquals(View.VISIBLE, picker.mProvinceExList.getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.no_search_result).getVisibility());
	}

	@Test
	public void aCityUnderConstructionAnswersWithItsToastAndStays() {
		// The saved code is read before the tap; the city under construction must leave it, show
		// the city_buiding toast, keep the picker open and start nothing.
		String current = MenuMgr.getInstance().getCityCode(app);
		tapCity("350600");

		assertEquals(current, MenuMgr.getInstance().getCityCode(app));
		assertEquals(app.getString(R.string.city_buiding), ShadowToast.getTextOfLatestToast());
		assertTrue(!picker.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aClosedPickerNoLongerAnswersTheCityListOrTheLocation() {
		// A second picker, started from a plain intent and loaded, is taken through pause, stop
		// and destroy before being sent anything.
		ActivityController<WapChangeCityActivity> closed = TestSupport.start(WapChangeCityActivity.class,
				new Intent(app, WapChangeCityActivity.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> closed.get().mProvinceAdapter != null);
		closed.pause().stop().destroy();

		// The synchronous send returns only after delivery, so the GONE loading view shows that
		// the failed getCity result changed nothing.
		LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("getCity").putExtra("isSuccess", false));
		assertEquals(View.GONE, closed.get().mCityDataLoading.getVisibility());
		CityEntity xiamen = new CityEntity();
		xiamen.setCity_name("厦门市");
		LocationInfoMgr.getInstance().setCityEntity(xiamen);
		LocationInfoMgr.getInstance().notifyDataSetChanged();
		// A located city set and announced after destroy must not reach the closed picker's
		// mLocationCity.
		assertNull(closed.get().mLocationCity);
	}
}
