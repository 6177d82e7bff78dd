/*
 * Keeps the most recently fetched hot words in memory in a lazily created singleton; the held list
 * is never null.
 */
package cn.welravia.wisdom.city.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存中的百度热词：最近一次取得的
 */
public class BaiduHotWordMgr {

	private static BaiduHotWordMgr mInstance;

	private List<BaiduHotWordEntity> mBaiduHotWords = new ArrayList<BaiduHotWordEntity>();

	public static synchronized BaiduHotWordMgr getInstance() {
		if (mInstance == null) {
			mInstance = new BaiduHotWordMgr();
		}
		return mInstance;
	}

	public List<BaiduHotWordEntity> getBaiduHotWords() {
		// Returns the held list itself, so changes a caller makes to it show in the manager.
		return mBaiduHotWords;
	}

	public void setBaiduHotWords(List<BaiduHotWordEntity> words) {
		mBaiduHotWords = words != null ? words : new ArrayList<BaiduHotWordEntity>();
	}
}
