/*
 * Backs the recommended-apps grid with menus whose is_hot flag is 1. It reads them from MenuMgr on
 * construction and again each time notifyDataSetChanged is called. Each cell shows a name, an icon
 * loaded through CityImageLoader, and a red dot decided by isRed against the stored read record.
 * Subclasses change which menus appear only by overriding loadMenus.
 */
package cn.welravia.wisdom.city.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.sqlite.model.RedPotInfo;
import cn.welravia.wisdom.city.sqlite.service.RedpotInfoService;
import cn.welravia.wisdom.city.utils.CityImageLoader;

import java.util.List;

/**
 * 推荐应用的格子：图标、名称与小红点；刷新时重新读取菜单
 */
public class HomeCenterGridAdapter extends BaseAdapter {

	protected Context mContext;

	private List<MenuItem> menus;

	private CityImageLoader loader;

	public HomeCenterGridAdapter(Context context) {
		mContext = context;
		loader = new CityImageLoader(context);
		loader.setDefaultFailImage(R.drawable.home_menu_default);
		menus = loadMenus();
	}

	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are set
	 * and may rely only on mContext.
	 */
	protected List<MenuItem> loadMenus() {
		return MenuMgr.getInstance().getHotMenu(mContext);
	}

	/**
	 * Reloads before notifying, so the grid redraws from fresh database rows rather than the old
	 * list.
	 */
	@Override
	public void notifyDataSetChanged() {
		menus = loadMenus();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is recycled. Every field is rebound below, so a reused
		// cell never keeps the previous menu's name, icon or dot.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_grid_item, parent, false);
		}
		MenuItem menu = menus.get(position);
		((TextView) convertView.findViewById(R.id.menu_name)).setText(menu.getMenuName());
		loader.loadUrl((ImageView) convertView.findViewById(R.id.menu_icon), menu.getMenuIcon());
		convertView.findViewById(R.id.menu_red_dot).setVisibility(isRed(menu) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 菜单要小红点，且没有已读记录或已读时的版本时间不同
	 */
	private boolean isRed(MenuItem menu) {
		if (!"1".equals(menu.getIsRed())) {
			return false;
		}
		RedPotInfo info = RedpotInfoService.getInstance(mContext).find(menu.getMenuId());
		// The comparison is done as text. For example, a menu whose redRecordTime is 5, with a
		// read record holding "5", hides the dot; a record holding "4" shows it again.
		return info == null || !info.isRead() || !String.valueOf(menu.getRedRecordTime()).equals(info.getRedRecordTime());
	}
}
