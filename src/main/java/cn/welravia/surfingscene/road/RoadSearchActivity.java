package cn.welravia.surfingscene.road;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

/**
 * 路况搜索(搜索界面的一个标签)：按名称查找本城市的路况摄像头，点击播放
 */
public class RoadSearchActivity extends WisdomCityActivity {

	private EditText mSearchInput;
	private ListView mListView;
	private TextView mEmptyView;

	private RoadMainActivity.RoadAdapter mAdapter;

	private String areaCode;

	@Override
	protected int getMainContentViewId() {
		return R.layout.glo_act_road_search;
	}

	@Override
	protected void initComponents() {
		mSearchInput = (EditText) findViewById(R.id.road_search_edit);
		mEmptyView = (TextView) findViewById(R.id.no_search_data);
		mListView = (ListView) findViewById(R.id.road_search_lv);
		mAdapter = new RoadMainActivity.RoadAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RoadMainActivity.startPlay(mActivity, mAdapter.getItem(position), getString(R.string.home_seach));
			}
		});
		findViewById(R.id.road_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	@Override
	protected void initData() {
		areaCode = getIntent().getStringExtra("k_area_code");
		if (StringUtil.isEmpty(areaCode)) {
			areaCode = getString(R.string.default_city);
		}
	}

	private void search() {
		String keyword = mSearchInput.getText().toString().trim();
		if (StringUtil.isEmpty(keyword)) {
			CommonUtils.showToast(mActivity, "关键字不能为空", Toast.LENGTH_SHORT);
			return;
		}
		showProgressBar();
		RoadMainActivity.requestRoadGeyes(mContext, areaCode, keyword, new HttpCallBack<BaseResponse>() {

			@Override
			public void callBack(BaseResponse resp, String methodName) {
				hideProgressBar();
				RoadMainActivity.showResult(mActivity, resp, mAdapter, mEmptyView);
			}

			@Override
			public void onNetWorkError() {
			}
		});
	}

}
