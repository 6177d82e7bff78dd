package cn.welravia.external.tourism.activity;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import cn.welravia.wisdom.city.surfingscene.SurfingScenceMainAcitity;

import com.welravia.surfingscene.entity.ActionEntity;
import com.welravia.surfingscene.entity.GlobalEyeEntity;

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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TourismActivityTest {

	private StubServer server;
	private TourismActivity tourism;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
		SurfingScenceMainAcitity home = TestSupport.startNativeHome();
		GridView tiles = (GridView) home.findViewById(cn.welravia.wisdom.city.R.id.surfingscene_main_gridview);
		tiles.performItemClick(null, 1, 1); // 风景旅游
		tourism = TestSupport.start(TourismActivity.class, next()).get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static android.content.Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type) {
		return TestSupport.start(type, next()).get();
	}

	/** Taps the item at this position of a list or grid, as a user does. */
	private static void tap(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		list.performItemClick(null, position, position);
	}

	/** The number of items the list shows, once it has its adapter. */
	private static int count(AdapterView<?> list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static String name(Object item) {
		return item instanceof ActionEntity ? ((ActionEntity) item).getActionName() : ((GlobalEyeEntity) item).getPuName();
	}

	private SearchSceneryActivity openSearch() {
		tourism.findViewById(R.id.top_right).performClick();
		return open(SearchSceneryActivity.class);
	}

	@Test
	public void theHomeShowsBannersRecommendedSpotsAndTheStarRank() {
		TextView bannerTitle = (TextView) tourism.findViewById(R.id.tourism_jdsk_banner_banner_title);
		waitFor(() -> "鼓浪屿 海上花园".equals(bannerTitle.getText().toString()));
		ViewGroup dots = (ViewGroup) tourism.findViewById(R.id.tourism_jdsk_banner_indicator_group);
		assertEquals(3, dots.getChildCount());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // 首次获得焦点 50 毫秒后加载推荐页
		Activity recommended = tourism.getLocalActivityManager().getActivity("tab_hot");
		ListView list = ((PullToRefreshListView) recommended.findViewById(R.id.tourism_jdsk_listview)).getRefreshableView();
		waitFor(() -> count(list) > 0);
		assertEquals("鼓浪屿", name(list.getAdapter().getItem(0)));
		list.performItemClick(null, 0, 0);
		assertEquals("鼓浪屿", name(next().getSerializableExtra("k_action")));
		waitFor(() -> !server.calls("visitModuleDetail/getModuleDetailVisit").isEmpty());
		assertEquals("1701", server.calls("visitModuleDetail/getModuleDetailVisit").get(0).get("detailId"));

		SearchSceneryActivity search = openSearch();
		tap(search, R.id.scenery_level_grid, 1); // 5A级景区
		StarRankTourismActivity starRank = open(StarRankTourismActivity.class);
		ListView ranked = (ListView) starRank.findViewById(R.id.tourism_starrank_listview);
		waitFor(() -> count(ranked) == 2);
		assertEquals("5", server.calls("action/listStarRank").get(0).get("starRank"));
		assertEquals("三坊七巷", name(ranked.getAdapter().getItem(1)));
	}

	@Test
	public void aSearchedSpotOpensItsCamerasAndPlaysOne() {
		SearchSceneryActivity search = openSearch();
		((EditText) search.findViewById(R.id.search_content_view)).setText("鼓浪屿");
		search.findViewById(R.id.search).performClick();
		SearchResultActivity result = open(SearchResultActivity.class);
		ListView found = (ListView) result.findViewById(R.id.search_result);
		waitFor(() -> count(found) == 1);

		tap(result, R.id.search_result, 0);
		ScenicSpotTourismActivity spot = open(ScenicSpotTourismActivity.class);
		ListView cameras = (ListView) spot.findViewById(R.id.tourism_scenicspot_listview);
		waitFor(() -> count(cameras) == 3); // 横幅 + 两个全球眼
		assertEquals("鼓浪屿日光岩", name(cameras.getAdapter().getItem(1)));

		tap(spot, R.id.tourism_scenicspot_listview, 1);
		PlayActivity play = open(PlayActivity.class);
		View loading = play.findViewById(R.id.loading_text);
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals("4001", server.calls("geye/play").get(0).get("geyeId"));
		assertEquals("鼓浪屿日光岩", ((TextView) play.findViewById(R.id.video_title)).getText().toString());

		// 相关视频：换到离线的菽庄花园（标清），再换回在线的日光岩（高清）
		play.findViewById(R.id.about).performClick();
		ListView about = (ListView) ((ViewPager) play.findViewById(R.id.under_view_pager)).getChildAt(2)
				.findViewById(R.id.play_list);
		waitFor(() -> count(about) == 2);
		about.performItemClick(null, 1, 1);
		waitFor(() -> "请求超时".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> plays = server.calls("geye/play");
		assertEquals(List.of("4012", "3"), List.of(plays.get(1).get("geyeId"), plays.get(1).get("streamingType")));
		about.performItemClick(null, 0, 0);
		waitFor(() -> loading.getVisibility() == View.GONE);
		plays = server.calls("geye/play");
		assertEquals(List.of("4001", "2"), List.of(plays.get(plays.size() - 1).get("geyeId"),
				plays.get(plays.size() - 1).get("streamingType")));
	}

	@Test
	public void theTabsOpenTheirPagesAndAPickedCityOpensItsPage() {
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
		waitFor(() -> {
			cities.findViewsWithText(fuzhou, "福州", View.FIND_VIEWS_WITH_TEXT);
			return !fuzhou.isEmpty();
		});
		fuzhou.get(0).performClick();
		CityTourismActivity city = open(CityTourismActivity.class);
		ExpandableListView spots = (ExpandableListView) city.findViewById(R.id.tourism_scenicspot_expandalbelistview);
		waitFor(() -> spots.getExpandableListAdapter() != null);
		assertEquals(2, spots.getExpandableListAdapter().getGroupCount());
		assertEquals("三坊七巷", name(spots.getExpandableListAdapter().getGroup(0)));
		assertEquals("福州西湖公园", name(spots.getExpandableListAdapter().getGroup(1)));
	}

	@Test
	public void anEmptySearchGivesItsToastAndNoResultShowsTheEmptyView() {
		SearchSceneryActivity search = openSearch();
		search.findViewById(R.id.search).performClick();
		assertEquals(search.getString(R.string.tourism_search_no_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(null, next());

		((EditText) search.findViewById(R.id.search_content_view)).setText("长城");
		search.findViewById(R.id.search).performClick();
		SearchResultActivity result = open(SearchResultActivity.class);
		ListView found = (ListView) result.findViewById(R.id.search_result);
		waitFor(() -> count(found) == 0);
		assertEquals(View.VISIBLE, result.findViewById(R.id.empty_view).getVisibility());
	}
}
