/*
 * Lists the scenic spots of one star level and opens a detail screen for the tapped entry.
 * initData reads the level from the intent, shows it in the title and requests the list.
 * StarRankCallBack copies the returned actions into mActionList and hands them to the adapter.
 * Each tap also records a content hit keyed by the action id.
 */
package cn.welravia.external.tourism.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.welravia.external.tourism.BaseTourismActivity;
import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.adapter.TourismListAdapter;
import cn.welravia.external.tourism.bo.TourismBo;
import cn.welravia.external.tourism.datamgr.ModuleStaticsMgr;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.tools.CommonUtils;

import com.welravia.surfingscene.entity.ActionEntity;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 星级景区
 * 
 * 
 */
public class StarRankTourismActivity extends BaseTourismActivity {

    private ListView mListView;

    private int mStarRank;

    /**
     * One list object is kept for the life of the activity; the callback clears and refills it
     * instead of replacing it.
     */
    private List<ActionEntity> mActionList = new ArrayList<ActionEntity>(1);

    private TourismListAdapter mTourismAdapter;

    @Override
    protected void initComponents() {
        mListView = (ListView) findViewById(R.id.tourism_starrank_listview);
        mListView.setDividerHeight(1);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The entity passed as k_action is the adapter's item at the tapped position,
                // taken from mActionList.
                ActionEntity entity = (ActionEntity) parent.getAdapter()
                        .getItem(position);
                Intent mIntent = new Intent();
                mIntent.setClass(mActivity, ScenicSpotTourismActivity.class);
                mIntent.putExtra("k_action", entity);
                mIntent.putExtra("k_scence_type", 0);
                startActivity(mIntent);
                // 记录模块内容统计
                ModuleStaticsMgr.getInstance(mContext).moduleContentHits(
                        1, entity.getActionId());

            }
        });

    }

    @Override
    protected void initData() {
        // A missing extra falls back to level 4, the first level SearchSceneryActivity offers; the
        // number is also formatted into the title string.
        mStarRank = getIntent().getIntExtra("k_scenery_level_type", 4);
        TopUtil.updateTitle(mActivity, R.id.top_title, getString(
                R.string.tourism_starrank_title, mStarRank));
        // 请求数据
        request();
    }

    /**
     * 请求数据
     */
    private void request() {
        // The progress bar is shown after the request is issued and is hidden in StarRankCallBack
        // for either outcome.
        TourismBo.newInstance(mContext).getStarRank(String.valueOf(mStarRank),
                new StarRankCallBack());
        showProgressBar();
    }

    /**
     * 初始化所有活动
     */
    private void initActions() {
        // The adapter is created and attached on the first successful non-empty response; later
        // responses reuse it and only notify it of the refilled list.
        if (mTourismAdapter == null) {
            mTourismAdapter = new TourismListAdapter(mContext);
            mTourismAdapter.setList(mActionList);
            mListView.setAdapter(mTourismAdapter);
        } else {
            mTourismAdapter.setList(mActionList);
            mTourismAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.tourism_act_starrank;
    }

    /**
     * 星级景区回调
     */
    class StarRankCallBack implements HttpCallBack<BaseResponse> {

        @Override
        public void callBack(BaseResponse resp, String requestId) {
            if ("1".equals(resp.getReturnCode())) {
                // A successful response with a null or empty action list leaves the previous
                // entries on screen.
                if (resp.getActions() != null && resp.getActions().size() > 0) {
                    mActionList.clear();
                    mActionList.addAll(resp.getActions());
                    initActions();
                }
            } else {
                CommonUtils.showToast(mActivity,
                        R.string.tourism_get_recommand_fail, Toast.LENGTH_SHORT);
            }
            hideProgressBar();
        }

        @Override
        public void onNetWorkError() {
        }

    }
}
