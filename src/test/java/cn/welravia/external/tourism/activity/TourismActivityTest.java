/*
 * Walks the tourism module under Robolectric, starting from the native home's tile grid. setUp
 * resets the app, starts the test server, opens the home, taps its second tile and starts
 * TourismActivity from the intent that tap recorded. Each test then follows intents by hand: next
 * takes the next recorded intent, and open starts the screen it names. server.calls reads back the
 * parameters each endpoint received. autoplayWaits reads private fields to check that banner
 * autoplay stops once a screen is destroyed.
 */
package cn.welravia.external.tourism.activity;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.external.tourism.R;
import cn.welravia.widget.PullToRefreshListView;
import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.surfingscene.SurfingScenceMainAcitity;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.welravia.surfingscene.entity.ActionEntity;
import com.welravia.surfingscene.entity.GlobalEyeEntity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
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
public class TourismActivityTest {

	private StubServer server;
	private ActivityController<TourismActivity> tourismStarted;
	private TourismActivity tourism;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
		SurfingScenceMainAcitity home = TestSupport.startNativeHome();
		GridView tiles = (GridView) home.findViewById(cn.welravia.wisdom.city.R.id.surfingscene_main_gridview);
		// performItemClick with a null view still calls the grid's item click listener for
		// position 1.
		tiles.performItemClick(null, 1, 1); // 风景旅游
		tourismStarted = TestSupport.start(TourismActivity.class, next());
		tourism = tourismStarted.get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Intent next() {
		// getNextStartedActivity removes the intent it returns, so each call sees the next one,
		// and a screen that started nothing gives null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type) {
		return TestSupport.start(type, next()).get();
	}

	/** Taps the item at this position of a list or grid, as a user does. */
	private static void tap(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// A null view is passed, which is enough for listeners that read only the position or id.
		list.performItemClick(null, position, position);
	}

	/** The number of items the list shows, once it has its adapter. */
	private static int count(AdapterView<?> list) {
		// -1 means there is no adapter yet, so a wait for a count of 0 ends only once an empty
		// adapter is set, not before loading.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static String name(Object item) {
		// Any item that is not an ActionEntity is cast to GlobalEyeEntity; any other type would
		// throw ClassCastException.
		return item instanceof ActionEntity ? ((ActionEntity) item).getActionName() : ((GlobalEyeEntity) item).getPuName();
	}

	/** Whether the screen's banner autoplay (its runnable mRun) still waits on its handler. */
	private static boolean autoplayWaits(Activity a) {
		try {
			// The fields are looked up on the runtime class itself, so they must be declared
			// there, not in a superclass.
			Field handler = a.getClass().getDeclaredField("uiHandler");
			Field run = a.getClass().getDeclaredField("mRun");
			handler.setAccessible(true);
			run.setAccessible(true);
			// hasCallbacks is true while the autoplay runnable is still posted, so after destroy
			// it must be false.
			return ((Handler) handler.get(a)).hasCallbacks((Runnable) run.get(a));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A camera as the native home's video banner hands it to the player: no high flag. */
	private static GlobalEyeEntity geye(int geyeId, String puName) {
		GlobalEyeEntity geye = new GlobalEyeEntity();
		geye.setGeyeId(geyeId);
		geye.setPuName(puName);
		// Only geyeId, name and player version are set; every other field keeps its default.
		geye.setVlcplayerversion("1");
		return geye;
	}

	private SearchSceneryActivity openSearch() {
		// The top-right button of the tourism home opens the search screen.
		tourism.findViewById(R.id.top_right).performClick();
		return open(SearchSceneryActivity.class);
	}

	@Test
	public void theHomeShowsBannersRecommendedSpotsAndTheStarRank() {
		TextView bannerTitle = (TextView) tourism.findViewById(R.id.tourism_jdsk_banner_banner_title);
		// The banner title loads asynchronously, so it is waited for; the test then expects three
		// indicator dots.
		waitFor(() -> "鼓浪屿 海上花园".equals(bannerTitle.getText().toString()));
		ViewGroup dots = (ViewGroup) tourism.findViewById(R.id.tourism_jdsk_banner_indicator_group);
		assertEquals(3, dots.getChildCount());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // 首次获得焦点 50 毫秒后加载推荐页
		// The recommended tab is a child activity of the LocalActivityManager under the id
		// tab_hot, and it has loaded only after the delay above.
		Activity recommended = tourism.getLocalActivityManager().getActivity("tab_hot");
		ListView list = ((PullToRefreshListView) recommended.findViewById(R.id.tourism_jdsk_listview)).getRefreshableView();
		waitFor(() -> count(list) > 0);
		assertEquals("鼓浪屿", name(list.getAdapter().getItem(0)));
		list.performItemClick(null, 0, 0);
		// Tapping the first spot starts a screen with the spot in the k_action extra and records a
		// visit for detailId 1701.
		assertEquals("鼓浪屿", name(next().getSerializableExtra("k_action")));
		waitFor(() -> !server.calls("visitModuleDetail/getModuleDetailVisit").isEmpty());
		assertEquals("1701", server.calls("visitModuleDetail/getModuleDetailVisit").get(0).get("detailId"));

		SearchSceneryActivity search = openSearch();
		tap(search, R.id.scenery_level_grid, 1); // 5A级景区
		StarRankTourismActivity starRank = open(StarRankTourismActivity.class);
		ListView ranked = (ListView) starRank.findViewById(R.id.tourism_starrank_listview);
		waitFor(() -> count(ranked) == 2);
		// The star-rank list is fetched with starRank 5, and shows two spots, the second being
		// 三坊七巷.
		assertEquals("5", server.calls("action/listStarRank").get(0).get("starRank"));
		assertEquals("三坊七巷", name(ranked.getAdapter().getItem(1)));

		// 离开首页，横幅不再自动轮播
		assertTrue(autoplayWaits(tourism));
		// Pausing, stopping and destroying the controller must take the autoplay runnable off the
		// handler.
		tourismStarted.pause().stop().destroy();
		assertFalse(autoplayWaits(tourism));
	}

	@Test
	public void aSearchedSpotOpensItsCamerasAndPlaysOne() {
		SearchSceneryActivity search = openSearch();
		((EditText) search.findViewById(R.id.search_content_view)).setText("鼓浪屿");
		search.findViewById(R.id.search).performClick();
		SearchResultActivity result = open(SearchResultActivity.class);
		ListView found = (ListView) result.findViewById(R.id.search_result);
		// Searching for one spot name gives one result row.
		waitFor(() -> count(found) == 1);

		tap(result, R.id.search_result, 0);
		Intent toSpot = next();
		ActivityController<ScenicSpotTourismActivity> spotStarted = TestSupport.start(ScenicSpotTourismActivity.class, toSpot);
		ScenicSpotTourismActivity spot = spotStarted.get();
		ListView cameras = (ListView) spot.findViewById(R.id.tourism_scenicspot_listview);
		waitFor(() -> count(cameras) == 3); // 横幅 + 两个全球眼
		assertEquals("鼓浪屿日光岩", name(cameras.getAdapter().getItem(1)));
		tap(spot, R.id.tourism_scenicspot_listview, 0); // 横幅所在的行
		// Tapping the banner row starts no activity.
		assertEquals(null, next());

		// 其他景区类型：没有横幅，只列全球眼
		ScenicSpotTourismActivity plain = TestSupport.start(ScenicSpotTourismActivity.class,
				new Intent(toSpot).putExtra("k_scence_type", 1)).get();
		// With type 1 in k_scence_type the list has no banner row, so the first camera moves to
		// position 0.
		ListView plainCameras = (ListView) plain.findViewById(R.id.tourism_scenicspot_listview);
		waitFor(() -> count(plainCameras) == 2);
		assertEquals("鼓浪屿日光岩", name(plainCameras.getAdapter().getItem(0)));

		// Back on the first spot screen, position 1 is the first camera; tapping it opens the
		// player, which calls geye/play with geyeId 4001.
		tap(spot, R.id.tourism_scenicspot_listview, 1);
		PlayActivity play = open(PlayActivity.class);
		View loading = play.findViewById(R.id.loading_text);
		// The loading text hides once the play address has arrived.
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals("4001", server.calls("geye/play").get(0).get("geyeId"));
		assertEquals("鼓浪屿日光岩", ((TextView) play.findViewById(R.id.video_title)).getText().toString());

		// 相关视频：换到离线的菽庄花园（标清），再换回在线的日光岩（高清）
		play.findViewById(R.id.about).performClick();
		// The related-videos page is the third child of the ViewPager, and its list holds this
		// spot's two cameras.
		ListView about = (ListView) ((ViewPager) play.findViewById(R.id.under_view_pager)).getChildAt(2)
				.findViewById(R.id.play_list);
		waitFor(() -> count(about) == 2);
		about.performItemClick(null, 1, 1);
		// Switching to the offline camera sends geyeId 4012 with streamingType 3 and ends in the
		// timeout toast; switching back sends 4001 with 2.
		waitFor(() -> "请求超时".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> plays = server.calls("geye/play");
		assertEquals(List.of("4012", "3"), List.of(plays.get(1).get("geyeId"), plays.get(1).get("streamingType")));
		about.performItemClick(null, 0, 0);
		waitFor(() -> loading.getVisibility() == View.GONE);
		plays = server.calls("geye/play");
		assertEquals(List.of("4001", "2"), List.of(plays.get(plays.size() - 1).get("geyeId"),
				plays.get(plays.size() - 1).get("streamingType")));

		// 离开景区，横幅不再自动轮播
		assertTrue(autoplayWaits(spot));
		spotStarted.pause().stop().destroy();
		assertFalse(autoplayWaits(spot));
	}

	@Test
	public void aVideoSwitchAfterAFailedAddressPlaysAndShowsItsTitleOnceTheAdvertHasEnded() {
		// 本城市的播放页配了一秒的广告
		SharedPreferencesUtil.setValue(tourism, "k_advert_duration_" + MenuMgr.getInstance().getCityCode(tourism), "1");
		PlayActivity play = TestSupport.start(PlayActivity.class,
				new Intent(tourism, PlayActivity.class).putExtra("k_video_entity", geye(4001, "鼓浪屿日光岩"))).get();
		View loading = play.findViewById(R.id.loading_text);
		View advert = play.findViewById(R.id.advert_layout);
		// Both the loading text and the one-second advert must be gone first, so the switches
		// below start after the advert has ended.
		waitFor(() -> loading.getVisibility() == View.GONE && advert.getVisibility() == View.GONE);

		// 服务器不认识的摄像头：取不到播放地址
		play.refreshData(geye(9999, "无此摄像头"));
		// An unknown camera makes the player toast its address-failure text, and the player keeps
		// running.
		waitFor(() -> play.getString(R.string.tourism_get_rtsp_fail).equals(ShadowToast.getTextOfLatestToast()));
		// 仍可换视频；没有清晰度标志的按标清取流，广告已结束，播起来后显示标题栏
		play.refreshData(geye(4002, "南普陀寺"));
		// Loading ends for 4002, whose request carries streamingType 2, and the title bar is
		// shown.
		waitFor(() -> loading.getVisibility() == View.GONE);
		List<Map<String, String>> plays = server.calls("geye/play");
		assertEquals(List.of("4002", "2"), List.of(plays.get(plays.size() - 1).get("geyeId"),
				plays.get(plays.size() - 1).get("streamingType")));
		assertEquals(View.VISIBLE, play.findViewById(R.id.title_layout).getVisibility());

		// 没有视频时返回：手机上返回键走到 finish()（宿主的 onBackPressed 跳过页面自己的 finish）
		PlayActivity none = TestSupport.start(PlayActivity.class, new Intent(tourism, PlayActivity.class)).get();
		// Started with no k_video_entity extra, the player must still finish when finish is
		// called.
		none.finish();
		assertTrue(none.isFinishing());
	}

	@Test
	public void aPullOnTheRecommendedListAfterItsFirstLoadFailedStopsSpinning() {
		server.stop(); // 推荐页首次加载时服务器不在
		// Idling 50 milliseconds runs the delayed first load of the recommended tab, which fails
		// with the server down and shows the no-data layout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Activity recommended = tourism.getLocalActivityManager().getActivity("tab_hot");
		waitFor(() -> recommended.findViewById(R.id.lay_no_data).getVisibility() == View.VISIBLE);

		// 从底部上拉
		PullToRefreshListView pull = (PullToRefreshListView) recommended.findViewById(R.id.tourism_jdsk_listview);
		// After the failed first load, a pull up from the bottom must not leave the refreshing
		// label showing once the looper is idle.
		TestSupport.pullUp(pull);
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> refreshing = new ArrayList<>();
		pull.findViewsWithText(refreshing, tourism.getString(R.string.tourism_pull2refresh_frombuttom_refreshinglabel),
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(0, refreshing.size());
	}

	@Test
	public void theTabsOpenTheirPagesAndAPickedCityOpensItsPage() {
		// Each tab is checked for its label and for the page URL on the test server that its
		// started screen receives in the url extra.
		int[] tabs = {R.id.tab_ticket, R.id.tab_food, R.id.tab_hotel};
		String[] names = {"景区门票", "特色餐饮", "酒店预订"}, pages = {"/wap/ticket.html", "/wap/food.html", "/wap/hotel.html"};
		for (int i = 0; i < tabs.length; i++) {
			TextView tab = (TextView) tourism.findViewById(tabs[i]);
			assertEquals(names[i], tab.getText().toString());
			tab.performClick();
			assertEquals(server.getBaseUrl() + pages[i], next().getStringExtra("url"));
		}

		openSearch().findViewById(R.id.select_city_layout).performClick();
		ViewGroup cities = (ViewGroup) open(SelectCityActivity.class).findViewById(R.id.city_list);
		ArrayList<View> fuzhou = new ArrayList<>();
		// findViewsWithText appends to the list, so it runs again on each poll until the city list
		// holds a row with 福州.
		waitFor(() -> {
			cities.findViewsWithText(fuzhou, "福州", View.FIND_VIEWS_WITH_TEXT);
			return !fuzhou.isEmpty();
		});
		fuzhou.get(0).performClick();
		ActivityController<CityTourismActivity> cityStarted = TestSupport.start(CityTourismActivity.class, next());
		CityTourismActivity city = cityStarted.get();
		ExpandableListView spots = (ExpandableListView) city.findViewById(R.id.tourism_scenicspot_expandalbelistview);
		waitFor(() -> spots.getExpandableListAdapter() != null);
		// The city page lists two spots as expandable groups, in the order the server gives them.
		assertEquals(2, spots.getExpandableListAdapter().getGroupCount());
		assertEquals("三坊七巷", name(spots.getExpandableListAdapter().getGroup(0)));
		assertEquals("福州西湖公园", name(spots.getExpandableListAdapter().getGroup(1)));

		// 离开城市页，横幅不再自动轮播
		waitFor(() -> autoplayWaits(city));
		// Autoplay was waited for first because the city banner loads later; destroying the screen
		// must then remove it.
		cityStarted.pause().stop().destroy();
		assertFalse(autoplayWaits(city));
	}

	@Test
	public void anEmptySearchGivesItsToastAndNoResultShowsTheEmptyView() {
		SearchSceneryActivity search = openSearch();
		// An empty search shows a toast and starts nothing.
		search.findViewById(R.id.search).performClick();
		assertEquals(search.getString(R.string.tourism_search_no_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(null, next());

		((EditText) search.findViewById(R.id.search_content_view)).setText("长城");
		search.findViewById(R.id.search).performClick();
		SearchResultActivity result = open(SearchResultActivity.class);
		ListView found = (ListView) result.findViewById(R.id.search_result);
		// A count of 0 differs from the -1 for no adapter, so this waits for an empty result
		// adapter, then checks that the empty view shows.
		waitFor(() -> count(found) == 0);
		assertEquals(View.VISIBLE, result.findViewById(R.id.empty_view).getVisibility());
	}
}
