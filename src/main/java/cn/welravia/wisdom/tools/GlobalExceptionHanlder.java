/*
 * Process-wide uncaught exception handler that logs the crash with the name of the last registered
 * screen, then passes it to the handler it replaced.
 */
package cn.welravia.wisdom.tools;

import android.app.Activity;

/**
 * 全局异常捕获：记录未捕获的异常，再交给原来的处理者
 */
public class GlobalExceptionHanlder implements Thread.UncaughtExceptionHandler {

	private static GlobalExceptionHanlder instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private String lastActivity;

	public static synchronized GlobalExceptionHanlder getInstance() {
		if (instance == null) {
			instance = new GlobalExceptionHanlder();
		}
		return instance;
	}

	/**
	 * 注册：第一次注册时接管默认处理者，并记下当前界面
	 */
	public synchronized void register(Activity activity) {
		lastActivity = activity.getClass().getName();
		// The identity check keeps it from capturing itself as defaultHandler, which would recurse
		// forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("未捕获的异常，界面：" + lastActivity, ex);
		// With no previous handler, the crash is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

}
