/*
 * Shows a global eye's photos for today or yesterday. The two tabs call showDay, which marks the
 * chosen tab, computes that day's date and replaces the container with a new Hour24PhotoFragment.
 * The fragment's arguments carry the eye id, the eye name and the date. The id and name come from
 * the launching intent and are read before the first showDay.
 */
package cn.welravia.external.tourism.hour24;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.welravia.external.tourism.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 全球眼的24小时美图：今天、昨天两页，每页一个 Hour24PhotoFragment
 */
public class Hour24PhotoActivity extends FragmentActivity {

	private String mEyeId;
	private String mEyeName;
	private TextView mToday;
	private TextView mYesterday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tourism_act_hour24_photo);

		// Both values are only read here and then copied into every fragment's arguments.
		mEyeId = getIntent().getStringExtra("k_eye_id");
		mEyeName = getIntent().getStringExtra("k_eye_name");
		((TextView) findViewById(R.id.top_title)).setText(mEyeName);
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mToday = (TextView) findViewById(R.id.hour24_today);
		mYesterday = (TextView) findViewById(R.id.hour24_yesterday);
		mToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDay(0);
			}
		});
		mYesterday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDay(1);
			}
		});
		// Today's page is shown when the screen opens.
		showDay(0);
	}

	/**
	 * 显示 daysAgo 天前的美图
	 */
	private void showDay(int daysAgo) {
		// Exactly one tab is selected for daysAgo 0 or 1.
		mToday.setSelected(daysAgo == 0);
		mYesterday.setSelected(daysAgo == 1);
		Calendar day = Calendar.getInstance();
		// Subtracts daysAgo days from now. On the first day of a month, daysAgo 1 makes Calendar
		// roll back to the last day of the previous month.
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);

		Bundle args = new Bundle();
		args.putString("k_eye_id", mEyeId);
		args.putString("k_eye_name", mEyeName);
		// The same day is formatted twice: as yyyy-MM-dd under k_hour24_photo_time, and in a
		// Chinese year-month-day form under title.
		args.putString("k_hour24_photo_time",
				new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()));
		args.putString("title",
				new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(day.getTime()));
		Hour24PhotoFragment fragment = new Hour24PhotoFragment();
		fragment.setArguments(args);
		// replace discards the previous fragment, so every tab tap builds and loads a new one,
		// even for the day already shown.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.hour24_container, fragment).commit();
	}
}
