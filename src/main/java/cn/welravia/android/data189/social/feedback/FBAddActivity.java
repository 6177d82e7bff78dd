/*
 * Collects a new feedback title, message and contact from the user and posts them to the server on
 * a background thread. submit checks that the title and message are non-empty and builds a
 * FeedbackRequest with no serial, plus one extra string of device details. SubmitTask then calls
 * FeedbackApi.submitFeedback and reports back through handler, which closes the progress dialog
 * and either finishes the activity or shows a failure toast.
 */
package cn.welravia.android.data189.social.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Date;

/**
 * 用户发表意见
 */
@SuppressLint("HandlerLeak")
public class FBAddActivity extends Activity {

	private EditText titleEdit; // 标题内容
	private EditText contentEdit; // 留言内容
	private EditText mailEdit; // 电子邮箱
	private Button backButton; // 返回前一页
	private Button submitButton; // 提交留言
	private ProgressDialog progressDialog; // 加载
	private CancelListener cancelListener = new CancelListener();
	private SubmitListener submitListener = new SubmitListener();
	private Date submitTime;
	/**
	 * Package-visible so that SubmitTask can read the request that submit stored just before
	 * starting the thread.
	 */
	FeedbackRequest submitRequest;

	/**
	 * Message code SubmitTask sends when the server answers "0"; any other code reaches the
	 * handler's default branch and shows the failure toast.
	 */
	private static final int OPER_OK = 101; // 上传成功
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//当前activity布局文件
		this.setContentView(ResourceHelper.getInstance(this).getLayoutId("data189_fbadd"));
		//页面按钮资源
		backButton = (Button) this.findViewById(FeedbackApi
				.getFbBackId(this)); // 返回前一页
		// 编辑框及提交按钮
		titleEdit = (EditText) findViewById(ResourceHelper.getInstance(this).getViewId("data189_et_title")); // 标题
		contentEdit = (EditText) findViewById(ResourceHelper.getInstance(this).getViewId("data189_et_msg")); // 留言
		mailEdit = (EditText) findViewById(ResourceHelper.getInstance(this).getViewId("data189_et_mail")); // 邮箱
		submitButton = (Button) this.findViewById(FeedbackApi
				.getFbSubmitId(this)); // 提交按钮

		backButton.setOnClickListener(cancelListener);
		submitButton.setOnClickListener(submitListener);

		contentEdit.setHint("此处可以输入更多的信息!\n(500个字符以内)\n\n如果方便的话,请留下"
				+ "您的联系方式.我们希望有机会直接联系您.\n再次衷心感谢您的热心参与!!!");
		// The length filter enforces the 500-character limit that the hint text tells the user
		// about.
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				500) });

		mailEdit.setHint("您的邮箱或电话号码");
		mailEdit.setEnabled(true);
		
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

	// 返回前一页监听器
	final class CancelListener implements View.OnClickListener {
		private FBAddActivity activity = FBAddActivity.this;

		public final void onClick(View v) {
			activity.finish();
		}
	}

	// 提交意见监听器
	final class SubmitListener implements View.OnClickListener {
		private FBAddActivity activity = FBAddActivity.this;

		public final void onClick(View v) {
			activity.submit();
		}

	}
	
	/**
	 * 提交意见,发送到服务器
	 */
	public final void submit() {
		// 标题和留言字符串
		String title = titleEdit.getText().toString();
		String content = contentEdit.getText().toString();
		String mail = mailEdit.getText().toString();

		// The operator code is used directly as an index into operStr, so it must fall between 0
		// and 3.
		int simOper = FeedbackApi.getSimOperator(FBAddActivity.this);
		String[] operStr = new String[] { "异常", "移动", "联通", "电信" };
		// Contact and device details travel as one semicolon-separated string: contact, version
		// name, version code, Build.MODEL, the Android release and the operator label.
		String opinion_Addition = "联系方式：" + mail + ";应用版本:" + FeedbackApi.getAppVersionName(FBAddActivity.this)
				+ ";应用版本标识:" + FeedbackApi.getAppVersionCode(FBAddActivity.this) + ";手机型号: "
				+ android.os.Build.MODEL + ";android版本: " + android.os.Build.VERSION.RELEASE
				+ ";SIM运营商:" + operStr[simOper];

		// 读取系统时间
		submitTime = new Date();

		// The title is checked first, so when both fields are empty only the title prompt appears.
		if (title.equals("")) {
			Toast.makeText(FBAddActivity.this, "请输入意见标题!",
					Toast.LENGTH_SHORT).show();
		} else if (content.equals("")) {
			Toast.makeText(FBAddActivity.this, "请输入意见内容 !",
					Toast.LENGTH_SHORT).show();
		} else {
			// The dialog stays up until handler dismisses it after the worker thread replies.
			progressDialog = ProgressDialog.show(FBAddActivity.this, "提示",
					"信息上传中，请稍侯...", true);
			// The serial is null here, unlike the reply screen, which passes the serial of the
			// opinion being viewed.
			submitRequest = new FeedbackRequest(null, title, content, submitTime,
					opinion_Addition);
			
			//开启线程,与服务器通信
			SubmitTask task = new SubmitTask();
			// The network call runs off the UI thread, and its result comes back only through
			// handler.
			new Thread(task).start();
		}
	}
	
	/**
	 * 处理信息提交结果
	 */
	private Handler handler = new Handler() {
		// Runs on the thread that created handler, the UI thread, so it may touch views; submit
		// always shows progressDialog before any SubmitTask starts.
		public final void handleMessage(Message msg) {
			//提示
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			switch (msg.what) {
			case OPER_OK:
				FBAddActivity.this.finish();
				Toast.makeText(FBAddActivity.this, "信息上传成功，感谢您的支持!",
						Toast.LENGTH_SHORT).show();
				titleEdit.setText("");
				contentEdit.setText("");
				break;

			default:
				Toast.makeText(FBAddActivity.this, "信息上传失败，请稍后重试...",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 发送意见线程
	 */
	final class SubmitTask implements Runnable {
		private FBAddActivity activity = FBAddActivity.this;

		public SubmitTask() {}
		public final void run() {
			// Only the exact string "0" counts as success; null or any other text is treated as
			// failure.
			String result = FeedbackApi.submitFeedback(activity.submitRequest);
			if (result!=null && result.equals("0")) {
				Message message = new Message();
				message.what = OPER_OK;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				// Any value other than OPER_OK falls into the handler's default branch.
				message.what = 9;
				handler.sendMessage(message);
			}
		}
	}
}
