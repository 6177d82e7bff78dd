/*
 * Shows the scenic-spot videos of one city action. initData reads the ActionEntity passed as
 * "k_action" and asks TourismBo for its video entries. GeyeCallBack fills the list with them and,
 * for scene type 0, also fills an auto-cycling banner with the recommended entries. The banner
 * header is added in initComponents, before initActions sets the list adapter.
 * mBannnerActionEyeList is shared by the banner adapter, the indicator dots, mRun and
 * BannerPageListener, and after initBanner its first and last slots are wrap-around copies.
 * Tapping an entry opens PlayActivity with the entry as "k_video_entity" and records a content
 * hit.
 */
package cn.welravia.external.tourism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.tourism.BaseTourismActivity;
import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.adapter.ScenicSpotAdapter;
import cn.welravia.external.tourism.adapter.ScenicSpotBannerAdapter;
import cn.welravia.external.tourism.bo.TourismBo;
import cn.welravia.external.tourism.datamgr.ModuleStaticsMgr;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingBar;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;

import com.welravia.surfingscene.entity.ActionEntity;
import com.welravia.surfingscene.entity.GlobalEyeEntity;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ScenicSpotTourismActivity extends BaseTourismActivity {

	private ListView mListView;

	private LayoutInflater mInflater;

	private LoadingBar loadingBar;

	private LinearLayout noDataLay;

	// banner
	private ViewPager mBannerViewPager;

	private ImageView bannerIndicator = null;

	private LinearLayout mBannerIndicatorGroupLayout;

	private TextView mBannerTitle;

	private ScenicSpotAdapter mTourismAdapter;

	private ScenicSpotBannerAdapter mBannerAdapter;

	/**
	 * Recommended entries shown in the banner; after initBanner it holds the last entry, the real
	 * entries, then the first entry, so three entries become five slots.
	 */
	private List<GlobalEyeEntity> mBannnerActionEyeList = new ArrayList<GlobalEyeEntity>(
			1);

	/**
	 * One dot per real banner entry; dot i matches page i + 1.
	 */
	private ImageView[] bannerIndicatorViews;

	/**
	 * All entries from the last successful response, handed to the list adapter by initActions.
	 */
	private List<GlobalEyeEntity> mActionList = new ArrayList<GlobalEyeEntity>(
			1);

	private ActionEntity mActionEntity;

	/**
	 * Banner auto-advance delay in milliseconds, so 3 seconds.
	 */
	private int mDelayTime = 3 * 1000;

	private RelativeLayout mBannerBottomLayout;

	/**
	 * Read from "k_scence_type", defaulting to 0; only 0 builds the banner header and the banner.
	 */
	private int scenceType = 0;

	private Handler uiHandler = new Handler();

	/**
	 * Banner tick that moves one page forward; BannerPageListener handles the wrap and posts the
	 * next tick, so the cycle keeps running as long as pages get selected.
	 */
	private Runnable mRun = new Runnable() {
		@Override
		public void run() {
			if (mBannnerActionEyeList.size() <= 1) {
				mBannerViewPager.setCurrentItem(0);
			} else {
				mBannerViewPager
						.setCurrentItem(mBannerViewPager.getCurrentItem() + 1);
			}
		}
	};

	@Override
	protected int getMainContentViewId() {
		return R.layout.tourism_act_scenicspot;
	}

	@Override
	protected void initComponents() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		noDataLay = (LinearLayout) findViewById(R.id.lay_no_data);
		mListView = (ListView) findViewById(R.id.tourism_scenicspot_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// parent.getAdapter() wraps the header, so the position counts the banner header
				// too. The header row has no item and opens nothing.
				Adapter adapter = parent.getAdapter();
				GlobalEyeEntity item = (GlobalEyeEntity) adapter
						.getItem(position);
				if (item == null) {
					return;
				}
				Intent i = new Intent();
				i.setClass(mActivity, PlayActivity.class);
				i.putExtra("k_video_entity", item);
				startActivity(i);
				// 统计模块内容点击
				ModuleStaticsMgr.getInstance(mContext).moduleContentHits(
						1, item.getActionId());
			}
		});
		loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
		loadingBar.setVisibility(View.VISIBLE);
		scenceType = getIntent().getIntExtra("k_scence_type", 0);

		if (scenceType == 0) {
			// 风景区
			initHeadView();
		}
	}

	@Override
	protected void initData() {
		mActionEntity = (ActionEntity) getIntent().getSerializableExtra(
				"k_action");
		if (mActionEntity != null) {
			TopUtil.updateTitle(mActivity, R.id.top_title,
					mActionEntity.getActionName());
			// The action id is passed as an int by parsing its string form.
			TourismBo.newInstance(mContext).getGEyes(
					mActionEntity.getCityId(),
					Integer.parseInt(String.valueOf(mActionEntity
							.getActionId())), new GeyeCallBack());
			showLoading();
		}
	}

	/**
	 * Builds the banner header with a height in 263:480 ratio to the screen width, e.g. a 1080 px
	 * wide screen gives 1080 * 263 / 480 = 591 px.
	 */
	private void initHeadView() {
		int widthPiexels = AppHelper.getScreenWidth(mContext);
		View headview = mInflater
				.inflate(R.layout.tourism_widget_jdsk_headview_banner, null);
		mBannerViewPager = (ViewPager) headview
				.findViewById(R.id.tourism_jdsk_bannerviewpager);
		mBannerViewPager
				.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, widthPiexels
								* 263 / 480));

		mBannerBottomLayout = (RelativeLayout) headview
				.findViewById(R.id.tourism_jdsk_banner_bottom_layout);
		mBannerTitle = (TextView) headview
				.findViewById(R.id.tourism_jdsk_banner_banner_title);
		mBannerIndicatorGroupLayout = (LinearLayout) headview
				.findViewById(R.id.tourism_jdsk_banner_indicator_group);

		// The header is added before initActions sets the adapter, so the list wraps it and item
		// positions count it.
		mListView.addHeaderView(headview);
	}

	/**
	 * Reached only with a non-empty mBannnerActionEyeList; it sets the title to the first real
	 * entry, adds the wrap copies, builds one dot per real entry with the first one selected,
	 * binds the adapter and starts on page 1, the first real entry.
	 */
	private void initBanner() {

		mBannerIndicatorGroupLayout.removeAllViews();
		mBannerTitle.setText("");
		// 初始化标题
		if (mBannnerActionEyeList != null && mBannnerActionEyeList.size() > 0) {
			GlobalEyeEntity action = mBannnerActionEyeList.get(0);
			if (action != null) {
				mBannerTitle.setText(action.getPuName());
			}
		}

		// 将第一个action和最后一个分别添加到集合的最后和开头，实现banner头尾循环滑动
		GlobalEyeEntity firstAction = mBannnerActionEyeList.get(0);
		GlobalEyeEntity lastAction = mBannnerActionEyeList
				.get(mBannnerActionEyeList.size() - 1);
		mBannnerActionEyeList.add(0, lastAction);
		mBannnerActionEyeList.add(mBannnerActionEyeList.size(), firstAction);

		int size = mBannnerActionEyeList.size();
		bannerIndicatorViews = new ImageView[size - 2];

		// 在标题下面添加小导航灯
		for (int i = 0; i < size - 2; i++) {
			bannerIndicator = new ImageView(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 10, 0);
			bannerIndicator.setLayoutParams(layoutParams);
			bannerIndicatorViews[i] = bannerIndicator;

			if (i == 0) {
				bannerIndicatorViews[i]
						.setBackgroundResource(R.drawable.tourism_travel_focus_dot_select);
			} else {
				bannerIndicatorViews[i]
						.setBackgroundResource(R.drawable.tourism_travel_focus_dot_none);
			}
			mBannerIndicatorGroupLayout.addView(bannerIndicatorViews[i]);
		}

		mBannerAdapter = new ScenicSpotBannerAdapter(mActivity,
				mBannnerActionEyeList);
		mBannerViewPager.removeAllViews();
		mBannerViewPager.setAdapter(mBannerAdapter);
		mBannerViewPager.setOnPageChangeListener(new BannerPageListener());
		// 开始播放viewpager
		mBannerViewPager.setCurrentItem(1);
		// size is at least 3 here because two copies were added, so the first tick is always
		// posted.
		if (size > 1) {
			uiHandler.postDelayed(mRun, mDelayTime);
		}
	}

	/**
	 * 初始化活动列表数据
	 */
	private void initActions() {
		// The adapter is created and attached once; later responses hand it the refilled
		// mActionList and refresh it.
		if (mTourismAdapter == null) {
			mTourismAdapter = new ScenicSpotAdapter(mContext);
			mTourismAdapter.setList(mActionList);
			mTourismAdapter.notifyDataSetChanged();
			mListView.setAdapter(mTourismAdapter);
		} else {
			mTourismAdapter.setList(mActionList);
			mTourismAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// 停止banner自动轮播
		uiHandler.removeCallbacks(mRun);
		super.onDestroy();
	}

	// 隐藏loading
	protected void hideLoading() {
		if (loadingBar != null) {
			loadingBar.setVisibility(View.GONE);
		}
	}

	// 显示loading
	protected void showLoading() {
		if (loadingBar != null) {
			loadingBar.setVisibility(View.VISIBLE);
		}
	}

	class GeyeCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse resp, String tag) {

			hideLoading();
			// Return code "1" means success; any other code shows a failure toast and the no-data
			// view.
			if ("1".equals(resp.getReturnCode())) {
				if (resp.getGeyes() != null && resp.getGeyes().size() > 0) {
					noDataLay.setVisibility(View.GONE);
					// Only scene type 0 has the banner header.
					if (mBannerViewPager != null) {
						mBannerViewPager.removeAllViews();
					}
					mActionList.clear();
					mActionList.addAll(resp.getGeyes());
					// 这里把一部分action放入到banner中
					mBannnerActionEyeList.clear();
					for (GlobalEyeEntity action : mActionList) {
						if (1 == action.getRecommendFlag().intValue()) {
							mBannnerActionEyeList.add(action);
						}
					}

					// mBannerAdapter exists only after an earlier initBanner; it is refreshed
					// because its list was just cleared and refilled.
					if(mBannerAdapter!=null){
					  mBannerAdapter.notifyDataSetChanged();
					}
					// The title and dots strip is hidden when no entry is recommended.
					if (mBannerBottomLayout != null) {
						if (mBannnerActionEyeList == null
								|| mBannnerActionEyeList.size() <= 0) {
							mBannerBottomLayout.setVisibility(View.GONE);
						} else {
							mBannerBottomLayout.setVisibility(View.VISIBLE);
						}
					}
					initActions();
					if (scenceType == 0) {
						// 进入 风景区系统，优先显示广告
						if (mBannnerActionEyeList != null
								&& mBannnerActionEyeList.size() > 0) {
							initBanner();
						}
					}

				} else {
					noDataLay.setVisibility(View.VISIBLE);
				}

			} else {
				CommonUtils.showToast(mActivity,
						R.string.tourism_get_recommand_fail,
						Toast.LENGTH_SHORT);
				noDataLay.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onNetWorkError() {
		}
	}

	class BannerPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Runs on every page change: it updates the title, restarts the 3-second timer so a manual
		 * swipe delays the next tick, jumps off a wrap copy to its real page, then lights the dot
		 * for the resulting page.
		 */
		@Override
		public void onPageSelected(int position) {
			GlobalEyeEntity action = mBannnerActionEyeList.get(position);
			if (action != null) {
				mBannerTitle.setText(action.getPuName());
			}
			uiHandler.removeCallbacks(mRun);
			uiHandler.postDelayed(mRun, mDelayTime);

			// 这里负责设置图片的重用，实际的图片指向0-(totalSize - 1)个，
			// 而图片实际是0-(totalSize + 1)
			// 所以，当滑动到0~1位置时，跳到totalSize ~totalSize - 1实现重用
			// 当滑动到(totalSize + 1)~ totalSize的位置时，跳到1~0的位置实现重用
			if (mBannnerActionEyeList.size() > 1) {
				// With slots C, A, B, C, A (size 5), landing on 0 jumps without animation to 3,
				// the real C, and landing on 4 jumps to 1, the real A.
				if (position < 1) {
					position = mBannnerActionEyeList.size() - 2;
					mBannerViewPager.setCurrentItem(position, false);
				} else if (position > mBannnerActionEyeList.size() - 2) {
					position = 1;
					mBannerViewPager.setCurrentItem(position, false);
				}
			}

			// The dot index is position - 1 because slot 0 is a copy; after the jump position lies
			// between 1 and size - 2, e.g. page 3 lights dot 2.
			for (int i = 0; i < bannerIndicatorViews.length; i++) {
				if ((position - 1) != i) {
					bannerIndicatorViews[i]
							.setBackgroundResource(R.drawable.tourism_travel_focus_dot_none);
				} else {
					bannerIndicatorViews[position - 1]
							.setBackgroundResource(R.drawable.tourism_travel_focus_dot_select);
				}
			}

		}

	}
}
