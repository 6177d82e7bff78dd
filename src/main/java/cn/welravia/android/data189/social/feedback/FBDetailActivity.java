/*
 * Shows one opinion's title and its reply thread, and lets the user append a reply. Each onResume
 * reloads the thread for reqSerial on a background thread. ReplySubmitListener builds a
 * FeedbackRequest that carries the same serial, and ReplyTask posts it. Both workers report
 * through one handler, whose load codes and submit codes share a single switch. On SUBMIT_OK the
 * reply is added to the list locally rather than by reloading. opinionList is replaced by the
 * loading thread and appended to by handler.
 */
package cn.welravia.android.data189.social.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户单个意见内容
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class FBDetailActivity extends Activity {

	private Button backButton; // 返回前一页
	private Button submitButton; // 提交回复
	private ListView listView; // 意见反馈显示列表的ListView
	private TextView titleView; // 详细意见内容屏幕顶部 - 标题内容
	private EditText contentEdit; // 回复内容文本框
	private ProgressBar progressBar; // 进度条

	// Comes from the intent extras set by FBListActivity; titleView shows it, and it becomes the
	// title of every reply request.
	private String opinionTitle; // 当前历史意见的标题内容
	// Identifies the opinion; it is used both to fetch its replies and as the serial in each reply
	// request.
	private String reqSerial; // 意见反馈流水号

	// Set on each reply click and read later in SUBMIT_OK, so the locally added row carries the
	// same time as the submitted request.
	private Date submitTime; // 回复提交系统时间
	private ProgressDialog progressDialog; // 进度条
	private FeedbackRequest submitRequest; // 提交回复的请求
	private FeedbackDetailAdapter adapter; // 意见反馈列表的适配器
	// Each map is one row keyed "opinion_content", "submit_time" and "prod_manager"; it starts
	// empty, so a failed first load posts GETERROR instead of failing on null.
	private List<Map<String, String>> opinionList = new ArrayList<Map<String, String>>();

	// Load and submit results share one handler, so these four codes must stay distinct.
	private static final int GETOK = 0;
	private static final int GETERROR = 1;
	private static final int SUBMIT_ERROR = 2;
	private static final int SUBMIT_OK = 3;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//当前activity布局文件
		setContentView(ResourceHelper.getInstance(this).getLayoutId("data189_fbdetail"));
		
		Intent intent = getIntent();
		//用户基本的历史意见标题信息
		opinionTitle = intent.getStringExtra("opinion_title");
		reqSerial = intent.getStringExtra("req_serial");

		progressBar = (ProgressBar) this.findViewById(FeedbackApi
				.getPbId(this)); // 进度条
		backButton = (Button) this.findViewById(FeedbackApi
				.getFbBackId(this)); // 返回前一页
		submitButton = (Button) this.findViewById(FeedbackApi
				.getFbSubmitId(this)); // 提交回复
		// 原意见内容标题和新回复内容
		titleView = (TextView) this.findViewById(ResourceHelper.getInstance(this).getViewId("data189_child_title"));
		contentEdit = (EditText) findViewById(ResourceHelper.getInstance(this).getViewId("data189_et_content"));
		// 意见反馈列表的ListView
		listView = (ListView) this.findViewById(FeedbackApi
				.getListId(this));

		titleView.setText(opinionTitle); // 标题内容设置
		backButton.setOnClickListener(new BackListener()); // 设置返回监听器
		submitButton.setOnClickListener(new ReplySubmitListener()); // 设置回复提交监听器
	}

	protected void onResume() {
		super.onResume();
		// Because loading happens in onResume, the thread is fetched again every time the screen
		// returns to the foreground.
		progressBar.setVisibility(ProgressBar.VISIBLE); // 显示进度条
		final FBDetailActivity activity = this;
		Thread myThread = new Thread() { // 建立数据
			public final void run() {
				// Without a network the previous opinionList is kept, so a list loaded earlier
				// still yields GETOK.
				if (FeedbackApi.isNetworkAvailable(activity,false)) {
					System.out.println("getResponse");
					// A null result is treated the same as an empty one by the check below.
					opinionList = FeedbackApi.getReplyList(reqSerial);
				}
				Message message = new Message();
				if (opinionList != null && opinionList.size() > 0) {
					message.what = GETOK;
				} else {
					message.what = GETERROR;
				}
				handler.sendMessage(message);
				super.run();
			}
		};
		myThread.start(); // 开始线程
	}

	//处理结果
	final private Handler handler = new Handler() {
		public final void handleMessage(Message msg) {

			progressBar.setVisibility(ProgressBar.GONE); // 隐藏进度条
			switch (msg.what) {
			case GETOK:
				// A new adapter is built on each successful load and bound to the current
				// opinionList object.
				adapter = new FeedbackDetailAdapter(
						FBDetailActivity.this, opinionList); // 准备数据
				listView.setAdapter(adapter); // 显示ListView
				break;
			case GETERROR:
				Toast.makeText(getApplication(), "获取信息失败", Toast.LENGTH_LONG).show();
				break;
				
			//处理信息提交结果	
			case SUBMIT_OK:
				
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// 把新回复内容加入到显示列表中
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Formats the click time with the pattern yyyy-MM-dd HH:mm:ss for the new row.
				String submitTimeString = formatter.format(submitTime);

				Map<String, String> map = new HashMap<String, String>();
				// Reads the edit box at delivery time; nothing here clears it after submission.
				map.put("opinion_content", contentEdit.getText().toString());
				map.put("submit_time", submitTimeString);
				// The manager key is left empty for a reply written on this screen.
				map.put("prod_manager", "");
				if (opinionList == null) { // 加载失败时没有列表
					opinionList = new ArrayList<Map<String, String>>();
				}
				opinionList.add(map);

				// An earlier GETOK built the adapter over this list; after a failed or empty load
				// there is none yet, so it is built here.
				if (adapter == null) {
					adapter = new FeedbackDetailAdapter(FBDetailActivity.this, opinionList);
				}
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				break;
				
			case SUBMIT_ERROR:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplication(), "提交回复失败", Toast.LENGTH_LONG).show();
				break;
				
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	final class BackListener implements View.OnClickListener {
		private FBDetailActivity activity = FBDetailActivity.this;

		public final void onClick(View v) {
			activity.finish();
		}

	}

	/**
	 * 监听事件，提交回复留言
	 *
	 */
	final class ReplySubmitListener implements View.OnClickListener {
		private FBDetailActivity activity = FBDetailActivity.this;

		ReplySubmitListener() {
			super();
		}

		public final void onClick(View v) {

			String content = contentEdit.getText().toString();

			// android软键盘处理
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden before validation, so it closes even when the reply is
			// rejected.
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

			if (content == null || content.equals("")) {
				Toast.makeText(FBDetailActivity.this, "请填写回复内容.",
						Toast.LENGTH_LONG).show();
			} else {
				//标题
				String title = opinionTitle;
				//邮箱
				String mail = "";
				
				//其它信息
				int simOper = FeedbackApi.getSimOperator(FBDetailActivity.this);
				String[] operStr = new String[] { "异常", "移动", "联通", "电信" };
				String opinion_Addition = "联系方式：" + mail + ";应用版本:"
						+ FeedbackApi.getAppVersionName(FBDetailActivity.this)
						+ ";应用版本标识:"
						+ FeedbackApi.getAppVersionCode(FBDetailActivity.this)
						+ ";手机型号: "
						+ android.os.Build.MODEL
						+ ";android版本: "
						+ android.os.Build.VERSION.RELEASE + ";SIM运营商:"
						+ operStr[simOper];

				// 读取系统时间
				submitTime = new Date();

				// The title here is the opinion title received from the intent, not user input.
				if (title.equals("")) {
					Toast.makeText(FBDetailActivity.this, "请输入意见标题!",
							Toast.LENGTH_SHORT).show();
				} else if (content.equals("")) {
					Toast.makeText(FBDetailActivity.this, "请输入意见内容 !",
							Toast.LENGTH_SHORT).show();
				} else {
					progressDialog = ProgressDialog.show(FBDetailActivity.this,
							"提示", "回复提交中，请稍侯...", true);
					// Passing reqSerial attaches the reply to the opinion being viewed.
					submitRequest = new FeedbackRequest(reqSerial, title, content,
							submitTime, opinion_Addition);
					ReplyTask task = new ReplyTask();
					new Thread(task).start();
				}

			}
		}
	}

	/**
	 * 发送反馈意见的信息
	 */
	final class ReplyTask implements Runnable {
		private FBDetailActivity activity = FBDetailActivity.this;

		public ReplyTask() {
		}

		public final void run() {
			//以下操作为数据请求
			String result = FeedbackApi.submitFeedback(activity.submitRequest);
			// Same rule as for new opinions: only the exact string "0" counts as success.
			if (result!=null && result.equals("0")) {
				Message message = new Message();
				message.what = SUBMIT_OK;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = SUBMIT_ERROR;
				handler.sendMessage(message);
			}
		}
	}
}
