/*
 * Tests the native home against the stub server: its banner carousel, the update prompt, where
 * each banner and each of the six function tiles lead, the back-key exit prompt, and how the
 * banners recover when the server is down or answers without a list. next pops the next recorded
 * activity start and reduces it to its class name, or null when nothing was started. Banner
 * rotation only moves when the main looper's clock is advanced, so each check of the title follows
 * an explicit idle.
 */
package cn.welravia.wisdom.city.surfingscene;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;

import com.welravia.surfingscene.response.BaseResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SurfingScenceMainAcitityTest {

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

	private String next() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void homeShowsTheCitysBannersRoutesTapsOffersTheUpdateAndAsksBeforeExit() {
		SurfingScenceMainAcitity home = TestSupport.startNativeHome();
		TextView title = (TextView) home.findViewById(R.id.surfingscene_main_banner_banner_title);
		waitFor(() -> "鹭江饭店后厨开放日".equals(title.getText().toString()));
		assertEquals("350200", server.calls("banner/getHomePageBannerByVersion").get(0).get("cityId"));
		// Four indicator children match the four banners, and the refresh view stays hidden after
		// a successful load.
		assertEquals(4, ((ViewGroup) home.findViewById(R.id.surfingscene_main_banner_indicator_group)).getChildCount());
		assertEquals(View.GONE, home.findViewById(R.id.banner_refreshing).getVisibility());
		// Three idle seconds let the carousel move on, so the title changes to another banner's.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("厦门大桥实时路况", title.getText().toString());

		// 版本 1 启动，服务器有 1.1：提示升级，确定打开下载页
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.version_update), shadowOf(update).getTitle().toString());
		// Confirming starts an intent whose data is the server's download page.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(server.getBaseUrl() + "/home/app.html", shadowOf(app).getNextStartedActivity().getDataString());

		// 四种轮播图：景区、路况、视频、网页
		ViewPager pager = (ViewPager) home.findViewById(R.id.surfingscene_main_bannerviewpager);
		// A TreeSet keeps each destination class once and in sorted order, so the assertion
		// depends neither on pager order nor on pages tapped more than once.
		TreeSet<String> routes = new TreeSet<String>();
		String page = null;
		// Pages 1 to 4 are selected without smooth scrolling; after each one, every laid-out child
		// is tapped, neighbours included, and page keeps the last url extra seen.
		for (int i = 1; i <= 4; i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < pager.getChildCount(); c++) {
				pager.getChildAt(c).findViewById(R.id.glo_city_banner_img).performClick();
				Intent intent = shadowOf(app).getNextStartedActivity();
				routes.add(intent.getComponent().getClassName());
				if (intent.getStringExtra("url") != null) {
					page = intent.getStringExtra("url");
				}
			}
		}
		assertEquals("[cn.welravia.external.tourism.activity.PlayActivity, "
				+ "cn.welravia.external.tourism.activity.ScenicSpotTourismActivity, "
				+ "cn.welravia.surfingscene.road.RoadPlayActivity, cn.welravia.wisdom.city.web.BrowserActivity]",
				routes.toString());
		assertEquals(server.getBaseUrl() + "/home/banner/4.html?mobile=&imsi=0000000000000000", page);

		// 六个功能块
		GridView grid = (GridView) home.findViewById(R.id.surfingscene_main_gridview);
		List<String> tiles = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			// The regex strips everything up to the last dot, leaving the simple class name; a tap
			// that started nothing would make next return null and throw here.
			tiles.add(next().replaceAll(".*\\.", ""));
		}
		assertEquals("[RoadMainActivity, TourismActivity, BrowserActivity, ImageListActivity, "
				+ "ScenicSpotTourismActivity, LoginActivity]", tiles.toString());

		// The first back press only shows the exit prompt and leaves the activity running.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.exit_platform), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void withTheServerDownTheHomeOffersToRefreshTheBannersUntilItIsBack() throws Exception {
		// Stopping the server before the home starts makes the banner load fail: the refresh view
		// shows and the banner's bottom layout is hidden.
		server.stop();
		SurfingScenceMainAcitity home = TestSupport.startNativeHome();
		View refresh = home.findViewById(R.id.banner_refreshing);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.surfingscene_main_banner_bottom_layout).getVisibility());

		server = TestSupport.startServer();
		// Tapping refresh after the server is back reloads the banners and hides the refresh view
		// again.
		refresh.performClick();
		waitFor(() -> refresh.getVisibility() == View.GONE);
		assertEquals("鹭江饭店后厨开放日", ((TextView) home.findViewById(R.id.surfingscene_main_banner_banner_title))
				.getText().toString());
	}

	@Test
	public void aBannerAnswerWithoutAListStopsTheScrollAndTheNextResumeShowsTheBannersAgain() {
		// The native home is started first and a second home is then started directly, so the test
		// holds a controller it can pause and resume.
		TestSupport.startNativeHome();
		ActivityController<SurfingScenceMainAcitity> controller = TestSupport.start(SurfingScenceMainAcitity.class,
				new Intent(app, SurfingScenceMainAcitity.class));
		SurfingScenceMainAcitity home = controller.get();
		TextView title = (TextView) home.findViewById(R.id.surfingscene_main_banner_banner_title);
		waitFor(() -> "鹭江饭店后厨开放日".equals(title.getText().toString()));

		// 服务器答成功，却不带轮播图列表；轮播的下一格还在等
		BaseResponse none = new BaseResponse();
		// BannerCallBack is an inner class, hence the home.new form; the response carries return
		// code 1 and no list.
		none.setReturnCode("1");
		home.new BannerCallBack().callBack(none, "banner/getHomePageBannerByVersion");
		// After three idle seconds the carousel's pending step runs with no banners, and the title
		// is left empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("", title.getText().toString());

		// Pausing and resuming reloads the banners, bringing back the first title.
		controller.pause().resume();
		waitFor(() -> "鹭江饭店后厨开放日".equals(title.getText().toString()));
	}
}
