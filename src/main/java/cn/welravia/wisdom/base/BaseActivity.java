package cn.welravia.wisdom.base;

import android.os.Bundle;
import android.view.Window;

import cn.welravia.wisdom.city.WisdomCityActivity;

/**
 * 界面基类：无标题栏，其余同 WisdomCityActivity
 */
public abstract class BaseActivity extends WisdomCityActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

}
