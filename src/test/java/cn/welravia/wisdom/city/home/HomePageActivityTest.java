/*
 * Exercises the wisdom-city home against the stub server: menu pages in a ViewPager, widgets, the
 * two menu grids, module launches, and the use and widget reports the server logs. The last test
 * covers recovery from a failed menu load. showPage finds a page by its title, texts flattens the
 * visible texts, shows waits for server-fed rows, and redDots lists the grid cells that carry a
 * red dot. Reports arrive asynchronously, so they are polled through the WisdomHomePart logs with
 * waitFor.
 */
package cn.welravia.wisdom.city.home;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.city.changecity.ChangeCityActivity;
import cn.welravia.wisdom.city.changecity.ChangeCityUtil;
import cn.welravia.wisdom.city.surfingscene.SurfingScenceWelcomeActivity;
import cn.welravia.wisdom.city.web.BrowserActivity;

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
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import stubserver.WisdomHomePart;

/** A phone tall enough to show the first page's list under the grids. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class HomePageActivityTest {

	private StubServer server;
	private Application app;
	private HomePageActivity home;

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

	@Test
	public void homeShowsMenuPagesWidgetsAndGridsAndOpensModules() {
		// Page 0's texts come in tree order: the menu title, the two widget rows from the server,
		// then the list's entries.
		home = TestSupport.startWisdomCityHome();
		ViewGroup page = showPage(0, "城市服务");
		assertEquals(List.of("城市服务", "市民中心元旦假期安排", "社保卡线上申领开通", "应用搜索", "办事指南"),
				shows(page, "社保卡线上申领开通"));
		assertEquals(List.of("交通出行", "违章查询", "实时路况", "公交查询"), texts(showPage(1, "交通出行")));
		assertEquals(List.of("休闲旅游", "鼓浪屿", "南普陀", "环岛路", "天翼景象", "城市选择", "时景搜索"),
				shows(showPage(2, "休闲旅游"), "环岛路"));

		// 最常使用与推荐应用，带小红点的菜单
		GridView commonly = (GridView) home.findViewById(R.id.home_menu_commonly_grid);
		// Each grid lists three menus in a fixed order, and exactly one cell per grid shows a red
		// dot.
		GridView hot = (GridView) home.findViewById(R.id.home_menu_hot_grid);
		assertEquals(List.of("应用搜索", "办事指南", "公交查询"), texts(commonly));
		assertEquals(List.of("办事指南"), redDots(commonly));
		assertEquals(List.of("实时路况", "天翼景象", "时景搜索"), texts(hot));
		assertEquals(List.of("实时路况"), redDots(hot));

		// 推荐应用中的路况：打开其界面，记录使用，小红点消失
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		// getNextStartedActivity removes the intent it returns, so later lookups see only
		// activities started after this tap.
		Intent road = shadowOf(app).getNextStartedActivity();
		assertEquals("cn.welravia.wisdom.city.road.RoadConditionActivity", road.getComponent().getClassName());
		assertEquals("实时路况", road.getStringExtra("k_icity_menuname"));
		assertEquals("首页", road.getStringExtra("k_return_title"));
		idle();
		assertEquals(List.of(), redDots(hot));
		waitFor(() -> server.part(WisdomHomePart.class).useLog().contains("201 recommend"));

		// 列表中的网页模块：内置浏览器打开服务器的网页
		ListView list = (ListView) page.findViewById(R.id.home_menu_list);
		// Child indexes include header views, so skipping getHeaderViewsCount and adding 1 reaches
		// the second menu row. It opens BrowserActivity on the server's guide page, and the server
		// must log a "102 common" use.
		list.getChildAt(list.getHeaderViewsCount() + 1).performClick();
		BrowserActivity web = TestSupport.start(BrowserActivity.class, shadowOf(app).getNextStartedActivity()).get();
		assertEquals(server.getBaseUrl() + "/icity/page/guide", TestSupport.loadedUrl(web));
		waitFor(() -> server.part(WisdomHomePart.class).useLog().contains("102 common"));

		// 交通插件的输入框：首页让出焦点，上报插件的使用
		showPage(1, "交通出行").findViewById(R.id.widget_edit).performClick();
		// After the widget's edit box is clicked, the full-screen view must let descendants take
		// focus first, and the server must receive widget report "200 2".
		assertEquals(ViewGroup.FOCUS_AFTER_DESCENDANTS, home.getFullScreenView().getDescendantFocusability());
		waitFor(() -> server.part(WisdomHomePart.class).widgetReports().contains("200 2"));

		// The change-city button must start ChangeCityActivity with the return title and the
		// result title as extras.
		home.findViewById(R.id.change_city).performClick();
		Intent city = shadowOf(app).getNextStartedActivity();
		assertEquals(ChangeCityActivity.class.getName(), city.getComponent().getClassName());
		assertEquals("首页", city.getStringExtra("k_return_title"));
		assertEquals("切换城市", city.getStringExtra("k_result_title"));
	}

	@Test
	public void plainTextRowReportsTheWidgetAndOpensItsLink() {
		home = TestSupport.startWisdomCityHome();
		ViewGroup page = showPage(0, "城市服务");
		shows(page, "市民中心元旦假期安排");
		// The first child of the widget's first row is a plain-text entry. Its click opens
		// BrowserActivity with the notice address and title as extras and reports "100 0".
		View widget = page.findViewById(R.id.home_widget);
		((ViewGroup) ((ViewGroup) widget).getChildAt(0)).getChildAt(0).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "/icity/page/notice1", intent.getStringExtra("url"));
		assertEquals("市民中心元旦假期安排", intent.getStringExtra("title"));
		waitFor(() -> server.part(WisdomHomePart.class).widgetReports().contains("100 0"));
	}

	@Test
	public void menuLoadFailureShowsTheErrorAndATapRetries() throws Exception {
		// 启动页做完启动工作后服务器停了：菜单加载失败
		Intent entry = new Intent(Intent.ACTION_MAIN).setClassName(app, "cn.welravia.wisdom.city.WisdomCityHome");
		// setup runs the welcome activity's whole lifecycle. Waiting for getCityIsSend and then
		// idling one second lets its startup requests finish and its next activity be queued. Only
		// then is the server stopped, so the failure falls on the home's menu request.
		Robolectric.buildActivity(SurfingScenceWelcomeActivity.class, entry).setup();
		waitFor(() -> ChangeCityUtil.getCityIsSend(app));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		server.stop();
		// The home is started from the intent the welcome activity queued; with no menu loaded,
		// page 0 carries the title "首页".
		home = TestSupport.start(HomePageActivity.class, shadowOf(app).getNextStartedActivity()).get();
		ViewGroup page = showPage(0, "首页");
		View error = page.findViewById(R.id.error_layout);
		waitFor(error::isShown);
		assertEquals(View.GONE, page.findViewById(R.id.loading_bar).getVisibility());

		// The new server must be up before the error text is tapped, because the retry is sent at
		// once. The loading bar shows and the error hides; once bigAdapter holds three pages, page
		// 0 matches a normal start.
		server = TestSupport.startServer();
		page.findViewById(R.id.error_text).performClick();
		assertTrue(page.findViewById(R.id.loading_bar).isShown());
		assertEquals(View.GONE, error.getVisibility());
		waitFor(() -> home.bigAdapter.getCount() == 3);
		assertEquals(List.of("城市服务", "市民中心元旦假期安排", "社保卡线上申领开通", "应用搜索", "办事指南"),
				shows(showPage(0, "城市服务"), "社保卡线上申领开通"));
	}

	/**
	 * Runs main-looper tasks due within 100 ms of shadow time, so layout and posted updates finish
	 * before views are read.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Swipes the pager to this page and returns it once it shows the menu's title. */
	private ViewGroup showPage(int position, String title) {
		// The pager's child order need not match page positions, so after setCurrentItem the
		// pager's children are polled for a first_menu_title with the expected text. The
		// one-element array lets the lambda pass the found child out.
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
		pager.setCurrentItem(position);
		ViewGroup[] page = new ViewGroup[1];
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				TextView t = (TextView) pager.getChildAt(i).findViewById(R.id.first_menu_title);
				if (t != null && title.contentEquals(t.getText())) {
					page[0] = (ViewGroup) pager.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return page[0];
	}

	/** The texts under the view once it shows this one (rows of widgets come from the server) and is laid out. */
	private static List<String> shows(View view, String text) {
		// Waits for a marker text that only arrives from the server, idles so layout catches up,
		// then reads every text.
		waitFor(() -> texts(view).contains(text));
		idle();
		return texts(view);
	}

	/** The texts shown under a view, in order. */
	private static List<String> texts(View view) {
		// Depth-first in child order. A view that is not VISIBLE drops its whole subtree, so a
		// GONE row contributes none of its labels. EditTexts and empty TextViews add nothing.
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && !(view instanceof android.widget.EditText)) {
			if (((TextView) view).getText().length() > 0) {
				out.add(((TextView) view).getText().toString());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The names of the grid's menus that show a red dot. */
	private static List<String> redDots(GridView grid) {
		List<String> out = new ArrayList<>();
		// Only laid-out children are checked, which is every cell for these three-item grids. Each
		// cell must hold both menu_red_dot and menu_name.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (cell.findViewById(R.id.menu_red_dot).getVisibility() == View.VISIBLE) {
				out.add(((TextView) cell.findViewById(R.id.menu_name)).getText().toString());
			}
		}
		return out;
	}
}
