/*
 * Tests the settings screen, which setUp opens from the native home's setting button, with a
 * StubServer started per test. open clicks a row and starts the intent that click queued, so every
 * row click is followed by one open. Preferences are read straight from SharedPreferencesUtil to
 * check what the screens store. shareText builds the expected share text from the server's base
 * URL, so it follows the address of the server each test starts.
 */
package cn.welravia.wisdom.city.setting;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.city.personcenter.LoginSpinner;
import cn.welravia.wisdom.city.setting.about.AboutAppActivity;
import cn.welravia.wisdom.city.setting.share.BindAccountActivity;
import cn.welravia.wisdom.city.setting.share.SMSShareActivity;
import cn.welravia.wisdom.city.setting.share.ShareByMsgActivity;
import cn.welravia.wisdom.city.setting.share.ShareByNetWorkActivity;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private StubServer server;
	private Application app;
	private SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		TestSupport.startNativeHome().findViewById(R.id.surfingscene_setting).performClick();
		// The intent the setting button queued becomes the screen that all steps of a test share.
		settings = TestSupport.start(SettingActivity.class, shadowOf(app).getNextStartedActivity()).get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps a row of the settings and shows the screen it opens. */
	private <T extends Activity> T open(int row, Class<T> type) {
		settings.findViewById(row).performClick();
		return TestSupport.start(type, shadowOf(app).getNextStartedActivity()).get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String shareText() {
		// The same download page URL is what the update dialog's positive button opens below.
		return "我在用“明厨亮灶”看餐馆后厨直播，吃得放心！下载地址：" + server.getBaseUrl() + "/home/app.html";
	}

	@Test
	public void videoQualityAndRotationSpeedAreStoredAndAboutOffersTheUpdate() {
		VideoFormatActivity format = open(R.id.video_format_line, VideoFormatActivity.class);
		// Checking the stored value before and after the click shows that the click itself writes
		// the preference.
		assertEquals("2", SharedPreferencesUtil.getValue(app, "high_flag"));
		format.findViewById(R.id.high_definition).performClick();
		assertEquals("3", SharedPreferencesUtil.getValue(app, "high_flag"));

		VideoRotationActivity rotation = open(R.id.video_rotation_line, VideoRotationActivity.class);
		rotation.findViewById(R.id.rotation_spinner).performClick();
		// The item at index 4 is stored and shown as 5.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("5", SharedPreferencesUtil.getValue(app, "k_video_rotation_value"));
		assertEquals("5", ((LoginSpinner) rotation.findViewById(R.id.rotation_spinner)).getTextValue());

		AboutAppActivity about = open(R.id.about_line, AboutAppActivity.class);
		assertEquals("1.0", text(about, R.id.version_name));
		// The rotation dialog is still the latest one, so the test waits for a different dialog
		// rather than for any dialog.
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		about.findViewById(R.id.check_update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.version_update), shadowOf(update).getTitle().toString());
		// The positive button opens the download page as the intent's data.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(server.getBaseUrl() + "/home/app.html", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void sharingUsesTheServersTextAndBindAccountShowsNothingBound() {
		ShareByNetWorkActivity network = open(R.id.share_friends_line, ShareByNetWorkActivity.class);
		// 分享内容到达前点短信，内容为空；用户再点一次
		Intent[] sms = new Intent[1];
		// Each try clicks again and consumes the intent it starts, so only the intent from the
		// last click, the one with text, is kept.
		waitFor(() -> {
			network.findViewById(R.id.msg).performClick();
			sms[0] = shadowOf(app).getNextStartedActivity();
			return !"".equals(sms[0].getStringExtra("sms_body"));
		});
		assertEquals(Intent.ACTION_SENDTO, sms[0].getAction());
		assertEquals(shareText(), sms[0].getStringExtra("sms_body"));

		// SMS share: its own launcher entry (nothing in the app opens it)
		Intent entry = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, SMSShareActivity.class.getName());
		// Resolving the launcher intent checks that the manifest gives SMSShareActivity a launcher
		// entry before it is started.
		assertNotNull(app.getPackageManager().resolveActivity(entry, 0));
		SMSShareActivity chooser = TestSupport.start(SMSShareActivity.class, entry).get();
		chooser.findViewById(R.id.share_by_msg).performClick();
		ShareByMsgActivity message = TestSupport.start(ShareByMsgActivity.class,
				shadowOf(app).getNextStartedActivity()).get();
		// The text field fills once the share text arrives, so the phone is typed only after it
		// matches.
		waitFor(() -> shareText().equals(text(message, R.id.share_msg_content)));
		((TextView) message.findViewById(R.id.share_msg_phone)).setText("13800000000");
		message.findViewById(R.id.share_msg_send).performClick();
		Intent sent = shadowOf(app).getNextStartedActivity();
		// Send puts the typed number into an smsto URI and the same text into sms_body.
		assertEquals("smsto:13800000000", sent.getDataString());
		assertEquals(shareText(), sent.getStringExtra("sms_body"));

		BindAccountActivity bind = open(R.id.bind_account_line, BindAccountActivity.class);
		// No account is bound on a reset app, so both rows show the none string.
		assertEquals(app.getString(R.string.bind_account_none), text(bind, R.id.bind_sina_account));
		assertEquals(app.getString(R.string.bind_account_none), text(bind, R.id.bind_tencent_account));
	}
}
