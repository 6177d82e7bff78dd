/*
 * Shows one area's screen: a looping, auto-advancing banner header above an expandable list of
 * actions. The area arrives in the intent, and two independent requests go out, one for banners
 * and one for the list. BannerCallBack refills the banner list and calls initBanner, which pads
 * the list for looping, builds one indicator dot per real entry and starts the timer. From then on
 * mRun, uiHandler and BannerPageListener share the padded list and the dots. ActionCallBack
 * replaces the action list and calls initActions, which attaches the adapter on the first call and
 * only refreshes it afterwards.
 */
package cn.welravia.external.tourism.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.tourism.BaseTourismActivity;
import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.adapter.CityBannerAdapter;
import cn.welravia.external.tourism.adapter.CityScenicSpotAdapter;
import cn.welravia.external.tourism.bo.TourismBo;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingBar;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;

import com.welravia.surfingscene.entity.ActionEntity;
import com.welravia.surfingscene.entity.AreaEntity;
import com.welravia.surfingscene.entity.GlobalEyeEntity;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 商圈banner+推荐
 * 
 */
public class CityTourismActivity extends BaseTourismActivity {

	private TextView mBannerTitle;

	private LinearLayout mBannerIndicatorGroupLayout;

	/**
	 * One dot per real banner entry; dot i belongs to pager page i + 1 of the padded list.
	 */
	private ImageView[] bannerIndicatorViews;// 焦点
	private ImageView bannerIndicator = null;

	/**
	 * After initBanner this holds the padded sequence [last, entry1 … entryN, first], not the raw
	 * server list.
	 */
	private List<ActionEntity> mBannnerActionEyeList = new ArrayList<ActionEntity>(
			1);// bannerlist

	private List<ActionEntity> mActionList = new ArrayList<ActionEntity>(
			1);

	private CityBannerAdapter mBannerAdapter;

	private ViewPager mBannerViewPager;
	
	private ExpandableListView mListView;

	private CityScenicSpotAdapter mTourismAdapter;

	private AreaEntity mAreaEntity; // 当前区域的对象

	private LayoutInflater mInflater;
	
	private RelativeLayout mBannerBottomLayout;

	private LoadingBar loadingBar;

	/**
	 * Delay in milliseconds between automatic banner advances, also used to restart the timer
	 * after each page change.
	 */
	private int mDelayTime = 3000;

	private Handler uiHandler = new Handler();

	private Runnable mRun = new Runnable() {

		@Override
		public void run() {
			// Moves forward one page; when it lands on the padded copy at the end,
			// BannerPageListener jumps back to page 1.
			if (mBannnerActionEyeList.size() <= 1) {
				mBannerViewPager.setCurrentItem(0);
			} else {
				mBannerViewPager.setCurrentItem(mBannerViewPager
						.getCurrentItem() + 1);
			}
		}

	};

	@Override
	protected int getMainContentViewId() {
		return R.layout.tourism_act_city_scenicspot;
	}

	@Override
	protected void initComponents() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = (ExpandableListView) findViewById(R.id.tourism_scenicspot_expandalbelistview);
		mListView.setCacheColorHint(Color.TRANSPARENT); // 防止黑色背影出现
		mListView.setGroupIndicator(new ColorDrawable(Color.TRANSPARENT)); // 使用color 0 的drawable去掉指示器
		// Opens PlayActivity with the tapped child passed as "k_video_entity"; it returns false
		// when the adapter has no child at that spot, so the list's default handling still runs.
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				CityScenicSpotAdapter mAdapter = (CityScenicSpotAdapter) parent.getExpandableListAdapter();
                boolean result = false;
				GlobalEyeEntity entity = mAdapter.getChild(groupPosition, childPosition);
				if(entity != null) {
				  Intent i = new Intent();
				  i.setClass(mActivity, PlayActivity.class);
				  i.putExtra("k_video_entity", entity);
				  startActivity(i);
				  result = true;
				}
				return result;
			}
		});
		
		// Toggles the group by hand and returns true to consume the click, so the list does not
		// toggle it a second time.
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				boolean isExpand = parent.isGroupExpanded(groupPosition);
				if(isExpand) {
					mListView.collapseGroup(groupPosition);
				} else {
					mListView.expandGroup(groupPosition);
				}
				return true;
			}
		});
		
		loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
		loadingBar.setVisibility(View.VISIBLE);

		// 准备headview
		initHeadView();
	}

	@Override
	protected void initData() {
		// The area comes in as the "k_area" extra; without it no title is set, no request is made,
		// and the loading bar shown in initComponents is left as it is.
		mAreaEntity = (AreaEntity) getIntent().getSerializableExtra(
				"k_area");
		TopUtil.updateRight(mActivity, R.id.top_right,
				R.drawable.tourism_search_btn);

		TopUtil.setOnclickListener(mActivity, R.id.top_right,
				new OnSearchClickLinstener());
		if (mAreaEntity != null) {
			TopUtil.updateTitle(mActivity, R.id.top_title,
					mAreaEntity.getAreaName());
			// 请求banner数据
			TourismBo.newInstance(mContext).getCityBanners(mAreaEntity.getAreaCode(),
					new BannerCallBack());
			TourismBo.newInstance(mContext).getCommonAction(mAreaEntity.getAreaCode(), new ActionCallBack());
			showLoading();
		}
	}

	private void initHeadView() {
		int screenWidth = AppHelper.getScreenWidth(mContext);

		View banner = mInflater.inflate(
				R.layout.tourism_widget_jdsk_headview_banner, null);

		mBannerViewPager = (ViewPager) banner
				.findViewById(R.id.tourism_jdsk_bannerviewpager);
		// Banner height keeps a 480:263 ratio to the screen width, e.g. 1080 px wide gives 1080 *
		// 263 / 480 = 591 px (integer division).
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 263 / 480);
		mBannerViewPager.setLayoutParams(layoutParams);

		mBannerBottomLayout = (RelativeLayout) banner
				.findViewById(R.id.tourism_jdsk_banner_bottom_layout);
		mBannerTitle = (TextView) banner
				.findViewById(R.id.tourism_jdsk_banner_banner_title);
		mBannerIndicatorGroupLayout = (LinearLayout) banner
				.findViewById(R.id.tourism_jdsk_banner_indicator_group);
		// The header is added here, before initActions sets the adapter on the list.
		mListView.addHeaderView(banner);
	}

	/**
	 * Called only from BannerCallBack after the list has been refilled with at least one server
	 * entry; get(0) below depends on that.
	 */
	private void initBanner() {
		mBannerIndicatorGroupLayout.removeAllViews();
		
		mBannerTitle.setText("");
		
		if (mBannnerActionEyeList != null && mBannnerActionEyeList.size() > 0) {
			ActionEntity entity = mBannnerActionEyeList.get(0);
			if(entity != null) {
				mBannerTitle.setText(entity.getActionName());
			}
			
		}
		
		// 首尾各补一张图，用于循环滚动
		ActionEntity firstEntity = mBannnerActionEyeList.get(0);
		ActionEntity lastEntity = mBannnerActionEyeList.get(mBannnerActionEyeList.size()-1);
		mBannnerActionEyeList.add(0,lastEntity);
		mBannnerActionEyeList.add(mBannnerActionEyeList.size(),firstEntity);
		
		int indicatorSize = mBannnerActionEyeList.size();
		// The padded size minus the two copies gives the number of real entries.
		bannerIndicatorViews = new ImageView[indicatorSize-2];
		for (int i = 0; i < (indicatorSize-2); i++) {
			bannerIndicator = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 10, 0);
			bannerIndicator.setLayoutParams(params);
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
		mBannerAdapter = new CityBannerAdapter(mActivity, mBannnerActionEyeList);
		// Old pages are cleared before the new adapter, built over the padded list, is attached.
		mBannerViewPager.removeAllViews();
		mBannerViewPager.setAdapter(mBannerAdapter);
		mBannerViewPager.setOnPageChangeListener(new BannerPageListener());
		// Page 1 is the first real entry; page 0 is the copy of the last one.
		mBannerViewPager.setCurrentItem(1);
		// indicatorSize is the padded size, at least 3 here, so the first auto-advance is always
		// scheduled.
		if(indicatorSize > 1) {
			uiHandler.postDelayed(mRun, mDelayTime);
		}
	}

	/**
	 * 加载景点列表
	 */
	private void initActions() {
		// The first call creates and attaches the adapter and expands group indexes 0 to list size
		// minus one; later calls only hand over the list and notify.
		if (mTourismAdapter == null) {
			mTourismAdapter = new CityScenicSpotAdapter(mContext);
            mTourismAdapter.setList(mActionList);
			mTourismAdapter.notifyDataSetChanged();
			mListView.setAdapter(mTourismAdapter);
			
            for(int i = 0;i<mActionList.size();i++) {
            	mListView.expandGroup(i);
            }
            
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

	protected void hideLoading() {
		if (loadingBar != null) {
			loadingBar.setVisibility(View.GONE);
		}
	}

	protected void showLoading() {
		if (loadingBar != null) {
			loadingBar.setVisibility(View.VISIBLE);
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
		 * Sets the title, restarts the timer so a manual swipe gets a full delay, maps the padded
		 * copies back onto real pages and moves the selected dot.
		 */
		@Override
		public void onPageSelected(int position) {
			ActionEntity entity = mBannnerActionEyeList.get(position);
			if(entity!=null){
				mBannerTitle.setText(entity.getActionName());
			}
			// Removing before posting keeps at most one advance pending.
			uiHandler.removeCallbacks(mRun);
			uiHandler.postDelayed(mRun, mDelayTime);
			if (mBannnerActionEyeList.size() > 1) {
				// With [C, A, B, C, A], landing on page 0 jumps without animation to page 3 (the
				// real C), and landing on page 4 jumps to page 1 (the real A).
				if (position < 1) { // 首位之前，跳转到末尾（N）
					position = mBannnerActionEyeList.size()-2;

					mBannerViewPager.setCurrentItem(position, false);
				} else if (position > mBannnerActionEyeList.size() - 2) { // 末位之后，跳转到首位（1）
					mBannerViewPager.setCurrentItem(1, false); //false:不显示跳转过程的动画
					position = 1;
				}
			}
			// Dot i is selected when i equals position - 1; the edge cases above have already
			// moved position onto a real page.
			for (int i = 0; i < bannerIndicatorViews.length; i++) {
				if (position - 1 != i) {
					bannerIndicatorViews[i]
							.setBackgroundResource(R.drawable.tourism_travel_focus_dot_none);
				} else {
					bannerIndicatorViews[position - 1]
							.setBackgroundResource(R.drawable.tourism_travel_focus_dot_select);
				}
			}
		}

	}

	class OnSearchClickLinstener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(mActivity, SearchSceneryActivity.class);
			startActivity(i);
		}
	}

	/**
	 * banner回调
	 */
	class BannerCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse resp, String path) {
			hideLoading();
			// Only return code "1" counts as success; any other code, or an empty action list,
			// leaves the banner unchanged and shows no message.
			if ("1".equals(resp.getReturnCode())) {
				if (resp.getActions() != null && resp.getActions().size() > 0) {
					mBannerViewPager.removeAllViews();
					// The previous padded contents are dropped, and initBanner pads the fresh
					// entries again.
					mBannnerActionEyeList.clear();
					mBannnerActionEyeList.addAll(resp.getActions());
					if (mBannerAdapter != null) {
						mBannerAdapter.notifyDataSetChanged();
					}
					// The list was just filled with at least one entry, so the bottom title and
					// dots layout is shown here.
					if (mBannnerActionEyeList != null
							&& mBannnerActionEyeList.size() > 0) {
						mBannerBottomLayout.setVisibility(View.VISIBLE);
					} else {
						mBannerBottomLayout.setVisibility(View.GONE);
					}
					initBanner();
				}
			}

		}

		@Override
		public void onNetWorkError() {

		}

	}

	/**
	 * 获取活动列表
	 *
	 */
	class ActionCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse resp, String path) {
			hideLoading();
			// A successful, non-empty response replaces the whole list; an empty one keeps the old
			// list, and a failure code shows a toast.
			if ("1".equals(resp.getReturnCode())) {
				if (resp.getActions() != null && resp.getActions().size() > 0) {
					mActionList.clear();
					mActionList.addAll(resp.getActions());
					initActions();
				}
			} else {
				CommonUtils.showToast(mActivity,
						R.string.tourism_get_recommand_fail, Toast.LENGTH_SHORT);
			}

		}

		@Override
		public void onNetWorkError() {

		}

	}

}
