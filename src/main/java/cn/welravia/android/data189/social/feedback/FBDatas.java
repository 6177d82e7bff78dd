/*
 * Plain holder for one entry in an opinion's thread, with its serial, the replying manager's name,
 * the message text and its time, all stored as strings behind underscore-named accessors.
 */
package cn.welravia.android.data189.social.feedback;

/**
 * 意见反馈信息实现类
 */
public class FBDatas {
	
	private String seqId;
	private String prodManager;
	private String opinionContent;
	private String submitTime;
	

	public String getSeq_id() {
		return seqId;
	}

	public String getProd_manager() {
		return prodManager;
	}

	public String getOpinion_content() {
		return opinionContent;
	}

	public String getSubmit_time() {
		return submitTime;
	}

	public void setSeq_id(String seq_id) {
		this.seqId = seq_id;
	}

	public void setProd_manager(String reply_man) {
		this.prodManager = reply_man;
	}

	public void setOpinion_content(String replycontext) {
		this.opinionContent = replycontext;
	}

	public void setSubmit_time(String reply_time) {
		this.submitTime = reply_time;
	}

}
