/*
 * Shows provinces and their cities in an expandable list, searches them as the user types, and
 * saves the picked city through MenuMgr before opening SurfingScenceMainAcitity. City data comes
 * from one of two places, chosen by getCity. The first is the cache: the ProvinceMgr singleton, or
 * else the database order list. The second is the network: CommonNewTask's callback caches the
 * reply, saves it on a worker thread, and posts back through mHandler. Every full load ends in
 * refreshProvinceData, which rebuilds the parallel groups/childs lists, puts the location city on
 * top and installs a new adapter. The location observer and the local "getCity" broadcast are
 * registered in initData and unregistered in onDestroy.
 */
package cn.welravia.wisdom.city.changecity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.changecity.location.LocationBo;
import cn.welravia.wisdom.city.changecity.location.LocationInfoMgr;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.surfingscene.SurfingScenceMainAcitity;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.CityEntity;
import com.welravia.surfingscene.entity.CityListInfo;
import com.welravia.surfingscene.entity.ProvinceEntity;
import com.welravia.surfingscene.entity.ProvinceListInfo;
import com.welravia.surfingscene.function.CommonNewTask;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:切换城市Activity<br>
 * <p>
 * 
 */
public class ChangeCityActivity extends WisdomCityActivity {
   
    /**
     * Title bar text; setCityName writes it.
     */
    public TextView mCurrentCityName;
    protected EditText citySearchEdText;
    
    public TextView mCityDataLoading;
    public Button letterBtn, allLetters;
    public View cityLetters;
    public ProvinceExpandableListView mProvinceExList;
    public ProvinceExpandableListAdapter mProvinceAdapter;

    /**
     * groups and childs are parallel: childs.get(i) holds the cities shown under groups.get(i).
     * refreshProvinceData adds or inserts into both together, and the child click handler indexes
     * childs by the list's group position.
     */
    public List<ProvinceEntity> groups;
    public List<List<CityEntity>> childs;

    /**
     * After a search, mSearchProvinceList holds at most one province and mSearchCityList at most
     * one list, which is mCityData itself.
     */
    public List<ProvinceEntity> mSearchProvinceList; // 省份搜索结果集
    public List<List<CityEntity>> mSearchCityList;  // 城市搜索结果集
    /**
     * Shown as its own group at the top of the full list, with "市" removed from its name.
     */
    public CityEntity mLocationCity; // 本地城市

    protected View headerView;
    private View noSearchResultView;
    private String resultTitle = "";
    
    /**
     * Tells the child click handler whether to read positions from the search lists or from
     * childs.
     */
    private boolean showSearch; // 是否显示检索结果
    private CityBroadcastReceiver cityReceiver;
    private LocationStateObserver locationObserver;
    public List<ProvinceEntity> mProvinceData = new ArrayList<ProvinceEntity>(); // 全部规划内城市数据
    /**
     * One shared instance: it is added to mSearchCityList and set as the cities of the first
     * search province, so clearing it empties both.
     */
    public ArrayList<CityEntity> mCityData = new ArrayList<CityEntity>();  // 搜索结果数据
    private boolean firstSearchFlag = true; // 搜索结果是否为第一个
    public String isBuild;
    /**
     * Gates the letters-bar toggle. It is set true once a list has been built and false after a
     * load failure.
     */
    private boolean isClick; // 是否点击事件标识
    public ChangeCityBo bo;
    
    public String mCityCode;
    private String mChoiceCityCode;
    private String mChoiceCityName;
    
    public TextView mBuildCity;
    
    /**
     * Only HANDLER_DISPLAY_CITY_CATEGORY is handled by mHandler; SHOW_CITY_LIST and
     * SHOW_LETTERS_BAR serve as values of index.
     */
    public static final int HANDLER_DISPLAY_CITY_CATEGORY = 1;
    public static final int SHOW_CITY_LIST = 2;
    public static final int SHOW_LETTERS_BAR = 3;
    public static final int SHOW_LOAD_AGAIN = 4;
    
    /**
     * Created with the field initialisers on the thread that builds the activity, so save2db's
     * worker thread can post here and have refreshProvinceData run on that thread.
     */
    private Handler mHandler = new Handler(){
        
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DISPLAY_CITY_CATEGORY:
                    refreshProvinceData((List<ProvinceEntity>) msg.obj);
                    isClick = true;
                    hideProgressBar();
                    break;
                default:
                    break;
            }
        };
    };
    
    @Override
    protected void initComponents() {
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setBackgroundDrawableResource(R.color.white);
        
        mCurrentCityName = (TextView) findViewById(R.id.top_title);
        citySearchEdText = (EditText) findViewById(R.id.city_search);
        citySearchEdText.addTextChangedListener(new CitySearchTextWatcher());
        // This view is both the load-failure message and the retry button; a tap runs getCity
        // again.
        mCityDataLoading = (TextView) findViewById(R.id.get_city_data_again);
        mCityDataLoading.setBackgroundDrawable(null);
        mCityDataLoading.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getCity();
            }
        });

        mProvinceExList = (ProvinceExpandableListView) findViewById(R.id.province_expandableListView);
        mProvinceExList.setVisibility(View.VISIBLE);
        
        cityLetters = findViewById(R.id.city_letters);
        letterBtn = (Button)findViewById(R.id.btn_search);
        allLetters = (Button)findViewById(R.id.all);
        
        OnLetternsClickListener listener = new OnLetternsClickListener();
        letterBtn.setOnClickListener(listener);
        allLetters.setOnClickListener(listener);
        
        Resources res = getResources();
        // letter_array holds view id names. names2Ids turns them into ids, and every letter button
        // shares the listener, whose last branch copies the button text into the search box.
        String [] letters= res.getStringArray(R.array.letter_array);
        ArrayList<Integer> letterIds = names2Ids(letters, res);
        for(int i=0;i<letterIds.size();i++) {
            Button btn = (Button) findViewById(letterIds.get(i));
            btn.setOnClickListener(listener);
        }
        
        // Inflated against the list for layout params but not attached; initProvinceExList hands
        // it to the list.
        headerView = getLayoutInflater().inflate(R.layout.widget_province_group_header, mProvinceExList, false);
        noSearchResultView = findViewById(R.id.no_search_result);
    }

    @Override
    protected void initData() {
        System.gc();
        // Both registrations are undone in onDestroy.
        registerDataSetObserver();
        registerGetCityBroadcast();
        // Passed on to the main screen by goMain when it is not null.
        resultTitle = getIntent().getStringExtra("k_result_title");
        bo = new ChangeCityBo(mContext);
        
        if (groups == null) {
            groups = new ArrayList<ProvinceEntity>();
        }
        
        if (childs == null) {
            childs = new ArrayList<List<CityEntity>>();
        }
        
        if (mSearchProvinceList == null) {
            mSearchProvinceList = new ArrayList<ProvinceEntity>();
        }
        
        if (mSearchCityList == null) {
            mSearchCityList = new ArrayList<List<CityEntity>>();
        }
        
        // A null name makes setCityName fall back to the default title.
        setCityName(null);
    }
    
    /**
     * Listens on the local broadcast manager for action "getCity"; the receiver reads the
     * "isSuccess" extra.
     */
    private void registerGetCityBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("getCity");
        cityReceiver = new CityBroadcastReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(cityReceiver, filter);
    }
    
    class CityBroadcastReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Success reloads from the cache. Failure puts up the same state as GetCityCallBack's
            // failure branch, including clearing the net tag so that the next getCity goes to the
            // network.
            if (intent != null) {
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                if (isSuccess){
                    getCityFromCach();
                }
                else {
                    isClick =false;
                    hideProgressBar();
                    mCityDataLoading.setVisibility(View.VISIBLE);
                    mCityDataLoading.setText(R.string.city_load_fail);
                    bo.updateInitInsertDate();
                    ChangeCityUtil.setCityRequestNetTag(mContext, false);
                }
            }
        }
    }
    
    /**
     * Resolves each name through Resources.getIdentifier, which gives 0 for an unknown name, and
     * keeps array order. An empty array gives null.
     */
    private ArrayList<Integer> names2Ids(String[] resArray, Resources res) {
        ArrayList<Integer> list = null;
        String packageName = AppHelper.getPackageName(mContext);
        if (resArray.length > 0) {
            list = new ArrayList<Integer>();
            for (int i = 0; i < resArray.length; i++) {
                int id = res.getIdentifier(resArray[i], "id",packageName);
                list.add(id);
            }
            return list;
        }
        return list;
    }
    
    /**
     * index toggles the letters button. From 2 (even) a click shows the letters bar and sets 3;
     * from 3 (odd) a click shows the list, and showCityList resets it to 2.
     */
    int index = SHOW_CITY_LIST; // 显示城市列表时index=2
    private void showLettersBar() {
        // The letters bar replaces the list and the no-result view.
        cityLetters.setVisibility(View.VISIBLE);
        mProvinceExList.setVisibility(View.GONE);
        noSearchResultView.setVisibility(View.GONE);
        if (mCityDataLoading.isShown()) {
            hideProgressBar();
            mCityDataLoading.setVisibility(View.GONE);
        }
        letterBtn.setBackgroundResource(R.drawable.button_secleted);
    }
    
    private void showCityList() {
        cityLetters.setVisibility(View.GONE);
        if (!CommonUtils.isNetConnectionAvailable(mContext)){
            hideProgressBar();
        }
        mProvinceExList.setVisibility(View.VISIBLE);
        // Scrolls back to the first group each time the list is shown.
        mProvinceExList.setSelectedGroup(0);
        letterBtn.setBackgroundResource(R.drawable.button_normal);
        index = SHOW_CITY_LIST;
        // The empty view shows only for a search that found nothing, never over the full list.
        if (showSearch && mCityData.size()<=0) {
            noSearchResultView.setVisibility(View.VISIBLE);
        } else {
            noSearchResultView.setVisibility(View.GONE);
        }
    }
    
    /**
     * The net tag is set true after a successful network load and false after a failure. So true
     * reads the cache and false requests the network. When getCityIsSend is false, no load starts.
     */
    protected void getCity() {
        showProgressBar();
            boolean flag = ChangeCityUtil.getCityRequestNetTag(mContext);
            boolean isSend = ChangeCityUtil.getCityIsSend(mContext);
            if (isSend) {
                if (flag){ // 获取缓存数据
                    getCityFromCach();
                } else { // 获取网络数据
                    getCityFromUrl();
                }
            }
    }
    
    private void getCityFromUrl() {
        // The reply is handled by GetCityCallBack.
        CommonNewTask.getIntance(mContext).getProvinceAndCityLikeIcity(
                new GetCityCallBack());
    }

    /**
     * 从缓存刷新城市列表
     */
    protected void getCityFromCach() {
        // The in-memory ProvinceMgr copy comes first, then the database order list. If both are
        // empty, nothing is refreshed.
        List<ProvinceEntity> provinces = ProvinceMgr.getInstance()
                .getProvince();
        if (provinces == null || provinces.size() <= 0) {
            provinces = bo.getOrderProvinces();
        }

        if (provinces!=null && provinces.size()>0) {
            refreshProvinceData(provinces);
            hideProgressBar();
        } 
    }

    /** 城市数据入库 */
    private void save2db(final List<ProvinceEntity> provinces) {
        // 数据缓存和页面刷新放在子线程去完成
        new Thread() {
            // Old rows are deleted first so the tables hold only this reply. The location city,
            // when known, is saved along with it. Only after the save is the list posted to
            // mHandler, which refreshes on the handler's thread.
            public void run() {
                // 保存到数据库中
                bo.deleteProvinceCity();
                CityEntity entity = LocationInfoMgr.getInstance().getCityEntity();
                if (entity != null) {
                    bo.saveProvinceList(provinces,entity);
                } else {
                    bo.saveProvinceList(provinces);
                }
                // obj carries the same provinces list, which handleMessage casts back.
                mHandler.obtainMessage(HANDLER_DISPLAY_CITY_CATEGORY,provinces)
                        .sendToTarget();
            }
        }.start();
    }

    /**
     * 功能描述：获得搜索结果列表
     * <p>
     * @throws Exception 
     */
    public void getSearchResult(String condition) throws Exception {
        // Every call starts from empty lists and a reset firstSearchFlag. mCityData is cleared in
        // place because the search lists share it.
        mSearchProvinceList.clear();
        mSearchCityList.clear();
        mCityData.clear();
        firstSearchFlag = true;
        
        // The search runs on the calling thread, which is the text watcher's.
        List<CityListInfo> rawResults = bo.getSearchResult(condition);
        if (rawResults!=null&&rawResults.size()>=0) {
            String name = null; // 城市名称
            String sortKey = null; // 区分标识
            for (CityListInfo raw : rawResults) {
                name = raw.getCityName();
                sortKey = raw.getSortKey();
                Log.i("城市检索-->>>name:"+name+", sort_key:"+sortKey+", pinyin:"+raw.getPinyin());
                CityEntity cityEntity = CityEntity.converter(raw);
                ProvinceListInfo provinceListInfo = raw.getProvince();
                ProvinceEntity provinceEntity = ProvinceEntity.convert(provinceListInfo);
                // Uses the same geye_nums "0" filter as the full list.
                if (!"0".equals(cityEntity.getGeye_nums())) {
                    add2List(condition, provinceEntity, cityEntity);
                }
            }
            // All matches land under one group. For example, three matching cities from two
            // provinces give one group, the first match's province relabelled, with three
            // children.
            mSearchCityList.add(mCityData);
            // The search lists replace the adapter's data in place. The full list comes back only
            // when a later refresh builds a new adapter.
            mProvinceAdapter.setGroupArray(mSearchProvinceList);
            mProvinceAdapter.setChildArray(mSearchCityList);
            mProvinceAdapter.notifyDataSetChanged();
            mProvinceExList.setSelectedGroup(0);
            hideProgressBar();
        }
    }

    /**
     * Labels the single group from the query: all digits keeps the query, any Chinese gives an
     * empty label, otherwise the first letter upper-cased, so "bj" gives "B". Only the first
     * city's province becomes a group; the others just add cities.
     */
    private void add2List(String condition, ProvinceEntity provinceEntity,
            CityEntity cityEntity) {
        if (condition != null && provinceEntity != null && cityEntity != null) {
            if (firstSearchFlag) {
                if (StringUtil.isDigitsOnly(condition)) { // 是数字
                    provinceEntity.setProvinceName(condition);
                } else if (StringUtil.containCn(condition)) { // 包含中文
                    provinceEntity.setProvinceName("");
                } else { // 包含字母
                    // Guards substring against an empty query.
                    if (condition.length()>=1)
                        provinceEntity.setProvinceName(condition.substring(0, 1).toUpperCase());
                }
                mSearchProvinceList.add(provinceEntity);
                mCityData.add(cityEntity);
                provinceEntity.setCities(mCityData);
                firstSearchFlag = false;
            } else {
                mCityData.add(cityEntity);
                provinceEntity.setCities(mCityData);
            }
        }
    }

    public void updateSearchHint() {
        String text = getResources().getString(R.string.city_search_hint);
        citySearchEdText.setHint(text);
    }

    /**
     * The database order list wins over the argument. provinces is used only when the database has
     * none, so refreshProvinceData(null) shows database data or nothing.
     */
    private void refreshProvinceData(List<ProvinceEntity> provinces) {
        mCityDataLoading.setVisibility(View.GONE);
        mProvinceData.clear();
        groups.clear();
        childs.clear();
        // The letter buttons become clickable only while the list is on screen.
        if (mProvinceExList.isShown()) {
            letterBtn.setClickable(true);
            allLetters.setClickable(true);
        }
        List<ProvinceEntity> orderProvinces = new ChangeCityBo(mContext)
                .getOrderProvinces();
        if (orderProvinces != null && orderProvinces.size() > 0) {
            mProvinceData.addAll(orderProvinces);
        } else if (provinces != null && provinces.size() > 0) {
            mProvinceData.addAll(provinces);
        }

        if (mProvinceData != null && mProvinceData.size() > 0) {
            // 保存到单例中
            ProvinceMgr.getInstance().refreshData(mContext,mProvinceData);

            // Each province's children are its cities with geye_nums other than "0", plus all of
            // its build cities unfiltered. A province left with no children is dropped from both
            // lists so that they stay aligned.
            for (ProvinceEntity province : mProvinceData) {
                List<CityEntity> child = new ArrayList<CityEntity>();
                for (CityEntity city : province.getCities()) {
                    if (!"0".equals(city.getGeye_nums())) { // 布局筛选
                        child.add(city);
                    }
                } 
                for (CityEntity city:province.getBuildCities()) {
                    child.add(city);
                }

                if (child.size() > 0) {
                    groups.add(province);
                    childs.add(child);
                }
                }
        }

        // The location entry goes to index 0 of both lists as a group named current_location_city
        // with one child, so every other group moves down by one.
        if (mLocationCity != null) {
            // 定位状态加入到省份下面
            ProvinceEntity loactionEntity = new ProvinceEntity();
            // 设置定位城市标识字段
            loactionEntity.setProvinceName(getString(R.string.current_location_city));
            groups.add(0, loactionEntity);
            List<CityEntity> childLocalCity = new ArrayList<CityEntity>();
            mLocationCity.setCity_name(mLocationCity.getCity_name().replaceAll("市", ""));
            childLocalCity.add(mLocationCity);
            childs.add(0, childLocalCity);
        }
        // A new adapter is made on every refresh from the lists just built.
        initProvinceExList(groups, childs);
        isClick = true;
        mProvinceAdapter.notifyDataSetChanged();
        mProvinceExList.setSelectedGroup(0);
    }
   
    /**
     * The adapter must be set before expandAllProvince, which reads the group count from it.
     */
    private void initProvinceExList(List<ProvinceEntity> groups,List<List<CityEntity>> childs) {
        mProvinceExList.setHeaderView(headerView);
        mProvinceAdapter = new ProvinceExpandableListAdapter(this, mProvinceExList,groups, childs);
        mProvinceExList.setAdapter(mProvinceAdapter);
        expandAllProvince();
        // Group clicks are consumed, so groups stay expanded.
        mProvinceExList.setOnGroupClickListener(new OnSingleChoiceGroupClickListener());
        mProvinceExList.setOnChildClickListener(new OnCityItemClickListener());
    }

    /**
     * Runs when LocationInfoMgr notifies. No location turns location off and refreshes from the
     * database. A location is stored, stripped of "市", written into the city table and shown, but
     * only when the database already has provinces.
     */
    class LocationStateObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            try {
                CityEntity entity = LocationInfoMgr.getInstance().getCityEntity();
                if (entity == null) { 
                    setCityName(null);
                    bo.updateInitInsertDate();
                    new LocationBo(mContext).setLocationStatus(false); // 不定位
                    refreshProvinceData(null);
                } else { // 定位成功
                    mLocationCity = entity;
                    mLocationCity.setCity_name(mLocationCity.getCity_name().replaceAll("市", ""));
                    Log.i("定位观察者收到变化--:" + entity.getCity_name());
                    new LocationBo(mContext).setLocationStatus(true);
                    List<ProvinceEntity> provinces = bo.getOrderProvinces();
                    if (provinces!=null && provinces.size()>0) { // 数据库中存在城市数据
                        bo.updateInsertDate(entity, provinces); // 更新城市表，
                        refreshProvinceData(provinces);
                    } 
                }
            } catch (Exception e) {
                // Any failure here is printed and the list stays as it was.
                e.printStackTrace();
            }
        }
    }
    
    private void expandAllProvince() {
        int groupCount = mProvinceExList.getExpandableListAdapter()
                .getGroupCount();
        for (int x = 0; x < groupCount; x++) {
            mProvinceExList.expandGroup(x);
        }
    }

    /**
     * Return code "1" means success. Then the reply is cached, saved and shown through save2db,
     * and the net tag is set so the next getCity reads the cache.
     */
    class GetCityCallBack implements HttpCallBack<BaseResponse> {

        @Override
        public void callBack(BaseResponse response, String MethodName) {
                if ("1".equals(response.getReturnCode())){
                    List<ProvinceEntity> provinces = response.getProvinces();
                    // 保存到单例中
                    ProvinceMgr.getInstance().refreshData(mContext, provinces);
                    // 刷新界面
                    save2db(provinces);
                    // Set right after the save thread starts, before it finishes.
                    ChangeCityUtil.setCityRequestNetTag(mContext, true);
                }
                else {
                    // Shows the retry text and clears the net tag so that the next attempt goes to
                    // the network.
                    isClick =false;
                    hideProgressBar();
                    mCityDataLoading.setVisibility(View.VISIBLE);
                    mCityDataLoading.setText(R.string.city_load_fail);
                    bo.updateInitInsertDate();
                    ChangeCityUtil.setCityRequestNetTag(mContext, false);
                }
        }

        @Override
        public void onNetWorkError() {
            CommonUtils.showToast(mActivity, R.string.net_warn, Toast.LENGTH_SHORT);
            isClick =false;
            hideProgressBar();
            mCityDataLoading.setVisibility(View.VISIBLE);
            mCityDataLoading.setText(R.string.city_load_fail);
            bo.updateInitInsertDate();
            ChangeCityUtil.setCityRequestNetTag(mContext, false);
        }
    }
    
    public class CitySearchTextWatcher implements TextWatcher {
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        
        /**
         * Runs on each edit. Without an adapter there is nothing to search into. Non-empty text
         * searches and shows the results. Empty text hides the keyboard and reloads the full list
         * through getCity.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            showProgressBar();
            if (mProvinceAdapter==null) {
                hideProgressBar();
            } else {
                if (!CommonUtils.isNetConnectionAvailable(mContext)) 
                    hideProgressBar();
                if (s.length() > 0) {
                    try {
                        getSearchResult(s.toString());
                        showSearch = true;
                        showCityList();
                    } catch (Exception e) {
                        showSearch = false;
                        Log.e("getSearchResult()异常!");
                    }
                    hideProgressBar();
                } else {
                    hideKeybord();
                    getCity();
                    showSearch = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    
    /**
     * Three cases: the toggle button, "all" (clear the search) and any letter button (search by
     * its text).
     */
    private class OnLetternsClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            hideKeybord();
            int id = v.getId();
            if (R.id.btn_search == id) {
                if (isClick) {
                    // Even means the list is showing; see index.
                    if (index%2==0) {
                        showLettersBar();
                        index = SHOW_LETTERS_BAR;
                    } else { // 城市列表界面
                        showCityList();
                    }
                }
            } else if (R.id.all == id) {
                // Clearing the text fires the watcher, which reloads the full list.
                citySearchEdText.setText("");
                showSearch = false;
                showCityList();
            } else if (v instanceof Button) {
                String txt = ((Button) v).getText().toString();
                // Setting the text fires the watcher, which runs the search for this letter.
                citySearchEdText.setText(txt);
                citySearchEdText.setSelection(txt.length());	
                showCityList();
            }
        }
    }
    
    class OnSingleChoiceGroupClickListener implements OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                int groupPosition, long id) {
            return true; // 分组点击不展开也不收起
        }
    }
    
    /**
     * Needs a network connection. Positions are read from the search lists or from childs,
     * according to showSearch, matching the data the adapter was given.
     */
    class OnCityItemClickListener implements OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent,View v, int groupPosition, int childPosition, long id) {
            if (!CommonUtils.isNetConnectionAvailable(mContext)) {
                Toast.makeText(mContext, R.string.net_warn,Toast.LENGTH_SHORT).show();
                return true;
            }
            CityEntity city = new CityEntity();
            
            if (!showSearch) {
                city = childs.get(groupPosition).get(childPosition);
            } else {
                city = mSearchCityList.get(groupPosition).get(childPosition);
            }
            final String cityCode = city.getCity_code();
            // A city without a code is ignored.
            if (StringUtil.isEmpty(cityCode)) {
                return false;
            } 

            // 重复点击当前的城市弹出失败提示
            String mCurrentCityCode = MenuMgr.getInstance().getCityCode(mActivity);                                 
            // The saved city code from MenuMgr is the current city. Choosing it again only shows a
            // toast with the city name.
            if (cityCode.equals(mCurrentCityCode)) {
                String str = getString(R.string.current_city_do_not_click);
                String formatStr = String.format(str, city.getCity_name());
                CommonUtils.showToast(mActivity, formatStr, Toast.LENGTH_SHORT);
                return false;
            } else {
                // Only an is_build value other than "1" leads on to the main screen. "1" keeps the
                // user here with a toast, and the current city stays as it was.
                if (!"1".equals(city.getIs_build())) {
                    // Saves and loads the new city's config here; goMain repeats the save with the
                    // name added.
                    MenuMgr.getInstance().saveCityCode(mActivity, cityCode);
                    MenuMgr.getInstance().loadCityConfig(mActivity, cityCode);
                    MenuMgr.getInstance().notifyDataSetChanged();
                    showProgressBar();
                    cityChange(cityCode, city.getCity_name());
                } else { // 表示正在建设
                    // Clears the stored selection name, so the next visit keeps the default title.
                    bo.setSelectCityName(""); // 清空下次点击城市
                    CommonUtils.showToast(mActivity, R.string.city_buiding, Toast.LENGTH_SHORT);
                }
                return false;
            }
        }
    }
    
    /**
     * Keeps the choice in fields that goMain reads.
     */
    public void cityChange(final String cityCode, final String cityName) {
        hideKeybord();
        mChoiceCityCode = cityCode;
        mChoiceCityName = cityName;
        goMain();
    }

    private void goMain() {
        MenuMgr.getInstance().saveCityCode(mActivity, mChoiceCityCode);
        // The name is saved without "市", as it is everywhere else on this screen.
        MenuMgr.getInstance().saveCityName(mActivity, mChoiceCityName.replaceAll("市", ""));
        MenuMgr.getInstance().loadCityConfig(mActivity, mChoiceCityCode);
        // Remembered so that refreshCityList can title the next visit with it.
        bo.setSelectCityName(mChoiceCityName);
        MenuMgr.getInstance().notifyDataSetChanged();
                Intent intent = new Intent();
                intent.setClass(this, SurfingScenceMainAcitity.class);
                if (resultTitle!=null)
                    intent.putExtra("k_result_title", resultTitle);
                // Opens the main screen and closes this one, so Back does not return here.
                startActivity(intent);
                finish();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen starts with an empty search box.
        citySearchEdText.setText("");
    }
    
    public void setCityName(String cityName){
        Resources res = getResources();
        // The name goes into the city_title format after a "-". A null or empty name, or an empty
        // result, gives city_title_default instead.
        String text = String.format(res.getString(R.string.city_title),
                "-" + cityName);
        if (StringUtil.isEmpty(cityName) || StringUtil.isEmpty(text)) {
            text = res.getString(R.string.city_title_default);
        }
        mCurrentCityName.setText(text);
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.act_city_change;
    }
    
    /**
     * The observer is kept in a field so that onDestroy can unregister the same instance.
     */
    protected void registerDataSetObserver() {
        locationObserver = new LocationStateObserver();
        LocationInfoMgr.getInstance().registerDataSetObserver(locationObserver);
    }
    
    private void hideKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token, so this works whichever view has focus.
        imm.hideSoftInputFromWindow(citySearchEdText.getWindowToken(), 0);
    }
    
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receivers registered in initData, so neither calls back after the
        // activity is gone.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(cityReceiver);
        LocationInfoMgr.getInstance().unregisterObserver(locationObserver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each focus gain schedules a full refresh 50 ms later on this thread, with the progress
        // bar already showing.
        if (hasFocus){
            showProgressBar();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshCityList(); // 得到定位，绘制定位下的省份
                }
            }, 50);
        }
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Loads the stored location city and titles the page with the last selected city, if any,
     * before getCity reloads the list.
     */
    private void refreshCityList() {
        CityEntity entity = bo.getLocationInfo();
        if (entity !=null){
            mLocationCity = entity;
            mLocationCity.setCity_name(mLocationCity.getCity_name().replaceAll("市", ""));
        }

        String preSelectCity = bo.getSelectCityName();
        if (!StringUtil.isEmpty(preSelectCity)) {
            setCityName(preSelectCity);
        }

        // 刷新城市列表
        getCity();
    }
}
