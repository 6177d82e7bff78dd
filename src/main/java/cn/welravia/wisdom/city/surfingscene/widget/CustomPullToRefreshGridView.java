/*
 * Sets the three footer labels of a pull-to-refresh grid from the activity's string resources;
 * call it once the grid exists.
 */
package cn.welravia.wisdom.city.surfingscene.widget;

import android.app.Activity;

import cn.welravia.widget.PullToRefreshGridView;
import cn.welravia.wisdom.city.R;

/**
 * 下拉刷新网格的样式
 */
public class CustomPullToRefreshGridView {

	/**
	 * 底部上拉时的提示改为"加载更多"
	 */
	public static void changePullToRefreshGridViewBottomStyle(Activity activity, PullToRefreshGridView gridView) {
		gridView.setFootPullLabel(activity.getString(R.string.surfingscene_pull_from_bottom_pull));
		gridView.setFootReleaseLabel(activity.getString(R.string.surfingscene_pull_from_bottom_release));
		gridView.setFootRefreshingLabel(activity.getString(R.string.surfingscene_pull_from_bottom_refreshing));
	}

}
