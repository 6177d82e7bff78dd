/*
 * Stand-in for the VLC player library (vlc.android): turns a swipe on the video into a direction.
 * See README, "Stand-ins".
 */
package vlc.android;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class BuileGestureExt {

	private static final int GESTURE_UP = 1;
	private static final int GESTURE_DOWN = 2;
	private static final int GESTURE_LEFT = 3;
	private static final int GESTURE_RIGHT = 4;
	/** 滑动太短，没有方向 */
	private static final int GESTURE_NONE = 5;

	/** 算作滑动的最短距离(px) */
	private static final int MIN_DISTANCE = 50;

	public interface OnGestureResult {
		void onGestureResult(int direction);
	}

	private final Context mContext;
	private final OnGestureResult mResult;

	public BuileGestureExt(Context context, OnGestureResult result) {
		mContext = context;
		mResult = result;
	}

	public GestureDetector Buile() {
		return new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				int direction;
				if (Math.abs(dx) < MIN_DISTANCE && Math.abs(dy) < MIN_DISTANCE) {
					direction = GESTURE_NONE;
				} else if (Math.abs(dx) > Math.abs(dy)) {
					direction = dx > 0 ? GESTURE_RIGHT : GESTURE_LEFT;
				} else {
					direction = dy > 0 ? GESTURE_DOWN : GESTURE_UP;
				}
				mResult.onGestureResult(direction);
				return true;
			}
		});
	}
}
