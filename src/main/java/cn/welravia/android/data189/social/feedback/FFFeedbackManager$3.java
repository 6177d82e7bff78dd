package cn.welravia.android.data189.social.feedback;

import android.os.Message;

/**
 * 获取反馈详细内容
 */
final class FFFeedbackManager$3 extends Thread {
	private FFFeedbackManager manager;
	private final String serialId;
	
	FFFeedbackManager$3(FFFeedbackManager lf, String s){
		manager = lf;
		serialId = s;
	}

	public final void run() {
		manager.feedbackInfo = null; // 没有网络时不报上次的结果
		if (FeedbackApi.isNetworkAvailable(manager.context, false)){
			manager.feedbackInfo = new FeedbackApi().getFeedbackDetail(serialId);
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
