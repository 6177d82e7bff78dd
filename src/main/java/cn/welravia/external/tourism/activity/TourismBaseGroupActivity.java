/*
 * Base for tourism screens that host embedded child screens; it hands BaseGroupActivity the
 * tourism module's R class for resource lookups.
 */
package cn.welravia.external.tourism.activity;

import cn.welravia.external.tourism.R;
import cn.welravia.wisdom.base.BaseGroupActivity;

/**
 * 智慧旅游中内嵌子界面的界面基类，资源取自旅游模块的R
 */
public abstract class TourismBaseGroupActivity extends BaseGroupActivity {

	@Override
	protected Class<?> getResouceClass() {
		return R.class;
	}

}
