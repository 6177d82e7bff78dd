/*
 * Base for grouped global-eye screens. It resolves resources through the city R class, and once
 * the base onCreate has set up the screen it wires a btn_return view to finish, if the layout has
 * one.
 */
package cn.welravia.surfingscene.road;

import android.os.Bundle;
import android.view.View;

import cn.welravia.wisdom.base.BaseGroupActivity;
import cn.welravia.wisdom.city.R;

/**
 * 全球眼界面组基类：同 BaseGroupActivity，标题栏的返回键关闭本界面
 */
public abstract class GlobaleyeBaseGroupActivity extends BaseGroupActivity {

	@Override
	protected Class<?> getResouceClass() {
		return R.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lookup runs after super.onCreate so that the content view exists. Layouts without
		// the button are left alone.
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

}
