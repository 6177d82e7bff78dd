/*
 * Reports usage hits to the server. moduleHits sends a hit for a module type, and the two
 * moduleContentHits overloads send a hit for one item inside a module; each call goes through a
 * new TourismBo built from the stored Context. Replies only produce a log line. getInstance
 * creates one shared instance lazily, and that instance keeps the Context from the first call, so
 * later calls ignore their argument.
 */
package cn.welravia.external.tourism.datamgr;

import android.content.Context;

import cn.welravia.external.tourism.bo.TourismBo;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

/**
 * 模块埋点统计管理器
 */
public class ModuleStaticsMgr {
	
	private static ModuleStaticsMgr mInstance;
	private Context mContext;

	private ModuleStaticsMgr(Context context) {
		mContext = context;
	}

	public static ModuleStaticsMgr getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ModuleStaticsMgr(context);
		}
		return mInstance;
	}
	
	/**
	 * 模块统计
	 */
	public void moduleHits(int moduleType){
		TourismBo bo = TourismBo.newInstance(mContext);
		bo.getModuleHitsStatistics(moduleType, new OnModuleHitsCallBack());
	}

	/**
	 * 模块内容统计
	 */
	public void moduleContentHits(int detailType, Long detailId){
		// A null id sends nothing; a value such as 42L goes out as the string "42".
		if(detailId!=null){
			TourismBo bo = TourismBo.newInstance(mContext);
			bo.getModuleContentHitsStatistics(detailType, String.valueOf(detailId),
					new OnModuleContentHitsCallBack());
		}else{
			return;
		}
	}
	
	/**
	 * 模块内容统计
	 */
	public void moduleContentHits(int detailType, String detailId){
		// Null or empty ids, as judged by StringUtil.isEmpty, send nothing.
		if(StringUtil.isEmpty(detailId)){
			return;
		}else{
			TourismBo bo = TourismBo.newInstance(mContext);
			bo.getModuleContentHitsStatistics(detailType, detailId,
					new OnModuleContentHitsCallBack());
		}
	}
	
	/**
	 * 模块统计回调
	 */
	class OnModuleHitsCallBack implements HttpCallBack<BaseResponse>{

		@Override
		public void onNetWorkError() {
			
		}

		@Override
		public void callBack(BaseResponse resp, String msg) {
			if ("1".equals(resp.getReturnCode())) {
				Log.e("模块日志提交成功");
			} else {
				Log.e("模块日志提交失败");
			}
		}
		
	}
	
	
	/**
	 * 模块内容统计回调
	 */
	class OnModuleContentHitsCallBack implements HttpCallBack<BaseResponse>{

		@Override
		public void onNetWorkError() {
			
		}

		@Override
		public void callBack(BaseResponse resp, String msg) {
			if ("1".equals(resp.getReturnCode())) {
				Log.e("模块内容日志提交成功");
			} else {
				Log.e("模块内容日志提交失败");
			}
		}
		
	}

}
