package cn.welravia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 数字选择器：上下两个按钮夹着显示“数值+单位”的输入框，数值限定在最小值与最大值之间
 */
public class NumberPicker extends LinearLayout {

	/**
	 * 数值变化监听
	 */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
	}

	private int mMinValue = 0;
	private int mMaxValue = 0;
	private int mValue = 0;
	private String mLabel = "";

	private EditText mInputText;
	private OnValueChangeListener mOnValueChangeListener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		// 加
		Button increment = new Button(context);
		increment.setText("+");
		increment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeValueByUser(mValue + 1);
			}
		});
		addView(increment, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 当前值
		mInputText = new EditText(context);
		mInputText.setGravity(Gravity.CENTER);
		mInputText.setSingleLine(true);
		mInputText.setFocusable(false);
		addView(mInputText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 减
		Button decrement = new Button(context);
		decrement.setText("-");
		decrement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeValueByUser(mValue - 1);
			}
		});
		addView(decrement, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		updateInputText();
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		if (mMaxValue < mMinValue) {
			mMaxValue = mMinValue;
		}
		setValue(mValue);
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		if (mMinValue > mMaxValue) {
			mMinValue = mMaxValue;
		}
		setValue(mValue);
	}

	/**
	 * 设置数值（不通知监听）
	 */
	public void setValue(int value) {
		mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
		updateInputText();
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * 数值后显示的单位，如“ 时”
	 */
	public void setLabel(String label) {
		mLabel = label == null ? "" : label;
		updateInputText();
	}

	public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
		mOnValueChangeListener = onValueChangeListener;
	}

	/**
	 * 按钮改变数值，数值变了才通知监听
	 */
	private void changeValueByUser(int value) {
		int oldValue = mValue;
		setValue(value);
		if (oldValue != mValue && mOnValueChangeListener != null) {
			mOnValueChangeListener.onValueChange(this, oldValue, mValue, mInputText);
		}
	}

	private void updateInputText() {
		mInputText.setText(mValue + mLabel);
	}
}
