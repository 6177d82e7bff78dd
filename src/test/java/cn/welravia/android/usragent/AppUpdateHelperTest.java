/*
 * Runs the update check against a test server whose latest release is 1.2. The installed version
 * name is set through the package manager shadow before each check. Without a callback the check
 * shows a dialog or a toast. With one, it passes success, hasUpdate, version, log, url and force
 * instead. The tests expect an optional update for 1.0, none for 1.2, a forced one for 0.8, and a
 * failed check when the answer has no release notes.
 */
package cn.welravia.android.usragent;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Context;
import android.os.Environment;

import cn.welravia.wisdom.city.TestSupport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The update check (the stand-in's release of this project is 1.2, forced below 0.9). */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateHelperTest {

	private StubServer server;
	private Activity activity;
	private AppUpdateHelper helper;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		helper = new AppUpdateHelper(activity);
		// Toasts are turned on so the no-update case can be seen through its message.
		helper.setToastEnable(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The version of the installed app, as the phone knows it. */
	private void installedVersion(String version) {
		// Editing the shadow's mutable package info changes the versionName that later lookups of
		// this package return.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = version;
	}

	private AlertDialog check() {
		// Resetting first means the wait below can only end on a dialog shown by this check, not
		// one left over from earlier.
		ShadowAlertDialog.reset();
		helper.checkReleaseVer(AppUpdateHelper.DOWNLOAD_METHOD.BY_ITSELF);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerReleaseIsOfferedAndDownloadedWhenTheUserChoosesIt() throws Exception {
		installedVersion("1.0");
		// The pattern gives year, month and day as digits run together, the same form the saved
		// check date is compared in.
		String dayBefore = String.format("%1$tY%1$tm%1$td", Calendar.getInstance());
		AlertDialog offer = check();
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("发现新版本 1.2\n1. 后厨直播更流畅"));
		assertEquals("下次再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// 记下的是检查那天：检查前后各读一次的日期之一，跨午夜也成立
		String checked = LocationPrefs.getCheckDate(activity);
		assertTrue(checked, checked.equals(dayBefore)
				|| checked.equals(String.format("%1$tY%1$tm%1$td", Calendar.getInstance())));
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button only dismisses the dialog; no activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A second check offers the update again. Choosing the positive button queues exactly one
		// DownloadManager request for the 1.2 apk with the package-archive MIME type.
		check().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		waitFor(() -> downloads.getRequestCount() == 1);
		ShadowDownloadManager.ShadowRequest apk = shadowOf(downloads.getRequest(0));
		assertEquals(server.getBaseUrl() + "/usragent/apk/mclz_android-1.2.apk", apk.getUri().toString());
		assertEquals("application/vnd.android.package-archive", apk.getMimeType());
	}

	@Test
	public void latestVersionHasNoUpdate() {
		installedVersion("1.2");
		helper.checkReleaseVer(AppUpdateHelper.DOWNLOAD_METHOD.BY_ITSELF);
		// With equal versions, the BY_ITSELF check only toasts and shows no dialog.
		waitFor(() -> "当前为最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		List<Object> got = new ArrayList<Object>();
		// The callback form skips the UI and reports success true with hasUpdate false.
		helper.checkReleaseVer((success, hasUpdate, version, log, url, force) -> {
			got.add(success);
			got.add(hasUpdate);
		});
		waitFor(() -> !got.isEmpty());
		assertEquals(List.of(true, false), got);
	}

	@Test
	public void tooOldVersionMustUpdateOrExit() {
		installedVersion("0.8");
		AlertDialog offer = check();
		assertEquals("立即升级", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("退出软件", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Below the minimum, the dialog offers upgrade or exit and cannot be cancelled by back or
		// by an outside touch.
		assertFalse(shadowOf(offer).isCancelable());

		List<Object> got = new ArrayList<Object>();
		helper.checkReleaseVer((success, hasUpdate, version, log, url, force) -> {
			got.add(version);
			got.add(url);
			got.add(force);
		});
		waitFor(() -> !got.isEmpty());
		// The callback reports the same decision: version 1.2, the apk URL on the test server, and
		// force true.
		assertEquals(List.of("1.2", server.getBaseUrl() + "/usragent/apk/mclz_android-1.2.apk", true), got);
	}

	/** The stand-in's release of mclz_pad has no notes, so its answer lacks publog: a failed check. */
	@Test
	public void answerWithoutReleaseNotesIsReportedAsAFailedCheck() {
		// Putting another APP_KEY in the meta-data makes the check ask the server about a
		// different app's release.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putString("APP_KEY", "mclz_pad");
		installedVersion("1.0");
		List<Object> got = new ArrayList<Object>();
		helper.checkReleaseVer((success, hasUpdate, version, log, url, force) -> got.add(success));
		waitFor(() -> !got.isEmpty());
		assertEquals(List.of(false), got);
	}
}
