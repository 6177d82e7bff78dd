package cn.welravia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组一直展开的ExpandableListView，当前分组的标题固定在顶部，下一个分组上来时把它顶上去
 */
public class TopFixExpandableListView extends ExpandableListView {

	/** 固定在顶部的分组标题 */
	private View mHeaderView;

	public TopFixExpandableListView(Context context) {
		super(context);
	}

	public TopFixExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化：不显示分组的箭头，点击分组不收起
	 */
	public void initDiyExpandListView() {
		setGroupIndicator(null);
		setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (adapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		long packed = getExpandableListPosition(first);
		int group = getPackedPositionGroup(packed);
		if (group < 0 || group >= adapter.getGroupCount()) {
			return;
		}
		// 第一个分组的标题完整显示在顶部时不用固定
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP
				&& getChildAt(0).getTop() >= 0) {
			return;
		}
		mHeaderView = adapter.getGroupView(group, true, mHeaderView, this);
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderView.measure(widthSpec, heightSpec);
		mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
		// 下一个分组的标题上来时顶着当前的往上走
		int offset = 0;
		int headerHeight = mHeaderView.getHeight();
		for (int i = 1; i < getChildCount(); i++) {
			long next = getExpandableListPosition(first + i);
			if (getPackedPositionType(next) == PACKED_POSITION_TYPE_GROUP) {
				int top = getChildAt(i).getTop();
				if (top < headerHeight) {
					offset = top - headerHeight;
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(0, offset);
		mHeaderView.draw(canvas);
		canvas.restore();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		mHeaderView = null;
		super.setAdapter(adapter);
	}

}
