/*
 * A two-button menu that opens one of two sharing screens. Tapping the message button starts
 * ShareByMsgActivity and tapping the network button starts ShareByNetWorkActivity, each launched
 * from onClick with the same title extra.
 */
package cn.welravia.wisdom.city.setting.share;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;

public class SMSShareActivity extends WisdomCityActivity implements
		View.OnClickListener {
	private Button shareByMsg;
	private Button shareByNet;

	@Override
	protected void initComponents() {
		shareByMsg = (Button) findViewById(R.id.share_by_msg);
		shareByNet = (Button) findViewById(R.id.share_by_network);
		// Both buttons go to the same onClick, which tells them apart by view id, so a new button
		// needs both a listener here and a branch there.
		shareByMsg.setOnClickListener(this);
		shareByNet.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title, R.string.setting_share);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_message_share_page;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_by_msg) {
			Intent shareMSGIntent = new Intent(SMSShareActivity.this,
					ShareByMsgActivity.class);
			// Both targets receive this page's share title under the same key, k_return_title.
			shareMSGIntent.putExtra("k_return_title",
					getString(R.string.setting_share));
			startActivity(shareMSGIntent);

		} else if (v.getId() == R.id.share_by_network) {
			Intent shareNetIntent = new Intent(SMSShareActivity.this,
					ShareByNetWorkActivity.class);
			shareNetIntent.putExtra("k_return_title",
					getString(R.string.setting_share));
			startActivity(shareNetIntent);
		}
	}

}
