package cn.welravia.android.data189.social.feedback;

import android.os.Message;

/**
 * 提交反馈
 */
final class FFFeedbackManager$4 extends Thread {
	private FFFeedbackManager manager;
	private final FeedbackRequest req;
	
	FFFeedbackManager$4(FFFeedbackManager lf, FeedbackRequest r){
		manager = lf;
		req = r;
	}

	public final void run() {
		String dd = new FeedbackApi().submitFeedback(req);
		Message message = new Message();
		if(dd!=null && dd.equals("0")){
			message.what = 30;
		} else {
			message.what = 31;
		}
		manager.handler.sendMessage(message);
		super.run();
	}
}
