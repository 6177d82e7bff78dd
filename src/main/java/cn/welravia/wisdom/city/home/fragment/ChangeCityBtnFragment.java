/*
 * Shows the current city name on a button and, only when the string resource flag reads "true",
 * lets the button open ChangeCityActivity. initComponents looks up the views that initData then
 * configures, so initData relies on it having run first. The click listener is one inner instance
 * created together with the fragment.
 */
package cn.welravia.wisdom.city.home.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.changecity.ChangeCityActivity;
import cn.welravia.wisdom.city.datamgr.MenuMgr;

public class ChangeCityBtnFragment extends BaseFragment {

	private RelativeLayout changeCity;// 切换城市按钮

	private ImageView changeCityBigIcon;// 切换城市按钮，上面的图标(只在切换城市开关开启时使用)

	private ImageView chagneCitySmallIcon;// 切换城市按钮，旁边的箭头(只在切换城市开关开启时使用)

	private TextView cityName;// 切换城市按钮，用来显示城市名

	/**
	 * Created once with the fragment; it is attached in initData only when city switching is
	 * enabled.
	 */
	private OnCityChangeClickListener onCityChangeClickListener = new OnCityChangeClickListener();// 切换城市的点击事件

	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_change_city_btn;
	}
	

	@Override
	public void initComponents(View view) {
		changeCity = (RelativeLayout) view.findViewById(R.id.change_city);
		changeCityBigIcon = (ImageView) view.findViewById(R.id.change_city_img);
		chagneCitySmallIcon = (ImageView) view.findViewById(R.id.change_city_small_icon);
		cityName = (TextView) view.findViewById(R.id.city_name);
	}

	@Override
	public void initData() {
		// The switch is matched against the exact text "true", so any other value, such as "TRUE",
		// leaves the button without a click listener and hides the arrow; the big icon then keeps
		// whatever visibility the layout gives it.
		String enableChangeCity = mContext.getString(R.string.isenable_city_change);
		if ("true".equals(enableChangeCity)) {
			// 根据设置文件判断 城市切换是否可用 ------如果可用注册点击事件
			changeCity.setOnClickListener(onCityChangeClickListener);
			changeCityBigIcon.setVisibility(View.VISIBLE);
			chagneCitySmallIcon.setVisibility(View.VISIBLE);
		} else {
			chagneCitySmallIcon.setVisibility(View.INVISIBLE);
		}

		String cityNameString = MenuMgr.getInstance().getCityName(mContext);
		// A null name leaves the text view showing whatever the layout set.
		if (cityNameString != null) {
			cityName.setText(cityNameString);
		}
	}

	class OnCityChangeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Starts the activity from the host activity and passes the home title and the
			// city-change title as extras under the two keys it reads.
			Intent intent = new Intent(getActivity(), ChangeCityActivity.class);
			intent.putExtra("k_return_title", mContext.getString(R.string.home_name));
			intent.putExtra("k_result_title", mContext.getString(R.string.city_change));
			getActivity().startActivity(intent);

		}
	}
}
