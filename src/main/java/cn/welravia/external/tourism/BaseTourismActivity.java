package cn.welravia.external.tourism;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.welravia.wisdom.tools.GlobalExceptionHanlder;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 智慧旅游界面基类：设置布局，标题栏的返回键（文字取自 k_return_title），初始化组件与数据，监听退出广播
 */
public abstract class BaseTourismActivity extends Activity {

	private static final String ACTION_EXIT_APP = "action_exit_app";

	protected Context mContext;
	protected Activity mActivity;

	private BroadcastReceiver exitBroadcastReceiver;

	protected abstract int getMainContentViewId();

	protected abstract void initComponents();

	protected abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getMainContentViewId());

		mContext = getApplicationContext();
		mActivity = this;
		initReturnButton();
		initComponents();
		initData();
		registerExitReceiver();
		GlobalExceptionHanlder.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (exitBroadcastReceiver != null) {
			unregisterReceiver(exitBroadcastReceiver);
			exitBroadcastReceiver = null;
		}
	}

	/**
	 * 没有标题栏的界面（如内嵌的搜索页）不处理
	 */
	private void initReturnButton() {
		View returnView = findViewById(R.id.btn_return);
		if (returnView == null) {
			return;
		}
		returnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		String returnTitle = getIntent().getStringExtra("k_return_title");
		if (returnView instanceof TextView && !StringUtil.isEmpty(returnTitle)) {
			((TextView) returnView).setText(returnTitle);
		}
	}

	/**
	 * 显示布局中的 loading_bar
	 */
	protected void showProgressBar() {
		setProgressVisibility(View.VISIBLE);
	}

	protected void hideProgressBar() {
		setProgressVisibility(View.GONE);
	}

	private void setProgressVisibility(int visibility) {
		View loadingBar = findViewById(R.id.loading_bar);
		if (loadingBar != null) {
			loadingBar.setVisibility(visibility);
		}
	}

	private void registerExitReceiver() {
		exitBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_EXIT_APP);
		// 从API 33起须指明是否接收外部广播；退出广播只来自本应用
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(exitBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(exitBroadcastReceiver, filter);
		}
	}

}
