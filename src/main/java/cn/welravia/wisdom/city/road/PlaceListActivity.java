/*
 * Lets the user pick a road-condition place and returns it to the calling page. Places come either
 * from a CityEntity passed in the Intent or, when none was passed, from a RoadBo request for the
 * Intent's city code. showPlaces fills mPlaces and a parallel name list in the same order, so a
 * tapped row's position indexes mPlaces directly. The result Intent carries the place's
 * coordinates, its name and the map page address.
 */
package cn.welravia.wisdom.city.road;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.road.bo.RoadBo;
import cn.welravia.wisdom.city.road.entity.CityListEntityResp;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 路况地点列表：选中的地点(lat、lon、place、defaultUrl)交回地图页
 */
public class PlaceListActivity extends WisdomCityActivity {

	private ListView mPlaceListView;

	private String mDefaultUrl;

	private List<CityListEntityResp.PlaceEntity> mPlaces = new ArrayList<CityListEntityResp.PlaceEntity>();

	@Override
	protected int getMainContentViewId() {
		return R.layout.road_place_list;
	}

	@Override
	protected void initComponents() {
		mPlaceListView = (ListView) findViewById(R.id.road_place_list);
		mPlaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This works because showPlaces adds to mPlaces and names together, so row 2 of
				// the list is mPlaces.get(2).
				CityListEntityResp.PlaceEntity place = mPlaces.get(position);
				Intent data = new Intent();
				data.putExtra("lat", place.getLatitude());
				data.putExtra("lon", place.getLongitude());
				data.putExtra("place", place.getPlaceName());
				data.putExtra("defaultUrl", mDefaultUrl);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.road_place_list_title);
		// This is only a starting value: showPlaces replaces it with the entity's own defaultUrl,
		// even when that is null.
		mDefaultUrl = getIntent().getStringExtra("defaultUrl");
		CityListEntityResp.CityEntity entity = (CityListEntityResp.CityEntity) getIntent()
				.getSerializableExtra("entity");
		if (entity != null) {
			showPlaces(entity);
		} else {
			// 地图页还没有取得地点时，在这里取
			showProgressBar();
			new RoadBo(mActivity, new PlaceListCallback()).getRoadCondition(getIntent()
					.getStringExtra("cityCode"));
		}
	}

	private void showPlaces(CityListEntityResp.CityEntity entity) {
		mDefaultUrl = entity.getDefaultUrl();
		// Clearing first keeps mPlaces aligned with the new adapter if places are shown again; a
		// null place list leaves both lists empty and the page without rows.
		mPlaces.clear();
		List<String> names = new ArrayList<String>();
		if (entity.getPlaceList() != null) {
			for (CityListEntityResp.PlaceEntity place : entity.getPlaceList()) {
				mPlaces.add(place);
				names.add(place.getPlaceName());
			}
		}
		mPlaceListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	private void showFailMessage() {
		CommonUtils.showToast(mActivity, getString(R.string.road_place_list_fail),
				Toast.LENGTH_SHORT);
	}

	private class PlaceListCallback implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp resp) {
			hideProgressBar();
			// getObj is cast only for a successful response; a failed one, or one without a
			// CityEntity, ends in the failure toast.
			CityListEntityResp response = resp.isSuccess() ? (CityListEntityResp) resp.getObj() : null;
			if (response != null && response.getList() != null) {
				showPlaces(response.getList());
			} else {
				showFailMessage();
			}
		}

		@Override
		public void progress(Object... values) {
		}

		@Override
		public void onNetWorkError() {
			// The spinner started in initData is hidden on every outcome: success, failure or
			// network error.
			hideProgressBar();
			showFailMessage();
		}
	}
}
