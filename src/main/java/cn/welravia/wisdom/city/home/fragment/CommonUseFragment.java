/*
 * Fills a non-scrolling grid with frequently used menu items. On a tap it logs the use, launches
 * the item through AppMgrUtils, and then marks the item's red dot as read. The read state is kept
 * in RedpotInfoService by menu id and compared by record time. After a save the adapter is
 * notified so the grid can redraw its badges.
 */
package cn.welravia.wisdom.city.home.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.welravia.widget.GridNoScrollView;
import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.datamgr.LogReportMgr;
import cn.welravia.wisdom.city.home.adapter.HomeCommonlyGridViewAdapter;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.sqlite.model.RedPotInfo;
import cn.welravia.wisdom.city.sqlite.service.RedpotInfoService;
import cn.welravia.wisdom.city.utils.AppMgrUtils;
import cn.welravia.wisdom.tools.Log;

public class CommonUseFragment extends BaseFragment {

	private GridNoScrollView grid;// 最常使用的应用

	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_common_use;
	}

	@Override
	public void initComponents(View view) {
		grid = (GridNoScrollView) view.findViewById(R.id.home_menu_commonly_grid);
	}

	@Override
	public void initData() {
		// Declared final so the click listener can refresh the grid after a badge record changes.
		final HomeCommonlyGridViewAdapter adapter = new HomeCommonlyGridViewAdapter(mContext);
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any exception in the tap handling, such as a failed cast, launch or lookup, is
				// caught and only its message is logged, so the remaining steps for that tap are
				// skipped.
				try {
					MenuItem menuItem = (MenuItem) parent.getAdapter().getItem(position);

					LogReportMgr.getInstance().addCommonLog(mContext, menuItem);
					AppMgrUtils.launchAPP(getActivity(), menuItem, mContext.getString(R.string.home_name));
					//如果需要小红点提醒，则改变相应数据
					String isRedPot = menuItem.getIsRed();
					RedPotInfo info = RedpotInfoService.getInstance(getActivity()).find(menuItem.getMenuId());
					String currentMenuVersionCode = menuItem.getRedRecordTime();
					// The item is marked read when it asks for a dot ("1") and either no record
					// exists or the stored time differs from the item's. For example, stored "a"
					// and item "b" rewrites the record with "b", while "a" and "a" does nothing.
					if (("1".equals(isRedPot) && info == null) || ("1".equals(isRedPot) && info != null && !currentMenuVersionCode.equals(info.getRedRecordTime()))) {
						RedPotInfo re = new RedPotInfo();
						re.setMenuId(menuItem.getMenuId());
						re.setRead(true);
						re.setRedRecordTime(menuItem.getRedRecordTime());
						RedpotInfoService.getInstance(getActivity()).saveOrUpdate(re);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
		});
	}
}
