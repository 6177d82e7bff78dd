/*
 * Base activity for the city screens: it sets the layout, wires a return button, runs the
 * subclass's initComponents and initData, then listens for the exit broadcast. It also shows or
 * hides a progress view and lets subclasses replace the return action. Both helpers look up views
 * by id and do nothing when the layout lacks them.
 */
package cn.welravia.wisdom.city;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.tools.GlobalExceptionHanlder;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 界面基类：设置布局，初始化组件与数据，标题栏的返回键，监听退出广播
 */
public abstract class WisdomCityActivity extends Activity {

	private static final String ACTION_EXIT_APP = "action_exit_app";

	protected Context mContext;
	protected Activity mActivity;

	private BroadcastReceiver exitBroadcastReceiver;

	protected abstract int getMainContentViewId();

	protected abstract void initComponents();

	protected abstract void initData();

	/**
	 * 界面所用资源的R类，默认没有(null)
	 */
	protected Class<?> getResouceClass() {
		// Returns null unless a subclass overrides it.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getMainContentViewId());

		// Holds the application context, which outlives this activity. mActivity keeps the
		// activity itself for calls that need one.
		mContext = getApplicationContext();
		mActivity = this;
		// Runs before initComponents, so a subclass can call setOnReturnClickListener there to
		// replace the default back action.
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
	 * 返回键的文字取自 k_return_title，点击返回
	 */
	private void initReturnButton() {
		// Passing null installs the default click handler, which calls onBackPressed.
		setOnReturnClickListener(null);
		View returnView = findViewById(R.id.btn_return);
		String returnTitle = getIntent().getStringExtra("k_return_title");
		// The layout's own label stays when the view is not a TextView or the extra is missing or
		// empty.
		if (returnView instanceof TextView && !StringUtil.isEmpty(returnTitle)) {
			((TextView) returnView).setText(returnTitle);
		}
	}

	/**
	 * 设置返回键的点击处理，null 为默认的返回
	 */
	protected void setOnReturnClickListener(View.OnClickListener listener) {
		View returnView = findViewById(R.id.btn_return);
		// Layouts without a btn_return view are silently skipped.
		if (returnView == null) {
			return;
		}
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			};
		}
		returnView.setOnClickListener(listener);
	}

	public void showProgressBar() {
		setProgressVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		setProgressVisibility(View.GONE);
	}

	/**
	 * 加载条的id，默认 progress_bar
	 */
	protected int getProgressBarId() {
		return R.id.progress_bar;
	}

	private void setProgressVisibility(int visibility) {
		// Subclasses can point this at another view through getProgressBarId. A missing view makes
		// both showProgressBar and hideProgressBar no-ops.
		View progressBar = findViewById(getProgressBarId());
		if (progressBar != null) {
			progressBar.setVisibility(visibility);
		}
	}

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
