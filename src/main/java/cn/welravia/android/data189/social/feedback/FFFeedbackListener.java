package cn.welravia.android.data189.social.feedback;

import java.util.List;
import java.util.Map;

/**
 * 请求结果回调
 */
public interface FFFeedbackListener {
	/**
	 * 获取历史意见列表
	 * @param infoList
	 */
	public void onFBListReceive(List<Map<String, String>> infoList);
	
	/**
	 * 获取意见详细信息
	 * @param info
	 */
	public void onFBInfoRecive(FBInfo info);
	
	/**
	 * 提交新意见
	 * @param result
	 */
	public void onFBBackAdd(String result);
	
	/**
	 * 提交意见回复
	 * @param msg
	 */
	public void onFBReply(String msg);

}
