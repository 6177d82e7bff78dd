package cn.welravia.surfingscene.road;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.city.surfingscene.SearchMainActivity;

import com.welravia.surfingscene.entity.GlobalEyeEntity;

import java.time.Duration;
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
public class RoadMainActivityTest {

	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Singletons are dropped first, so the activities below build them again with this test's
		// Application.
		TestSupport.resetApp();
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The native home's 实时路况 tile. */
	private RoadMainActivity openRoad() {
		GridView tiles = (GridView) TestSupport.startNativeHome().findViewById(R.id.surfingscene_main_gridview);
		// The click only records the intent on the shadow application; the next line takes that
		// intent and starts the activity itself.
		tiles.performItemClick(tiles.getChildAt(0), 0, 0);
		return TestSupport.start(RoadMainActivity.class, shadowOf(app).getNextStartedActivity()).get();
	}

	private static int count(ListView list) {
		// A list with no adapter yet counts as empty, so waitFor can poll it before the first
		// response arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void theCitysRoadCamerasListAndOnePlays() {
		ListView list = (ListView) openRoad().findViewById(R.id.road_home_lv);
		waitFor(() -> count(list) == 4);
		assertEquals("350200", server.calls("geye/getByLatitudeLongitude").get(0).get("cityId"));
		assertEquals("厦门大桥北引桥", ((GlobalEyeEntity) list.getAdapter().getItem(0)).getPuName());

		list.performItemClick(list.getChildAt(0), 0, 0);
		ActivityController<RoadPlayActivity> play = TestSupport.start(RoadPlayActivity.class, shadowOf(app).getNextStartedActivity());
		View loading = play.get().findViewById(R.id.loading_img);
		// Waiting for the loading image to go gives the play request time to reach the server
		// before its parameters are read.
		waitFor(() -> loading.getVisibility() == View.GONE);
		Map<String, String> asked = server.calls("geye/play").get(0);
		assertEquals("5001", asked.get("geyeId"));
		assertEquals("1", asked.get("reqFlag"));

		// back, then the offline 5003: its play asks with its own type code and reports failure
		play.pause().stop().destroy();
		list.performItemClick(list.getChildAt(2), 2, 0);
		TestSupport.start(RoadPlayActivity.class, shadowOf(app).getNextStartedActivity());
		// Two callbacks in all: one for 5001's play and one for 5003's, so index 1 below is the
		// offline camera's report.
		waitFor(() -> server.calls("geye/playCallback").size() == 2);
		assertEquals("1001", server.calls("geye/play").get(1).get("typeCode"));
		Map<String, String> report = server.calls("geye/playCallback").get(1);
		assertEquals("5003", report.get("geyeId"));
		assertEquals("0", report.get("playStatus"));
	}

	@Test
	public void theSearchHostsTabsFindARoadCameraByNameAndAnOfflineOneFailsAfterARetry() {
		// the scene search host is a native module of the wisdom-city home's menu
		Intent module = TestSupport.tapHomeMenu(TestSupport.startWisdomCityHome(), "时景搜索");
		SearchMainActivity host = TestSupport.start(SearchMainActivity.class, module).get();
		// Fifty milliseconds of looper time let the host set up its embedded tab activities, one
		// of which is registered as road_search.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		RoadSearchActivity search = (RoadSearchActivity) host.getLocalActivityManager().getActivity("road_search");
		assertEquals(View.VISIBLE, search.getWindow().getDecorView().getVisibility());

		EditText keyword = (EditText) search.findViewById(R.id.road_search_edit);
		// A keyword of whitespace alone counts as empty, so the search shows a toast instead of
		// sending a request.
		keyword.setText(" ");
		search.findViewById(R.id.road_search_btn).performClick();
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());

		keyword.setText("隧道");
		search.findViewById(R.id.road_search_btn).performClick();
		ListView found = (ListView) search.findViewById(R.id.road_search_lv);
		waitFor(() -> count(found) == 1);
		assertEquals("隧道", server.calls("geye/getByLatitudeLongitude").get(0).get("name"));

		found.performItemClick(found.getChildAt(0), 0, 0);
		TestSupport.start(RoadPlayActivity.class, shadowOf(app).getNextStartedActivity());
		waitFor(() -> !server.calls("geye/playCallback").isEmpty());
		// One tap gives two play requests: the first is answered with a timeout, and the activity
		// asks once more before reporting failure.
		assertEquals(2, server.calls("geye/play").size());
		List<Map<String, String>> reports = server.calls("geye/playCallback");
		assertEquals("5003", reports.get(0).get("geyeId"));
		assertEquals("value=408,请求超时", reports.get(0).get("callBackError"));

		// Switching to the tourism tab starts that embedded activity and hides the road search
		// window.
		host.findViewById(R.id.tourism_search).performClick();
		assertTrue(host.getLocalActivityManager().getActivity("tourism_search") != null);
		assertEquals(View.GONE, search.getWindow().getDecorView().getVisibility());
	}

	@Test
	public void aCameraTheServerDoesNotKnowGivesItsToast() {
		TestSupport.startNativeHome();
		TestSupport.start(RoadPlayActivity.class, new Intent(app, RoadPlayActivity.class).putExtra("k_eye_id", 9999));
		String error = app.getString(R.string.glo_rtsp_play_error);
		waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("9999", server.calls("geye/play").get(0).get("geyeId"));
	}
}
