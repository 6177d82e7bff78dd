/*
 * Drives the account screens reached from the native home through Robolectric, against a
 * StubServer that setUp starts fresh after resetting the app and that tearDown stops. Screens are
 * reached by tapTile, which clicks grid position 5 of the current home, and by next, which
 * launches the intent that click queued, so each click must be followed by exactly one next or the
 * queue falls out of step. Answers are read from toasts: tap notes the toast count, clicks, then
 * waits for a newer toast. Password, nickname, photo and registration steps change the server's
 * account data, and later steps in the same test log in again to read those changes back.
 */
package cn.welravia.wisdom.city.personcenter;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.city.surfingscene.SurfingScenceMainAcitity;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The account screens from the native home's tile 个人中心 (accounts of stubs/server/data/accounts.json). */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

	/**
	 * Must match an account in the server's account data; the password test changes it on the
	 * server, and its later steps log in with the new one.
	 */
	private static final String PHONE = "13800000001";
	private static final String PASSWORD = "jx123456";

	private StubServer server;
	private Application app;
	/**
	 * Replaced when a test restarts the native home; tapTile always reads this field, so it taps
	 * the newest home.
	 */
	private SurfingScenceMainAcitity home;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		home = TestSupport.startNativeHome();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginOfBothKindsRefusesAWrongPasswordAndRemembersTheRightOne() {
		LoginActivity login = loginScreen(R.id.surfing_user_tv);
		// A wrong password answers with the error toast and leaves the screen open for another
		// try.
		assertEquals("密码错误，请重新输入", login(login, PHONE, "wrong1"));
		assertFalse(login.isFinishing());
		// Ticking auto_login before the good login makes the app keep both fields, which the
		// reopened login screen shows below.
		login.findViewById(R.id.auto_login).performClick();
		assertEquals("登录成功", login(login, PHONE, PASSWORD));
		assertTrue(login.isFinishing());

		tapTile(PersonCenterActivity.class).findViewById(R.id.login_out).performClick();
		login = loginScreen(R.id.surfing_user_tv);
		assertEquals(PHONE, text(login, R.id.account));
		assertEquals(PASSWORD, text(login, R.id.password));

		// Switches the account kind through the popup the spinner opens; this kind needs an area,
		// so the first try is refused until item 1 of the area dialog is picked.
		login.findViewById(R.id.count_spinner).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.person_user_tv).performClick();
		assertEquals(app.getString(R.string.login_choose_area), login(login, "xmgeye", "geye123"));
		login.findViewById(R.id.area_spinner).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("全球眼用户xmgeye认证成功", login(login, "xmgeye", "geye123"));
	}

	@Test
	public void aPhoneThatLoggedInIsLoggedInAgainAtTheNextStart() {
		// The phone-state permission and a subscriber ID let the app recognise this phone at the
		// next start; after logging out, a new home logs in by itself, seen when the k_is_login
		// preference turns to true.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460039999900009");
		assertEquals("登录成功", login(loginScreen(R.id.surfing_user_tv), PHONE, PASSWORD));
		tapTile(PersonCenterActivity.class).findViewById(R.id.login_out).performClick();

		home = TestSupport.startNativeHome();
		waitFor(() -> "true".equals(SharedPreferencesUtil.getValue(app, "k_is_login")));
		assertEquals("小景", text(tapTile(PersonCenterActivity.class), R.id.nick_name));
	}

	@Test
	public void personCentreShowsTheServersNicknameAndPhotoOpensOrdersAndAddressesAndLogsOut() {
		assertEquals("登录成功", login(loginScreen(R.id.surfing_user_tv), PHONE, PASSWORD));
		PersonCenterActivity centre = tapTile(PersonCenterActivity.class);
		assertEquals("小景", text(centre, R.id.nick_name));
		// The width 64 comes from the photo the server serves for this account.
		assertEquals(64, shownBitmap(centre, R.id.user_photo).getWidth());

		// Orders open BrowserActivity with the mall title, and the address row starts an activity
		// whose url extra is the shop page.
		centre.findViewById(R.id.all_order).performClick();
		Intent order = shadowOf(app).getNextStartedActivity();
		assertEquals("cn.welravia.wisdom.city.web.BrowserActivity", order.getComponent().getClassName());
		assertEquals(app.getString(R.string.sufing_mall), order.getStringExtra("title"));
		centre.findViewById(R.id.person_info).performClick();
		next(PersonInfoActivity.class).findViewById(R.id.manage_address_line).performClick();
		assertEquals("http://shop.example/", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

		// After logging out, the same tile leads to LoginActivity instead of the person centre.
		centre.findViewById(R.id.login_out).performClick();
		assertTrue(centre.isFinishing());
		tapTile(LoginActivity.class);
	}

	@Test
	public void passwordNicknameAndHeadPhotoChangeOnTheServer() {
		assertEquals("登录成功", login(loginScreen(R.id.surfing_user_tv), PHONE, PASSWORD));
		PersonCenterActivity centre = tapTile(PersonCenterActivity.class);
		centre.findViewById(R.id.person_info).performClick();
		PersonInfoActivity info = next(PersonInfoActivity.class);

		info.findViewById(R.id.edit_password_line).performClick();
		ChangePasswordActivity pwd = next(ChangePasswordActivity.class);
		type(pwd, R.id.old_pwd, PASSWORD);
		type(pwd, R.id.new_pwd, "new654321");
		type(pwd, R.id.retry_pwd, "new654320");
		// With the old password right but the repeat differing from the new one, saving answers
		// with the mismatch string.
		assertEquals(app.getString(R.string.person_center_psw_nosame), tap(pwd, R.id.user_pws_btn_save));
		// Now only the old password is wrong and the repeat matches, so the refusal comes from the
		// old-password check.
		type(pwd, R.id.old_pwd, "wrong1");
		type(pwd, R.id.retry_pwd, "new654321");
		assertEquals("原密码错误", tap(pwd, R.id.user_pws_btn_save));
		type(pwd, R.id.old_pwd, PASSWORD);
		assertEquals("密码修改成功", tap(pwd, R.id.user_pws_btn_save));
		assertTrue(pwd.isFinishing());

		info.findViewById(R.id.edit_nick_name_line).performClick();
		ChangeUsernameActivity nick = next(ChangeUsernameActivity.class);
		type(nick, R.id.username, "景小二");
		assertEquals("昵称修改成功", tap(nick, R.id.user_name_btn_save));

		// Item 0 of the dialog starts a picker for a result; handing back an image URI makes the
		// screen start a CROP request, and the 200 by 200 bitmap returned in its data extra is
		// what head_photo must show.
		info.findViewById(R.id.edit_photo_line).performClick();
		ChangePhotoActivity photo = next(ChangePhotoActivity.class);
		photo.findViewById(R.id.change_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
		shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		waitFor(() -> shownBitmap(photo, R.id.head_photo).getWidth() == 200);

		// Logging out and in again checks that the server kept the changes: the old password is
		// refused, the new one works and the new nickname shows.
		centre.findViewById(R.id.login_out).performClick();
		LoginActivity login = loginScreen(R.id.surfing_user_tv);
		assertEquals("密码错误，请重新输入", login(login, PHONE, PASSWORD));
		assertEquals("登录成功", login(login, PHONE, "new654321"));
		assertEquals("景小二", text(tapTile(PersonCenterActivity.class), R.id.nick_name));
	}

	@Test
	public void forgottenPasswordIsTextedAndRegisterChecksTheCodeAndThePhoneThenTheAccountLogsIn() throws Exception {
		LoginActivity login = loginScreen(R.id.surfing_user_tv);
		login.findViewById(R.id.forget_pwd).performClick();
		ForgetPwdActivity forget = next(ForgetPwdActivity.class);
		type(forget, R.id.forget_pwd_mobile, PHONE);
		assertEquals("密码已通过短信发送到您的手机", tap(forget, R.id.forget_pwd_commit));
		assertEquals("您的密码是" + PASSWORD, sms(PHONE));

		login.findViewById(R.id.regist).performClick();
		RegistActivity regist = next(RegistActivity.class);
		// The code field and the get-code button must each have height and end within their
		// parent, so the code row is shown in full.
		for (int id : new int[] {R.id.regist_code, R.id.regist_get_code}) { // 验证码一行显示完整
			View field = regist.findViewById(id);
			assertTrue(field.getHeight() > 0 && field.getBottom() <= ((View) field.getParent()).getHeight());
		}
		type(regist, R.id.regist_mobile, "13700000003");
		assertEquals("验证码已发送，请注意查收短信", tap(regist, R.id.regist_get_code));
		String code = sms("13700000003").replace("您的验证码是", "");
		// Types a code that surely differs from the texted one: 111111 if the text held 000000,
		// else 000000.
		type(regist, R.id.regist_code, code.equals("000000") ? "111111" : "000000");
		type(regist, R.id.regist_password, "reg123");
		type(regist, R.id.regist_retry_password, "reg123");
		assertEquals("验证码错误", tap(regist, R.id.regist_commit));
		// With the right code but an already registered phone the commit is refused; only the new
		// phone then registers and closes the screen.
		type(regist, R.id.regist_code, code);
		type(regist, R.id.regist_mobile, PHONE);
		assertEquals("该手机号码已注册", tap(regist, R.id.regist_commit));
		type(regist, R.id.regist_mobile, "13700000003");
		assertEquals("注册成功", tap(regist, R.id.regist_commit));
		assertTrue(regist.isFinishing());

		assertEquals("登录成功", login(login, "13700000003", "reg123"));
	}

	/** Taps the native home's tile 个人中心 and shows what it opens. */
	private <T extends Activity> T tapTile(Class<T> type) {
		// What the tile opens depends on whether someone is logged in, so the caller names the
		// activity type it expects.
		GridView grid = (GridView) home.findViewById(R.id.surfingscene_main_gridview);
		grid.performItemClick(null, 5, 5);
		return next(type);
	}

	private <T extends Activity> T next(Class<T> type) {
		// Takes the intent the last click queued, which Robolectric removes from its queue, and
		// hands it to TestSupport.start, whose get returns the activity.
		return TestSupport.start(type, shadowOf(app).getNextStartedActivity()).get();
	}

	/** Opens the login screen and picks the account kind in the popup it opens with. */
	private LoginActivity loginScreen(int kind) {
		LoginActivity login = tapTile(LoginActivity.class);
		// Runs the main looper's queued work so the popup the screen opens with exists before it
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(kind).performClick();
		return login;
	}

	private String login(LoginActivity login, String account, String password) {
		type(login, R.id.account, account);
		type(login, R.id.password, password);
		return tap(login, R.id.login);
	}

	/** Taps a button and waits for the toast that tells the answer. */
	private static String tap(Activity activity, int id) {
		// Counting toasts before the click keeps an earlier toast with the same text from passing
		// as the answer.
		int shown = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Bitmap shownBitmap(Activity activity, int id) {
		ImageView view = (ImageView) activity.findViewById(id);
		// The picture may arrive after the screen opens, so this waits until the view holds a
		// BitmapDrawable before reading it.
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The short messages the stand-in sent to a phone. */
	private String sms(String phone) throws Exception {
		// Reads the server's sms page for the number as UTF-8; callers compare the whole body with
		// a single message.
		try (InputStream in = new URL(server.getBaseUrl() + "/sms?mobile=" + phone).openStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}
}
