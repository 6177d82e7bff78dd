package cn.welravia.android.data189.social.feedback;

import android.os.Message;

/**
 * 回复反馈
 */
final class FFFeedbackManager$5 extends Thread {
	private FFFeedbackManager manager;
	private final FeedbackRequest req;
	
	FFFeedbackManager$5(FFFeedbackManager lf, FeedbackRequest r){
		manager = lf;
		req = r;
	}

	public final void run() {
		String dd = new FeedbackApi().submitFeedback(req);
		Message message = new Message();
		if(dd!=null && dd.equals("0")){
			message.what = 40;
		} else {
			message.what = 41;
		}
		manager.handler.sendMessage(message);
		super.run();
	}
}
