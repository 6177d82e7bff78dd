/*
 * Shows the photos of one eye for a given time as a list, newest first. initData reads the eye id,
 * time, name and title from the fragment arguments and starts a request through Travel. The
 * callback sorts the returned photos and binds them, or shows a text prompt that reloads when
 * tapped. Tapping a photo opens PhotoInfoActivity with that photo's thumbnail URL and, under the
 * share key, the newest photo's thumbnail URL.
 */
package cn.welravia.external.tourism.hour24;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.external.tourism.R;
import cn.welravia.widget.LoadingBar;
import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.YxpstacticsGeyeimgEntity;
import com.welravia.surfingscene.function.Travel;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 24小时美图
 */
public class Hour24PhotoFragment extends BaseFragment {
	ListView mListView;
	Hour24PhotoAdapter mAdapter;
	String mEyeId;
	String mTime; // 美图时间
	String mEyeName; // 眼景名称
	TextView mDate, mRefresh;
	LoadingBar mLoadingBar;
	Travel mTravel;

	@Override
	public int getMainContentViewId() {
		return R.layout.tourism_fragment_hour24_photo;
	}

	@Override
	public void initComponents(View rootView) {
		mListView = (ListView) rootView.findViewById(R.id.listview_hour24);
		mDate = (TextView) rootView.findViewById(R.id.date);
		mListView.setOnItemClickListener(mOnItemClick);
		mLoadingBar = (LoadingBar) rootView.findViewById(R.id.loading_bar);
		mRefresh = (TextView) rootView.findViewById(R.id.refresh);
		mRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoading();
				loadHour24();
			}
		});
		mTravel = Travel.getIntance(mContext);
	}

	OnItemClickListener mOnItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent it = new Intent();
			YxpstacticsGeyeimgEntity entity = mAdapter.getItem(position);
			// Item 0 is the newest photo after the descending sort in the callback, so its
			// thumbnail is passed as the share URL whichever item was tapped.
			YxpstacticsGeyeimgEntity newest = mAdapter.getItem(0);
			String eyeID = entity.getGeyeId() + "";
			String eyeUrl = entity.getThumUrl();
			String eyeUrlShare = newest.getThumUrl();
			it.putExtra(PhotoInfoActivity.KEY_EYE_URL, eyeUrl);
			it.putExtra(PhotoInfoActivity.KEY_EYE_ID, eyeID);
			it.putExtra(PhotoInfoActivity.KEY_EYE_NAME, mEyeName);
			it.putExtra(PhotoInfoActivity.KEY_EYE_URL_SHARE, eyeUrlShare);
			it.setClass(mContext, PhotoInfoActivity.class);
			startActivity(it);
		}
	};

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		// getArguments must not return null here, or these reads throw.
		mEyeId = bundle.getString("k_eye_id");
		mTime = bundle.getString("k_hour24_photo_time");
		mEyeName = bundle.getString("k_eye_name");
		String title=bundle.getString("title");
		loadHour24();
		mDate.setText(title);
	}

	private void loadHour24() {
		// The retry prompt stays hidden while a request is in flight; the callback shows it again
		// on an empty or failed result.
		showLoading();
		mRefresh.setVisibility(View.GONE);
		mTravel.getYxpstacticsGeyeimg(mTime, mEyeId, mCall);
	}

	private void showLoading() {
		mLoadingBar.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		mLoadingBar.setVisibility(View.GONE);
	}

	HttpCallBack<BaseResponse> mCall = new HttpCallBack<BaseResponse>() {

		// Not called: the request reports a network error through callBack with return code "0".
		@Override
		public void onNetWorkError() {

		}

		@Override
		public void callBack(BaseResponse resp, String msg) {
			// The loading bar is hidden on every reply before the result is examined, so it does
			// not stay visible after any response.
			hideLoading();
			if ("1".equals(resp.getReturnCode())) {
				List<YxpstacticsGeyeimgEntity> list = resp
						.getYxpstacticsGeyeimg();
				// 按添加时间倒序排列
				if (list != null) {
					Collections.sort(list,
							new Comparator<YxpstacticsGeyeimgEntity>() {

								@Override
								public int compare(
										YxpstacticsGeyeimgEntity lhs,
										YxpstacticsGeyeimgEntity rhs) {
									// This is a descending comparison of the add-time strings as
									// text; a later value such as "10:30" sorts ahead of "09:15".
									return rhs.getAddTimeString().compareTo(
											lhs.getAddTimeString());
								}
							});
				}
				// A successful reply with an empty or absent list shows the prompt text instead of
				// new items; any adapter from an earlier load stays in place.
				if (list != null && list.size() > 0) {
					bindHour24(list);
				} else {
					mRefresh.setText("今天的美图还没准备好哦，先看看昨天的美图吧");
					mRefresh.setVisibility(View.VISIBLE);
				}
			} else {
				// Any return code other than "1" shows the server message in the retry prompt; a
				// network error comes here with no message and shows the network warning.
				mRefresh.setText(StringUtil.isEmpty(resp.getMsg()) ? mContext.getString(R.string.net_warn)
						: resp.getMsg());
				mRefresh.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * Each call builds a fresh adapter over the given list and replaces the previous one;
	 * onItemClick reads items from whichever adapter is current.
	 */
	private void bindHour24(List<YxpstacticsGeyeimgEntity> list) {
		if (list == null || list.size() <= 0)
			return;
		mAdapter = new Hour24PhotoAdapter(mContext, list);
		mListView.setAdapter(mAdapter);
	}
}
