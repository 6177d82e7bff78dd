/*
 * Lists scene images for the current city in a pull-to-refresh grid, pages through them, and can
 * replace the grid with keyword search results. initData resolves the city code and asks for page
 * 0. The plain list and the keyword search use the same service call, and their results go to two
 * different callbacks. The list callback turns pulling back on and keeps the shared page index
 * refreshNum. The search callback sets isQuery, turns pulling off and resets the page index to 0.
 * While isQuery is set, emptying the search box loads the plain list again. Tapping an item
 * reports a click count and opens that camera's photo screen.
 */
package cn.welravia.wisdom.city.surfingscene;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.tourism.hour24.Hour24PhotoActivity;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.PullToRefreshGridView;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.surfingscene.adapter.SurfingImageListAdapter;
import cn.welravia.wisdom.city.surfingscene.widget.CustomPullToRefreshGridView;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.CurViewImg;
import com.welravia.surfingscene.function.CommonNewTask;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ImageListActivity extends WisdomCityActivity {

	/**
	 * 影音主题化列表数据集合
	 */
	private List<CurViewImg> geyeImgurlNews;
	
	/**
	 * 影音主题化列表视图
	 */
	private PullToRefreshGridView mGridView;
	
	/**
	 * 影音主题化列表数据适配
	 */
	private SurfingImageListAdapter<CurViewImg> mAdapter;
	
	/**
	 * 当前加载页码，下拉刷新时重置为0
	 */
	private int refreshNum = 0;
	
	/**
	 * 地市
	 */
	private String cityCode = "350100";
	
	/**
	 * 搜索框(EditText);
	 */
	private EditText mSearchInput;
	
	/**
	 * 搜索按钮;
	 */
	private TextView mSearchBtn;
	
	/**
	 * 搜索关键字;
	 */
	private String mSearchKeyword;
	
	/**
	 * 是否在显示关键字查询结果;
	 */
	private boolean isQuery = false;
	
	/**
	 * 包括初始化事件，方法调用;
	 */
	protected void initComponents() {
		geyeImgurlNews = new ArrayList<CurViewImg>();
		
		mSearchInput = (EditText) findViewById(R.id.imagelist_search_edit);
		mSearchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This reacts only while search results are showing: a box that is empty after
				// trimming reloads the plain list, and refreshNum is 0 after a search, so page 0
				// is requested.
				if (isQuery) {
					String keyword = mSearchInput.getText().toString().trim();
					if (keyword.length() == 0) {
						queryImageList();
					}
				}
			}
		});
		
		mSearchBtn = (TextView) findViewById(R.id.imagelist_search_btn);
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchKeyword = mSearchInput.getText().toString().trim();
				// A keyword that is blank after trimming only shows a toast and sends no request.
				if (StringUtil.isEmpty(mSearchKeyword)) {
					CommonUtils.showToast(mActivity, "关键字不能为空", Toast.LENGTH_SHORT);
				} else {
					queryImageListByKeyword(mSearchKeyword);
				}
			}
		});

		mGridView = (PullToRefreshGridView) findViewById(R.id.chosen_gridview);
		
		//改变下拉列表底部加载动画
		CustomPullToRefreshGridView.changePullToRefreshGridViewBottomStyle(mActivity, mGridView);
		
		mAdapter = new SurfingImageListAdapter<CurViewImg>(mContext);
		mGridView.getRefreshableView().setCacheColorHint(Color.WHITE);
		
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull from the top reloads from page 0; a pull from the bottom asks for the
				// next page.
				if (mGridView.hasPullFromTop()) {
					refresh();
				} else {
					globalPullToLoadMore();
				}
			}
		});

		mGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				CurViewImg entity = (CurViewImg) parent.getAdapter().getItem(position);
				
				// The click count is sent in the background and its result is only logged. The
				// photo screen opens straight away, whether or not the report succeeds.
				CommonNewTask.getIntance(mContext).addCurViewImgClickNum(entity.getGeyeimgId() + "",new HttpCallBack<BaseResponse>() {
					public void callBack(BaseResponse response, String methodName) {
						if ("1".equals(response.getReturnCode())) {
							Log.e("点击量增加成功");
						} else {
							Log.e("点击量增加失败");
						}
					}

					public void onNetWorkError() {
					};
				});
				
				Intent intent = new Intent();
				// The camera id and name are passed as string extras; the numeric id becomes a
				// string by concatenation.
				intent.putExtra("k_eye_id", entity.getGeyeId() + "");
				intent.putExtra("k_eye_name", entity.getPuName());
				intent.setClass(mContext, Hour24PhotoActivity.class);
				mActivity.startActivity(intent);
			}

		});
	}

	protected void initData() {
		cityCode = MenuMgr.getInstance().getCityCode(mContext);
		if (StringUtil.isEmpty(cityCode)) {
			// Without a stored city code, the default city from the string resources is used.
			cityCode = getResources().getString(R.string.default_city);
		}
		showProgressBar();
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.surfingscene_imagelist);
		queryImageList();
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.surfingscene_act_imagelist;
	}
	private void refreshList(List<CurViewImg> resultList) {
		mGridView.setVisibility(View.VISIBLE);

		// Page 0 replaces the grid contents and attaches the adapter again. Later pages are
		// appended: after pages 0 and 1 of 10 items each, the grid holds 20 items.
		if (refreshNum == 0) {
			mAdapter.clear();
			mAdapter.add(resultList);
			mGridView.getRefreshableView().setAdapter(mAdapter);
		} else {
			mAdapter.add(resultList);
			mAdapter.notifyDataSetChanged();
		}
	}
	private void queryImageList() {	
		// Each request asks for 10 items, with an empty keyword and the current page index as a
		// string.
		CommonNewTask.getIntance(mContext).getCurViewImg(AppHelper.getSerialCode2(mContext), cityCode, "","10", refreshNum + "", new GetCurViewListCallBack());
	}
	
	private void queryImageListByKeyword(String keyword) {
		try {
			// The UTF-8 bytes are turned into one char per byte through ISO-8859-1, and the
			// keyword is sent in that form. If the encoding is not supported, the keyword is sent
			// unchanged.
			keyword =new String(keyword.getBytes("UTF-8"), "ISO-8859-1"); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		 // A search always asks for page 0, with the same page size as the plain list.
		 CommonNewTask.getIntance(mContext).getCurViewImg(AppHelper.getSerialCode2(mContext), cityCode, keyword,"10", "0", new QueryByKeywordCallBack());
	}
	private void globalPullToLoadMore() {
		// The page index is raised before the request. It stays raised if that page comes back
		// empty; a failed request lowers it again.
		refreshNum++;

		queryImageList();
	}
	private void refresh() {
		refreshNum = 0;

		queryImageList();
	}
	class GetCurViewListCallBack implements HttpCallBack<BaseResponse> {
		public void callBack(BaseResponse response, String methodName) {
			// Every list response clears the search box and keyword, even when the request failed.
			// A box that is already empty is left alone: clearing it again would fire the text
			// watcher, which asks for the list once more while search mode is still on.
			if (mSearchInput.length() > 0) {
				mSearchInput.setText("");
			}
			mSearchKeyword = "";
			hideProgressBar();
			// A successful list response leaves search mode and turns pull-to-refresh back on.
			if ("1".equals(response.getReturnCode())) {
				isQuery = false;
				
				//下拉刷新可用
				mGridView.setPullToRefreshEnabled(true);
				mGridView.setDisableScrollingWhileRefreshing(true);
				
				// An empty page only shows a toast; the items already shown stay in the grid.
				if (response.getGeyeimgurlnews() != null
						&& response.getGeyeimgurlnews().size() > 0) {
					geyeImgurlNews.clear();
					geyeImgurlNews = response.getGeyeimgurlnews();
					refreshList(geyeImgurlNews);
				} else {
					CommonUtils.showToast(mActivity,
							R.string.surfingscene_loadingmore_empty,
							Toast.LENGTH_SHORT);
				}
			} else {
				// 加载更多失败：页码退回，下次上拉再取这一页
				if (refreshNum > 0) {
					refreshNum--;
				}
				CommonUtils.showToast(mActivity, "请求失败，请稍后再试",
						Toast.LENGTH_SHORT);
			}
			
			// The pull indicator is closed whether the request succeeded or not.
			mGridView.onRefreshComplete();
		}
		public void onNetWorkError() {

		}
	};
	
	class QueryByKeywordCallBack implements HttpCallBack<BaseResponse> {
		public void callBack(BaseResponse response, String methodName) {
			hideProgressBar();
			if ("1".equals(response.getReturnCode())) {
				// From here on, emptying the search box brings back the plain list.
				isQuery = true;
				
				// Search results are treated as page 0, so refreshList replaces the grid, and a
				// later reload starts from the first page.
				refreshNum = 0;
				
				// Pulling is turned off so that search results cannot be paged or refreshed.
				mGridView.setPullToRefreshEnabled(false);
				mGridView.setDisableScrollingWhileRefreshing(false);
				
				
				if (response.getGeyeimgurlnews() != null
						&& response.getGeyeimgurlnews().size() > 0) {
					geyeImgurlNews.clear();
					geyeImgurlNews = response.getGeyeimgurlnews();
					refreshList(geyeImgurlNews);
				}  else {
					// When nothing matches, the grid keeps what it showed before.
					CommonUtils.showToast(mActivity,"搜索不到相应的时景信息", Toast.LENGTH_SHORT);
				}
			} else {
				CommonUtils.showToast(mActivity, "请求失败，请稍后再试",
						Toast.LENGTH_SHORT);
			}
		}
		public void onNetWorkError() {

		}
	};
}
