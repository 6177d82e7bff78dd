/*
 * Fills a non-scrolling grid with recommended menu items from HomeCenterGridAdapter. On a tap it
 * logs a recommend entry, launches the item through AppMgrUtils, and marks its red dot as read in
 * RedpotInfoService by menu id and record time. The adapter is then notified so badges redraw.
 */
package cn.welravia.wisdom.city.home.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.welravia.widget.GridNoScrollView;
import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.datamgr.LogReportMgr;
import cn.welravia.wisdom.city.home.adapter.HomeCenterGridAdapter;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.sqlite.model.RedPotInfo;
import cn.welravia.wisdom.city.sqlite.service.RedpotInfoService;
import cn.welravia.wisdom.city.utils.AppMgrUtils;

public class HotFragment extends BaseFragment {

	private GridNoScrollView hotGrid;// 推荐应用

	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_hot;
	}

	@Override
	public void initComponents(View view) {
		hotGrid = (GridNoScrollView) view.findViewById(R.id.home_menu_hot_grid);
		
	}

	@Override
	public void initData() {
		// Declared final so the click listener can notify it after a badge record is saved.
		final HomeCenterGridAdapter hotAdapter = new HomeCenterGridAdapter(mContext);
		hotGrid.setAdapter(hotAdapter);
		
		hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No try block surrounds this handler, so an exception from the cast, launch or
				// service lookup propagates out of onItemClick.
				MenuItem menu = (MenuItem) parent.getAdapter().getItem(position);

				LogReportMgr.getInstance().addRecommendLog(mContext, menu);
				AppMgrUtils.launchAPP(getActivity(), menu, mContext.getString(R.string.home_name));
				//如果需要小红点提醒，则改变相应数据
				String isRedPot = menu.getIsRed();
				RedPotInfo info = RedpotInfoService.getInstance(getActivity()).find(menu.getMenuId());
				String currentMenuVersionCode = menu.getRedRecordTime();
				// A record is written when the item asks for a dot ("1") and there is either no
				// stored record or a different stored time. For example, stored "a" and item "b"
				// saves "b" with read set to true; matching times leave the record unchanged.
				if (("1".equals(isRedPot) && info == null) || ("1".equals(isRedPot) && info != null && !currentMenuVersionCode.equals(info.getRedRecordTime()))) {
					RedPotInfo re = new RedPotInfo();
					re.setMenuId(menu.getMenuId());
					re.setRead(true);
					re.setRedRecordTime(menu.getRedRecordTime());
					RedpotInfoService.getInstance(getActivity()).saveOrUpdate(re);
					hotAdapter.notifyDataSetChanged();
				}
			}

		});
	}
}
