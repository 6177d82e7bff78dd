/*
 * Two-way video definition choice between standard and high. The choice is shown as a pressed or
 * normal switch drawable on the right of each TextView and is persisted under the preference key
 * high_flag, as "2" for standard and "3" for high. initComponents restores the saved choice, and
 * onClick routes taps to setStandard or setHigh. Those methods pair switchStatus on one option
 * with clearStatus on the other, so after a tap exactly one option is selected. The isStandard and
 * isHigh flags track what is drawn and decide whether a tap selects its own option or hands the
 * selection over.
 */
package cn.welravia.wisdom.city.setting;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 
 * 类描述：视频格式设置
 * 
 */
public class VideoFormatActivity extends WisdomCityActivity implements
		OnClickListener {

	/**
	 * Type codes accepted by switchStatus and clearStatus; any other value falls to default and
	 * changes nothing.
	 */
	private static final int TYPE_STANDARD = 0;
	private static final int TYPE_HIGH = 1;

	private TextView standardDefinition;
	private TextView highDefinition;

	private boolean isStandard = false;
	private boolean isHigh = false;
	private boolean isSuper = false;

	@Override
	protected void initComponents() {
		standardDefinition = (TextView) findViewById(R.id.standard_definition);
		highDefinition = (TextView) findViewById(R.id.high_definition);

		standardDefinition.setOnClickListener(this);
		highDefinition.setOnClickListener(this);

		// With nothing stored, "2" is written and standard is shown. A stored value other than "2"
		// or "3" selects neither option, so both flags stay false and the drawables stay as the
		// layout defines them.
		String status = SharedPreferencesUtil.getValue(mContext, "high_flag");

		if (StringUtil.isEmpty(status) || "".equals(status)) {
			SharedPreferencesUtil.setValue(mContext, "high_flag", "2");
			switchStatus(TYPE_STANDARD);
		} else {
			if ("2".equals(status)) {
				switchStatus(TYPE_STANDARD);
			} else if ("3".equals(status)) {
				switchStatus(TYPE_HIGH);
			}
		}
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title, R.string.setting_tv_format);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_video_format;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.standard_definition) {
			setStandard();
		} else if (v.getId() == R.id.high_definition) {
			setHigh();
		}
	}

	/**
	 * 切换高清
	 */
	public void setHigh() {
		Log.e("setHigh isHigh=" + isHigh);
		// A tap on the high row toggles the choice. If high is not selected, it becomes selected
		// and standard is cleared; if it already is selected, the choice flips back to standard.
		// Example: with "3" saved, a tap on high finds isHigh true, so clearStatus(TYPE_HIGH) runs
		// and then switchStatus(TYPE_STANDARD) stores "2".
		if (!isHigh) {
			switchStatus(TYPE_HIGH);
			clearStatus(TYPE_STANDARD);
		} else {
			clearStatus(TYPE_HIGH);
			switchStatus(TYPE_STANDARD);
		}
	}

	/**
	 * 切换标清
	 */
	public void setStandard() {
		Log.e("setStandard isStandard=" + isStandard);
		if (!isStandard) {
			switchStatus(TYPE_STANDARD);
			clearStatus(TYPE_HIGH);
		} else {
			clearStatus(TYPE_STANDARD);
			switchStatus(TYPE_HIGH);
		}
	}

	/**
	 * 取消选中状态
	 */
	public void clearStatus(int type) {
		// Only changes the drawable and the flag. The preference is written solely by
		// switchStatus, so the stored value follows whichever option was switched on last.
		switch (type) {

		case TYPE_STANDARD:
			Drawable rightStandardDrawable = getResources().getDrawable(
					R.drawable.setting_switch_normal);
			// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
			// its minimum size first; otherwise nothing visible appears.
			rightStandardDrawable.setBounds(0, 0,
					rightStandardDrawable.getMinimumWidth(),
					rightStandardDrawable.getMinimumHeight());
			standardDefinition.setCompoundDrawables(null, null,
					rightStandardDrawable, null);
			isStandard = false;
			break;

		case TYPE_HIGH:
			Drawable rightHighDrawable = getResources().getDrawable(
					R.drawable.setting_switch_normal);
			rightHighDrawable.setBounds(0, 0,
					rightHighDrawable.getMinimumWidth(),
					rightHighDrawable.getMinimumHeight());
			highDefinition.setCompoundDrawables(null, null, rightHighDrawable,
					null);
			isHigh = false;
			break;

		default:
			break;
		}
	}

	/**
	 * 切换状态
	 */
	public void switchStatus(int type) {
		switch (type) {
		case TYPE_STANDARD:
			Drawable rightStandardDrawable = getResources().getDrawable(
					R.drawable.setting_switch_press);
			rightStandardDrawable.setBounds(0, 0,
					rightStandardDrawable.getMinimumWidth(),
					rightStandardDrawable.getMinimumHeight());
			standardDefinition.setCompoundDrawables(null, null,
					rightStandardDrawable, null);
			isStandard = true;
			SharedPreferencesUtil.setValue(mContext, "high_flag", "2");
			break;

		case TYPE_HIGH:
			Drawable rightDrawable = getResources().getDrawable(
					R.drawable.setting_switch_press);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
					rightDrawable.getMinimumHeight());
			highDefinition.setCompoundDrawables(null, null, rightDrawable, null);
			
			isHigh = true;
			SharedPreferencesUtil.setValue(mContext, "high_flag", "3");
			break;

		default:
			break;
		}
	}

}
