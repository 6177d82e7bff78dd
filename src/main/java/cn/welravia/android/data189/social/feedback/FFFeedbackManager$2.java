package cn.welravia.android.data189.social.feedback;

import android.os.Message;

/**
 * 获取反馈记录列表
 */
final class FFFeedbackManager$2 extends Thread {
	private FFFeedbackManager manager;
	
	FFFeedbackManager$2(FFFeedbackManager lf){
		manager = lf;
	}

	public final void run() {
		manager.feedbackList = null; // 没有网络时不报上次的结果
		if(FeedbackApi.isNetworkAvailable(manager.context, false)){
			System.out.println("getOpinionList");
			manager.feedbackList = new FeedbackApi().getOpinionList(FFFeedbackManager.userName);
		}
		Message message = new Message();
		if(manager.feedbackList != null && manager.feedbackList.size() > 0){
			message.what = 10;
		} else {
			message.what = 11;
		}
		manager.handler.sendMessage(message);
		super.run();
	}
}
