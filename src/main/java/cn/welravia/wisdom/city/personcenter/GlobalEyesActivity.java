/*
 * Shows the user's list of global-eye cameras and starts playback of the one tapped.
 * initComponents reads the nick name and area code from preferences and wires the views. initData
 * then either sends the user back to login when the in-memory password is gone, or requests the
 * camera list with name, password and area code. The list reply fills list and the adapter, and
 * the search button filters that list by name. A tap asks the player for a stream, and its reply
 * opens GeyePlayVideoActivity with the clicked name, user name, area code and timestamp.
 */
package cn.welravia.wisdom.city.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.personcenter.adapter.GlobalEyesAdapter;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.welravia.surfingscene.entity.GlobalEyeEntity;
import com.welravia.surfingscene.function.GeyeUserLogin;
import com.welravia.surfingscene.function.SurfingScenePlayer;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.ArrayList;

/**
 * 全球眼列表
 */
public class GlobalEyesActivity extends WisdomCityActivity implements
		AdapterView.OnItemClickListener {


	private ListView applist;
	private ImageView exit;

	private GlobalEyesAdapter eyesAdapter;

	private Button search;
	private EditText searchEdit;

	private ArrayList<GlobalEyeEntity> searchList;

	private ArrayList<GlobalEyeEntity> list;

	private String mPuName = "";

	private SurfingScenePlayer surfingScenePlayer;
	/***个人中心用户名*****/
	private String userName;
	/***密码：登录时放在内存里，不存盘*****/
	static String password;
	/***areaCode****/
    private	int areaCode;
	/***播放请求的时间戳*****/
	private long mTimestampId;

	@Override
	protected void initComponents() {

		userName = SharedPreferencesUtil.getValue(mContext, "k_nick_name");
		// The stored area code must be a decimal integer string, since Integer.parseInt throws
		// NumberFormatException otherwise; the value is reused for the list request, the stream
		// request and the play screen.
		areaCode = Integer.parseInt(SharedPreferencesUtil.getValue(mContext, "k_geye_areacode"));
		applist = (ListView) findViewById(R.id.hanzi_list);
		exit = (ImageView)findViewById(R.id.top_right);
		exit.setOnClickListener(new ExitOnClickListener());
		
		searchEdit = (EditText) findViewById(R.id.city_search);
		search = (Button) findViewById(R.id.btn_search);
		search.setOnClickListener(new SearchOnClickListener());
		
        surfingScenePlayer = new SurfingScenePlayer(mActivity);
	}

	@Override
	protected void initData() {
		// 密码不存盘，进程重启后内存里没有了：像退出一样结束登录，回到登录页重新登录
		if (null == password) {
			SharedPreferencesUtil.setValue(mContext, "k_is_login", "false");
			startActivity(new Intent(mActivity, LoginActivity.class).putExtras(getIntent()));
			finish();
			return;
		}
		showProgress();
        GeyeUserLogin.getInstance(mContext).requeyGeyeList(userName, password, areaCode, new RequestEyeCallback());
		TopUtil.updateTitle(this, R.id.top_title, R.string.global_eye);
		TopUtil.updateRight(this, R.id.top_right, R.drawable.global_eyes_exit);

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_global_eyes;
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(!CommonUtils.isNetConnectionAvailable(mContext)){
			CommonUtils.showToast(mActivity, R.string.net_error, Toast.LENGTH_SHORT);
		}else {
			GlobalEyeEntity globalEyeEntity = (GlobalEyeEntity)parent.getAdapter().getItem(position);
			mPuName = globalEyeEntity.getPuName();
			// mPuName and mTimestampId hold the latest tap; GetMySelfPlayInfoCallBack reads them
			// when the reply arrives, so they must be set before the request is sent.
			mTimestampId = System.currentTimeMillis();
			// An offline camera only gets a toast; the stream request below is still sent for it.
			if(globalEyeEntity.getIsOnline() == 0){//0：不在线 1：在线
				CommonUtils.showToast(mActivity, R.string.global_eye_isoffline_trytoplay_tip, Toast.LENGTH_SHORT);
			}
			surfingScenePlayer.getRtspByPuId(mTimestampId,globalEyeEntity.getPuidAndChannelno(),2, areaCode+"", 1,1, userName, globalEyeEntity.getPtzFlag(), new GetMySelfPlayInfoCallBack());
		}
	}
	
	private void refreshList(ArrayList<GlobalEyeEntity> mList) {
		// A new adapter is built on every refresh, and the item listener is attached only here, so
		// rows become tappable once the first list or search result is shown.
		eyesAdapter = new GlobalEyesAdapter(mContext, mList);
		applist.setAdapter(eyesAdapter);
		applist.setOnItemClickListener(this);
	}


    /**
     * 显示正在加载
     */
    private void showProgress() {
        LoadingDialog.getDialog(mActivity)
                .setMessage(getString(R.string.road_loadmessage)).show();

    }

    /**
     * 关闭正在加载
     */
    private void dismissProgress() {
        LoadingDialog.getDialog(mActivity)
                .cancel();

    }

    class ExitOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SharedPreferencesUtil.setValue(mContext, "k_is_login", "false");
			GlobalEyesActivity.this.finish();
		}

	}
	
	class SearchOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			searchList = new ArrayList<GlobalEyeEntity>();
			// With no list loaded yet the method returns without touching the display, leaving
			// searchList empty.
			if (null == list || list.size() <= 0) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				// Matching is a case-sensitive substring test on the name, so an empty search box
				// matches every camera and shows the full list again; for example "东" keeps both
				// "东门" and "城东".
				if (list.get(i).getPuName()
						.contains(searchEdit.getText().toString().intern())) {
					searchList.add(list.get(i));
				}
			}
			
			refreshList(searchList);
			
		}
	}
	
	class RequestEyeCallback implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse response, String MethodName) {
            dismissProgress();
			// Only return code "1" with a non-empty camera list replaces list and the display; any
			// other reply leaves the previous list and search results as they were.
			if ("1".equals(response.getReturnCode())) {
				if (null != response.getGeyes() && response.getGeyes().size() > 0){
                    list = (ArrayList<GlobalEyeEntity>)response.getGeyes();
                    refreshList(list);
                }

			}
		}

		@Override
		public void onNetWorkError() {
		}

	}

	/**
	 * 获取视频
	 *
	 */
	class GetMySelfPlayInfoCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse response, String MethodName) {
			// On success the returned entity carries the stream data but not the name, so the name
			// saved at tap time is set on it before it goes to the play screen.
			if (null != response.getReturnCode() && "1".equals(response.getReturnCode())) {
				GlobalEyeEntity mGlobalEyeEntity = response.getGeye();
				mGlobalEyeEntity.setPuName(mPuName);
				//需要跳转到播放界面
				Intent intent = new Intent(GlobalEyesActivity.this,GeyePlayVideoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("geye", mGlobalEyeEntity);
				bundle.putString("userName", userName);
				bundle.putInt("areaCode", areaCode);
				bundle.putLong("timestampId", mTimestampId);
			    intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		@Override
		public void onNetWorkError() {
		}

	}
}
