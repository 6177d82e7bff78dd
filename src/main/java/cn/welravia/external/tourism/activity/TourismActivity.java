/*
 * Builds the tourism home screen: a banner carousel filled by a network request, and four tabs
 * whose labels come from shared preferences or, when those are empty, from string resources. The
 * hot tab embeds a child activity's window in the container. The ticket, food and hotel tabs each
 * open a browser activity with a URL from preferences, or with defaultWapUrl when that preference
 * is blank. In initBanner the banner list is padded with a copy of the last item in front and the
 * first item at the end, so swiping past either end can jump silently to the real item and the
 * carousel loops. mRun on uiHandler advances one page, onPageSelected re-posts it after each page
 * change, and onDestroy removes it. The hot tab is shown once, 50 ms after the window first gains
 * focus.
 */
package cn.welravia.external.tourism.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.adapter.BannerAdapter;
import cn.welravia.external.tourism.bo.TourismBo;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.BannerEntity;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 智慧旅游首页
 * 
 */
public class TourismActivity extends TourismBaseGroupActivity {

	private FrameLayout container;
	private LinearLayout mTabLayout;
	private Button tab_hot;
	private Button tab_ticket;
	private Button tab_food;
	private Button tab_hotel;
	/**
	 * Cleared on the first focus change, so the hot tab is only opened automatically once.
	 */
	private boolean first = true;
	private String title;

	/** Banner begin */
	private ImageView bannerIndicator = null;
	/**
	 * Replaced by the response list, then padded in place by initBanner. Once shown, its size is
	 * the real count plus two, and indexes 1 to size-2 hold the real banners.
	 */
	private List<BannerEntity> mBannnerActionEyeList = new ArrayList<BannerEntity>(1);
	/**
	 * One dot per real banner. Dot i belongs to pager page i+1.
	 */
	private ImageView[] bannerIndicatorViews;
	private BannerAdapter mBannerAdapter;
	/**
	 * Milliseconds between automatic advances. The same delay is restarted on every page
	 * selection.
	 */
	private int mDelayTime = 3000; // 轮播图轮播频率
	private ViewPager mBannerViewPager;
	private LinearLayout mBannerIndicatorGroupLayout; // 焦点图标点
	private TextView mBannerTitle; // 焦点说明
	private Handler uiHandler = new Handler();
	private String defaultWapUrl;
	private RelativeLayout mBannerBottomLayout; // banner标题所在layout
	/**
	 * Views already added to the container, one per tab id shown. refreshView switches their
	 * visibility instead of adding them again.
	 */
	private List<View> viewList = new ArrayList<View>();

	@Override
	protected void initComponents() {
		container = (FrameLayout) this.findViewById(R.id.container);
		mTabLayout = (LinearLayout) this.findViewById(R.id.tab_layout);
		mTabLayout.setVisibility(View.GONE);

		tab_hot = (Button) this.findViewById(R.id.tab_hot);

		// 门票
		String ticketWapName = SharedPreferencesUtil.getValue(mContext,
				"admission_ticket_wap_name");
		// 使用默认的
		if (StringUtil.isEmpty(ticketWapName)) {
			ticketWapName = this.getResources().getString(R.string.tourism_ticket);
		}
		tab_ticket = (Button) this.findViewById(R.id.tab_ticket);
		tab_ticket.setText(ticketWapName);

		// 餐饮
		String foodWapName = SharedPreferencesUtil.getValue(mContext,
				"delicacy_wap_name");
		// 使用默认的
		if (StringUtil.isEmpty(foodWapName)) {
			foodWapName = this.getResources().getString(R.string.tourism_food);
		}	
		tab_food = (Button) this.findViewById(R.id.tab_food);
		tab_food.setText(foodWapName);

		// 旅店
		String hotelWapName = SharedPreferencesUtil.getValue(mContext,
				"hotel_wap_name");
		// 使用默认的
		if (StringUtil.isEmpty(hotelWapName)) {
			hotelWapName = this.getResources().getString(R.string.tourism_hotel);
		}
		
		tab_hotel = (Button) this.findViewById(R.id.tab_hotel);
		tab_hotel.setText(hotelWapName);
		initHeadView();
		initTab(tab_hot, tab_ticket, tab_food, tab_hotel);
	}

	private void initHeadView() {
		int screenWidth = AppHelper.getScreenWidth(mContext);
		/** Banner */
		mBannerViewPager = (ViewPager) findViewById(R.id.tourism_jdsk_bannerviewpager);
		// Height keeps a 480:263 ratio to the screen width, using integer division. For example,
		// 1080 px wide gives 1080*263/480 = 591.
		mBannerViewPager.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, screenWidth * 263 / 480));

		mBannerBottomLayout = (RelativeLayout) findViewById(R.id.tourism_jdsk_banner_bottom_layout);
		mBannerTitle = (TextView) findViewById(R.id.tourism_jdsk_banner_banner_title);
		mBannerIndicatorGroupLayout = (LinearLayout) findViewById(R.id.tourism_jdsk_banner_indicator_group);
	}
	
	private void initTab(View... views) {
		// 各标签平分屏幕宽度
		int tabWidth = AppHelper.getScreenWidth(mContext) / views.length;
		for (int i = 0; i < views.length; i++) {
			LayoutParams lp = views[i].getLayoutParams();
			lp.width = tabWidth;
			views[i].setOnClickListener(new OnTabClickListener());
		}
	}

	/**
	 * 点击热门景点
	 */
	private void clickTabHot() {
		tab_hot.setBackgroundResource(R.drawable.glo_tab_select);
		tab_ticket.setBackgroundResource(R.drawable.glo_tab_unselect);
		tab_food.setBackgroundResource(R.drawable.glo_tab_unselect);
		tab_hotel.setBackgroundResource(R.drawable.glo_tab_unselect);

		refreshView("tab_hot");
	}

	/**
	 * 点击门票
	 */
	private void clickTabTicket() {
		// Keeps the hot tab highlighted, because this tab opens a separate browser activity and
		// leaves the embedded content unchanged.
		tab_hot.setBackgroundResource(R.drawable.glo_tab_select);
		String wapUrl = SharedPreferencesUtil.getValue(mContext,
				"admission_ticket_wap");
		// A null or whitespace-only preference falls back to defaultWapUrl, which initData sets.
		if (wapUrl == null || StringUtil.isEmpty(wapUrl.trim())) {
			wapUrl = defaultWapUrl;
		}
		startWap(R.string.tourism_ticket, wapUrl);
	}

	/**
	 * 点击餐饮
	 */
	private void clickTabFood() {
		tab_hot.setBackgroundResource(R.drawable.glo_tab_select);
		String wapUrl = SharedPreferencesUtil.getValue(mContext,
				"delicacy_wap");
		if (wapUrl == null || StringUtil.isEmpty(wapUrl.trim())) {
			wapUrl = defaultWapUrl;
		}
		startWap(R.string.tourism_food, wapUrl);
	}

	/**
	 * 点击旅店
	 */
	private void clickTabHotel() {
		tab_hot.setBackgroundResource(R.drawable.glo_tab_select);
		String wapUrl = SharedPreferencesUtil.getValue(mContext,
				"hotel_wap");
		if (wapUrl == null || StringUtil.isEmpty(wapUrl.trim())) {
			wapUrl = defaultWapUrl;
		}
		startWap(R.string.tourism_hotel, wapUrl);
	}

	/**
	 * The browser is addressed by class name. The title comes from the fixed resource titleId, not
	 * from the preference-based label shown on the tab.
	 */
	private void startWap(int titleId, String wapUrl) {
		Intent i = new Intent();
		i.setClassName(mContext, "cn.welravia.wisdom.city.web.BrowserActivity");
		i.putExtra("k_return_title", getResources().getString(R.string.tourism_return_title));
		i.putExtra("title", getResources().getString(titleId));
		i.putExtra("url", wapUrl);
		this.startActivity(i);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// 停止banner自动轮播
		uiHandler.removeCallbacks(mRun);
		super.onDestroy();
	}

	@Override
	protected void initData() {
		// Only tab clicks read defaultWapUrl, so setting it after the banner request has started
		// does not affect the banner.
		request();

		// 未配置地址时的默认跳转地址
		this.defaultWapUrl = getResources().getString(R.string.sufing_load_error_url);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.tourism_act_main;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The hot tab is built 50 ms after the window first has focus. Later focus changes do
		// nothing.
		if (first) {
			first = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					clickTabHot();
				}
			}, 50);

		}

	}

	/**
	 * Reuses the decor view of a child activity already running under id, or creates one. It then
	 * hides every tracked view except that one, and adds the view to the container and the list
	 * only if it is not tracked yet. For an id that createView does not handle, last is null, so
	 * every tracked view is hidden and nothing is added.
	 */
	private void refreshView(String id) {
		View last = null;
		Activity lastAt = getLocalActivityManager().getActivity(id);
		if (lastAt != null) {
			last = lastAt.getWindow().getDecorView();
		} else {
			last = createView(id);
		}
		boolean isHave = false;
		int len = viewList.size();
		for (int i = 0; i < len; i++) {
			View v = viewList.get(i);
			if ((v != null) && !v.equals(last)) {
				v.setVisibility(View.GONE);
			} else if ((v != null) && v.equals(last)) {
				v.setVisibility(View.VISIBLE);
				isHave = true;
			}
		}
		if (!isHave && (last != null)) {
			container.addView(last, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			viewList.add(last);
		}
	}

	private View createView(String id) {
		View view = null;
		if ("tab_hot".equals(id)) {
			// Only "tab_hot" produces a view. The child gets CLEAR_TOP and receives this
			// activity's intent extras.
			Intent brIntent = new Intent(mContext, JdskTourismActivity.class).setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtras(getIntent().getExtras());
			// The child activity is started under the same id that refreshView later looks up, and
			// its window's decor view is returned for embedding.
			view = getLocalActivityManager().startActivity(id, brIntent).getDecorView();
		}
		return view;
	}

	class OnTabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// Dispatches on the clicked view's id. Any other id is ignored.
			if (viewId == R.id.tab_hot) {
				clickTabHot();
			} else if (viewId == R.id.tab_ticket) {
				clickTabTicket();
			} else if (viewId == R.id.tab_food) {
				clickTabFood();
			} else if (viewId == R.id.tab_hotel) {
				clickTabHotel();
			}
		}
	}

	@Override
	protected void setCustomTitleTop() {
		// The title comes from the launching intent, or from the default resource when that extra
		// is empty.
		this.title = this.getIntent().getStringExtra("k_title_name");
		if (StringUtil.isEmpty(title)) {
			title = this.getString(R.string.tourism_title);
		}
		TopUtil.updateLeftTitle(mActivity, R.id.btn_return, R.string.tourism_home_retun_title);
		TopUtil.updateTitle(mActivity, R.id.top_title, title);
		TopUtil.updateRight(mActivity, R.id.top_right, R.drawable.tourism_search_btn);
		TopUtil.setOnclickListener(mActivity, R.id.top_right, new OnSearchClickLinstener());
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
	 * The response is handled by BannerCallBack, which rebuilds the banner.
	 */
	private void request() {
		TourismBo tourismBo = TourismBo.newInstance(mContext);
		tourismBo.getBanners(new BannerCallBack());
	}

	/**
	 * 初始化焦点图
	 */
	private void initBanner() {
		// Clears the old dots and title first, so a repeated response does not stack indicators.
		mBannerIndicatorGroupLayout.removeAllViews();
		mBannerTitle.setText("");

		if (mBannnerActionEyeList != null && mBannnerActionEyeList.size() > 0) {
			BannerEntity bannerEntity = mBannnerActionEyeList.get(0);
			if (bannerEntity != null) {
				mBannerTitle.setText(bannerEntity.getBannerName());
			}
		}

		// 没有banner数据时不再初始化
		if (mBannnerActionEyeList == null || mBannnerActionEyeList.isEmpty()) {
			return;
		}

		// 首尾填充
		BannerEntity head = mBannnerActionEyeList.get(0);
		BannerEntity tail = mBannnerActionEyeList.get(mBannnerActionEyeList.size() - 1);
		mBannnerActionEyeList.add(0, tail);
		mBannnerActionEyeList.add(mBannnerActionEyeList.size(), head);

		int length = mBannnerActionEyeList.size();

		bannerIndicatorViews = new ImageView[length - 2];
		for (int i = 0; i < length - 2; i++) {
			bannerIndicator = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 10, 0);
			bannerIndicator.setLayoutParams(lp);
			bannerIndicatorViews[i] = bannerIndicator;
			if (i == 0) {
				bannerIndicatorViews[i].setBackgroundResource(R.drawable.tourism_travel_focus_dot_select);
			} else {
				bannerIndicatorViews[i].setBackgroundResource(R.drawable.tourism_travel_focus_dot_none);
			}
			mBannerIndicatorGroupLayout.addView(bannerIndicatorViews[i]);
		}
		mBannerAdapter = new BannerAdapter(mActivity, mBannnerActionEyeList);
		mBannerViewPager.removeAllViews();
		mBannerViewPager.setAdapter(mBannerAdapter);
		mBannerViewPager.setOnPageChangeListener(new BannerPageListener());
		// Page 1 is the first real banner, not the padding copy.
		mBannerViewPager.setCurrentItem(1);
		if (length > 1) {
			// Schedules the first automatic advance. Later ones are posted from onPageSelected.
			uiHandler.postDelayed(mRun, mDelayTime);
		}
	}

	/**
	 * 控制Banner自动定时滚动
	 */
	private Runnable mRun = new Runnable() {
		@Override
		public void run() {
			// Moves one page forward and does not re-post itself. The next run is scheduled when
			// the page change reaches onPageSelected.
			if (mBannnerActionEyeList.size() <= 1) {
				mBannerViewPager.setCurrentItem(0);
			} else {
				mBannerViewPager.setCurrentItem(mBannerViewPager.getCurrentItem() + 1);
			}
		}
	};

	/**
	 * banner的切换事件
	 */
	class BannerPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Reads from the padded list, so a padding page shows the name of the banner it
			// copies.
			BannerEntity actionEye = mBannnerActionEyeList.get(position);
			if (actionEye != null) {
				mBannerTitle.setText(actionEye.getBannerName());
			}
			// Restarts the full delay, so a manual swipe is not followed at once by an automatic
			// one.
			uiHandler.removeCallbacks(mRun);
			uiHandler.postDelayed(mRun, mDelayTime);

			// 把前后空白的图片过滤掉
			if (mBannnerActionEyeList.size() > 1) {
				// With [C,A,B,C,A] (size 5), position 0 jumps to 3, the real C, and position 4
				// jumps to 1, the real A. The jump is made without animation.
				if (position < 1) { // 首位之前，跳转到末尾（N）
					position = mBannnerActionEyeList.size() - 2;
					mBannerViewPager.setCurrentItem(position, false);
				} else if (position > mBannnerActionEyeList.size() - 2) { // 末位之后，跳转到首位（1）
					mBannerViewPager.setCurrentItem(1, false); // false:不显示跳转过程的动画
					position = 1;
				}
			}
			// 切换banner时 改变了选择的焦点点
			for (int i = 0; i < bannerIndicatorViews.length; i++) {
				// After wrapping, position lies between 1 and size-2, so position-1 is a valid dot
				// index.
				if (position - 1 != i) {
					bannerIndicatorViews[i].setBackgroundResource(R.drawable.tourism_travel_focus_dot_none);
				} else {
					bannerIndicatorViews[position - 1].setBackgroundResource(R.drawable.tourism_travel_focus_dot_select);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Banner列表获取的回调
	 * 
	 */
	class BannerCallBack implements HttpCallBack<BaseResponse> {
		@Override
		public void callBack(BaseResponse response, String requestFrom) {
			// Only return code "1" changes anything. Other codes and network errors leave the
			// current banner as it is.
			if ("1".equals(response.getReturnCode())) {
				mBannerViewPager.removeAllViews();
				// Empties the old list before the reference is replaced. If the new list is null,
				// initBanner clears the dots and title and then returns.
				mBannnerActionEyeList.clear();
				mBannnerActionEyeList = response.getBannerhomepages();
				if (mBannerAdapter != null) {
					mBannerAdapter.notifyDataSetChanged();
				}
				// The title bar is shown only when at least one banner arrived.
				if ((mBannnerActionEyeList != null) && (mBannnerActionEyeList.size() > 0)) {
					mBannerBottomLayout.setVisibility(View.VISIBLE);
				} else {
					mBannerBottomLayout.setVisibility(View.GONE);
				}
				initBanner();
			}
		}

		@Override
		public void onNetWorkError() {

		}
	}

}
