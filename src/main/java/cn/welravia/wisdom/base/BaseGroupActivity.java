/*
 * Provides a base ActivityGroup that builds the screen and wires app-wide exit and skin-change
 * hooks. onCreate removes the title bar, sets the subclass layout, runs the subclass hooks, then
 * registers the exit receiver and exception handler. Calling exitApp broadcasts an action that
 * makes every instance still registered finish. Skin changes are deferred: the observer only
 * raises a flag, and the next onResume calls onSkin. Subclasses must call registerSkinObserver
 * themselves.
 */
package cn.welravia.wisdom.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Window;

import cn.welravia.wisdom.skin.SkinManager;
import cn.welravia.wisdom.tools.GlobalExceptionHanlder;

public abstract class BaseGroupActivity extends ActivityGroup {

	private static final String ACTION_EXIT_APP = "action_exit_app";

	protected Context mContext;
	protected Activity mActivity;

	private BroadcastReceiver exitBroadcastReceiver;
	private DataSetObserver mSkinObserver;
	/**
	 * Starts true so the first onResume always calls onSkin once.
	 */
	private boolean mSkinChange = true;

	/***************************** Method **********************************/
	protected abstract Class<?> getResouceClass();

	protected abstract int getMainContentViewId();

	protected abstract void initData();

	protected abstract void initComponents();

	protected abstract void setCustomTitleTop();

	/***************************** Method **********************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getMainContentViewId());

		mContext = getApplicationContext();
		mActivity = this;
		// Hooks run in a fixed order after the layout is set, so views from the layout exist in
		// all three.
		initComponents();
		initData();
		setCustomTitleTop();
		registerExitReceiver();
		registerException();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Overrides of onSkin that skip super never clear the flag, so onSkin runs on every
		// resume.
		if (mSkinChange) {
			onSkin();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unRegisterExitReceiver();
		if (mSkinObserver != null) {
			unregisterSkinObserver(mSkinObserver);
			mSkinObserver = null;
		}
	}

	private void registerException() {
		GlobalExceptionHanlder.getInstance().register(this);
	}

	/**
	 * 注册监听退出广播
	 */
	protected void registerExitReceiver() {
		exitBroadcastReceiver = new ExitBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_EXIT_APP);
		registerReceiver(exitBroadcastReceiver, filter);
	}

	protected void unRegisterExitReceiver() {
		if (exitBroadcastReceiver != null) {
			// Nulling the field makes a second call do nothing instead of unregistering twice.
			unregisterReceiver(exitBroadcastReceiver);
			exitBroadcastReceiver = null;
		}
	}

	/**
	 * 退出广播接受器
	 */
	private class ExitBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	
	public void exitApp() {
		Intent intent = new Intent(ACTION_EXIT_APP);
		// Each instance that has not yet been destroyed receives this and finishes, including the
		// sender.
		sendBroadcast(intent);
	}
	
	
	protected void onSkin(){
		mSkinChange = false;
	}

	/**
	 * 注册换肤监听
	 */
	protected void registerSkinObserver() {
		// Drops any earlier observer first, so each instance keeps at most one registered.
		if (mSkinObserver != null) {
			unregisterSkinObserver(mSkinObserver);
			mSkinObserver = null;
		}
		mSkinObserver = new SkinChangeObserver();
		SkinManager.registerObserver(mSkinObserver);
	}

	protected void unregisterSkinObserver(DataSetObserver observer) {
		SkinManager.unregisterDataSetObserver(observer);
	}

	/******************************* inner class **********************************/
	/**
	 * 主题变化监听者
	 */
	class SkinChangeObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			// Only marks the change; the new skin is applied at the next onResume.
			mSkinChange = true;
		}

	}

}
