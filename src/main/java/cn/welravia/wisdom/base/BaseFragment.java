package cn.welravia.wisdom.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：加载布局，初始化组件；每次显示时初始化数据
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;

	protected LayoutInflater mInflater;

	public abstract int getMainContentViewId();

	public abstract void initComponents(View view);

	public abstract void initData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity().getApplicationContext();
		mInflater = inflater;
		View view = inflater.inflate(getMainContentViewId(), container, false);
		initComponents(view);
		return view;
	}

	/**
	 * 每次显示时初始化数据（onPause 中注销的监听在这里重新注册）
	 */
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

}
