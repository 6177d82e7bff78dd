/*
 * Process-wide singleton that keeps an in-memory list of provinces, replaced wholesale by
 * refreshData.
 */
package cn.welravia.wisdom.city.changecity;

import android.content.Context;

import com.welravia.surfingscene.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市数据的内存副本
 */
public class ProvinceMgr {

	private static ProvinceMgr mInstance;

	private List<ProvinceEntity> mProvinces;

	/**
	 * Created lazily on first use. The method is synchronized so concurrent callers get the same
	 * instance.
	 */
	public static synchronized ProvinceMgr getInstance() {
		if (mInstance == null) {
			mInstance = new ProvinceMgr();
		}
		return mInstance;
	}

	public List<ProvinceEntity> getProvince() {
		return mProvinces;
	}

	/**
	 * 刷新内存中的省市(保存一份拷贝，调用方之后清空自己的列表不受影响)
	 */
	public void refreshData(Context context, List<ProvinceEntity> provinces) {
		// The list itself is a new copy, but the ProvinceEntity objects in it are shared with the
		// caller.
		mProvinces = provinces == null ? null : new ArrayList<ProvinceEntity>(provinces);
	}
}
