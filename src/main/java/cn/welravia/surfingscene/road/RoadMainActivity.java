/*
 * Lists one city's road cameras and opens RoadPlayActivity for the camera tapped. initComponents
 * builds the list and its click handler. initData resolves the area code, area name and title from
 * the intent, falling back to string resources, then requests the cameras and passes the reply to
 * showResult. The static helpers take the activity and views as parameters instead of using
 * fields, so any caller in the package can use the same request, result handling and play intent.
 */
package cn.welravia.surfingscene.road;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.entity.GlobalEyeEntity;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;
import com.welravia.surfingscene.util.PortName;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时路况：列出一个城市的路况摄像头，点击播放
 */
public class RoadMainActivity extends WisdomCityActivity {

	/** 按城市(和名称关键字)取路况摄像头 */
	private static final String METHOD_ROAD_GEYES = PortName.ByLatitudeLongitude;

	private ListView mListView;
	private TextView mEmptyView;
	private TextView mCityView;

	private RoadAdapter mAdapter;

	/**
	 * Both are set in initData. The item click handler reads title again later.
	 */
	private String areaCode;
	private String title;

	@Override
	protected int getMainContentViewId() {
		return R.layout.glo_act_road_main;
	}

	@Override
	protected void initComponents() {
		mCityView = (TextView) findViewById(R.id.road_tv_city);
		mEmptyView = (TextView) findViewById(R.id.no_search_data);
		mListView = (ListView) findViewById(R.id.road_home_lv);
		mAdapter = new RoadAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The current title is passed on so the player's return button can show it.
				startPlay(mActivity, mAdapter.getItem(position), title);
			}
		});
	}

	@Override
	protected void initData() {
		// An absent or empty area code falls back to the default_city resource, so the request
		// always names a city.
		areaCode = getIntent().getStringExtra("k_area_code");
		if (StringUtil.isEmpty(areaCode)) {
			areaCode = getString(R.string.default_city);
		}
		String areaName = getIntent().getStringExtra("k_area_name");
		if (StringUtil.isEmpty(areaName)) {
			areaName = getString(R.string.default_city_name);
		}
		mCityView.setText(areaName);

		title = getIntent().getStringExtra("k_title_name");
		if (StringUtil.isEmpty(title)) {
			title = getString(R.string.sufing_road);
		}
		TopUtil.updateTitle(mActivity, R.id.top_title, title);

		showProgressBar();
		// name is null here, so the cameras are not filtered by name.
		requestRoadGeyes(mContext, areaCode, null, new HttpCallBack<BaseResponse>() {

			@Override
			public void callBack(BaseResponse resp, String methodName) {
				// The bar is hidden before showResult, so it disappears for both success and
				// failure replies.
				hideProgressBar();
				showResult(mActivity, resp, mAdapter, mEmptyView);
			}

			@Override
			public void onNetWorkError() {
			}
		});
	}

	/**
	 * 取城市的路况摄像头，name 不为空时按名称查找
	 */
	static void requestRoadGeyes(Context context, String cityId, String name, HttpCallBack<BaseResponse> callBack) {
		FFCSHashMap map = new FFCSHashMap();
		map.put("cityId", cityId);
		map.put("name", name);
		// The reply comes back through the callback; this method returns at once.
		new BaseAsyTask(context, callBack, METHOD_ROAD_GEYES, map).execute(0);
	}

	/**
	 * 结果放进列表，没有摄像头时显示提示，失败时提示
	 */
	static void showResult(Activity activity, BaseResponse resp, RoadAdapter adapter, View emptyView) {
		// Only return code "1" counts as success. On any other code the list is left unchanged and
		// a toast is shown.
		if ("1".equals(resp.getReturnCode())) {
			// A null geyes list becomes an empty list in setData, and the count check below then
			// shows the empty view.
			adapter.setData(resp.getGeyes());
			emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		} else {
			CommonUtils.showToast(activity, "请求失败，请稍后再试", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 播放一个路况摄像头
	 */
	static void startPlay(Activity activity, GlobalEyeEntity entity, String returnTitle) {
		// Entities without a geye id are not opened, because the player treats id 0 as unplayable.
		if (entity.getGeyeId() == null) {
			return;
		}
		Intent intent = new Intent(activity, RoadPlayActivity.class);
		// Sent as an int to match getIntExtra on the player side, where a missing value reads as
		// 0.
		intent.putExtra("k_eye_id", entity.getGeyeId().intValue());
		intent.putExtra("k_eye_title", entity.getPuName());
		// puName is used for both the title and the name label.
		intent.putExtra("k_eye_name", entity.getPuName());
		// A null actionId is sent as an empty string. RoadPlayActivity replaces that with its
		// default action id, as it does for "0".
		intent.putExtra("k_action_id", entity.getActionId() == null ? "" : String.valueOf(entity.getActionId()));
		intent.putExtra("k_video_type", entity.getVlcplayerversion());
		// A null geye type gives a null type code, and the player then uses its default type code.
		intent.putExtra("k_glo_type", entity.getGeyeType() == null ? null : entity.getGeyeType().getTypeCode());
		intent.putExtra("k_return_title", returnTitle);
		activity.startActivity(intent);
	}

	/**
	 * 路况摄像头列表：每项显示摄像头名称
	 */
	static class RoadAdapter extends BaseAdapter {

		private Context mContext;
		private List<GlobalEyeEntity> mData = new ArrayList<GlobalEyeEntity>();

		RoadAdapter(Context context) {
			mContext = context;
		}

		/**
		 * Copies the caller's items into its own list, so later changes to that list do not affect
		 * the rows. A null list clears the rows.
		 */
		void setData(List<GlobalEyeEntity> list) {
			mData.clear();
			if (list != null) {
				mData.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public GlobalEyeEntity getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when nothing is recycled, and only the name text is
				// rebound.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.glo_road_video_list_item, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.geye_name);
			name.setText(getItem(position).getPuName());
			return convertView;
		}
	}

}
