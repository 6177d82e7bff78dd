/*
 * Runs a keyword search for actions and lists the results. initData takes the key from
 * "k_search_content", puts it in the edit box and searches at once, and the search button searches
 * again with whatever was typed. startSearch shows a loading dialog and calls TourismBo, and
 * SearchCallBack cancels the dialog and fills the list. Tapping a result opens
 * ScenicSpotTourismActivity with the chosen ActionEntity as "k_action", the extra that activity
 * reads to load its videos.
 */
package cn.welravia.external.tourism.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.tourism.BaseTourismActivity;
import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.adapter.SearchResultAdapter;
import cn.welravia.external.tourism.bo.TourismBo;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.ActionEntity;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.List;

public class SearchResultActivity extends BaseTourismActivity {

	private TextView searchResultKeyNotice;

	private EditText searchContent;

	private View emptyView;

	private TextView searchBtn;

	private String searchKey;

	private ListView searchResult;

	private SearchResultAdapter adapter;

	@Override
	protected int getMainContentViewId() {
		return R.layout.tourism_act_search_result;
	}

	@Override
	protected void initComponents() {
		searchContent = (EditText) findViewById(R.id.search_content_view);
		searchResultKeyNotice = (TextView) findViewById(R.id.search_key_result);
		searchResult = (ListView) findViewById(R.id.search_result);
		emptyView = findViewById(R.id.empty_view);
		// The list shows emptyView whenever it has no adapter or the adapter has no items, so also
		// before the first response.
		searchResult.setEmptyView(emptyView);
		searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Adapter adapter = parent.getAdapter();
				ActionEntity actionItem = (ActionEntity) adapter
						.getItem(position);
				Intent i = new Intent(mActivity, ScenicSpotTourismActivity.class);
				i.putExtra("k_action", actionItem);
				startActivity(i);
			}
		});
		searchBtn = (TextView) findViewById(R.id.search);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchKey = searchContent.getText().toString();
				startSearch();
			}
		});

	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, R.id.top_title,
				R.string.tourism_search);
		searchKey = getIntent().getStringExtra("k_search_content");

		searchContent.setText(searchKey);
		// Places the cursor after the prefilled key; this needs the extra to be present, since
		// length() is called on it.
		searchContent.setSelection(searchKey.length());

		startSearch();

	}

	/**
	 * An empty key only shows a toast; otherwise the notice line shows the key and the request
	 * starts.
	 */
	private void startSearch() {
		if (!StringUtil.isEmpty(searchKey)) {
			LoadingDialog.getDialog(mActivity)
					.setMessage(getString(R.string.tourism_searching))
					.show();
			searchResultKeyNotice.setText(getString(
					R.string.tourism_search_key_result_notice, searchKey));
			TourismBo.newInstance(mContext).getSearchResult(searchKey,
					new SearchCallBack());
		} else {
			CommonUtils.showToast(mActivity,
					R.string.tourism_search_no_empty, Toast.LENGTH_SHORT);
		}
	}

	class SearchCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse resp, String tag) {
			LoadingDialog.getDialog(mActivity).cancel();
			if ("1".equals(resp.getReturnCode())) {
				List<ActionEntity> reslutList = resp.getActions();
				// The adapter is created on the first successful response and reused after that; a
				// failed response leaves the earlier results on screen.
				if (adapter == null) {
					adapter = new SearchResultAdapter(mContext);
					adapter.setData(reslutList);
					searchResult.setAdapter(adapter);
				} else {
					adapter.setData(reslutList);
					adapter.notifyDataSetChanged();
				}
			} else {
				CommonUtils.showToast(mActivity,
						R.string.tourism_search_fail, Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onNetWorkError() {
		}

	}
}
