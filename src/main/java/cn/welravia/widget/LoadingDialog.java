package cn.welravia.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import cn.welravia.wisdom.city.R;

/**
 * 加载中的对话框，每个界面一个
 */
public class LoadingDialog extends Dialog {

	private static final Map<Activity, LoadingDialog> DIALOGS = new WeakHashMap<Activity, LoadingDialog>();

	private final TextView mMessage;

	private LoadingDialog(Activity activity) {
		super(activity, R.style.loading_dialog);
		setContentView(R.layout.loading_dialog);
		setCanceledOnTouchOutside(false);
		mMessage = (TextView) findViewById(R.id.loading_text);
	}

	/**
	 * 取得界面的对话框，没有时新建
	 */
	public static synchronized LoadingDialog getDialog(Activity activity) {
		LoadingDialog dialog = DIALOGS.get(activity);
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
			DIALOGS.put(activity, dialog);
		}
		return dialog;
	}

	public LoadingDialog setMessage(String message) {
		mMessage.setText(message);
		return this;
	}

}
