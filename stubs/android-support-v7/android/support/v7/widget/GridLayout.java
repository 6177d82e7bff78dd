/*
 * Stand-in for the support library's android.support.v7.widget.GridLayout (gridlayout-v7), which
 * can't be had beside support-v4 r7: the framework GridLayout does the work. See README, "Stand-ins".
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only the inflation constructor exists; the support class also accepts a context alone or with a
 * style.
 */
public class GridLayout extends android.widget.GridLayout {

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
