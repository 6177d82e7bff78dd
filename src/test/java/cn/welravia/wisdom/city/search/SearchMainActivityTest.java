/*
 * Tests the app-search screen opened from the wisdom-city home's menu and the SearchBo calls
 * behind it, against a StubServer started per test. SearchBo tasks report through HttpCallBack,
 * and Answer keeps the last response so a test can wait for it. The hot-word fetch is refused
 * while the time stored under k_get_baidu_hotword_time is recent and allowed again once the test
 * moves that time eleven minutes back. The web search is checked by launching the intent it starts
 * and reading the URL the browser loads.
 */
package cn.welravia.wisdom.city.search;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.home.HomePageActivity;
import cn.welravia.wisdom.city.web.BrowserActivity;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.TimeUitls;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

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

	/** Opens the search screen from the wisdom-city home's menu. */
	private SearchMainActivity openSearch() {
		HomePageActivity home = TestSupport.startWisdomCityHome();
		return TestSupport.start(SearchMainActivity.class, TestSupport.tapHomeMenu(home, "应用搜索")).get();
	}

	/** Keeps what the server answers. */
	private static class Answer<T extends BaseResp> implements HttpCallBack<T> {
		/**
		 * Null until the server answers; tests set it back to null before waiting for a second
		 * answer.
		 */
		T resp;

		@Override
		public void call(T resp) {
			this.resp = resp;
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
			// A network failure throws rather than leaving resp unset.
			throw new AssertionError("network error");
		}
	}

	private static List<String> names(List<AppHotWordEntity> apps) {
		// Keeps the entities' order, so assertions compare names in the order the server sent
		// them.
		List<String> out = new ArrayList<String>();
		for (AppHotWordEntity a : apps) {
			out.add(a.getApp_name());
		}
		return out;
	}

	@Test
	public void searchPageHotAppsPlatformSearchHotWordsAndWebSearch() {
		SearchMainActivity search = openSearch();
		assertEquals(app.getString(R.string.search_scene), ((TextView) search.findViewById(R.id.top_title)).getText().toString());
		assertEquals(View.GONE, search.findViewById(R.id.progress_bar).getVisibility());
		ListView list = (ListView) search.findViewById(R.id.search_hot_listview);
		assertEquals(9, list.getCount());
		View loading = search.findViewById(R.id.loading_bar);
		View noData = search.findViewById(R.id.nodata_pic);
		View page = (View) loading.getParent();
		// Clicking the page behind the loading bar hides the loading bar and shows the no-data
		// picture; a second click hides that picture again.
		page.performClick();
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(View.VISIBLE, noData.getVisibility());
		page.performClick();
		assertEquals(View.GONE, noData.getVisibility());

		SearchBo bo = new SearchBo(search);
		Answer<HotAppEntity> hot = new Answer<HotAppEntity>();
		bo.startSearchAppHotTask(hot);
		waitFor(() -> hot.resp != null);
		assertEquals(List.of("实时路况", "公交查询", "违章查询"), names(hot.resp.getItem_list()));

		Answer<SearchListEntity> found = new Answer<SearchListEntity>();
		bo.startSearchAppFromPlatom("路况", found);
		waitFor(() -> found.resp != null);
		assertEquals(List.of("实时路况", "路况视频"), names(found.resp.getItem_list()));

		// hot words: loaded, kept in the database, loaded again only after ten minutes
		Answer<BaiduHotWordResp> words = new Answer<BaiduHotWordResp>();
		// True means a fetch started; the words are then cleared from the database and saved
		// again, and the first word and the count are read back from it.
		assertTrue(bo.startSearchBaiduHotWordTask(words));
		waitFor(() -> words.resp != null);
		bo.deleteBaiduWords();
		bo.saveBaiduWords(words.resp.getList());
		assertEquals("鼓浪屿", bo.getBaiduHotWords().get(0).getWord());
		assertEquals(5, bo.getBaiduHotWords().size());
		// Clears BaiduHotWordMgr's static mInstance so the next check does not reuse the earlier
		// instance; with the saved time still fresh, the check refuses.
		TestSupport.clearStatic(BaiduHotWordMgr.class, "mInstance");
		assertFalse(bo.startSearchBaiduHotWordTask(words));
		// Stores a fetch time eleven minutes ago in the pattern the check reads, which lets a new
		// fetch start.
		SharedPreferencesUtil.setValue(app, "k_get_baidu_hotword_time",
				TimeUitls.formatDate(new Date(System.currentTimeMillis() - 11 * 60 * 1000), "yyyy-MM-dd HH:mm:ss"));
		words.resp = null;
		assertTrue(bo.startSearchBaiduHotWordTask(words));
		waitFor(() -> words.resp != null);

		// The keyword holds a space, &, # and =, which must come back whole from the word query
		// parameter, so the search URL must encode them.
		bo.searchBaidu("天气 预报&明天#1=2");
		Intent web = shadowOf(app).getNextStartedActivity();
		BrowserActivity browser = TestSupport.start(BrowserActivity.class, web).get();
		String loaded = TestSupport.loadedUrl(browser);
		assertTrue(loaded, loaded.startsWith(Config.UrlConfig.URL_BAIDU_HOTWORLD));
		assertEquals("天气 预报&明天#1=2", Uri.parse(loaded).getQueryParameter("word"));
		assertEquals("YOUR_BAIDU_FROM_ID", Uri.parse(loaded).getQueryParameter("from"));
		assertEquals("百度搜索", ((TextView) browser.findViewById(R.id.top_title)).getText().toString());
	}

	@Test
	public void anEmptyKeywordIsNotSearched() {
		SearchMainActivity search = openSearch();
		SearchBo bo = new SearchBo(search);
		Answer<SearchListEntity> found = new Answer<SearchListEntity>();
		bo.startSearchAppFromPlatom("", found);
		assertEquals(app.getString(R.string.search_keyword_hint), ShadowToast.getTextOfLatestToast());
		// Resetting toasts makes the next assertion see only the web search's own hint.
		ShadowToast.reset();
		bo.searchBaidu("");
		assertEquals(app.getString(R.string.search_keyword_hint), ShadowToast.getTextOfLatestToast());
		// Neither empty search starts an activity or reaches the callback.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(found.resp);
	}
}
