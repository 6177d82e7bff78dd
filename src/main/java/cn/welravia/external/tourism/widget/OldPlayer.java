/*
 * A GLSurfaceView with only the layout-inflation constructor, so it can be declared in XML but
 * cannot be built from a Context alone.
 */
package cn.welravia.external.tourism.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * 老播放器（SurfingScenePlayer）的画面，由布局创建
 */
public class OldPlayer extends GLSurfaceView {

	public OldPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
