/*
 * Looks up resource ids by name in the host application's package, so the code needs no compiled R
 * class; one shared instance holds the application context.
 */
package cn.welravia.android.data189.social.feedback;

import android.content.Context;

/**
 * 按名称取资源id（本SDK不引用应用的R类）
 */
public class ResourceHelper {

	private static ResourceHelper instance;
	private Context context;

	private ResourceHelper(Context context) {
		// Keeps the application context rather than the caller's, so the shared instance does not
		// hold an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ResourceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceHelper(context);
		}
		return instance;
	}

	public int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public int getViewId(String name) {
		return getIdentifier(name, "id");
	}

	public int getId(String name) {
		return getIdentifier(name, "id");
	}

	private int getIdentifier(String name, String type) {
		// Returns 0 when no resource of that name and type exists in the package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
