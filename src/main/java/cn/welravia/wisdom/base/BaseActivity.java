package cn.welravia.wisdom.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import cn.welravia.wisdom.tools.GlobalExceptionHanlder;

/**
 * 界面基类：无标题栏，设置布局，初始化组件与数据，收到退出广播时关闭
 */
public abstract class BaseActivity extends Activity {

	private static final String ACTION_EXIT_APP = "action_exit_app";

	protected Context mContext;
	protected Activity mActivity;

	private BroadcastReceiver exitBroadcastReceiver;

	protected abstract Class<?> getResouceClass();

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
	 * 注册监听退出广播
	 */
	private void registerExitReceiver() {
		exitBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(exitBroadcastReceiver, new IntentFilter(ACTION_EXIT_APP));
	}

}
