/*
 * Wraps the feedback service for a screen. Each request method starts a worker thread that calls
 * FeedbackApi, stores any result in a field of this manager, then sends a numbered message to a
 * handler. The handler calls the matching FFFeedbackListener method on its own thread. Codes come
 * in pairs (10/11 list, 20/21 detail, 30/31 add, 40/41 reply), the first of each pair meaning
 * success. The constructor fills the static appKey and userName that FeedbackApi reads when it
 * builds the list request, so a manager has to be created before any list call.
 */
package cn.welravia.android.data189.social.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class FFFeedbackManager {
	
	Context context;
	Handler handler;
	/**
	 * Static and so shared by every manager; each construction overwrites them, and getOpinionList
	 * reads appKey from here directly.
	 */
	static String appKey;
	static String userName;
	/**
	 * Written by FeedbackListThread and read by the handler once message 10 arrives; feedbackInfo
	 * works the same way with message 20.
	 */
	List<Map<String, String>> feedbackList = new ArrayList<Map<String, String>>();
	FBInfo feedbackInfo;
	private FFFeedbackListener listener;
	
	public FFFeedbackManager(Context context, FFFeedbackListener listener){
		this.context = context;
		// The helper is built only for its side effect, after which the static getUuid below
		// supplies the user name sent with list requests.
		new DeviceIdHelper(context);
		try {
			// If the package can't be found the exception is swallowed and appKey keeps its
			// previous value, which is null for the first manager.
			appKey = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("APP_KEY");
		} catch (PackageManager.NameNotFoundException e) {
		}
		this.listener = listener;
		userName = DeviceIdHelper.getUuid();
	}
	
	public void startFeedBackActivity(){
		Intent intent = new Intent();
		intent.setClass(context, FBListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 获取反馈记录列表
	 */
	public void getFeedbackList(){
		new FeedbackListThread(this).start();
	}
	
	/**
	 * 获取反馈详细内容
	 */
	public void getFeedbackInfo(final String serialId){
		new FeedbackInfoThread(this, serialId).start();
	}
	
	/**
	 * 提交反馈
	 */
	public void addFeedback(String title, String content, String contact){
		// getSimOperator returns 0 to 3, so it always indexes simNames in range; 0 is used when
		// the subscriber id is missing, unreadable or has an unlisted prefix.
		int simOperator = FeedbackApi.getSimOperator(context);
		String[] simNames = {"异常", "移动", "联通", "电信"};
		// Builds one semicolon-separated text holding the contact, app version name and code,
		// device model, Android release and SIM label, sent as the request's ext value.
		String ext = "联系方式："+contact+";应用版本:" + FeedbackApi.getAppVersionName(context) + ";应用版本标识:"+FeedbackApi.getAppVersionCode(context)+";手机型号: "+Build.MODEL+";android版本: "+Build.VERSION.RELEASE+";SIM运营商:" + simNames[simOperator];
		final FeedbackRequest req = new FeedbackRequest(null, title, content, new Date(), ext);
		// 30 and 31 are the success and failure codes the thread will post, so onFBBackAdd
		// receives "0" or "1".
		new SubmitFeedbackThread(this, req, 30, 31).start();
	}
	
	/**
	 * 回复反馈
	 */
	public void replyFeedback(String title, String content, String feedbackId){
		int simOperator = FeedbackApi.getSimOperator(context);
		String[] simNames = {"异常", "移动", "联通", "电信"};
		// Same field layout as addFeedback, except that the contact part is left empty.
		String ext = "联系方式："+";应用版本:" + FeedbackApi.getAppVersionName(context) + ";应用版本标识:"+FeedbackApi.getAppVersionCode(context)+";手机型号: "+Build.MODEL+";android版本: "+Build.VERSION.RELEASE+";SIM运营商:" + simNames[simOperator];
		// Passes feedbackId where addFeedback passes null, and codes 40/41 route the outcome to
		// onFBReply.
		final FeedbackRequest req = new FeedbackRequest(feedbackId, title, content, new Date(), ext);
		new SubmitFeedbackThread(this, req, 40, 41).start();
	}

	{
		// Runs in an instance initializer, so before the constructor body. The no-argument Handler
		// binds to the looper of the constructing thread, which must have one, and the listener
		// callbacks then run on that thread.
		handler = new Handler(){

			public final void handleMessage(Message msg) {
				switch (msg.what) {
					
					case 10: // 获取反馈列表 成功
						// Only sent when the list has at least one entry, so the listener never
						// receives an empty list here.
						listener.onFBListReceive(feedbackList);
						break;
					case 11: // 获取反馈列表 失败
						// Covers no network, a request or parse failure, and an empty list alike.
						listener.onFBListReceive(null);
						break;
					case 20: // 获取反馈信息 成功
						listener.onFBInfoRecive(feedbackInfo);
						break;
					case 21: // 获取反馈信息 失败
						listener.onFBInfoRecive(null);
						break;
					case 30: // 新增反馈信息 成功
						listener.onFBBackAdd("0");
						break;
					case 31: // 新增反馈信息 失败
						listener.onFBBackAdd("1");
						break;
					case 40: // 回复反馈信息 成功
						listener.onFBReply("0");
						break;
					case 41: // 回复反馈信息 失败
						listener.onFBReply("1");
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
			
		};
	}

	/**
	 * 获取反馈记录列表
	 */
	private static final class FeedbackListThread extends Thread {
		private FFFeedbackManager manager;
	
		FeedbackListThread(FFFeedbackManager manager){
			this.manager = manager;
		}

		public final void run() {
			manager.feedbackList = null; // 没有网络时不报上次的结果
			if(FeedbackApi.isNetworkAvailable(manager.context, false)){
				System.out.println("getOpinionList");
				manager.feedbackList = FeedbackApi.getOpinionList(FFFeedbackManager.userName);
			}
			Message message = new Message();
			// Example: a response with resp_code "0" and an empty datas array yields an empty
			// list, which is posted as code 11 and reaches the listener as null.
			if(manager.feedbackList != null && manager.feedbackList.size() > 0){
				message.what = 10;
			} else {
				message.what = 11;
			}
			manager.handler.sendMessage(message);
			// Thread.run with no Runnable target does nothing, so this call has no effect.
			super.run();
		}
	}

	/**
	 * 获取反馈详细内容
	 */
	private static final class FeedbackInfoThread extends Thread {
		private FFFeedbackManager manager;
		private final String serialId;
	
		FeedbackInfoThread(FFFeedbackManager manager, String serialId){
			this.manager = manager;
			this.serialId = serialId;
		}

		public final void run() {
			manager.feedbackInfo = null; // 没有网络时不报上次的结果
			if (FeedbackApi.isNetworkAvailable(manager.context, false)){
				manager.feedbackInfo = FeedbackApi.getFeedbackDetail(serialId);
			}
			Message message = new Message();
			if(manager.feedbackInfo != null){
				message.what = 20;
			} else {
				message.what = 21;
			}
			manager.handler.sendMessage(message);
			super.run();
		}
	}

	/**
	 * 提交反馈或回复反馈：成功发 okWhat，失败发 failWhat
	 */
	private static final class SubmitFeedbackThread extends Thread {
		private FFFeedbackManager manager;
		private final FeedbackRequest req;
		private final int okWhat;
		private final int failWhat;
	
		SubmitFeedbackThread(FFFeedbackManager manager, FeedbackRequest req, int okWhat, int failWhat){
			this.manager = manager;
			this.req = req;
			this.okWhat = okWhat;
			this.failWhat = failWhat;
		}

		/**
		 * Unlike the other threads this one does not check the network first; any result but the
		 * string "0", including null and "", posts failWhat.
		 */
		public final void run() {
			String result = FeedbackApi.submitFeedback(req);
			Message message = new Message();
			if(result!=null && result.equals("0")){
				message.what = okWhat;
			} else {
				message.what = failWhat;
			}
			manager.handler.sendMessage(message);
			super.run();
		}
	}

}
