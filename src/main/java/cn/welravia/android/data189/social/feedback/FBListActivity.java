/*
 * Lists the user's past opinions and opens either the detail screen for a tapped row or the add
 * screen. onCreate starts one background fetch for FFFeedbackManager.userName. The thread replaces
 * opinionList and posts 0 for a non-empty list or 1 otherwise, and handler then shows either the
 * list or the empty notice. A tapped row passes its "opinion_title" and "req_serial" values, which
 * are the extras FBDetailActivity reads.
 */
package cn.welravia.android.data189.social.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 历史意见反馈显示列表
 */
@SuppressLint("HandlerLeak")
public class FBListActivity extends Activity {

	private ListView listView; // 意见列表
	private Button backButton; // 返回前一页
	private Button addButton; // 添加意见
	private TextView emptyView; // 空意见列表提示
	private ProgressBar progressBar; // 进度条

	private FeedbackListAdapter adapter;
	/**
	 * Package-visible and initially empty, so a failed or skipped fetch posts 1; the fetch thread
	 * replaces it as a whole.
	 */
	List<Map<String, String>> opinionList = new ArrayList<Map<String, String>>();

	private BackListener backListener = new BackListener(); // 返回监听器
	private AddListener addListener = new AddListener(); // 添加监听器

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 当前activity布局文件
		this.setContentView(ResourceHelper.getInstance(this).getLayoutId("data189_fblist"));
		// 页面组件
		backButton = (Button) this.findViewById(FeedbackApi
				.getFbBackId(this)); // 返回前一页
		addButton = (Button) this.findViewById(ResourceHelper.getInstance(this).getViewId("data189_fb_add")); // 添加意见
		listView = (ListView) this.findViewById(FeedbackApi
				.getListId(this));
		emptyView = (TextView) this.findViewById(ResourceHelper.getInstance(this).getViewId("data189_nopos"));
		// 添加监听器
		backButton.setOnClickListener(backListener);
		addButton.setOnClickListener(addListener);

		progressBar = (ProgressBar) this.findViewById(FeedbackApi
				.getPbId(this)); // 进度条

		// position indexes opinionList directly, which holds only while the adapter is built over
		// that same list.
		listView.setOnItemClickListener(new OnItemClickListener() {
			public final void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				System.out.println("position=" + position);
				Intent intent = new Intent();
				intent.putExtra("opinion_title", opinionList.get(position).get("opinion_title"));
				intent.putExtra("req_serial", opinionList.get(position).get("req_serial"));
				intent.setClass(FBListActivity.this.getBaseContext(), FBDetailActivity.class);
				startActivity(intent);
			}
		});
		
		// 开启线程，与服务器通信
		final FBListActivity activity = this;
		new Thread() {
			public final void run() {
				//判断网络是否正常
				if (FeedbackApi.isNetworkAvailable(activity,false)) {
					System.out.println("getOpinionList");
					//数据请求
					opinionList = FeedbackApi.getOpinionList(FFFeedbackManager.userName);
				}
				Message message = new Message();
				if (opinionList != null && opinionList.size() > 0) {
					message.what = 0;
				} else {
					message.what = 1;
				}
				handler.sendMessage(message);
				super.run();
			}
		}.start();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 进入意见添加
	 *
	 */
	final class AddListener implements View.OnClickListener {
		private FBListActivity activity = FBListActivity.this;

		public final void onClick(View v) {

			// The list finishes before the add screen starts, so leaving FBAddActivity does not
			// return to this list.
			activity.finish();
			Intent intent = new Intent();
			intent.setClass(FBListActivity.this.getBaseContext(),
					FBAddActivity.class);
			activity.startActivity(intent);

		}

	}

	/**
	 * 监听返回前一页点击事件
	 *
	 */
	final class BackListener implements View.OnClickListener {
		private FBListActivity activity = FBListActivity.this;

		public final void onClick(View v) {
			activity.finish();
		}

	}

	private Handler handler = new Handler() {
		public final void handleMessage(Message msg) {
			// The bar is hidden for both outcomes before the switch.
			progressBar.setVisibility(View.GONE); // 隐藏进度条
			switch (msg.what) {
			// 0 means the fetch produced a non-empty list; 1 covers an empty, null or skipped
			// result.
			case 0:
				adapter = new FeedbackListAdapter(
						FBListActivity.this, opinionList);
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE); // 显示历史意见列表
				emptyView.setVisibility(View.GONE); // 无历史意见提示
				break;
			case 1:
				listView.setVisibility(View.GONE); // 隐藏历史意见列表
				emptyView.setVisibility(View.VISIBLE); // 提示无历史意见提示
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
