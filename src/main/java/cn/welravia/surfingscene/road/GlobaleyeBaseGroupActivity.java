package cn.welravia.surfingscene.road;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.tools.GlobalExceptionHanlder;

/**
 * 全球眼界面组基类：设置布局，初始化组件、数据与标题栏，标题栏的返回键，监听退出广播
 */
public abstract class GlobaleyeBaseGroupActivity extends ActivityGroup {

	private static final String ACTION_EXIT_APP = "action_exit_app";

	protected Context mContext;
	protected Activity mActivity;

	private BroadcastReceiver exitBroadcastReceiver;

	protected abstract int getMainContentViewId();

	protected abstract void initComponents();

	protected abstract void initData();

	protected abstract void setCustomTitleTop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getMainContentViewId());

		mContext = getApplicationContext();
		mActivity = this;
		initComponents();
		initData();
		setCustomTitleTop();
		initReturnButton();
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
	 * 标题栏返回键：关闭本界面
	 */
	private void initReturnButton() {
		View returnView = findViewById(R.id.btn_return);
		if (returnView != null) {
			returnView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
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
		// API 33起只收本应用的广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(exitBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(exitBroadcastReceiver, filter);
		}
	}

}
