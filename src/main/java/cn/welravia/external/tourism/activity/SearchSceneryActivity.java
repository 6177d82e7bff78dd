/*
 * Search screen for scenic spots: a free-text search box, a city picker, a hot-city grid and a
 * scenic-level grid each open another activity, and each passes "k_return_title" set to this
 * screen's title. initComponents binds the views and attaches the listeners. initData then sets
 * the title bar from optional intent extras, requests hot cities asynchronously, fills the level
 * grid locally and starts a location lookup. The hot-city and location callbacks later write into
 * the grid and the location label, so they rely on initComponents having bound those views first.
 */
package cn.welravia.external.tourism.activity;

import android.content.Intent;
import android.view.View;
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
import cn.welravia.ui.tools.TopUtil;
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

public class SearchSceneryActivity extends BaseTourismActivity {

    /**
     * Hidden when the hot-city response arrives, whatever its return code.
     */
    private LoadingBar loadingBar;

    /**
     * 热点城市
     */
    private GridNoScrollView hotCityGridView;

    /**
     * 景区等级
     */
    private GridNoScrollView sceneryLevel;

    private HotCityAdapter hotCityAdapter;

    private TextView searchBtn;

    private EditText searchContentView;

    private LinearLayout selectCityLayout;

    private TextView loactionCity;

    /**
     * Assigned in getLoaction and stopped again from LocationCallBack, so the callback expects
     * this field to be set already.
     */
    private LBSLocationClient mLocationClient = null;

    /**
     * Listener instances are created once with the activity and attached to their views in
     * initComponents.
     */
    private SelectCityClickListener selectCityClickListener = new SelectCityClickListener();

    private SearchClickListener searchClickListener = new SearchClickListener();

    private HotClickListener hotClickListener = new HotClickListener();

    private SceneryLevelClickListener sceneryLevelClickListener = new SceneryLevelClickListener();

    @Override
    protected void initComponents() {
        hotCityGridView = (GridNoScrollView) findViewById(R.id.hot_city_grid);
        sceneryLevel = (GridNoScrollView) findViewById(R.id.scenery_level_grid);
        loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        loactionCity = (TextView) findViewById(R.id.location_city);
        searchBtn = (TextView) findViewById(R.id.search);
        searchBtn.setOnClickListener(searchClickListener);
        selectCityLayout = (LinearLayout) findViewById(R.id.select_city_layout);
        selectCityLayout.setOnClickListener(selectCityClickListener);
        searchContentView = (EditText) findViewById(R.id.search_content_view);

        hotCityGridView.setOnItemClickListener(hotClickListener);
        sceneryLevel.setOnItemClickListener(sceneryLevelClickListener);
    }

    @Override
    protected void initData() {
        // Title and return-button text come from optional extras; an empty or missing extra falls
        // back to string resources.
        String topTitle = getIntent().getStringExtra("k_title_name");
        if (!StringUtil.isEmpty(topTitle)) {
            TopUtil.updateTitle(mActivity, R.id.top_title, topTitle);
        } else {
            TopUtil.updateTitle(mActivity, R.id.top_title,
                    R.string.tourism_search_senery);
        }
        String leftTitle = getIntent()
                .getStringExtra("k_return_title");
        if (!StringUtil.isEmpty(leftTitle)) {
            TopUtil.updateLeftTitle(mActivity, R.id.btn_return, leftTitle);
        } else {
            TopUtil.updateLeftTitle(mActivity, R.id.btn_return,
                    R.string.tourism_search_senery_return_title);
        }
        // 设置热点城市列表
        TourismBo.newInstance(mContext).getHotCity(new GetHotCityCallBack());

        // 设置景区等级
        List<SceneryEntity> list = createList();
        // The level grid is built from local data, so it appears without waiting for any request;
        // each cell carries the sceneryType that SceneryLevelClickListener passes on.
        SceneryLevelAdapter adapter = new SceneryLevelAdapter(mContext, list);
        sceneryLevel.setAdapter(adapter);
        // 定位
        getLoaction(new LocationCallBack());

    }

    /**
     * 创建景区等级列表
     */
    private List<SceneryEntity> createList() {
        // Only two levels are offered, 4 then 5; sceneryType is the value StarRankTourismActivity
        // later receives as k_scenery_level_type.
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
     * 获取所在的城市
     */
    private void getLoaction(ILbsCallBack callBack) {
        // The callback is registered before the service starts and a fix is requested, so
        // LocationCallBack is attached before the location is asked for.
        mLocationClient = LBSLocationClient.getInstance(mContext);
        mLocationClient.registerLocationListener(callBack);
        mLocationClient.startLocationService();
        mLocationClient.getLocaion();
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.tourism_act_search_scenery;
    }

    /**
     * 选择城市点击事件
     * 
     */
    class SelectCityClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the city picker with startActivity, so no result comes back to this screen.
            Intent intent = new Intent(mActivity, SelectCityActivity.class);
            intent.putExtra("k_return_title",
                    getString(R.string.tourism_search_senery));
            startActivity(intent);
        }

    }

    /**
     * 搜索事件点击
     * 
     */
    class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Empty input only shows a toast and starts nothing; otherwise the text is passed
            // unchanged as k_search_content.
            String content = searchContentView.getText().toString();
            if (StringUtil.isEmpty(content)) {
                CommonUtils.showToast(mActivity,
                        R.string.tourism_search_no_empty, Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(mActivity, SearchResultActivity.class);
                intent.putExtra("k_search_content", content);
                intent.putExtra("k_return_title",
                        getString(R.string.tourism_search_senery));
                startActivity(intent);
            }
        }

    }

    /**
     * 热点城市监听事件
     * 
     * 
     */
    class HotClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Items come from the HotCityAdapter set in GetHotCityCallBack, so the cast relies on
            // that adapter; the whole entity is passed on as k_area, and after the activity starts
            // the click is counted under the entity's area code.
            AreaEntity areaEntity = (AreaEntity) parent.getAdapter().getItem(
                    position);
            Intent mIntent = new Intent(mActivity, CityTourismActivity.class);
            mIntent.putExtra("k_return_title", mActivity
                    .getString(R.string.tourism_search_senery));
            mIntent.putExtra("k_area", areaEntity);
            startActivity(mIntent);
            // 记录模块内容统计
            ModuleStaticsMgr.getInstance(mContext).moduleContentHits(
                    2, areaEntity.getAreaCode());
        }

    }

    /**
     * 景区等级监听事件
     * 
     * 
     */
    class SceneryLevelClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Items come from the SceneryLevelAdapter built over createList, so the entity is one
            // of the two local levels and only its sceneryType travels on.
            SceneryEntity sceneryEntity = (SceneryEntity) parent.getAdapter()
                    .getItem(position);
            Intent mIntent = new Intent(mActivity, StarRankTourismActivity.class);
            mIntent.putExtra("k_return_title",
                    mActivity.getString(R.string.tourism_search_senery));
            mIntent.putExtra("k_scenery_level_type",
                    sceneryEntity.sceneryType);
            startActivity(mIntent);
        }

    }

    /**
     * 获取热点城市回调用
     * 
     * 
     */
    class GetHotCityCallBack implements HttpCallBack<BaseResponse> {

        @Override
        public void callBack(BaseResponse resp, String requestId) {
            // The loading bar is hidden before the return code is checked, so it disappears on
            // failure too; only a return code of "1" fills the grid, and each success builds a new
            // HotCityAdapter over the returned area list.
            loadingBar.setVisibility(View.GONE);
            if ("1".equals(resp.getReturnCode())) {
                List<AreaEntity> list = resp.getArea();
                hotCityAdapter = new HotCityAdapter(mActivity, list);
                hotCityGridView.setAdapter(hotCityAdapter);
            } else {
                // 提示数据获取失败
                CommonUtils.showToast(mActivity,
                        R.string.tourism_get_hot_city_fail,
                        Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onNetWorkError() {
        }

    }

    /**
     * 定位回调
     * 
     * 
     */
    class LocationCallBack implements ILbsCallBack {

        @Override
        public void call(AMapLocation location) {
            // The label gets the city name without its trailing 市, for example 杭州市 becomes 杭州; a
            // null location, a non-zero error code, an empty city or a city not ending in 市 each
            // show the failure string instead.
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    String tempCity;
                    tempCity = location.getCity();
                    if (!StringUtil.isEmpty(tempCity)
                            && tempCity.lastIndexOf("市") == (tempCity.length() - 1)) {
                        try {
                            tempCity = tempCity.substring(0,
                                    tempCity.length() - 1);
                        } catch (StringIndexOutOfBoundsException e) {
                        }
                        loactionCity.setText(tempCity);
                    } else {
                        loactionCity.setText(R.string.tourism_location_fail);
                    }
                } else {
                    loactionCity.setText(R.string.tourism_location_fail);
                    return;
                }
            } else {
                loactionCity.setText(R.string.tourism_location_fail);
            }
            // Reached after a null location or after a fix with error code 0, whether or not the
            // city name was usable.
            mLocationClient.stopLocationService();
        }

    }

}
