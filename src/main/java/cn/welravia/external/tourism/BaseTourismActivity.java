/*
 * Tourism screens keep BaseActivity's behaviour and tell it that the progress bar is the layout's
 * loading_bar view.
 */
package cn.welravia.external.tourism;

import cn.welravia.wisdom.base.BaseActivity;

/**
 * 智慧旅游界面基类：同 BaseActivity，加载条为布局中的 loading_bar
 */
public abstract class BaseTourismActivity extends BaseActivity {

	@Override
	protected int getProgressBarId() {
		return R.id.loading_bar;
	}

}
