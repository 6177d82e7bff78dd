/*
 * Shows a pull-to-refresh list of recommended actions that is loaded in pages of RECOMMEND_NUM.
 * request fetches the first page with no cursor, and each pull from the bottom asks for the page
 * after the last loaded action's id. RecommendCallBack appends every non-empty page to
 * mActionList, which initActions hands to the adapter. It also ends the pull, hides the loading
 * bar and toggles the no-data layout. Tapping an item opens its detail screen and records a hit.
 */
package cn.welravia.external.tourism.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.welravia.external.tourism.BaseTourismActivity;
import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.adapter.TourismListAdapter;
import cn.welravia.external.tourism.bo.TourismBo;
import cn.welravia.external.tourism.datamgr.ModuleStaticsMgr;
import cn.welravia.widget.LoadingBar;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.PullToRefreshListView;
import cn.welravia.wisdom.tools.CommonUtils;

import com.welravia.surfingscene.entity.ActionEntity;
import com.welravia.surfingscene.entity.CircuseetopicEntity;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点速快
 * 
 * 
 */
public class JdskTourismActivity extends BaseTourismActivity {

	private PullToRefreshListView mPullToRefreshListView;

	private ListView mListView;

	private List<ActionEntity> mActionList = new ArrayList<ActionEntity>(1);

	private TourismListAdapter mTourismAdapter;

	/**
	 * Page size, used for both the first request and every later page.
	 */
	private final int RECOMMEND_NUM = 10; // 默认推荐条数

	private LoadingBar loadingBar;

	private LinearLayout noDataLay;

	@Override
	protected int getMainContentViewId() {
		return R.layout.tourism_act_jdsk;
	}

	@Override
	protected void initComponents() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.tourism_jdsk_listview);

		noDataLay = (LinearLayout) findViewById(R.id.lay_no_data);

		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDividerHeight(1);

		// Passes the tapped action as "k_action" with scene type 0, then counts the hit under
		// module 1 with the action's id.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
				ActionEntity entity = (ActionEntity) parent.getAdapter().getItem(pos);
				Intent i = new Intent();
				i.setClass(mActivity, ScenicSpotTourismActivity.class);
				i.putExtra("k_action", entity);
				i.putExtra("k_scence_type", 0);
				startActivity(i);
				// 统计景点信息的点击次数
				ModuleStaticsMgr.getInstance(mContext).moduleContentHits(
						1, entity.getActionId());

			}

		});
	
		mPullToRefreshListView.setOnRefreshListener(new PullDown());
		mPullToRefreshListView.getRefreshableView().setDividerHeight(1);
		mPullToRefreshListView.getRefreshableView().setCacheColorHint(Color.WHITE);
		initPullToRefresh();

		loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
	}

	@Override
	protected void initData() {
		request();
	}

	/**
	 * A null cursor asks for the first page.
	 */
	private void request() {
		TourismBo.newInstance(mContext).getTravelRecommend(null, RECOMMEND_NUM,
				new RecommendCallBack());
		showLoading();
	}

	/**
	 * 初始化下拉加载控件
	 */
	private void initPullToRefresh() {
		mPullToRefreshListView.setFootPullLabel(getString(R.string.tourism_pull2refresh_frombuttom_pulllabel));
		mPullToRefreshListView.setFootRefreshingLabel(getString(R.string.tourism_pull2refresh_frombuttom_refreshinglabel));
		mPullToRefreshListView.setFootReleaseLabel(getString(R.string.tourism_pull2refresh_frombuttom_releaselabel));
	}

	/**
	 * The first call creates and attaches the adapter; later calls re-set the same accumulated
	 * list and notify it.
	 */
	private void initActions() {
		if (mTourismAdapter == null) {
			mTourismAdapter = new TourismListAdapter(mContext);
			mTourismAdapter.setList(mActionList);
			mTourismAdapter.notifyDataSetChanged();
			mListView.setAdapter(mTourismAdapter);
		} else {
			// 刷新数据
			mTourismAdapter.setList(mActionList);
			mTourismAdapter.notifyDataSetChanged();
		}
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

	/**
	 * 下拉
	 * 
	 * 
	 */
	class PullDown implements PullToRefreshBase.OnRefreshListener {
		@Override
		public void onRefresh() {
			// Loads the page after the last loaded action, using its id as the cursor. With
			// nothing loaded yet, no request is made and the pull ends at once.
			if (mActionList != null && mActionList.size() > 0) {
				ActionEntity entity = mActionList.get(mActionList.size() - 1);
				TourismBo.newInstance(mContext).getTravelRecommend(
						String.valueOf(entity.getActionId()), RECOMMEND_NUM,
						new RecommendCallBack());
			} else {
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	}

	class RecommendCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse resp, String path) {
			// Every response ends the pull and hides the loading bar, whatever its outcome.
			mPullToRefreshListView.onRefreshComplete();
			hideLoading();
			if ("1".equals(resp.getReturnCode())) {
				if (resp.getActions() != null && resp.getActions().size() > 0) {
					noDataLay.setVisibility(View.GONE);
					// Pages are appended rather than replaced, so the list grows with each
					// successful pull.
					mActionList.addAll(resp.getActions());
					initActions();
				} else if (resp.getActions() != null&& resp.getActions().size() == 0) {
					noDataLay.setVisibility(View.GONE);
					if (mActionList != null && mActionList.size() > 0) {
						CommonUtils.showToast(mActivity, R.string.tourism_loadingmore_empty, Toast.LENGTH_SHORT);
					}
				}
			} else {

				// On a failure code the no-data layout appears only if nothing has loaded yet;
				// already loaded items stay on screen.
				CommonUtils.showToast(mActivity, R.string.tourism_get_recommand_fail, Toast.LENGTH_SHORT);
				if (mActionList.isEmpty()) {
					noDataLay.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void onNetWorkError() {
		}

	}



	/**
	 *话题SPAN
	 * 
	 */
	class SpanClick extends ClickableSpan {

		private CircuseetopicEntity entity;

		public SpanClick(CircuseetopicEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View widget) {
			CommonUtils.showToast(mActivity, "当前对象：" + entity.getTopicTitle(),Toast.LENGTH_SHORT);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Overrides the default link color and underline that ClickableSpan applies.
			ds.setColor(Color.parseColor("#949494"));
			ds.setUnderlineText(false);
		}

	}
}
