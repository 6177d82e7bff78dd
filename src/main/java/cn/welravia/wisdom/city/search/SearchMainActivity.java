/*
 * Shows the search screen as a ViewPager holding a single page inflated from widget_search and
 * handed to SearchSwitchPageAdapter. After the adapter is set, initData posts
 * HANDLER_HIDE_PROGRESSBAR to mHandler, which hides the progress bar when the message is handled.
 */
package cn.welravia.wisdom.city.search;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索主界面
 */
public class SearchMainActivity extends WisdomCityActivity {

	/** 隐藏进度条 */
	public static final int HANDLER_HIDE_PROGRESSBAR = 1;

	private List<View> mViewList = new ArrayList<View>(1);

	private View appSearchView;

	private ViewPager mViewPager;

	private int index = 0;

	/**
	 * initView
	 */
	protected void initComponents() {
		mViewPager = (ViewPager) findViewById(R.id.search_switch_viewpager);
	}

	/**
	 * Created without a looper argument, this handler runs on the thread that builds the activity,
	 * so the hide happens on a later pass of that thread's message loop.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_HIDE_PROGRESSBAR:
				SearchMainActivity.this.hideProgressBar();
				break;
			}
		}
	};

	protected void initData() {
		TopUtil.updateTitle(SearchMainActivity.this, R.id.top_title,
				R.string.search_scene);

		appSearchView = getLayoutInflater().inflate(R.layout.widget_search,
				null);

		mViewList.add(appSearchView);

		index = 0;

		SearchSwitchPageAdapter mPageAdapter = new SearchSwitchPageAdapter(
				this, mViewList);

		mViewPager.setAdapter(mPageAdapter);

		mViewPager.setCurrentItem(index);
		mHandler.obtainMessage(HANDLER_HIDE_PROGRESSBAR).sendToTarget();
	}

	protected int getMainContentViewId() {
		return R.layout.act_search;
	}
}
