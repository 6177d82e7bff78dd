/*
 * Builds the three fixed pages under the player once, in the constructor: a synopsis text page, a
 * comment list and a related-videos list. The pager gets the same View objects back every time it
 * asks for a page. refreshComment and refreshAbout fill the pages from TourismBo requests, and
 * their callbacks replace the adapter contents. Tapping a related video passes that entity to
 * PlayActivity.refreshData.
 */
package cn.welravia.external.tourism.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.activity.PlayActivity;
import cn.welravia.external.tourism.bo.TourismBo;

import com.welravia.surfingscene.entity.GeyeComment;
import com.welravia.surfingscene.entity.GlobalEyeEntity;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页下方的三页：简介、评论、相关（同一活动的其他视频，点击切换播放）
 */
public class PlayViewPagerAdapter extends PagerAdapter {

	private PlayActivity mActivity;
	/**
	 * Holds the synopsis, comment and related pages in that order, so the index in this list
	 * equals the pager position.
	 */
	private List<View> mPages = new ArrayList<View>(3);
	private TextView mSynopsis;
	private ArrayAdapter<String> mCommentAdapter;
	private ScenicSpotAdapter mAboutAdapter;
	/**
	 * Backing list shared with mAboutAdapter, so clearing it, refilling it and calling
	 * notifyDataSetChanged is enough to update the related page. The click listener also reads
	 * from this list by row position.
	 */
	private List<GlobalEyeEntity> mAboutList = new ArrayList<GlobalEyeEntity>();

	public PlayViewPagerAdapter(PlayActivity activity, GlobalEyeEntity entity) {
		mActivity = activity;

		// Inflated without a parent because the page is only attached to the pager's container
		// later, in instantiateItem.
		View synopsisPage = activity.getLayoutInflater().inflate(R.layout.tourism_play_synopsis, null);
		mSynopsis = (TextView) synopsisPage.findViewById(R.id.play_synopsis_text);
		mPages.add(synopsisPage);

		mCommentAdapter = new ArrayAdapter<String>(activity, R.layout.tourism_comment_item);
		mPages.add(createListPage(mCommentAdapter, R.string.tourism_play_no_comment));

		mAboutAdapter = new ScenicSpotAdapter(activity);
		mAboutAdapter.setList(mAboutList);
		View aboutPage = createListPage(mAboutAdapter, R.string.tourism_play_no_about);
		((ListView) aboutPage.findViewById(R.id.play_list))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mActivity.refreshData(mAboutList.get(position));
					}
				});
		mPages.add(aboutPage);

		// Loads comments and related videos for the starting entity right away, so the pages fill
		// without a separate call from the activity.
		refreshComment(entity, true);
		refreshAbout(entity);
	}

	/**
	 * Both list pages use this layout. The empty view shows the given string while the adapter has
	 * no rows, so an empty or failed response leaves that hint on screen.
	 */
	private View createListPage(ListAdapter adapter, int emptyTextId) {
		View page = mActivity.getLayoutInflater().inflate(R.layout.tourism_play_list, null);
		ListView list = (ListView) page.findViewById(R.id.play_list);
		TextView empty = (TextView) page.findViewById(R.id.play_list_empty);
		empty.setText(emptyTextId);
		list.setEmptyView(empty);
		list.setAdapter(adapter);
		return page;
	}

	/**
	 * 简介与相关视频换成该视频的
	 */
	public void refreshAbout(GlobalEyeEntity entity) {
		// The synopsis page shows the entity's puName. It is set before the actionId check so that
		// it updates even when no related videos can be fetched.
		mSynopsis.setText(entity.getPuName());
		// Without an actionId no related request is sent, and the previous related list stays as
		// it was.
		if (entity.getActionId() == null) {
			return;
		}
		TourismBo.newInstance(mActivity.getApplicationContext()).getGEyes(null,
				entity.getActionId().intValue(), new HttpCallBack<BaseResponse>() {
					@Override
					public void callBack(BaseResponse resp, String methodName) {
						// Only return code "1" with a non-null geyes list replaces the rows. Any
						// other response, or a network error, keeps the current list.
						if ("1".equals(resp.getReturnCode()) && resp.getGeyes() != null) {
							mAboutList.clear();
							mAboutList.addAll(resp.getGeyes());
							mAboutAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onNetWorkError() {
					}
				});
	}

	/**
	 * 重新加载该视频的评论，clear 为 true 时先清空已显示的评论
	 */
	public void refreshComment(GlobalEyeEntity entity, boolean clear) {
		if (clear) {
			mCommentAdapter.clear();
		}
		if (entity.getGeyeId() == null) {
			return;
		}
		TourismBo.newInstance(mActivity.getApplicationContext()).getComment(
				entity.getGeyeId(), new HttpCallBack<BaseResponse>() {
					@Override
					public void callBack(BaseResponse resp, String methodName) {
						// The success branch clears the adapter again before adding, so repeated
						// refreshes never duplicate comments, even when clear was false.
						if ("1".equals(resp.getReturnCode()) && resp.getListComment() != null) {
							mCommentAdapter.clear();
							for (GeyeComment comment : resp.getListComment()) {
								// Comments without content are skipped, so the list can hold fewer
								// rows than the response has comments.
								if (comment.getCommentContent() != null) {
									mCommentAdapter.add(comment.getCommentContent());
								}
							}
						}
					}

					@Override
					public void onNetWorkError() {
					}
				});
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns the prebuilt page instead of inflating one, so the page keeps its list and
		// adapter while it is removed and re-added.
		View page = mPages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
