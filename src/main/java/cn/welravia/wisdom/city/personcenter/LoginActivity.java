/*
 * Runs a login screen with two account modes, chosen from a popup anchored above count_spinner. In
 * the default mode, area_spinner is hidden, the mobile number format is checked, and the login
 * goes through CommonNewTask. In the second mode, area_spinner is visible, an area code is
 * required, and the login goes through GeyeUserLogin. Whether area_spinner is shown is the only
 * switch login() uses to pick the path. Each mode fills the fields from its own remembered-account
 * table, or from the last login saved in SharedPreferences. On success, its callback writes the
 * login-state keys, saves or deletes the remembered entry according to the auto-login flag, and
 * finishes the activity.
 */
package cn.welravia.wisdom.city.personcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.personcenter.adapter.RememberListAdapter;
import cn.welravia.wisdom.city.personcenter.bo.LoginBo;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.city.setting.SettingActivity;
import cn.welravia.wisdom.city.sqlite.model.RememberGeYeInfo;
import cn.welravia.wisdom.city.sqlite.model.RememberInfo;
import cn.welravia.wisdom.city.sqlite.service.RememberGeYeInfoService;
import cn.welravia.wisdom.city.sqlite.service.RememberInfoService;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.Base64;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.android.api.internal.util.StringUtils;
import com.welravia.surfingscene.function.CommonNewTask;
import com.welravia.surfingscene.function.GeyeUserLogin;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class LoginActivity extends WisdomCityActivity implements
		View.OnClickListener {

	/**
	 * Account input. readInfo attaches a RememberListAdapter to it, and a tap on a drop-down item
	 * fills both fields through FilerListItemClick.
	 */
	private AutoCompleteTextView mMobileEdit;

	private EditText mPasswordEdit;
	// 忘记密码
	private TextView forgetPwd;
	// 自动登录
	private TextView autoLogin;
	// 登录按钮
	private Button login;
	// 注册按钮
	private Button regist;
	// 设置
	private ImageView setting;

	// 是否有焦点
	private boolean isFocus = false;

	/**
	 * Trimmed copies of the fields, taken when login() is submitted. The callbacks and the save
	 * and clear helpers read these, so they hold the last attempt rather than the current field
	 * text. LoginCallback replaces mobile with the server's telephoneNum.
	 */
	private String mobile;
	private String password;
	/**
	 * Holds "true" or "false", mirrored to the preference key k_is_auto_login. Any other value,
	 * including null, counts as off.
	 */
	private String isAutoLogin;
	/**
	 * Set by the area dialog or by setGeYeUserNameAndPassword. login() runs Integer.parseInt on
	 * areaCode, so it must come from the numeric R.array.areacode entries.
	 */
	private String areaCode;
	private String areaCity;

	/**
	 * Parallel arrays loaded lazily from resources. The same index gives an area name and its
	 * code, so both arrays must have the same length.
	 */
	private String[] areas = null;
	private String[] areaCodes = null;
	private RememberListAdapter adapter;
	private List<RememberInfo> rememberList;
	private List<RememberGeYeInfo> rememberGeYeList;
	/**
	 * count_spinner shows the chosen account type and opens or closes the popup. The visibility of
	 * area_spinner is the mode flag that login() reads.
	 */
	private LoginSpinner count_spinner;
	private LoginSpinner area_spinner;
	private PopupWindow mPopupWindow;
	private View loginTypeView;
	/**
	 * Index 0 is the default-mode label and index 1 is the area-mode label. onClick copies these
	 * into count_spinner.
	 */
	private String[] accountTypes;
	private TextView surfingUserTv;
	private TextView personUserTv;
	private LoginBo mLoginBo;

	private LinearLayout background;

	@Override
	protected void initComponents() {
		accountTypes = new String[] { getString(R.string.surfingscene_account),
				getString(R.string.geyes_account) };
		count_spinner = (LoginSpinner) findViewById(R.id.count_spinner);
		count_spinner.setOnClickListener(this);
		// area_spinner starts GONE, so until person_user_tv is picked, login() takes the
		// mobile-number path.
		area_spinner = (LoginSpinner) findViewById(R.id.area_spinner);
		background = (LinearLayout) findViewById(R.id.background_line);
		area_spinner.setText(getResources().getString(R.string.area_spinner));
		area_spinner.setOnClickListener(this);
		area_spinner.setVisibility(View.GONE);
		
		autoLogin = (TextView) findViewById(R.id.auto_login);
		forgetPwd = (TextView) findViewById(R.id.forget_pwd);
		login = (Button) findViewById(R.id.login);
		regist = (Button) findViewById(R.id.regist);
		mMobileEdit = (AutoCompleteTextView) findViewById(R.id.account);
		mPasswordEdit = (EditText) findViewById(R.id.password);
		setting = (ImageView) findViewById(R.id.top_right);
		autoLogin.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
		login.setOnClickListener(this);
		regist.setOnClickListener(this);
		setting.setOnClickListener(this);
		
		// These helpers run after every findViewById above. initPopuWindow in particular needs
		// count_spinner to be non-null, or it will not schedule the popup to show automatically.
		initEditMobile();
		initEditPasswd();
		initPopuWindow(R.layout.widget_login_type_pop);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Records the window focus that showProgress and dismissProgress check. finish() resets it
		// to false.
		this.isFocus = hasFocus;
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title, R.string.person_center_personal_center);
		mMobileEdit.setHintTextColor(Color.parseColor("#bcbcbc"));
		mPasswordEdit.setHintTextColor(Color.parseColor("#bcbcbc"));
		//自动登录显示判断
		isAutoLogin = SharedPreferencesUtil.getValue(mContext, "k_is_auto_login");
		if ("true".equals(isAutoLogin)) {

			Drawable doTop = getResources().getDrawable(R.drawable.person_center_auto_login_select);
			// setCompoundDrawables draws with the bounds the drawable already has, so without
			// setBounds the icon would have zero size.
			doTop.setBounds(0, 0, doTop.getMinimumWidth(),
					doTop.getMinimumHeight());
			autoLogin.setCompoundDrawables(doTop, null, null, null);

		}else{
			Drawable doTop = getResources().getDrawable(R.drawable.person_center_auto_login_default);
			doTop.setBounds(0, 0, doTop.getMinimumWidth(),
					doTop.getMinimumHeight());
			autoLogin.setCompoundDrawables(doTop, null, null, null);
		}
		// Keeps the remembered-account list closed when the screen opens.
		mMobileEdit.dismissDropDown();
	}
	
	
	/**
	 * The keyboard's send action goes through login.performClick, so it follows the same
	 * validation as the button. The listener returns true for every action, consuming it.
	 */
	private void initEditPasswd() {
		mPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
		mPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					login.performClick();
				}
				return true;
			}
		});
	}

	/**
	 * Inflates the account-type chooser and sizes its height from the screen width: 368 px when
	 * wider than 720 px, otherwise 215 px. For example, a 1080 px wide screen gets a 368 px popup.
	 */
	private void initPopuWindow(int menuViewID) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		loginTypeView = layoutInflater.inflate(menuViewID, null);

		this.surfingUserTv = (TextView)loginTypeView.findViewById(R.id.surfing_user_tv);
		this.personUserTv = (TextView)loginTypeView.findViewById(R.id.person_user_tv);
		// 创建PopupWindow对象
		if (this.getScreenWidth() > 720) {
			this.mPopupWindow = new PopupWindow(loginTypeView,
					LayoutParams.FILL_PARENT, 368);
		} else {
			this.mPopupWindow = new PopupWindow(loginTypeView,
					LayoutParams.FILL_PARENT, 215);
		}
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it, together with the focusable and outside-touchable flags below.
		this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.surfingUserTv.setOnClickListener(this);
		this.personUserTv.setOnClickListener(this);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// 刷新状态
		mPopupWindow.update();


		if(count_spinner != null){

			// Posting delays the display until count_spinner has been laid out and attached, so
			// getLocationOnScreen returns real coordinates and showAtLocation has a window to
			// attach to. Subtracting the height puts the popup's bottom edge at the spinner's top.
			// For example, a spinner top at y=900 and a height of 368 gives y=532.
			count_spinner.post(new Runnable() {

				@Override
				public void run() {
					if (mPopupWindow != null) {
						if (!mPopupWindow.isShowing()) {
							View v = findViewById(R.id.count_spinner);
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							LoginActivity.this.mPopupWindow.showAtLocation(v,
									Gravity.NO_GRAVITY,
									location[0],
									location[1] - mPopupWindow.getHeight()
									);
						}
					}
				}
			});
		}
	}

	private void initEditMobile()
	{
		mMobileEdit.setOnItemClickListener(new FilerListItemClick());
		// The keyboard's next action moves focus to the password field instead of leaving it to
		// the default focus search. All editor actions are consumed.
		mMobileEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mMobileEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					mPasswordEdit.requestFocus();
				}
				return true;
			}
		});
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_login;
	}

	/**
	 * Dispatches every click registered in this activity, including the two text views inside the
	 * popup.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.auto_login) {
				// Toggles the flag and saves it to preferences right away. A later login callback
				// reads isAutoLogin to decide whether to save or delete the remembered account.
				if (!"true".equals(isAutoLogin)) {
					Drawable doTop = getResources().getDrawable(R.drawable.person_center_auto_login_select);
					doTop.setBounds(0, 0, doTop.getMinimumWidth(),
							doTop.getMinimumHeight());
					autoLogin.setCompoundDrawables(doTop, null, null, null);
					isAutoLogin = "true";
					SharedPreferencesUtil.setValue(mContext, "k_is_auto_login", isAutoLogin);

				} else {
					Drawable doTop = getResources().getDrawable(R.drawable.person_center_auto_login_default);
					doTop.setBounds(0, 0, doTop.getMinimumWidth(),
							doTop.getMinimumHeight());
					autoLogin.setCompoundDrawables(doTop, null, null, null);
					isAutoLogin = "false";
					SharedPreferencesUtil.setValue(mContext, "k_is_auto_login", isAutoLogin);

				}

			}else if (v.getId() == R.id.login) {
				login();
			}else if (v.getId() == R.id.forget_pwd) {
				// Each child screen receives k_return_title set to this screen's title string.
				Intent forgetPwdIntent = new Intent( LoginActivity.this , ForgetPwdActivity.class );
				forgetPwdIntent.putExtra( "k_return_title" , this.getString( R.string.person_center_personal_center ) );
				startActivity( forgetPwdIntent );

			}else if(v.getId() == R.id.regist){

				Intent registIntent = new Intent( LoginActivity.this , RegistActivity.class );
				registIntent.putExtra( "k_return_title" , this.getString( R.string.person_center_personal_center ) );
				startActivity( registIntent );
				
			}else if (v.getId() == R.id.top_right) {
				Intent settingIntent = new Intent( LoginActivity.this , SettingActivity.class );	
				settingIntent.putExtra( "k_return_title" , this.getString( R.string.person_center_personal_center ) );	
				startActivity( settingIntent );
				
			}
		else if (v.getId() == R.id.count_spinner) {
			// Uses the same above-the-spinner placement as the first automatic display, so the
			// popup always opens in the same place.
			if (this.mPopupWindow != null) {

				if (!this.mPopupWindow.isShowing()) {

					View view = findViewById(R.id.count_spinner);
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]
							- mPopupWindow.getHeight());

				} else {
					this.mPopupWindow.dismiss();

				}
			}

		} else if(v.equals(area_spinner)){

			if (areas == null) {
				areas = this.getResources().getStringArray(R.array.area);
			}

			if (areaCodes == null) {
				areaCodes = this.getResources().getStringArray(R.array.areacode);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(areas, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (areas != null && areas.length > 0) {
						area_spinner.setText(areas[which]);
						areaCode = areaCodes[which];
						areaCity = areas[which];
					}
				}
			});
			builder.show();
		}else if (v.getId() == R.id.surfing_user_tv) {
			// Switches to the default mode by hiding area_spinner and reloading the remembered
			// accounts. The hidden spinner makes login() check the mobile format and call
			// CommonNewTask.
			count_spinner.setText(accountTypes[0]);
			readInfo();
			mMobileEdit.dismissDropDown();
			area_spinner.setVisibility(View.GONE);
			background.setBackgroundResource(R.drawable.person_center_login_background);
			this.mPopupWindow.dismiss();
		} 
		else if (v.getId() == R.id.person_user_tv) {
			// Switches to the area mode by showing area_spinner. From then on, login() skips the
			// mobile-format check and requires a chosen area code.
			count_spinner.setText(accountTypes[1]);
			area_spinner.setVisibility(View.VISIBLE);
			readGeYeInfo();
			background.setBackgroundResource(R.drawable.person_center_login_no_background);
			this.mPopupWindow.dismiss();
		}
	}


	// 用户登录
	public void login()
	{
		// Checks run in this order: empty account, mobile format (only when area_spinner is
		// hidden), empty password, then network. Each failure shows a toast and returns before any
		// progress dialog appears.
		CommonUtils.hideKeyboard(this);
		mobile = mMobileEdit.getText().toString().trim();
		password = mPasswordEdit.getText().toString().trim();

		if (StringUtil.isEmpty(mobile)) {
			CommonUtils.showToast(mActivity, getString(R.string.login_mobile_empty), Toast.LENGTH_SHORT);
		} else if(!area_spinner.isShown() && !CommonUtils.isMobileNoValid(mobile) ) {
			CommonUtils.showToast(mActivity, getString(R.string.login_not_mobile_number), Toast.LENGTH_SHORT);
		} else if (StringUtil.isEmpty(password)) {
			CommonUtils.showToast(mActivity, getString(R.string.login_password_empty), Toast.LENGTH_SHORT);
		}else if (!CommonUtils.isNetConnectionAvailable(mContext))
		{
			CommonUtils.showToast(mActivity, R.string.net_error, Toast.LENGTH_SHORT);
		}
		else
		{
			// Every path after this point has to reach dismissProgress. The callbacks call it
			// first, and the missing-area branch calls it directly.
			this.showProgress();
			if(!area_spinner.isShown()){
				CommonNewTask.getIntance(mContext).login(mobile, password, 3,AppHelper.getSerialCode2(mContext), new LoginCallback());
			}
			else{
				if(StringUtil.isEmpty(areaCode)){
					this.dismissProgress();
					CommonUtils.showToast(mActivity,  R.string.login_choose_area, Toast.LENGTH_SHORT);
				}else{
				// areaCode is parsed as an int here. The non-empty check above guarantees that a
				// value exists.
				GeyeUserLogin.getInstance(mContext).userLogin(mobile, password, Integer.parseInt(areaCode), new GeyeLoginCallback());	
				}
			}
			
		}
	}


	// 清空用户名密码
	private void clearInfo()
	{
		// Deletes the entry whose stored phone is the Base64 form of mobile. Encoding with flag 0,
		// as saveInfo does, makes the keys match.
		String tempPhone = Base64.encodeToString(mobile.getBytes(), 0);
		RememberInfoService.getInstance(this.mContext).deleteByPhone(tempPhone);
	}

	private void clearGeYeInfo()
	{
		String tempPhone = Base64.encodeToString(mobile.getBytes(), 0);
		RememberGeYeInfoService.getInstance(this.mContext).deleteByPhone(tempPhone);
	}

	// 保存用户名密码
	private void saveInfo()
	{
		String tempPhone = Base64.encodeToString(mobile.getBytes(), 0);
		// Both values are stored Base64-encoded with flag 0. setUserNameAndPassword decodes them
		// with the same flag before display.
		String tempPWD = Base64.encodeToString(password.getBytes(), 0);
		RememberInfoService.getInstance(this.mContext).saveUserInfo(tempPhone, tempPWD);
	}

	private void saveGeYeInfo()
	{
		String tempPhone = Base64.encodeToString(mobile.getBytes(), 0);
		String tempPWD = Base64.encodeToString(password.getBytes(), 0);
		// Also stores the area code and city so that readGeYeInfo can restore area_spinner along
		// with the credentials.
		RememberGeYeInfoService.getInstance(this.mContext).saveUserInfo(tempPhone, tempPWD, areaCode, areaCity);
	}

	// 读取用户名密码
	private void readInfo()
	{

		// Rebuilds the drop-down adapter on every call and fills the fields from the first
		// remembered entry.
		rememberList = RememberInfoService.getInstance(mContext).getAllRemember();
		adapter = new RememberListAdapter(mActivity, rememberList);
		mMobileEdit.setAdapter(adapter);

		if(rememberList != null && rememberList.size() > 0){
			setUserNameAndPassword(rememberList.get(0).userName, rememberList.get(0).password);
		}
		else
		{
			// The preference values are plain text, so they are Base64-encoded here because
			// setUserNameAndPassword always decodes non-empty input. This fallback applies only
			// when LAST_LOGIN_TYPE is "1".
			if("1".equals(SharedPreferencesUtil.getValue(mContext, "LAST_LOGIN_TYPE", "SurfingScene_prefenrences"))){
				setUserNameAndPassword(
						Base64.encodeToString(SharedPreferencesUtil.getValue(mContext, "LOGIN_USER_NAME", "SurfingScene_prefenrences").getBytes(), 0)
						,Base64.encodeToString(SharedPreferencesUtil.getValue(mContext, "LOGIN_USER_PASSWORD", "SurfingScene_prefenrences").getBytes(), 0));

			}else{
				mMobileEdit.setText("");
				mPasswordEdit.setText("");
			}
		}

	}

	private void readGeYeInfo()
	{

		// Uses the first remembered area-mode entry when there is one. This method does not change
		// the drop-down adapter, so the list still shows whatever readInfo last set.
		rememberGeYeList = RememberGeYeInfoService.getInstance(mContext).getAllRemember();
		if(rememberGeYeList != null && rememberGeYeList.size() > 0){
			Log.e("rememberGeYeList.get(0).areacity areacity="+rememberGeYeList.get(0).areacity);
			setGeYeUserNameAndPassword(rememberGeYeList.get(0).userName, rememberGeYeList.get(0).password,rememberGeYeList.get(0).areacode,rememberGeYeList.get(0).areacity);
		}
		else
		{
			if("2".equals(SharedPreferencesUtil.getValue(mContext, "LAST_LOGIN_TYPE", "SurfingScene_prefenrences")))
			{

				// These locals hide the fields of the same name. The fields change only inside
				// setGeYeUserNameAndPassword, and only when both credentials are non-empty.
				String areaCity ="";
				String areaCode = SharedPreferencesUtil.getValue(mContext, "PErSON_USER_AREA_CODE", "SurfingScene_prefenrences");
				if( !StringUtils.isEmpty(areaCode) )
				{
					if (areas == null) {
						areas = this.getResources().getStringArray(R.array.area);
					}

					if (areaCodes == null) {
						areaCodes = this.getResources().getStringArray(R.array.areacode);
					}

					// A linear scan that maps the stored code to its area name. It has no break,
					// so the last match wins. If nothing matches, areaCity stays "" and
					// area_spinner shows empty text.
					for (int i = 0; i < areaCodes.length; i++) {
						if ( areaCode.equals(areaCodes[i]) ) {
							areaCity = areas[i];
						}
					}
				}
				setGeYeUserNameAndPassword(
						Base64.encodeToString(SharedPreferencesUtil.getValue(mContext, "PERSON_USER_NAME", "SurfingScene_prefenrences").getBytes(), 0)
						,Base64.encodeToString(SharedPreferencesUtil.getValue(mContext, "PERSON_USER_PWD", "SurfingScene_prefenrences").getBytes(), 0)
						,areaCode
						,areaCity
						);
			}
			else{
				mMobileEdit.setText("");
				mPasswordEdit.setText("");
			}	
		}

	}



	/**
	 * 将Base64编码的用户名和密码解码后填入输入框
	 * @param phone
	 * @param passWord    
	 */
	private void setUserNameAndPassword(String phone, String passWord) {
		// Decodes only when both values are present. Otherwise the raw values are written
		// unchanged, so an empty pair clears both fields.
		if(!StringUtil.isEmpty(phone)&& !StringUtil.isEmpty(passWord)){
			String userName = new String(Base64.decode(phone, 0));
			mMobileEdit.setText(userName);
			// Places the cursor at the end of the filled text.
			mMobileEdit.setSelection(userName.length());
			String password = new String(Base64.decode(passWord, 0));
			mPasswordEdit.setText(password);
			mPasswordEdit.setSelection(password.length());
		}else
		{
			mMobileEdit.setText(phone);
			mPasswordEdit.setText(passWord);
		}
	}

	private void setGeYeUserNameAndPassword(String phone, String passWord,String areaCode,String areaCity) {
		if(!StringUtil.isEmpty(phone)&& !StringUtil.isEmpty(passWord)){
			String userName = new String(Base64.decode(phone, 0));
			mMobileEdit.setText(userName);
			mMobileEdit.setSelection(userName.length());
			String password = new String(Base64.decode(passWord, 0));
			mPasswordEdit.setText(password);
			mPasswordEdit.setSelection(password.length());
			// Restores the area together with the credentials. In the else branch the area fields
			// are left as they were, so a previously picked area stays selected.
			area_spinner.setText(areaCity);
			this.areaCode = areaCode;
			this.areaCity = areaCity;
		}else
		{
			mMobileEdit.setText(phone);
			mPasswordEdit.setText(passWord);
		}
	}


	// 显示正在登录的对话框
	private void showProgress() {
		// Both branches show the same shared dialog from LoadingDialog.getDialog(mActivity), with
		// the login_process message.
		if (isFocus) {
			LoadingDialog.getDialog(mActivity)
			.setMessage(getString(R.string.login_process)).show();
		} else if(mActivity != null){
			LoadingDialog.getDialog(mActivity)
			.setMessage(getString(R.string.login_process)).show();
		}
	}

	// 隐藏正在登录的对话框
	private void dismissProgress() {
		if (isFocus) {
			// Cancels the same shared dialog instance that showProgress opened.
			LoadingDialog.getDialog(mActivity).cancel();
		} else if(mActivity != null){
			LoadingDialog.getDialog(mActivity).cancel();
		}
	}

	// 登录回调函数
	class LoginCallback implements HttpCallBack<BaseResponse>
	{
		public void onNetWorkError() {

		}

		/**
		 * A return code of "1" means success. Any other value, including null, takes the failure
		 * branch, which clears the login-state preferences.
		 */
		public void callBack(BaseResponse result, String MethodName) {
			dismissProgress();

			// 登录成功,返回
			if ("1".equals(result.getReturnCode()))
			{
				try {	
					JSONObject obj = null;
					String jsonStr = result.getBody();
					obj = JsonUtil.parseJSON(jsonStr);
					// JSONObject.getString throws when a key is missing. The exception is caught
					// below and logged, the activity is not finished, and the progress dialog is
					// already gone.
					String temp = obj.getString("telephoneNum");
					mobile = temp;
					String str = obj.getString("msg");
					if (!StringUtil.isEmpty(str)) {
						CommonUtils.showToast(mActivity, str, Toast.LENGTH_SHORT);
					} else {
						CommonUtils.showToast(mActivity, R.string.login_success, Toast.LENGTH_SHORT);
					}
					
					// 用户信息
					String nickName = obj.getString("name");
					// The login-state keys are written only when the server returns a non-empty
					// telephoneNum. The remembered-account save or clear below runs either way.
					if ( !StringUtil.isEmpty(temp) ) {
					
					Account mAccount = new Account();
					Account.AccountData mData = mAccount.new AccountData();
					mData.setMobile(mobile);
					mData.setPassword(password);
					mData.setImsi(AppHelper.getIMEI(mContext));
					
					if (!StringUtil.isEmpty(nickName)) {
						SharedPreferencesUtil.setValue(mContext, "k_nick_name", nickName);
						mData.setUserName(nickName+"");
					} else {
						SharedPreferencesUtil.setValue(mContext, "k_nick_name", temp);
						mData.setUserName(temp);
					}
					mAccount.setData(mData);
					SharedPreferencesUtil.setValue(mContext, "k_is_login", "true");
					// Writing "false" marks the session as a default-mode login, as opposed to the
					// area-mode callback, which writes "true".
					SharedPreferencesUtil.setValue(mContext, "k_is_geye_login", "false");
					SharedPreferencesUtil.setValue(mContext, "k_phone_number", temp);
					
					if (!StringUtil.isEmpty(nickName)  )
					{
						SharedPreferencesUtil.setValue(mContext, "k_nick_name", nickName);
					}
					else
					{
						SharedPreferencesUtil.setValue(mContext, "k_nick_name", temp);

					}
					}

					
					// saveInfo and clearInfo encode mobile, which by now holds the server's
					// telephoneNum rather than the typed text.
					if("true".equals(isAutoLogin))
					{	
						//保存用户名密码
						saveInfo();

					}else{
						//清空用户名密码
						clearInfo();
					}

					
					LoginActivity.this.finish();
							} catch (JSONException e) {
								Log.e("解析json出错：", e);
							}catch (Exception e) {
								Log.e("登录异常信息：", e);
							}
						}
						else // 否则登录失败
						{		
							// On failure the message comes from the body's msg when the body is
							// non-empty, and falls back to geyes_login_error when the body is
							// empty, the msg is empty or the JSON cannot be parsed.
							SharedPreferencesUtil.setValue(mContext, "k_is_login", "false");
							SharedPreferencesUtil.setValue(mContext, "k_phone_number", "");
							SharedPreferencesUtil.setValue(mContext, "k_nick_name", "");
							try {
								String str = "";
								String jsonStr = result.getBody();
								if(!StringUtil.isEmpty(jsonStr)){
									JSONObject obj = JsonUtil.parseJSON(jsonStr);	
									str = obj.getString("msg");
								}
								if (!StringUtil.isEmpty(str)) {
									CommonUtils.showToast(mActivity, str, Toast.LENGTH_SHORT);
								} else {
									CommonUtils.showToast(mActivity, R.string.geyes_login_error, Toast.LENGTH_SHORT);
								}
							}catch (JSONException e) {
								Log.e("解析json出错：", e);
								CommonUtils.showToast(mActivity, R.string.geyes_login_error, Toast.LENGTH_SHORT);
							}
							catch (Exception e) {
								Log.e("登录异常信息：", e);
							}
						}
					}
				}
	
				// 登录回调函数
				class GeyeLoginCallback implements HttpCallBack<BaseResponse>
				{
					public void onNetWorkError() {
	
					}
	
					/**
					 * On success this stores the login state, area code and phone (with the
					 * nickname set to the phone), saves or clears the remembered entry, then opens
					 * GlobalEyesActivity and closes this screen.
					 */
					public void callBack(BaseResponse result, String MethodName) {
						dismissProgress();
						// 登录成功,返回
						if ("1".equals(result.getReturnCode()))
						{
							try {
								JSONObject obj = null;
								String jsonStr = result.getBody();
								obj = JsonUtil.parseJSON(jsonStr);
								String str = obj.getString("msg");
								if (!StringUtil.isEmpty(str)) {
									CommonUtils.showToast(mActivity, str, Toast.LENGTH_SHORT);
								} else {
									CommonUtils.showToast(mActivity, R.string.login_success, Toast.LENGTH_SHORT);
								}
								SharedPreferencesUtil.setValue(mContext, "k_is_login", "true");
								SharedPreferencesUtil.setValue(mContext, "k_is_geye_login", "true");
								// 密码只留在内存里给全球眼列表用，不写进偏好设置
								GlobalEyesActivity.password = password;
								// login() allows this path only when areaCode is non-empty, so the
								// stored string is the chosen code.
								SharedPreferencesUtil.setValue(mContext, "k_geye_areacode", areaCode+"");
								SharedPreferencesUtil.setValue(mContext, "k_phone_number", mobile);
								SharedPreferencesUtil.setValue(mContext, "k_nick_name", mobile);
								if("true".equals(isAutoLogin))
								{	
									//保存用户名密码
									saveGeYeInfo();
	
								}else{
									//清空用户名密码
									clearGeYeInfo();
								}
								Intent globalEye = new Intent();
								globalEye.putExtra("k_return_title", getString(R.string.home_name));
								globalEye.setClass(LoginActivity.this,GlobalEyesActivity.class);
								LoginActivity.this.startActivity(globalEye);
								LoginActivity.this.finish();						
							} catch (JSONException e) {
								Log.e("解析json出错：", e);
							}catch (Exception e) {
								Log.e("登录异常信息：", e);
							}
						}
						else // 否则登录失败
						{
							// Failure mirrors LoginCallback: the login keys are cleared and a
							// message is taken from the body or falls back to geyes_login_error.
							// This branch does not log JSON errors.
							SharedPreferencesUtil.setValue(mContext, "k_is_login", "false");
							SharedPreferencesUtil.setValue(mContext, "k_phone_number", "");
							SharedPreferencesUtil.setValue(mContext, "k_nick_name", "");
							try {
								String str = "";
								String jsonStr = result.getBody();
								if(!StringUtil.isEmpty(jsonStr)){
									JSONObject obj = JsonUtil.parseJSON(jsonStr);	
									str = obj.getString("msg");
								}
								if (!StringUtil.isEmpty(str)) {
									CommonUtils.showToast(mActivity, str, Toast.LENGTH_SHORT);
								} else {
									CommonUtils.showToast(mActivity, R.string.geyes_login_error, Toast.LENGTH_SHORT);
								}
							}catch(JSONException e){
								CommonUtils.showToast(mActivity, R.string.geyes_login_error, Toast.LENGTH_SHORT);
							}
							catch (Exception e) {
								Log.e("登录异常信息：", e);
							}
						}
					}
				}
	
				@Override
				public void finish() {
					// Clearing isFocus before finishing means any later progress-dialog call no
					// longer takes the focused branch.
					this.isFocus = false;
					super.finish();
				}


				//FilerListItemClick点击事件
				class FilerListItemClick implements AdapterView.OnItemClickListener {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// The drop-down items are the still-encoded RememberInfo entries that
						// readInfo passes to the adapter, so setUserNameAndPassword decodes them.
						RememberInfo info = (RememberInfo) parent.getAdapter()
								.getItem(position);
						setUserNameAndPassword(info.userName, info.password);
					}
				}

				private float getScreenWidth()
				{
					// Returns the display width in pixels, which initPopuWindow compares against
					// 720 to choose the popup height.
					Display d = this.getWindowManager().getDefaultDisplay();
					DisplayMetrics dm = new DisplayMetrics();
					d.getMetrics(dm);
					return dm.widthPixels;
				}
}
