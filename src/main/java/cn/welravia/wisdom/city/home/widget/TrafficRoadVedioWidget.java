/*
 * Same title and input layout as TrafficWidget, differing only in the title and hint resources
 * passed to its protected constructor.
 */
package cn.welravia.wisdom.city.home.widget;

import android.content.Context;

import cn.welravia.wisdom.city.R;

/**
 * 路况视频插件：标题与输入框，同交通插件
 */
public class TrafficRoadVedioWidget extends TrafficWidget {

	public TrafficRoadVedioWidget(Context context) {
		super(context, R.string.widget_road_video, R.string.widget_road_video_hint);
	}
}
