/*
 * Lists the feedback this device has sent and opens a detail page for the tapped item.
 * FFFeedbackManager fetches the list on every onResume and reports back through MyFbListener. The
 * listener stores the list in opinionList and shows either the list or the empty view. A tap reads
 * the title and request serial from the row's map and passes them to FBDetailActivity.
 */
package cn.welravia.wisdom.city.setting.feedback;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.android.data189.social.feedback.FBDetailActivity;
import cn.welravia.android.data189.social.feedback.FBInfo;
import cn.welravia.android.data189.social.feedback.FFFeedbackListener;
import cn.welravia.android.data189.social.feedback.FFFeedbackManager;
import cn.welravia.android.data189.social.feedback.FeedbackListAdapter;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;

import java.util.List;
import java.util.Map;

/**
 * 我的反馈：本机提交过的意见及回复数，点一条进入意见详情查看回复并回复
 */
public class FeedBackReplyActivity extends WisdomCityActivity implements
		OnItemClickListener {
	private ListView listView;
	private TextView emptyView;
	private FFFeedbackManager feedbackMng;
	private List<Map<String, String>> opinionList;

	@Override
	protected void initComponents() {
		listView = (ListView) findViewById(R.id.feedback_reply_list);
		emptyView = (TextView) findViewById(R.id.feedback_reply_empty);
		listView.setOnItemClickListener(this);
		feedbackMng = new FFFeedbackManager(this, new MyFbListener());
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title, R.string.feedback_reply_title);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_feedback_reply;
	}

	/**
	 * 每次回到本页都重新加载，回复数随详情页的回复更新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showProgressBar();
		feedbackMng.getFeedbackList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, FBDetailActivity.class);
		// opinionList is set only by onFBListReceive, and rows exist only when that list was
		// non-empty, so position indexes it directly.
		intent.putExtra("opinion_title", opinionList.get(position).get("opinion_title"));
		intent.putExtra("req_serial", opinionList.get(position).get("req_serial"));
		startActivity(intent);
	}

	class MyFbListener implements FFFeedbackListener {

		@Override
		public void onFBListReceive(List<Map<String, String>> list) {
			hideProgressBar();
			// The new list replaces the old one before the adapter is set, keeping taps and rows
			// in step; a null or empty list hides the list and shows the empty text.
			opinionList = list;
			if (list != null && list.size() > 0) {
				listView.setAdapter(new FeedbackListAdapter(FeedBackReplyActivity.this, list));
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Only the list callback matters on this page; detail, add and reply results are ignored.
		 */
		@Override
		public void onFBInfoRecive(FBInfo inforesult) {
		}

		@Override
		public void onFBBackAdd(String result) {
		}

		@Override
		public void onFBReply(String result) {
		}
	}
}
