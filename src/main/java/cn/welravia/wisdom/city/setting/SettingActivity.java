/*
 * Settings menu screen: initComponents looks up six rows in the act_setting_page layout and makes
 * this activity the click listener of each one. onClick maps the tapped row's id to the screen it
 * opens. Each opened screen gets the home_setting string under the extra key k_return_title, the
 * same value for all six.
 */
package cn.welravia.wisdom.city.setting;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.setting.about.AboutAppActivity;
import cn.welravia.wisdom.city.setting.feedback.FeedBackActivity;
import cn.welravia.wisdom.city.setting.share.BindAccountActivity;
import cn.welravia.wisdom.city.setting.share.ShareByNetWorkActivity;

public class SettingActivity extends WisdomCityActivity implements OnClickListener{
	private LinearLayout feedBack;
	private LinearLayout shareFriend;
	private LinearLayout videoFormat;
	private LinearLayout videoRotation;
	private LinearLayout bindAccount;
	private LinearLayout about;
		
	@Override
	protected void initComponents() {
		// The casts assume each id exists in act_setting_page as a LinearLayout. A missing id
		// gives null, and the setOnClickListener call below then fails.
		feedBack=(LinearLayout)findViewById(R.id.feedback_line);
		shareFriend=(LinearLayout)findViewById(R.id.share_friends_line);
		videoFormat=(LinearLayout)findViewById(R.id.video_format_line);
		videoRotation=(LinearLayout)findViewById(R.id.video_rotation_line);
		bindAccount=(LinearLayout)findViewById(R.id.bind_account_line);	
		about=(LinearLayout)findViewById(R.id.about_line);
		
		feedBack.setOnClickListener(this);
		shareFriend.setOnClickListener(this);
		videoFormat.setOnClickListener(this);
		videoRotation.setOnClickListener(this);
		bindAccount.setOnClickListener(this);		
		about.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title, R.string.setting);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_setting_page;
	}

	
	/**
	 * Compares the view id against each row in turn, and an id that matches none of them starts
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.feedback_line){
			Intent feedBackIntent = new Intent(this, FeedBackActivity.class);
			feedBackIntent.putExtra("k_return_title", getString(R.string.home_setting));
			startActivity(feedBackIntent);
		}else if(v.getId() == R.id.share_friends_line){
			Intent shareIntent = new Intent(this, ShareByNetWorkActivity.class);
			shareIntent.putExtra("k_return_title", getString(R.string.home_setting));
			startActivity(shareIntent);
		}else if(v.getId() == R.id.video_format_line){
			// The video format and video rotation screens are in this package, while the other
			// four come from the about, feedback and share subpackages.
			Intent videoIntent = new Intent(this, VideoFormatActivity.class);
			videoIntent.putExtra("k_return_title", getString(R.string.home_setting));
			startActivity(videoIntent);
		}else if(v.getId() == R.id.video_rotation_line){
			Intent videoRotationIntent = new Intent(this, VideoRotationActivity.class);
			videoRotationIntent.putExtra("k_return_title", getString(R.string.home_setting));
			startActivity(videoRotationIntent);
		}else if(v.getId() == R.id.bind_account_line){
			Intent bindIntent = new Intent(this, BindAccountActivity.class);
			bindIntent.putExtra("k_return_title", getString(R.string.home_setting));
			startActivity(bindIntent);
		}else if(v.getId() == R.id.about_line){
			Intent aboutIntent=new Intent(this, AboutAppActivity.class);
			aboutIntent.putExtra("k_return_title", getString(R.string.home_setting));
			startActivity(aboutIntent);
		}
	}
}
