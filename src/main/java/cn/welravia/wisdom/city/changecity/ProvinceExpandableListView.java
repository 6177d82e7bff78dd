/*
 * Expandable list that draws a pinned province header over its rows. After each layout and each
 * scroll it maps the first visible row to a group and child, asks the HeaderAdapter for a state,
 * lays the header at y 0 or shifted up, then draws it on top of the children. The header only
 * works when setHeaderView has been called and the adapter implements HeaderAdapter.
 */
package cn.welravia.wisdom.city.changecity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 省份列表：滚动时顶部固定显示当前省份的名称，下一个省份到达时把它推上去
 */
public class ProvinceExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener {

	/**
	 * 适配器给头部填内容并决定头部的状态
	 */
	public interface HeaderAdapter {
		int HEADER_GONE = 0; /* 不显示 */
		int HEADER_VISIBLE = 1; /* 固定在顶部 */
		int HEADER_PUSHED_UP = 2; /* 被下一个省份推上去 */

		int getHeaderState(int groupPosition, int childPosition);

		void configureHeader(View header, int groupPosition);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	private HeaderAdapter mHeaderAdapter;

	public ProvinceExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list is its own scroll listener. Setting another listener would replace this one and
		// stop the header from updating on scroll.
		setOnScrollListener(this);
	}

	/**
	 * 设置固定在顶部的省份头部
	 */
	public void setHeaderView(View view) {
		// 头部按列表填充(inflate时的父布局为本列表)，沿用布局中的高度
		mHeaderView = view;
		// Removes the fading edge, so the top rows do not fade under the pinned header.
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other kind of adapter leaves the header switched off.
		mHeaderAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a real child, so it has to be measured and laid out by hand here.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(),
					mHeaderView.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * 按列表第一个可见项所在的省份刷新头部
	 */
	private void configureHeaderView(int position) {
		// Cleared first, so every early return below leaves the header undrawn.
		mHeaderVisible = false;
		if (mHeaderView == null || mHeaderAdapter == null) {
			return;
		}
		// Turns the flat row index into a packed group and child position.
		long packed = getExpandableListPosition(position);
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			return;
		}
		int groupPosition = getPackedPositionGroup(packed);
		int childPosition = getPackedPositionChild(packed);
		int state = mHeaderAdapter.getHeaderState(groupPosition, childPosition);
		if (state == HeaderAdapter.HEADER_GONE) {
			return;
		}
		int height = mHeaderView.getMeasuredHeight();
		int y = 0;
		View first = getChildAt(0);
		// 省份的最后一个城市到了顶部，头部随它的底边上移
		if (state == HeaderAdapter.HEADER_PUSHED_UP && first != null
				&& first.getBottom() < height) {
			// Example: with a header 40 px tall and the top row's bottom at 25, y is -15 and the
			// header slides up by 15 px.
			y = first.getBottom() - height;
		}
		mHeaderAdapter.configureHeader(mHeaderView, groupPosition);
		// Lays the header out again only when its offset has changed.
		if (mHeaderView.getTop() != y) {
			mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), y + height);
		}
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			canvas.save();
			// Drawn after the children, so the header covers the rows beneath it.
			canvas.translate(0, mHeaderView.getTop());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
		// Forces a redraw, since moving the header changes no child view.
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
