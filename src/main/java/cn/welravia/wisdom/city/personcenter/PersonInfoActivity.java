/*
 * Shows the personal info menu and opens the matching screen for each row: the photo, nick name
 * and password editors, or the shared browser for address management. Every target gets this
 * screen's title under k_return_title.
 */
package cn.welravia.wisdom.city.personcenter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 个人信息
 * 
 */
public class PersonInfoActivity extends WisdomCityActivity implements
		View.OnClickListener {
	//修改头像
	private LinearLayout editPhoto;
    //修改昵称
	private LinearLayout editNickName;
    //修改密码
	private LinearLayout editPwd;
	//收货地址管理
	private LinearLayout manageAddress;

	@Override
	protected void initComponents() {
		editPhoto = (LinearLayout) findViewById(R.id.edit_photo_line);
		editNickName = (LinearLayout) findViewById(R.id.edit_nick_name_line);
		editPwd = (LinearLayout) findViewById(R.id.edit_password_line);
		manageAddress = (LinearLayout) findViewById(R.id.manage_address_line);

		// All four rows share this activity as listener, and onClick tells them apart by view id;
		// a click from any other view does nothing.
		editPhoto.setOnClickListener(this);
		editNickName.setOnClickListener(this);
		editPwd.setOnClickListener(this);
		manageAddress.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		TopUtil
				.updateTitle(this, R.id.top_title, R.string.person_center_personal_info);

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_personinfo;
	}

	@Override
	public void onClick(View v) {
		// Each editor is started without waiting for a result, so its changes show up only on
		// screens that reload them, such as the personal center on resume.
		if (v.getId() == R.id.edit_photo_line) {
			Intent cPOIntent = new Intent(this, ChangePhotoActivity.class);
			cPOIntent.putExtra("k_return_title", getString(R.string.person_center_personal_info));
			startActivity(cPOIntent);
		} else if (v.getId() == R.id.edit_nick_name_line) {
			Intent cUserIntent = new Intent(this, ChangeUsernameActivity.class);
			cUserIntent.putExtra("k_return_title", getString(R.string.person_center_personal_info));
			startActivity(cUserIntent);

		} else if (v.getId() == R.id.edit_password_line) {
			Intent cPWDIntent = new Intent(this, ChangePasswordActivity.class);
			cPWDIntent.putExtra("k_return_title", getString(R.string.person_center_personal_info));
			startActivity(cPWDIntent);
		} else if (v.getId() == R.id.manage_address_line) {
			// Address management opens the browser by class name, like the order pages in the
			// personal center, with its title and URL read from preferences.
			Intent intent = new Intent();
			intent.setClassName(mContext,
					"cn.welravia.wisdom.city.web.BrowserActivity");
			intent.putExtra("k_return_title", getResources().getString(R.string.person_center_personal_info));
			String wapName = SharedPreferencesUtil.getValue(mContext, "receive_addr_manage_wap_name");
			// Empty preference values fall back to the mall title and the fixed shop address, so
			// both extras are always set.
			if(StringUtil.isEmpty(wapName)){
				wapName = getResources().getString(R.string.sufing_mall);
			}
			intent.putExtra("title", wapName);
			String wapUrl = SharedPreferencesUtil.getValue(mContext, "receive_addr_manage_wap");
			if(StringUtil.isEmpty(wapUrl)){
				wapUrl = "http://shop.example/";
			}
			intent.putExtra("url", wapUrl);
			startActivity(intent);
		}

	}

}
