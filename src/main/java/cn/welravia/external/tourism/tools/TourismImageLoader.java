/*
 * Adds nothing to CityImageLoader; tourism code uses this type and gets the same loading
 * behaviour.
 */
package cn.welravia.external.tourism.tools;

import android.content.Context;

import cn.welravia.wisdom.city.utils.CityImageLoader;

/**
 * 智慧旅游的网络图片加载，同 CityImageLoader
 */
public class TourismImageLoader extends CityImageLoader {

	public TourismImageLoader(Context context) {
		super(context);
	}

}
