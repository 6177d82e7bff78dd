/*
 * Builds a label-plus-arrow control in code: a single-line, centred grey text that starts with a
 * fixed account label, followed by the spinner arrow image. setText changes the label and
 * getTextValue reads it back as a String.
 */
package cn.welravia.wisdom.city.personcenter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

public class LoginSpinner extends LinearLayout {
	private ImageView img;
	private TextView title_tv;

	public LoginSpinner(Context context) {
		super(context);
		init(context);
	}

	public LoginSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_VERTICAL);
		title_tv = new TextView(context);
		// The weight of 1.0 lets the text take all the width the row has left, which pushes the
		// arrow image to the far end of the horizontal row.
		title_tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f));
		title_tv.setSingleLine(true);
		title_tv.setText("景象账号");
		title_tv.setTextColor(Color.parseColor("#bcbcbc"));
		title_tv.setGravity(Gravity.CENTER);
		title_tv.setTextSize(18);
		addView(title_tv);
		img = new ImageView(context);
		img.setBackgroundResource(R.drawable.transparent);
		img.setImageResource(R.drawable.login_spinner);
		addView(img);
	}

	public void setText(String text) {
		title_tv.setText(text);
	}

	public String getTextValue() {
		return title_tv.getText().toString();
	}
}
