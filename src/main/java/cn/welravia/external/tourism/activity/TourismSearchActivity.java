/*
 * Search screen for the tourism module. It loads hot cities from the network into one grid, fills
 * a second grid with two fixed scenery levels (4A and 5A), and starts a location request whose
 * city name is shown at the top. The city selector, each grid item and the search button each open
 * another activity with the same return title, and hot-city taps also report a module statistic.
 * The location client is stopped after a result or a null location, but kept running when the
 * location reports an error code.
 */
package cn.welravia.external.tourism.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.tourism.BaseTourismActivity;
import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.adapter.HotCityAdapter;
import cn.welravia.external.tourism.adapter.SceneryLevelAdapter;
import cn.welravia.external.tourism.bo.TourismBo;
import cn.welravia.external.tourism.datamgr.ModuleStaticsMgr;
import cn.welravia.external.tourism.entity.SceneryEntity;
import cn.welravia.widget.GridNoScrollView;
import cn.welravia.widget.LoadingBar;
import cn.welravia.wisdom.lbs.ILbsCallBack;
import cn.welravia.wisdom.lbs.LBSLocationClient;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.amap.api.location.AMapLocation;
import com.welravia.surfingscene.entity.AreaEntity;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 智慧旅游模块搜索
 * 
 */
public class TourismSearchActivity extends BaseTourismActivity {

	private GridNoScrollView hotCityGridView;
	private GridNoScrollView sceneryLevel;
	private LoadingBar loadingBar;
	private TextView loactionCity;
	private TextView searchBtn;
	private LinearLayout selectCityLayout;
	private EditText searchContentView;

	private HotCityAdapter hotCityAdapter;
	/**
	 * Assigned in getLoaction before the listener is registered, so LocationCallBack can stop it.
	 */
	private LBSLocationClient mLocationClient = null;

	@Override
	protected void initComponents() {
		hotCityGridView = (GridNoScrollView) this.findViewById(R.id.hot_city_grid);
		sceneryLevel = (GridNoScrollView) this.findViewById(R.id.scenery_level_grid);
		loadingBar = (LoadingBar) this.findViewById(R.id.loading_bar);
		loactionCity = (TextView) this.findViewById(R.id.location_city);
		searchBtn = (TextView) this.findViewById(R.id.search);
		searchBtn.setOnClickListener(searchClickListener);
		selectCityLayout = (LinearLayout) this.findViewById(R.id.select_city_layout);
		selectCityLayout.setOnClickListener(selectCityClickListener);
		searchContentView = (EditText) this.findViewById(R.id.search_content_view);

		hotCityGridView.setOnItemClickListener(hotClickListener);
		sceneryLevel.setOnItemClickListener(sceneryLevelClickListener);
	}

	@Override
	protected void initData() {
		TourismBo tourismBo = TourismBo.newInstance(mContext);
		tourismBo.getHotCity(new GetHotCityCallBack());
		// The levels are built locally, not fetched. Their sceneryType later becomes the level
		// passed to the list screen.
		List<SceneryEntity> list = createList();
		SceneryLevelAdapter adapter = new SceneryLevelAdapter(mContext, list);
		sceneryLevel.setAdapter(adapter);
		getLoaction(new LocationCallBack());
	}

	private List<SceneryEntity> createList() {
		List<SceneryEntity> list = new ArrayList<SceneryEntity>();
		SceneryEntity scenery4 = new SceneryEntity();
		scenery4.sceneryName = "4A级景区";
		scenery4.sceneryType = 4;
		list.add(scenery4);
		SceneryEntity scenery5 = new SceneryEntity();
		scenery5.sceneryName = "5A级景区";
		scenery5.sceneryType = 5;
		list.add(scenery5);
		return list;
	}

	/**
	 * Listener fields are set at construction, before initComponents attaches them, even those
	 * declared further down.
	 */
	private SelectCityClickListener selectCityClickListener = new SelectCityClickListener();

	/**
	 * 选择城市的点击事件
	 * 
	 */
	class SelectCityClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(mActivity, SelectCityActivity.class);
			i.putExtra("k_return_title", getString(R.string.tourism_search_senery));
			startActivity(i);
		}
	}

	class GetHotCityCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse response, String requestFrom) {
			// Hidden on every response, whether it succeeded or not. onNetWorkError leaves it
			// visible.
			loadingBar.setVisibility(View.GONE);

			if ("1".equals(response.getReturnCode())) {
				List<AreaEntity> list = response.getArea();
				// A new adapter is created on each successful response.
				hotCityAdapter = new HotCityAdapter(mActivity, list);
				hotCityGridView.setAdapter(hotCityAdapter);
			} else {
				CommonUtils.showToast(mActivity, R.string.tourism_get_hot_city_fail,
						Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onNetWorkError() {
		}
	}

	/**
	 * 热点城市列表的点击事件
	 * 
	 */
	class HotClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Adapter adapter = parent.getAdapter();
			// Relies on the hot-city adapter returning AreaEntity items.
			AreaEntity area = (AreaEntity) adapter.getItem(position);
			Intent i = new Intent(mActivity, CityTourismActivity.class);
			i.putExtra("k_return_title",
					mActivity.getString(R.string.tourism_search_senery));
			i.putExtra("k_area", area);
			startActivity(i);
			
			// 模块统计接口
			ModuleStaticsMgr.getInstance(mContext).moduleContentHits(2,
					area.getAreaCode());
		}

	}

	private SceneryLevelClickListener sceneryLevelClickListener = new SceneryLevelClickListener();
	private SearchClickListener searchClickListener = new SearchClickListener();
	private HotClickListener hotClickListener = new HotClickListener();

	/**
	 * 景区级别列表的点击事件
	 * 
	 */
	class SceneryLevelClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Adapter adapter = parent.getAdapter();
			SceneryEntity scenery = (SceneryEntity) adapter.getItem(position);
			// 启动景区级别 景区列表页
			Intent i = new Intent(mActivity, StarRankTourismActivity.class);
			i.putExtra("k_return_title",
					mActivity.getString(R.string.tourism_search_senery));
			// This is 4 or 5, taken from createList.
			i.putExtra("k_scenery_level_type", scenery.sceneryType);
			startActivity(i);
		}

	}

	class LocationCallBack implements ILbsCallBack {

		@Override
		public void call(AMapLocation location) {
			if (location != null) {
				// An error code of 0 means the fix succeeded. Only then is the city read.
				if (location.getErrorCode() == 0) {
					String city = location.getCity();
					// A trailing "市" is removed, so "北京市" becomes "北京". An empty city, or one not
					// ending in "市", shows the failure text instead.
					if (!StringUtil.isEmpty(city) && (city.lastIndexOf("市") == city.length() - 1)) {
						try {
							city = city.substring(0, city.length() - 1);
						} catch (StringIndexOutOfBoundsException e) {
						}
						loactionCity.setText(city);
					} else {
						loactionCity.setText(R.string.tourism_location_fail);
					}
				} else {
					// 定位出错时不停止定位服务
					loactionCity.setText(R.string.tourism_location_fail);
					// Returning here skips stopLocationService, so the client can still deliver a
					// later fix.
					return;
				}
			} else {
				loactionCity.setText(R.string.tourism_location_fail);
			}
			// Reached after a parsed city, an unparsed city or a null location. In all three cases
			// the service stops.
			mLocationClient.stopLocationService();
		}
	}

	/**
	 * The order is: get the client, register the listener, start the service, then request a
	 * location.
	 */
	private void getLoaction(ILbsCallBack callBack) {
		mLocationClient = LBSLocationClient.getInstance(mContext);
		mLocationClient.registerLocationListener(callBack);
		mLocationClient.startLocationService();
		mLocationClient.getLocaion();
	}

	class SearchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Empty text shows a toast instead of starting the search.
			String searchContent = searchContentView.getText().toString();
			if (StringUtil.isEmpty(searchContent)) {
				CommonUtils.showToast(mActivity, R.string.tourism_search_no_empty,
						Toast.LENGTH_SHORT);
			} else {
				Intent i = new Intent(mActivity, SearchResultActivity.class);
				i.putExtra("k_search_content", searchContent);
				i.putExtra("k_return_title",
						TourismSearchActivity.this.getString(R.string.tourism_search_senery));
				startActivity(i);
			}
		}

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.tourism_act_search;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

}
