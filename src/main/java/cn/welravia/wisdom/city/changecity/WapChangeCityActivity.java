/*
 * Lets the user pick a city from a list of provinces and cities, or by search, then saves the
 * choice and opens BrowserWapActivity. The full list comes from ProvinceMgr's memory copy, from
 * ChangeCityBo's stored, ordered provinces, or from the network; network results are written to
 * storage on a worker thread and handed back through mHandler. refreshProvinceData builds the
 * groups/childs pair and a new adapter each time it runs. Search swaps the adapter's arrays for a
 * single result group. showSearch tells the child-click listener which pair of lists the tapped
 * position refers to. isClick gates the letter-bar toggle until a list has loaded.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.changecity.location.LocationBo;
import cn.welravia.wisdom.city.changecity.location.LocationInfoMgr;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.web.BrowserWapActivity;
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

/*
 * 修改城市界面(WAP)
 */
public class WapChangeCityActivity extends WisdomCityActivity {

	public Button letterBtn; /* 首字母数字键 */
	public Button allLetters; /* 全部键 */

	/* 是否点击完成 */
	private boolean isClick;
	public static final int HANDLER_DISPLAY_CITY_CATEGORY = 1; /* 加载所有的城市数据 */
	public static final int SHOW_CITY_LIST = 2;
	public static final int SHOW_LETTERS_BAR = 3;
	public static final int SHOW_LOAD_AGAIN = 4;
	/**
	 * Toggle state for the letter bar: an even value means the city list is showing, so the next
	 * tap of letterBtn opens the bar. An odd value means the bar is open.
	 */
	int index = SHOW_CITY_LIST;

	public String isBuild; /* 是否筹建 */

	public TextView mCurrentCityName; /* 当前城市名称 */
	public ProvinceExpandableListView mProvinceExList;
	public CityEntity mLocationCity; /* 定位城市 */
	protected View headerView; /* 头部 */
	public WapProvinceExpandableListAdapter mProvinceAdapter;

	public List<ProvinceEntity> groups; /* 数据属性：省/直辖市 */
	public List<List<CityEntity>> childs; /*数据属性：市*/

	public List<ProvinceEntity> mProvinceData = new ArrayList<ProvinceEntity>(); /* 导航按钮所有的省数据 */
	public ArrayList<CityEntity> mCityData = new ArrayList<CityEntity>(); /* 所有的市数据 */

	public ChangeCityBo bo;

	public String mCityCode; /* 城市码 */
	public List<ProvinceEntity> mSearchProvinceList;
	public List<List<CityEntity>> mSearchCityList;
	public TextView mCityDataLoading; /* 城市数据加载状态/重新加载 */

	/*没有搜索到的城市*/

	private View noSearchResultView;
	public TextView mBuildCity; /* 筹建城市 */

	/*城市搜索*/

	protected EditText citySearchEdText;

	public View cityLetters;
	/*当前是否显示搜索结果*/

	private boolean showSearch;

	private CityBroadcastReceiver cityReceiver;

	private LocationStateObserver locationObserver;
	/*首次搜索标记*/

	private boolean firstSearchFlag = true;

	/*选择的城市名称*/
	private String mChoiceCityName;

	/*选择的城市代码*/
	private String mChoiceCityCode;


	/**
	 * Created with the activity, so it runs on the UI thread; save2db's worker thread posts here
	 * so that list building and view changes happen on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_DISPLAY_CITY_CATEGORY: /* 城市列表 */
					List<ProvinceEntity> data = (List<ProvinceEntity>) msg.obj;
					refreshProvinceData(data);
					// Only now may letterBtn toggle the letter bar; load failures set this back to
					// false.
					isClick = true;
					hideProgressBar();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_wap_city_change;
	}

	@Override
	protected void initComponents() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setBackgroundDrawableResource(R.color.white);
		setOnReturnClickListener(null);
		mCurrentCityName = (TextView) findViewById(R.id.top_title);
		citySearchEdText=(EditText) findViewById(R.id.city_search);
		// Every edit of the search box runs a search or, when the box is emptied, reloads the full
		// list, so setting its text from code also triggers this.
		citySearchEdText.addTextChangedListener(new CitySearchTextWatcher());
		mCityDataLoading = (TextView) findViewById(R.id.get_city_data_again);
		mCityDataLoading.setBackgroundDrawable(null);
		// Tapping the load-failed text is the retry path; it takes the same cache-or-network route
		// as the first load.
		mCityDataLoading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCity();
			}
		});
		mProvinceExList = (ProvinceExpandableListView) findViewById(R.id.province_expandableListView);
		mProvinceExList.setVisibility(View.VISIBLE);

		cityLetters=findViewById(R.id.city_letters);

		letterBtn = (Button) findViewById(R.id.btn_search);

		allLetters = (Button) findViewById(R.id.all);

		//字母键数字键设置点击事件
		OnLetternsClickListener listener = new OnLetternsClickListener();

		letterBtn.setOnClickListener(listener);
		allLetters.setOnClickListener(listener);



		// The letter_array entries are view id names; each resolved button shares the listener,
		// which sends its label into the search box.
		Resources res = getResources();
		String[] letters=res.getStringArray(R.array.letter_array);
		ArrayList<Integer> letterIds=names2Ids(letters, res);
		for(int i=0;i<letterIds.size();i++){
			Button btn=(Button) findViewById(letterIds.get(i));
			btn.setOnClickListener(listener);
		}

		// Inflated without attaching (attachToRoot false); initProvinceExList hands it to the list
		// as its header each time a new adapter is built.
		headerView = getLayoutInflater().inflate(
				R.layout.widget_wap_province_group_header, mProvinceExList,
				false);
		noSearchResultView=findViewById(R.id.no_search_result);
	}



	@Override
	protected void initData() {
		System.gc();
		registerDataSetObserver();
		registerGetCityBroadcast();
		bo = new ChangeCityBo(mContext);
		if(groups==null){
			groups = new ArrayList<ProvinceEntity>();
		}
		if(childs==null){
			childs = new ArrayList<List<CityEntity>>();
		}
		if(mSearchProvinceList==null){
			mSearchProvinceList = new ArrayList<ProvinceEntity>();
		}

		if(mSearchCityList==null){
			mSearchCityList = new ArrayList<List<CityEntity>>();
		}
		// Passing null shows the default title; this needs mCurrentCityName, which initComponents
		// assigns.
		setCityName(null);

	}

	/*
	 * 使用一个广播来来接收城市请求成功或失败的状态信息
	 *
	 */
	private void registerGetCityBroadcast() {
		// Other code reports the outcome of a city request on the local "getCity" action;
		// onDestroy unregisters this receiver.
		IntentFilter filter=new IntentFilter();
		filter.addAction("getCity");
		cityReceiver = new CityBroadcastReceiver();
		LocalBroadcastManager.getInstance(this.mContext).registerReceiver(cityReceiver, filter);
	}

	/**
	 *
	 * @param resArray
	 * @param res
	 * @return 通过string的名称获得id
	 */
	private ArrayList<Integer> names2Ids(String[] resArray,Resources res){
		// Looks up each name as an "id" resource in the app package. It returns null for an empty
		// array; otherwise it returns a list with one id per name, in array order.
		ArrayList<Integer> list=null;
		String packageName=AppHelper.getPackageName(mContext);
		if(resArray.length>0){
			list=new ArrayList<Integer>();
			for(int i=0;i<resArray.length;i++){
				int id = res.getIdentifier(resArray[i], "id", packageName);
				list.add(id);
			}
			return list;
		}
		return list;
	}

	private class OnLetternsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			hideKeybord(); /*隐藏软盘键盘*/
			int clickedId = v.getId();
			if(R.id.btn_search == clickedId){

				if (isClick) {

					// Example: index starts at SHOW_CITY_LIST (2), which is even, so the bar opens
					// and index becomes 3. The next tap sees 3, which is odd, and showCityList
					// resets index to 2.
					if (index % 2 == 0) {

						showLettersBar();
						index = SHOW_LETTERS_BAR;
					} else {
						showCityList();

					}

				}

			}else if(R.id.all == clickedId){
				// Clearing the box makes the text watcher reload the full list; showSearch is also
				// cleared here so that clicks read from childs.
				citySearchEdText.setText("");
				showSearch=false;
				showCityList();
			}else{
				if(v instanceof Button){
					// The button label becomes the search text, e.g. a letter, which the watcher
					// searches for before the list is shown again.
					String txt = ((Button) v).getText().toString();
					citySearchEdText.setText(txt);
					citySearchEdText.setSelection(txt.length());
					showCityList();
				}
			}
		}
	}

	private void showLettersBar() {

		// The bar replaces the list; the load-failed text and progress are hidden too, so the bar
		// is not covered.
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

		// When offline, no load will finish to hide the progress indicator, so it is hidden here.
		if (!CommonUtils.isNetConnectionAvailable(mContext)) {
			hideProgressBar();
		}

		mProvinceExList.setVisibility(View.VISIBLE);
		mProvinceExList.setSelectedGroup(0);
		letterBtn.setBackgroundResource(R.drawable.button_normal);
		index = SHOW_CITY_LIST;
		// mCityData holds the matches from the last search; the no-result view shows only while
		// that search is on screen and found nothing.
		if(showSearch && mCityData.size()<=0){

			noSearchResultView.setVisibility(View.VISIBLE);
		}else{
			noSearchResultView.setVisibility(View.GONE);
		}

	}


	/*
	 * 请求城市数据 标记是否获取过城市，如果获取过,就不再重复的获取了
	 */
	protected void getCity() {
		// The progress indicator is shown before the checks. If no request has been sent yet,
		// nothing else happens here and the indicator stays visible.
		showProgressBar();
		boolean flag = ChangeCityUtil.getCityRequestNetTag(mContext);
		/*是否发送过请求*/
		boolean isSend = ChangeCityUtil.getCityIsSend(mContext);
		if(isSend){
			// The net tag is true after a successful network load, so later calls read the cache.
			// A failure clears the tag, so the next call goes back to the network.
			if (flag) {
				getCityFromCach();
			} else {
				getCityFromUrl();
			}
		}

	}

	/*
	 * 从URL中获取数据
	 */
	private void getCityFromUrl() {
		CommonNewTask.getIntance(mContext)
				.getProvinceAndCityLikeIcity(new GetCityCallBack());
	}

	class GetCityCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse response, String MethodName) {
			// A return code of "1" is success. The list is not shown here; save2db posts it to
			// mHandler once storage is rewritten.
			if("1".equals(response.getReturnCode())){
				List<ProvinceEntity> provinces=response.getProvinces();
				//刷新manager数据
				ProvinceMgr.getInstance().refreshData(mContext,provinces);
				save2db(provinces);
				ChangeCityUtil.setCityRequestNetTag(mContext, true);
			}else{
				// On failure the list stays as it was, the retry text appears, and letter toggling
				// is disabled until a load succeeds.
				isClick = false;
				hideProgressBar();
				mCityDataLoading.setVisibility(View.VISIBLE);
				mCityDataLoading.setText(R.string.city_load_fail);
				bo.updateInitInsertDate();
				ChangeCityUtil.setCityRequestNetTag(mContext, false);
			}
		}

		@Override
		public void onNetWorkError() {
			// A network error is handled the same way as a failed return code, with an added
			// toast.
			CommonUtils.showToast(mActivity,R.string.net_warn,Toast.LENGTH_SHORT);
			isClick = false;
			hideProgressBar();
			mCityDataLoading.setVisibility(View.VISIBLE);
			mCityDataLoading.setText(R.string.city_load_fail);
			bo.updateInitInsertDate();
			ChangeCityUtil.setCityRequestNetTag(mContext, false);
		}
	}

	/*
	 *
	 * 从缓存中获取数据
	 */
	protected void getCityFromCach() {
		// Memory first, then the ordered provinces from storage. If both are empty, nothing is
		// refreshed and the progress indicator stays visible.
		List<ProvinceEntity> provinces=ProvinceMgr.getInstance().getProvince();
		if (provinces == null || provinces.size() <= 0) {
			provinces=bo.getOrderProvinces();
		}
		if (provinces != null && provinces.size() > 0) {
			refreshProvinceData(provinces);
			hideProgressBar();
		}
	}


	class CityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				// A missing isSuccess extra counts as a failure.
				boolean isSuccess=intent.getBooleanExtra("isSuccess",false);
				if (isSuccess) {
					getCityFromCach();
				} else {
					isClick = false;
					hideProgressBar();
					mCityDataLoading.setVisibility(View.VISIBLE);
					mCityDataLoading.setText(R.string.city_load_fail);
					bo.updateInitInsertDate();
					ChangeCityUtil.setCityRequestNetTag(WapChangeCityActivity.this.mContext, false);
				}
			}
		}
	}


	/**
	 * Runs on a new thread because it deletes and rewrites the stored province and city data. The
	 * located city, if any, is saved along with it.
	 */
	private void save2db(final List<ProvinceEntity> provinces){
		new Thread(){
			public void run(){
				//删除表中的所有省市数据
				bo.deleteProvinceCity();
				//判断是否有定位城市
				CityEntity entity=LocationInfoMgr.getInstance().getCityEntity();
				if(entity!=null){
					/* 连同定位城市一起保存*/
					bo.saveProvinceList(provinces,entity);
				}else{
					/* 保存获取有url的省市数据*/
					bo.saveProvinceList(provinces);
				}
				// Hands the same province list back to the UI thread, which shows it and sets
				// isClick.
				mHandler.obtainMessage(HANDLER_DISPLAY_CITY_CATEGORY, provinces)
						.sendToTarget();
			}
		}.start();
	}

	/*
	 * 
	 * 搜索城市结果
	 * 
	 */
	public void getSearchResult(String condition) throws Exception {
		// The search lists, the shared city list and the first-match flag are reset so that each
		// search starts a fresh single group.
		mSearchProvinceList.clear();
		mSearchCityList.clear();
		mCityData.clear();
		firstSearchFlag = true;
		List<CityListInfo> rawResults = bo.getSearchResult(condition);
		if (rawResults != null && rawResults.size() >= 0) {

			for ( CityListInfo raw: rawResults) {
					String name = raw.getCityName();
					String sortKey = raw.getSortKey();
					Log.i("城市检索-->>>name:" + name + ", sort_key:" + sortKey
							+ ", pinyin:" + raw.getPinyin());
					CityEntity cityEntity = CityEntity.converter(raw);
					ProvinceListInfo provinceListInfo = raw.getProvince();
					ProvinceEntity provinceEntity = ProvinceEntity.convert(provinceListInfo);
					// Cities whose geye_nums is "0" are left out, the same rule the full list
					// applies.
					if(!"0".equals(cityEntity.getGeye_nums())){
						add2List(condition, provinceEntity, cityEntity);
					}
				}
			// mCityData is added once, after the loop, so the search view always has exactly one
			// child list holding every match.
			mSearchCityList.add(mCityData);
			// The existing adapter is reused with the search arrays; refreshProvinceData later
			// builds a new adapter over groups and childs.
			mProvinceAdapter.setGroupArray(mSearchProvinceList);
			mProvinceAdapter.setChildArray(mSearchCityList);
			mProvinceAdapter.notifyDataSetChanged();
			mProvinceExList.setSelectedGroup(0);
			hideProgressBar();
		}
	}

	/**
	 * 把数据添加到数组中 condition 搜索的内容 provinceEntity 省数组 cityEntity 城市数据
	 */
	private void add2List(String condition, ProvinceEntity provinceEntity,
						  CityEntity cityEntity) {

		// Only the first match creates the result group: that match's province entity is
		// relabelled and becomes the one group header. Later matches only add to the shared
		// mCityData list.
		if (condition != null && provinceEntity != null &&cityEntity != null) {
			if (firstSearchFlag) {
				// Header label rules: a digits-only query is used as is; a query with Chinese
				// characters gives an empty label; otherwise the first letter is upper-cased, e.g.
				// "hz" gives "H".
				if (StringUtil.isDigitsOnly(condition)) {
					provinceEntity.setProvinceName(condition);
				} else if (StringUtil.containCn(condition)) {
					provinceEntity.setProvinceName("");
				} else if (condition.length() >= 1) {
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

	public class CitySearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			showProgressBar();
			// There is nothing to search into before the first list has loaded and created the
			// adapter.
			if(mProvinceAdapter==null){
				hideProgressBar();
				return;
			}
			// Offline, the progress indicator is hidden, but the search still runs against stored
			// data.
			if(!CommonUtils.isNetConnectionAvailable(mContext)){
				hideProgressBar();
			}

			// showSearch is set after getSearchResult, so showCityList already sees it; on an
			// exception the view falls back to treating the list as the full one.
			if (s.length() > 0) {
				try {
					getSearchResult(s.toString());
					showSearch=true;
					showCityList();
				} catch (Exception e) {
					showSearch=false;
					Log.e("getSearchResult()异常!");
				}
				hideProgressBar();
			} else {
				// An empty box means the search was cleared, so the full list is requested again.
				hideKeybord();
				getCity();
				showSearch=false;

			}

		}

	}

	/**
	 * 更新搜索框内容
	 */
	public void updateSearchHint() {
		String text = getResources().getString(R.string.city_search_hint);
		citySearchEdText.setHint(text);
	}


	private void refreshProvinceData(List<ProvinceEntity> provinces) {

		mCityDataLoading.setVisibility(View.GONE);
		mProvinceData.clear();
		groups.clear();
		childs.clear();

		// The letter buttons are only made clickable when the list is on screen.
		if (mProvinceExList.isShown()) {
			letterBtn.setClickable(true);
			allLetters.setClickable(true);
		}


		// A fresh ChangeCityBo reads the stored ordered provinces, and these take priority. The
		// provinces argument is used only when storage returns none, which is why callers may pass
		// null.
		List<ProvinceEntity> orderProvinces=new ChangeCityBo(mContext).getOrderProvinces();
		/*orderProvinces 排好顺序的省*/
		if(orderProvinces!=null&&orderProvinces.size()>0){
			mProvinceData.addAll(orderProvinces);
		}else if(provinces!=null&&provinces.size()>0){
			mProvinceData.addAll(provinces);
		}

		if (mProvinceData != null && mProvinceData.size() > 0) {

			ProvinceMgr.getInstance().refreshData(mContext, mProvinceData);

			/*根据省中的开通城市数,判断当前省是否显示*/
			List<CityEntity> child=null;
			// Builds groups and childs in pairs, so a group index in one is the same index in the
			// other.
			for(ProvinceEntity province:mProvinceData){

				child=new ArrayList<CityEntity>();
				// Opened cities with geye_nums "0" are dropped, but every city from getBuildCities
				// is kept. A province with no remaining cities gets no group.
				for(CityEntity city:province.getCities()){
					/*如果开通城市=0,该城市不显示*/
					if(!"0".equals(city.getGeye_nums())){
						child.add(city);
					}
				}
				for(CityEntity city:province.getBuildCities()){
					child.add(city);
				}

				if(child.size()>0){
					groups.add(province);
					childs.add(child);
				}

			}

		}

		// 当前定位城市
		if (mLocationCity != null) {
			ProvinceEntity loactionEntity = new ProvinceEntity();
			loactionEntity
					.setProvinceName(getString(R.string.current_location_city));
			groups.add(0, loactionEntity);
			List<CityEntity> childLocalCity = new ArrayList<CityEntity>();
			mLocationCity.setCity_name(mLocationCity.getCity_name() );
			childLocalCity.add(mLocationCity);
			childs.add(0, childLocalCity);
		}
		// Builds a new adapter over groups and childs, which also ends any search view held by the
		// old adapter.
		initProvinceExList(groups, childs);
		isClick = true;
		mProvinceAdapter.notifyDataSetChanged();

		mProvinceExList.setSelectedGroup(0);
	}

	private void initProvinceExList(List<ProvinceEntity> groups,
									List<List<CityEntity>> childs) {
		// The header must be set before the adapter is attached.
		mProvinceExList.setHeaderView(headerView);
		mProvinceAdapter = new WapProvinceExpandableListAdapter(this,
				mProvinceExList, groups, childs);
		mProvinceExList.setAdapter(mProvinceAdapter);

		// The groups are expanded here, and the group-click listener below stops them from being
		// collapsed.
		expandAllProvince();
		mProvinceExList.setOnGroupClickListener(new OnSingleChoiceGroupClickListener());
		mProvinceExList
				.setOnChildClickListener(new OnCityItemClickListener());
	}

	class OnSingleChoiceGroupClickListener implements ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView listView, View v,
									int groupPosition, long id) {
			// Returning true consumes the group click, so groups can't be collapsed or expanded by
			// tapping.
			return true;
		}

	}

	class OnCityItemClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {

			// Offline, the tap is consumed with a warning and the city is not changed.
			if (!CommonUtils.isNetConnectionAvailable(mContext)) {
				Toast.makeText(mContext, R.string.net_warn,
						Toast.LENGTH_SHORT).show();
				return true;
			}
			CityEntity city = new CityEntity();
			// The position is resolved against whichever lists the adapter shows; in search mode,
			// groupPosition is 0 for the single result group.
			if (!showSearch) {
				city = childs.get(groupPosition).get(childPosition);
			} else {
				city = mSearchCityList.get(groupPosition).get(childPosition);
			}

			String cityCode = city.getCity_code();
			// A city without a code cannot be switched to.
			if (StringUtil.isEmpty(cityCode)) {
				return false;
			}

			String mCurrentCityCode = MenuMgr.getInstance().getCityCode(
					mActivity);
			// Picking the city already in use only shows a toast; city_name fills the format
			// string.
			if (cityCode.equals(mCurrentCityCode)) {
				String formatStr = getString(R.string.current_city_do_not_click);
				String finalStr=String.format(formatStr,city.getCity_name());
				CommonUtils.showToast(mActivity,finalStr, Toast.LENGTH_SHORT);
				return false;
			}

			String isBuild = city.getIs_build();
			String mCity_name=city.getCity_name();
			// Only an is_build of "1" marks a city under construction. It gets a toast and a
			// cleared selected name instead of navigation; the current city stays.
			if (!"1".equals(isBuild)) { /* 非筹建城市 */

				// Saves the code and loads the menu config for the new city; cityChange and goMain
				// then store the name and open the browser.
				MenuMgr.getInstance().saveCityCode(mActivity, cityCode);
				MenuMgr.getInstance().loadCityConfig(mActivity, cityCode);
				MenuMgr.getInstance().notifyDataSetChanged();
				showProgressBar();
				cityChange(cityCode,mCity_name);
			} else { /* 筹建城市 */

				bo.setSelectCityName("");
				CommonUtils.showToast(mActivity, R.string.city_buiding, Toast.LENGTH_SHORT);
			}
			return false;
		}
	}

	/**
	 * 展开所有的城市item
	 */
	private void expandAllProvince() {
		// Reads the group count from the adapter now attached, so a new adapter is needed before
		// this runs.
		int groupCount = mProvinceExList.getExpandableListAdapter()
				.getGroupCount();

		for (int x = 0; x < groupCount; x++) {
			mProvinceExList.expandGroup(x);
		}
	}

	/*
	 * 改变城市
	 */
	public void cityChange(String cityCode,String cityName) {

		hideKeybord();
		// goMain reads these two fields, so they must be set before it runs.
		mChoiceCityCode=cityCode;
		mChoiceCityName=cityName;
		goMain();

	}
	private void goMain(){
		MenuMgr.getInstance().saveCityCode(mActivity, mChoiceCityCode);
		//保存当前选中城市名字
		if(mChoiceCityName.endsWith("市")){ /*去掉"市"字*/
			MenuMgr.getInstance().saveCityName(mActivity, mChoiceCityName.substring(0, mChoiceCityName.length() - 1));
		}else{
			MenuMgr.getInstance().saveCityName(mActivity, mChoiceCityName);
		}
		//保存选择城市对应的菜单
		MenuMgr.getInstance().loadCityConfig(mActivity, mChoiceCityCode);

		bo.setSelectCityName(mChoiceCityName);
		MenuMgr.getInstance().notifyDataSetChanged();

		Intent intent=new Intent();
		intent.setClass(this, BrowserWapActivity.class);
		startActivity(intent);
		// The picker is closed so that it is not left behind BrowserWapActivity.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Emptying the box on return brings back the full list instead of an earlier search.
		citySearchEdText.setText(""); /*清除选择的过的城市*/
	}

	public void setCityName(String cityName){
		Resources res=getResources();
		// The name is prefixed with "-" before it fills the city_title format, e.g. "杭州" becomes
		// "-杭州". An empty or null name falls back to city_title_default.
		String text=String.format(res.getString(R.string.city_title), "-"+cityName);
		if(StringUtil.isEmpty(cityName)||StringUtil.isEmpty(text)){
			text=res.getString(R.string.city_title_default);
		}
		mCurrentCityName.setText(text);
	}

	/**
	 * 定位状态的监听
	 */
	protected void registerDataSetObserver(){
		locationObserver = new LocationStateObserver();
		LocationInfoMgr.getInstance().registerDataSetObserver(locationObserver);
	}
	class LocationStateObserver extends DataSetObserver{
		@Override
		public void onChanged() {
			try{
				CityEntity entity=LocationInfoMgr.getInstance().getCityEntity();
				// Lost location: resets the title, marks location off and rebuilds the list from
				// the stored order.
				if(entity==null){
					setCityName(null);
					bo.updateInitInsertDate();
					new LocationBo(mContext).setLocationStatus(false);
					refreshProvinceData(null);
				}else{
					mLocationCity=entity;
					mLocationCity.setCity_name(mLocationCity.getCity_name());
					Log.i("定位观察者收到变化--:"+entity.getCity_name());
					new LocationBo(mContext).setLocationStatus(true);
					// With a located city, the stored order is updated around it before the list
					// is rebuilt; if storage holds no provinces, the list is left as it is.
					List<ProvinceEntity> provinces=bo.getOrderProvinces();
					if(provinces!=null&&provinces.size()>0){ /* 城市列表顺序*/
						bo.updateInsertDate(entity,provinces);
						refreshProvinceData(provinces);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	}

	/*
	 * 隐藏键盘
	 */
	private void hideKeybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(citySearchEdText.getWindowToken(), 0);  
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in initData.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(cityReceiver);
		LocationInfoMgr.getInstance().unregisterObserver(locationObserver);
	}

	/**
	 * 获得焦点后延迟刷新城市列表
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Each time the window gains focus, the list is refreshed 50 ms later on a new Handler,
		// with the progress indicator shown meanwhile.
		if(hasFocus){
			showProgressBar();
			//延迟执行runnable中的refreshCityList方法
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshCityList();
				}
			}, 50);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	private void refreshCityList(){
		//判断定位信息是否有改变

		CityEntity entity=bo.getLocationInfo();
		if(entity!=null){
			mLocationCity=entity;
		}
		String preSelectCity=bo.getSelectCityName();/*之前选择的城市名字*/
		if(!StringUtil.isEmpty(preSelectCity)){
			setCityName(preSelectCity);
		}
		// Reloads through getCity, so the cache-or-network choice applies on every focus gain.
		getCity(); /*刷新数据*/

	}

	@Override
	public void onBackPressed() {
		// Back does not return to the previous screen; it always opens BrowserWapActivity and
		// closes this one.
		Intent intent=new Intent();
		intent.setClass(this, BrowserWapActivity.class);
		startActivity(intent);
		finish();
	}
}
