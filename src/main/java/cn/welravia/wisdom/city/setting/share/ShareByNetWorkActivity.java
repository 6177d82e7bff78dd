/*
 * Lets the user share a server-supplied text through several social platforms, and shows which
 * platform accounts are already linked. initData fires two separate asynchronous requests. The
 * GetShareContent callback stores the text in shareContent. The social-service request's
 * FetchUserInfoListener writes linked user names into the account labels through initPlatForm.
 * onClick builds a CustomSocialEntity for the tapped platform from whatever shareContent holds at
 * that moment and passes it to CustomSocialApp.startTextApp. The account labels must already be
 * looked up in initComponents before the user-info callback arrives.
 */
package cn.welravia.wisdom.city.setting.share;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.share.entity.CustomSocialEntity;
import cn.welravia.external.share.entity.CustomSocialShareEntity;
import cn.welravia.external.share.utils.CustomSocialApp;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.Log;

import com.welravia.surfingscene.function.CommonNewTask;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareByNetWorkActivity extends WisdomCityActivity implements
		View.OnClickListener {
	private TextView sinaShare;
	private TextView tengXShare;
	private TextView weiXShare;
	private TextView msgShare;
	private TextView yiXShare;
	private TextView yiXFShare;
	private TextView weiXFShare;

	private boolean isFoucus = false;

	private TextView sinaAccount;
	private TextView tengxunAccount;
	private TextView weixinAccount;
	private UMSocialService service;
	/**
	 * Holds the accounts from the latest non-null user reply. A later reply with no user keeps the
	 * previous list.
	 */
	private List<SnsAccount> authUserList;

	/**
	 * Null until GetShareContent succeeds. Taps before then, or after a failed request, share null
	 * text and a space as the link.
	 */
	private String shareContent;

	@Override
	protected void initComponents() {
		sinaShare = (TextView) findViewById(R.id.sina_share);
		tengXShare = (TextView) findViewById(R.id.tengxun_share);
		weiXShare = (TextView) findViewById(R.id.weixin_share);
		msgShare = (TextView) findViewById(R.id.msg);
		yiXShare = (TextView) findViewById(R.id.yixin_share);
		yiXFShare = (TextView) findViewById(R.id.yixin_friends_share);
		weiXFShare = (TextView) findViewById(R.id.weixinfriends_share);
		sinaAccount = (TextView) findViewById(R.id.sina_account);
		tengxunAccount = (TextView) findViewById(R.id.tengxun_account);
		weixinAccount = (TextView) findViewById(R.id.weixin_account);
		sinaShare.setOnClickListener(this);
		tengXShare.setOnClickListener(this);
		weiXShare.setOnClickListener(this);
		msgShare.setOnClickListener(this);
		yiXShare.setOnClickListener(this);
		yiXFShare.setOnClickListener(this);
		weiXFShare.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title, R.string.setting_share_to_network);
		// 调用接口查询分享内容
		CommonNewTask.getIntance(mContext).getShareContent(new GetShareContent());
		
		// Created before initAuthState, which calls getUserInfo on it. Moving this below that call
		// would use a null service.
		service = UMServiceFactory.getUMSocialService(
				getString(R.string.app_name), RequestType.SOCIAL);
		initAuthState();
	}
	
	/**
	 * Matches the platform string exactly. Any other platform name, or one in a different case,
	 * leaves all three labels unchanged.
	 */
	private void initPlatForm(String platForm,String username){
		if("sina".equals(platForm)){
			sinaAccount.setText(username);
		}else if("tencent".equals(platForm)){
			tengxunAccount.setText(username);
		}else if("weixin".equals(platForm)){
			weixinAccount.setText(username);
		}
		
	}

	private void initAuthState() {
		// Without a connection only a toast is shown: no loading dialog opens and no request is
		// sent, so the account labels keep their layout text.
		if (CommonUtils.isNetConnectionAvailable(mContext)) {
			showProgressBar("加载中...");
			service.getUserInfo(mActivity, new FetchUserInfoListener());
		} else {
			CommonUtils.showToast(mActivity, R.string.net_error, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 获取分享内容
	 */
	class GetShareContent implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse response, String MethodName) {
			// Only return code "1" counts as success, and any other code leaves shareContent as it
			// was. A missing shareContent key throws JSONException, which is logged and likewise
			// leaves the field unchanged.
			if ("1".equals(response.getReturnCode())) {
				String body = response.getBody();
				try {
					JSONObject obj = JsonUtil.parseJSON(body);
					shareContent = obj.getString("shareContent");
				} catch (JSONException e) {
					Log.e("解析json出错：", e);
				}
			}
		}

		@Override
		public void onNetWorkError() {
			
		}
	}

	class FetchUserInfoListener implements SocializeListeners.FetchUserListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(int status, SocializeUser user) {
			// Closes the dialog opened in initAuthState whatever the status is.
			hideProgressBar();
			if (user != null) {
				authUserList = user.mAccounts;				
			}
			// A null user with no earlier list skips the loop. Null entries are skipped one by
			// one.
			if (authUserList != null && authUserList.size() > 0) {
				for (SnsAccount snsAccount : authUserList) {
					if (snsAccount != null) {
						String plat = snsAccount.getPlatform();
						String username = snsAccount.getUserName();
						initPlatForm(plat,username);
					}
				}
			}
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_share_by_network;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.sina_share) {
			CustomSocialEntity sinaEntity = new CustomSocialEntity();
			CustomSocialShareEntity shareEntity = new CustomSocialShareEntity();
			sinaEntity.media = SHARE_MEDIA.SINA;
			shareEntity.shareContent = shareContent;
			sinaEntity.shareEntity = shareEntity;
			// Text-only platforms pass an empty link, while the weixin and yixin branches pass at
			// least a single space.
			CustomSocialApp.startTextApp(this, sinaEntity, "翼景象分享", shareContent,
					"");

		} else if (v.getId() == R.id.tengxun_share) {
			CustomSocialEntity tencentEntity = new CustomSocialEntity();
			tencentEntity.media = SHARE_MEDIA.TENCENT;
			CustomSocialShareEntity shareEntity = new CustomSocialShareEntity();
			shareEntity.shareContent = shareContent;
			tencentEntity.shareEntity = shareEntity;
			CustomSocialApp.startTextApp(this, tencentEntity, "翼景象分享",
					shareContent, "");

		} else if (v.getId() == R.id.weixin_share) {
			CustomSocialEntity weixinEntity = new CustomSocialEntity();
			weixinEntity.media = SHARE_MEDIA.WEIXIN;
			CustomSocialShareEntity shareEntity = new CustomSocialShareEntity();
			shareEntity.shareContent = shareContent;
			weixinEntity.shareEntity = shareEntity;
			weixinEntity.socialNameEn = "weixin";
			String url = " ";
			if(shareContent != null && shareContent.contains("http")){
				url = "http"+shareContent.split("http")[1];
			}
			CustomSocialApp.startTextApp(this, weixinEntity, "翼景象分享",
					shareContent, url);

		} else if (v.getId() == R.id.weixinfriends_share) {
			CustomSocialEntity weixinEntity = new CustomSocialEntity();
			weixinEntity.media = SHARE_MEDIA.WEIXIN_CIRCLE;
			CustomSocialShareEntity shareEntity = new CustomSocialShareEntity();
			shareEntity.shareContent = shareContent;
			weixinEntity.shareEntity = shareEntity;
			weixinEntity.socialNameEn = "weixincircle";
			// Same link extraction as the weixin branch. Only the media constant and socialNameEn
			// differ.
			String url = " ";
			if(shareContent != null && shareContent.contains("http")){
				url = "http"+shareContent.split("http")[1];
			}
			CustomSocialApp.startTextApp(this, weixinEntity, "翼景象分享",
					shareContent, url);

		} else if (v.getId() == R.id.msg) {
			CustomSocialEntity msgEntity = new CustomSocialEntity();
			msgEntity.media = SHARE_MEDIA.SMS;
			CustomSocialShareEntity shareEntity = new CustomSocialShareEntity();
			shareEntity.shareContent = shareContent;
			msgEntity.shareEntity = shareEntity;
			CustomSocialApp.startTextApp(this, msgEntity, "翼景象分享", shareContent,"");

		} else if (v.getId() == R.id.yixin_share) {
			CustomSocialEntity yixinEntity = new CustomSocialEntity();
			// Yixin has no media constant of its own. It is told apart from yixin circle only by
			// socialNameEn.
			yixinEntity.media = SHARE_MEDIA.GENERIC;
			CustomSocialShareEntity shareEntity = new CustomSocialShareEntity();
			shareEntity.shareContent = shareContent;
			yixinEntity.shareEntity = shareEntity;
			yixinEntity.socialNameEn = "yixin";
			String url = " ";
			if(shareContent != null && shareContent.contains("http")){
				url = "http"+shareContent.split("http")[1];
			}
			CustomSocialApp.startTextApp(this, yixinEntity, "翼景象分享", shareContent,url);

		} else if (v.getId() == R.id.yixin_friends_share) {
			CustomSocialEntity yixinEntity = new CustomSocialEntity();
			// Uses the same GENERIC media as the yixin branch. Setting socialNameEn to yixincircle
			// further down is what separates the two.
			yixinEntity.media = SHARE_MEDIA.GENERIC;
			CustomSocialShareEntity shareEntity = new CustomSocialShareEntity();
			shareEntity.shareContent = shareContent;
			yixinEntity.shareEntity = shareEntity;
			String url = " ";
			if(shareContent != null && shareContent.contains("http")){
				url = "http"+shareContent.split("http")[1];
			}
			yixinEntity.socialNameEn = "yixincircle";
			CustomSocialApp.startTextApp(this, yixinEntity, "翼景象分享", shareContent,url);
			
		}
	}

	/**
	 * Opened by initAuthState before the user-info request and closed by hideProgressBar in
	 * FetchUserInfoListener.onComplete.
	 */
	public void showProgressBar(final String message) {
		LoadingDialog.getDialog(mActivity).setMessage(message).show();
	}

	@Override
	public void hideProgressBar() {
		LoadingDialog.getDialog(mActivity).dismiss();
	}

}
