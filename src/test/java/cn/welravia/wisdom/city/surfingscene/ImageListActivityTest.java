/*
 * Exercises the scene-image list reached from the native home's fourth tile, and the 24-hour photo
 * and photo-detail screens that a camera opens, against the stub server. Helpers find the grid
 * inside its pull-to-refresh wrapper, count its items (zero before any adapter is set), pull up
 * from the last cell to load the next page, and read the date of the latest photo request from the
 * server's call log. The tests cover paging and the refreshNum each list request carries, keyword
 * search with its empty and no-match toasts, recovery after a failed pull, the single reload when
 * the search box is cleared, and the retry prompt a camera screen shows on error.
 */
package cn.welravia.wisdom.city.surfingscene;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.external.tourism.hour24.Hour24PhotoActivity;
import cn.welravia.external.tourism.hour24.PhotoInfoActivity;
import cn.welravia.wisdom.photo.wiget.GestureImageView;
import cn.welravia.widget.PullToRefreshGridView;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;

import com.welravia.surfingscene.entity.CurViewImg;
import com.welravia.surfingscene.entity.YxpstacticsGeyeimgEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageListActivityTest {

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

	/** The native home's 时景 tile. */
	private ImageListActivity openImageList() {
		GridView tiles = (GridView) TestSupport.startNativeHome().findViewById(R.id.surfingscene_main_gridview);
		// Position 3 is the fourth tile; the click records an activity start whose intent is then
		// used to start ImageListActivity under a controller.
		tiles.performItemClick(tiles.getChildAt(3), 3, 3);
		return TestSupport.start(ImageListActivity.class, shadowOf(app).getNextStartedActivity()).get();
	}

	private static GridView grid(ImageListActivity list) {
		return ((PullToRefreshGridView) list.findViewById(R.id.chosen_gridview)).getRefreshableView();
	}

	private static int count(GridView grid) {
		// Returns 0 while no adapter is set, so count-based waits can begin before the first page
		// has arrived.
		return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
	}

	/** Scrolls to the end of the grid and pulls it up from the bottom, as a finger does. */
	private static void pullUp(ImageListActivity list) {
		PullToRefreshGridView pull = (PullToRefreshGridView) list.findViewById(R.id.chosen_gridview);
		// Selecting the last cell puts the grid at its end before the pull, as a finger would
		// scroll there first; idling the looper lets that selection lay out before
		// TestSupport.pullUp acts.
		pull.getRefreshableView().setSelection(count(pull.getRefreshableView()) - 1);
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.pullUp(pull);
	}

	private static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls across month and year ends, so one day back from the first of a month
		// gives the last day of the month before; the yyyy-MM-dd pattern matches the form of the
		// date parameter the photo requests send.
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	/** The date of the app's latest request for a camera's photos. */
	private String askedDate() {
		List<Map<String, String>> asked = server.calls("yxpstacticsgeyeimg/getYxGeyeImgList");
		// The last entry is the most recent request; this throws if no photo request has been
		// recorded yet.
		return asked.get(asked.size() - 1).get("date");
	}

	@Test
	public void sceneImagesPageThenACameraShowsTodaysAndYesterdaysPhotosAndAPhotoSavesAndShares() {
		ImageListActivity list = openImageList();
		GridView grid = grid(list);
		// The first page holds 10 images; after one pull the grid holds 12, so the second page
		// adds 2.
		waitFor(() -> count(grid) == 10);
		assertEquals("鼓浪屿日光岩", ((CurViewImg) grid.getAdapter().getItem(0)).getPuName());

		pullUp(list);
		waitFor(() -> count(grid) == 12);
		// get(1) is the request made by the pull, and it asks with refreshNum 1.
		assertEquals("1", server.calls("geyeimgurlnew/getCurViewImgByVersion").get(1).get("refreshNum"));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		waitFor(() -> !server.calls("geyeimgurlnew/addCurViewImgClickNum").isEmpty());
		// The tapped cell's image id, 94001, is reported to the click-count endpoint before the
		// camera's screen is checked.
		assertEquals("94001", server.calls("geyeimgurlnew/addCurViewImgClickNum").get(0).get("geyeImgId"));
		// 今天：至少有零点那张，最新的在前；日期是应用问的那天
		String before = day(0);
		Hour24PhotoActivity hour24 = TestSupport.start(Hour24PhotoActivity.class,
				shadowOf(app).getNextStartedActivity()).get();
		ListView[] photos = new ListView[1];
		// Both the list view and its adapter appear asynchronously, so the lookup is retried
		// inside the wait until both exist.
		waitFor(() -> (photos[0] = (ListView) hour24.findViewById(R.id.listview_hour24)) != null
				&& photos[0].getAdapter() != null);
		String today = askedDate();
		assertTrue(today, today.equals(before) || today.equals(day(0)));
		YxpstacticsGeyeimgEntity newest = (YxpstacticsGeyeimgEntity) photos[0].getAdapter().getItem(0);
		assertTrue(newest.getAddTimeString().startsWith(today));

		// 昨天：等的是只有昨天的应答才有的日期，不是条数（晚上八点后今天也有五张）
		String beforeYesterday = day(1);
		// The call count from before the tap lets the wait ignore the earlier request for today,
		// so askedDate cannot still be returning today's date when the wait ends.
		int asks = server.calls("yxpstacticsgeyeimg/getYxGeyeImgList").size();
		hour24.findViewById(R.id.hour24_yesterday).performClick();
		waitFor(() -> server.calls("yxpstacticsgeyeimg/getYxGeyeImgList").size() > asks
				&& (photos[0] = (ListView) hour24.findViewById(R.id.listview_hour24)) != null
				&& photos[0].getAdapter() != null && !photos[0].getAdapter().isEmpty()
				&& ((YxpstacticsGeyeimgEntity) photos[0].getAdapter().getItem(0)).getAddTimeString()
						.startsWith(askedDate()));
		String yesterday = askedDate();
		assertTrue(yesterday, yesterday.equals(beforeYesterday) || yesterday.equals(day(1)));
		// Yesterday's answer holds 5 photos, newest first, so item 0 is stamped 20:00:00 on the
		// asked day.
		assertEquals(5, photos[0].getAdapter().getCount());
		assertEquals(yesterday + " 20:00:00",
				((YxpstacticsGeyeimgEntity) photos[0].getAdapter().getItem(0)).getAddTimeString());
		List<Map<String, String>> asked = server.calls("yxpstacticsgeyeimg/getYxGeyeImgList");
		// Every photo request carries the camera id of the image tapped on the list, 4001 here.
		assertEquals("4001", asked.get(asked.size() - 1).get("geyeId"));

		// Opening the third photo (position 2) starts PhotoInfoActivity; its image loads
		// asynchronously, hence the wait on the bitmap.
		photos[0].performItemClick(photos[0].getChildAt(2), 2, 2);
		PhotoInfoActivity info = TestSupport.start(PhotoInfoActivity.class, shadowOf(app).getNextStartedActivity()).get();
		GestureImageView photo = (GestureImageView) info.findViewById(R.id.photo);
		waitFor(() -> photo.getImageBitmap() != null);

		// 手机插着存储卡
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The download tap comes after the storage state is set to mounted; the toast is checked
		// only for its success prefix.
		info.findViewById(R.id.download).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片保存成功"));
		info.findViewById(R.id.share).performClick();
		// The share tap shows a dialog whose title is the share_to string.
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share.isShowing());
		assertEquals(app.getString(R.string.share_to), shadowOf(share).getTitle().toString());
	}

	@Test
	public void aKeywordFindsImagesByNameAndAnEmptyOneIsRefused() {
		ImageListActivity list = openImageList();
		GridView grid = grid(list);
		waitFor(() -> count(grid) == 10);
		EditText keyword = (EditText) list.findViewById(R.id.imagelist_search_edit);
		TextView search = (TextView) list.findViewById(R.id.imagelist_search_btn);

		// Two spaces count as empty: the toast appears and the list endpoint still holds only its
		// first call, so no search was sent.
		keyword.setText("  ");
		search.performClick();
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.calls("geyeimgurlnew/getCurViewImgByVersion").size());

		keyword.setText("鼓浪屿");
		search.performClick();
		// The keyword matches two of the stub's images, and they come back in this order.
		waitFor(() -> count(grid) == 2);
		assertEquals("鼓浪屿日光岩", ((CurViewImg) grid.getAdapter().getItem(0)).getPuName());
		assertEquals("鼓浪屿菽庄花园", ((CurViewImg) grid.getAdapter().getItem(1)).getPuName());

		keyword.setText("天安门");
		search.performClick();
		// A keyword with no match gives the not-found toast; the wait is needed because that toast
		// only follows the server's answer.
		waitFor(() -> "搜索不到相应的时景信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedPullIsAskedForAgainAndASearchAfterPagingStartsAtTheFirstPage() throws Exception {
		ImageListActivity list = openImageList();
		GridView grid = grid(list);
		waitFor(() -> count(grid) == 10);
		// The port is kept so a new server can come up at the address the app already uses; while
		// the server is stopped, the pull fails with the request-failed toast.
		int port = server.getPort();
		server.stop();
		pullUp(list);
		waitFor(() -> "请求失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		server = StubServer.start(port);
		pullUp(list);
		waitFor(() -> !server.calls("geyeimgurlnew/getCurViewImgByVersion").isEmpty());
		// The new server's log starts empty, so get(0) is the retried pull, and it asks for page 1
		// again instead of moving past it.
		assertEquals("1", server.calls("geyeimgurlnew/getCurViewImgByVersion").get(0).get("refreshNum"));
		waitFor(() -> count(grid) == 12);

		((EditText) list.findViewById(R.id.imagelist_search_edit)).setText("鼓浪屿");
		list.findViewById(R.id.imagelist_search_btn).performClick();
		waitFor(() -> server.calls("geyeimgurlnew/getCurViewImgByVersion").size() == 2);
		// The search made after paging asks with refreshNum 0, starting again from the first page.
		assertEquals("0", server.calls("geyeimgurlnew/getCurViewImgByVersion").get(1).get("refreshNum"));
		waitFor(() -> count(grid) == 2);
	}

	@Test
	public void clearingTheBoxAfterASearchAsksForTheListOnceEvenWhenThatFails() throws Exception {
		ImageListActivity list = openImageList();
		GridView grid = grid(list);
		waitFor(() -> count(grid) == 10);
		EditText keyword = (EditText) list.findViewById(R.id.imagelist_search_edit);
		keyword.setText("鼓浪屿");
		list.findViewById(R.id.imagelist_search_btn).performClick();
		waitFor(() -> count(grid) == 2);

		// With the server stopped, clearing the box should trigger one reload that fails and
		// raises exactly one toast.
		server.stop();
		int toasts = ShadowToast.shownToastCount();
		keyword.setText("");
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// Running the looper 30 times with 10 ms sleeps, about 300 ms in all, gives a second
		// request or toast time to appear before the count is checked to be exactly one more.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	/** Opens a camera's 24-hour photos and returns the text of the retry prompt once it shows. */
	private String retryPrompt(String eyeId, String eyeName) {
		// The intent names the camera through the k_eye_id and k_eye_name extras directly, without
		// going through the image list.
		Hour24PhotoActivity hour24 = TestSupport.start(Hour24PhotoActivity.class,
				new android.content.Intent(app, Hour24PhotoActivity.class).putExtra("k_eye_id", eyeId)
						.putExtra("k_eye_name", eyeName)).get();
		TextView[] refresh = new TextView[1];
		// Retries the lookup until the refresh view exists and is visible, then returns its text.
		waitFor(() -> (refresh[0] = (TextView) hour24.findViewById(R.id.refresh)) != null
				&& refresh[0].getVisibility() == android.view.View.VISIBLE);
		return refresh[0].getText().toString();
	}

	@Test
	public void aCameraTheServerDoesNotKnowShowsTheServersAnswer() {
		TestSupport.startNativeHome();
		// 9999 is an id the stub server does not know, and the prompt shows the server's own
		// message text unchanged.
		assertEquals("unknown geyeId: 9999", retryPrompt("9999", "无此摄像头"));
	}

	@Test
	public void aCameraOpenedWhileTheServerIsDownOffersTheRetryWithTheNetworkWarning() {
		TestSupport.startNativeHome();
		server.stop();
		// With the server stopped there is no answer, so the prompt falls back to the net_warn
		// string.
		assertEquals(app.getString(R.string.net_warn), retryPrompt("4001", "鼓浪屿日光岩"));
	}
}
