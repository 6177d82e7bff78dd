/*
 * Lets the user pick a video rotation value in a dialog list built from the rotation_value string
 * array, and keeps the pick in the preference k_video_rotation_value. initComponents shows the
 * saved value, or "1" when none is stored, on a LoginSpinner. Each tap on the spinner builds a new
 * dialog whose rows come from RotationAdapter, and choosing a row updates both the spinner text
 * and the preference.
 */
package cn.welravia.wisdom.city.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.personcenter.LoginSpinner;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoRotationActivity extends WisdomCityActivity {
	private LoginSpinner rotation_spinner;

	/** 视频旋转可选值 */
	private String[] mRotationValues = null;

	@Override
	protected void initComponents() {
		rotation_spinner = (LoginSpinner) findViewById(R.id.rotation_spinner);
		// A null or empty stored value falls back to "1".
		if (SharedPreferencesUtil.getValue(mContext,
				"k_video_rotation_value") != null
				&& !"".equals(SharedPreferencesUtil.getValue(mContext,
						"k_video_rotation_value"))) {
			rotation_spinner.setText(SharedPreferencesUtil.getValue(mContext,
					"k_video_rotation_value"));
		} else {
			rotation_spinner.setText("1");
		}
		rotation_spinner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mRotationValues == null) {
					mRotationValues = getResources().getStringArray(
							R.array.rotation_value);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VideoRotationActivity.this);
				// Copied into a List because RotationAdapter takes a List. The order matches the
				// array, so the first value is tagged slow and the last fast.
				List<String> listItems = new ArrayList<String>();
				for (int i = 0; i < mRotationValues.length; i++) {
					listItems.add(mRotationValues[i]);
				}
				RotationAdapter simpleAdapter = new RotationAdapter(mContext,listItems);

				builder.setAdapter(simpleAdapter,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the tapped row's position, and it equals that value's
								// index in mRotationValues because the list was built in the same
								// order.
								if (mRotationValues != null
										&& mRotationValues.length > 0) {
									rotation_spinner
											.setText(mRotationValues[which]);
									SharedPreferencesUtil.setValue(
											mContext,
											"k_video_rotation_value",
											mRotationValues[which]);
								}
							}
						});
				builder.create().show();
			}
		});

	}

	@Override
	protected void initData() {

		TopUtil.updateTitle(this, R.id.top_title,
				R.string.setting_video_rotation);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_video_rotation;
	}

}
