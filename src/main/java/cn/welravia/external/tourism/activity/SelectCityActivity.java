/*
 * City picker that loads every province with its cities, shows them as expanded groups and filters
 * them as the user types or taps a letter. initData starts the province request, and
 * AllProCallBack stores the result in allList and then runs the text filter once, so the list
 * matches whatever is already in the search box. The filter rebuilds searchList as a single group
 * of matches, and refreshAdaper either creates CityAdapter on first use or swaps its data. The
 * A-to-Z toggle opens a popup built on first use whose buttons write into the search box, which
 * drives the same filter.
 */
package cn.welravia.external.tourism.activity;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.welravia.external.tourism.BaseTourismActivity;
import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.adapter.CityAdapter;
import cn.welravia.external.tourism.bo.TourismBo;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingBar;
import cn.welravia.widget.TopFixExpandableListView;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.AreaEntity;
import com.welravia.surfingscene.entity.AreaProvinceEntity;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectCityActivity extends BaseTourismActivity {

    private EditText searchView;

    private TopFixExpandableListView cityList;

    private ToggleButton aToZ;

    private PopupWindow popWin;

    private GridLayout aToZlLayout;

    /**
     * Only the popup buttons write this field; afterTextChanged declares a local of the same name
     * and reads the box text instead.
     */
    private String searchText;

    private CityAdapter adapter;

    private LoadingBar loadingBar;

    /**
     * Replaced as a whole by the province response; until then it is empty, so a filter pass
     * before the response yields a group with no cities.
     */
    private List<AreaProvinceEntity> allList = new ArrayList<AreaProvinceEntity>();

    /**
     * Holds at most one synthetic group and is cleared at the start of each filter pass.
     */
    private List<AreaProvinceEntity> searchList = new ArrayList<AreaProvinceEntity>();

    @Override
    protected void initComponents() {
        loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        aToZ = (ToggleButton) findViewById(R.id.a_to_z);
        searchView = (EditText) findViewById(R.id.search_view);
        searchView.addTextChangedListener(new OnTextChangeListener());
        cityList = (TopFixExpandableListView) findViewById(R.id.city_list);
        cityList.initDiyExpandListView();
        // Checking the toggle opens the letter popup and unchecking closes it; the popup's dismiss
        // listener unchecks the toggle, so closing the popup any other way also resets the button.
        aToZ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    showPopWin();
                } else {
                    hidePopWin();
                }
            }

        });
    }

    @Override
    protected void initData() {
        TopUtil.updateTitle(mActivity, R.id.top_title,
                R.string.tourism_select_city);
        TourismBo.newInstance(mContext).getAllProvince(new AllProCallBack());
    }

    /**
     * 展开分组
     */
    private void expandGroup() {
        // Needs adapter to be non-null; both callers first run a filter pass, which goes through
        // refreshAdaper and creates it.
        int size = adapter.getGroupCount();
        for (int i = 0; i < size; i++) {
            cityList.expandGroup(i);
        }
    }

    /**
     * 隐藏A~Z弹出框
     */
    private void hidePopWin() {
        if (popWin != null) {
            popWin.dismiss();
        }
    }

    /**
     * 显示A~Z弹出框
     */
    private void showPopWin() {
        // The popup and its button listeners are built once and reused on every later opening.
        if (popWin == null) {
            View popLayout = this.getLayoutInflater().inflate(
                    R.layout.tourism_widget_a_to_z, null);
            // The inflated layout's first child is taken as the letter grid, and every child of
            // that grid is cast to Button.
            aToZlLayout = (GridLayout) ((ViewGroup) popLayout).getChildAt(0);
            int childCount = aToZlLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final Button button = (Button) aToZlLayout.getChildAt(i);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The 全部 button clears the box and any other button writes its own label;
                        // setting the text fires OnTextChangeListener, so filtering needs no extra
                        // call, and the cursor is moved to the end of the new text.
                        String text = button.getText().toString();
                        if ("全部".equals(text)) {
                            searchText = "";
                        } else {
                            searchText = text;
                        }
                        searchView.setText(searchText);
                        searchView.setSelection(searchText.length());
                        hidePopWin();
                    }
                });
            }
            popWin = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable cd = new ColorDrawable(getResources().getColor(
                    R.color.transparent));
            popWin.setBackgroundDrawable(cd);
            popWin.setAnimationStyle(R.style.popwinAnimation);
            popWin.update();
            popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popWin.setTouchable(true);
            // Outside touches and focus let the popup close when the user taps elsewhere, which
            // then reaches the dismiss listener below.
            popWin.setOutsideTouchable(true);
            popWin.setFocusable(true);
            popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    aToZ.setChecked(false);
                }
            });
        }
        popWin.showAsDropDown(aToZ);
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.tourism_act_select_city;
    }

    /**
     * AToZ搜索
     */
    class OnTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            searchList.clear();
            // The typed text is lower-cased, and so are each city's JianPin and PinYin before the
            // contains check; the area name is compared as stored. For example, typing bj builds
            // one group titled BJ holding every city, from all provinces, whose JianPin or PinYin
            // contains bj.
            String searchText = s.toString().toLowerCase(Locale.getDefault());
            if (!StringUtil.isEmpty(searchText)) {
                int proSize = 0;
                AreaProvinceEntity areaProvinceEntity;
                proSize = allList.size();
                areaProvinceEntity = new AreaProvinceEntity();
                areaProvinceEntity
                        .setAreaName(searchText.toUpperCase(Locale.getDefault()));
                List<AreaEntity> resultList = new ArrayList<AreaEntity>();
                for (int i = 0; i < proSize; i++) {
                    // 循环每个省
                    AreaEntity entity;
                    List<AreaEntity> list = allList.get(i).getCityList();
                    int citySize = list.size();
                    for (int j = 0; j < citySize; j++) {
                        // 查找所有城市
                        entity = list.get(j);
                        if (entity.getJianPin().toLowerCase(Locale.getDefault())
                                .contains(searchText)
                                || entity.getPinYin()
                                        .toLowerCase(Locale.getDefault())
                                        .contains(searchText)
                                || entity.getAreaName().contains(searchText)) {
                            resultList.add(entity);
                        }
                    }
                }
                // Matches from several provinces are merged into this one group, so the filtered
                // list shows a single heading instead of the province groups.
                areaProvinceEntity.setCityList(resultList);
                searchList.add(areaProvinceEntity);
                refreshAdaper(searchList);
            } else {
                // 刷新adapter
                refreshAdaper(allList);
                // 展开所有分组
                expandGroup();
            }
        }
    }

    /**
     * 刷新adapter
     */
    private void refreshAdaper(List<AreaProvinceEntity> list) {
        // The first call creates the adapter and attaches it; later calls only swap the list and
        // notify, so the view keeps one adapter instance.
        if (adapter != null) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new CityAdapter(mActivity);
            adapter.setData(list);
            cityList.setAdapter(adapter);
        }
    }

    /**
     * 获取所有省份回调
     * 
     * 
     */
    class AllProCallBack implements HttpCallBack<BaseResponse> {

        @Override
        public void callBack(BaseResponse resp, String requestId) {
            // The loading bar is hidden for either outcome; only a return code of "1" replaces
            // allList.
            loadingBar.setVisibility(View.GONE);
            if ("1".equals(resp.getReturnCode())) {
                // A new watcher instance runs the filter directly on the current box text. This
                // creates the adapter on the first response and keeps any text typed during
                // loading in effect. expandGroup needs that adapter, so these two steps must stay
                // in this order.
                allList = resp.getAreaProvinces();
                // 按搜索框里已输入的内容刷新adapter，没有输入时为全部
                new OnTextChangeListener().afterTextChanged(searchView.getText());
                // 展开所有分组
                expandGroup();
            } else {
                CommonUtils.showToast(mActivity,
                        R.string.tourism_get_pro_fail, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onNetWorkError() {
        }

    }

}
