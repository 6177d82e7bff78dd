/*
 * Holds one opinion's title and submit time together with its thread of messages as FBDatas
 * entries; setDatas stores the given list itself rather than a copy.
 */
package cn.welravia.android.data189.social.feedback;

import java.util.List;

/**
 * 意见反馈详细内容实现类
 */
public class FBInfo {
	
	private String opinionTitle;
	private String submitTime;
	private List<FBDatas> datas;


	public String getOpinion_title() {
		return opinionTitle;
	}

	public String getSubmit_time() {
		return submitTime;
	}

	public List<FBDatas> getDatas() {
		return datas;
	}

	public void setOpinion_title(String opinion_title) {
		this.opinionTitle = opinion_title;
	}

	public void setSubmit_time(String opinion_time) {
		this.submitTime = opinion_time;
	}

	public void setDatas(List<FBDatas> datas) {
		this.datas = datas;
	}
	

}
