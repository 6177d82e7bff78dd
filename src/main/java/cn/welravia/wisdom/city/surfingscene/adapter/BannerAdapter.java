/*
 * Pages a ViewPager through home-page banners, with one page view per banner entity inflated up
 * front in the constructor. instantiateItem binds the entity at a position to the page view at the
 * same position: it loads the image, attaches a click listener and adds the page to the pager. A
 * click records a hit through ModuleStaticsMgr and then, by banner type, opens a tourism zone
 * screen, a road video player, a video player or an in-app browser. mViewList and mList share
 * indexes, so page i always shows mList.get(i). The phone number read at construction is appended
 * to external links.
 */
package cn.welravia.wisdom.city.surfingscene.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.welravia.external.tourism.activity.PlayActivity;
import cn.welravia.external.tourism.activity.ScenicSpotTourismActivity;
import cn.welravia.external.tourism.datamgr.ModuleStaticsMgr;
import cn.welravia.external.tourism.tools.TourismImageLoader;
import cn.welravia.surfingscene.road.RoadPlayActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.ActionEntity;
import com.welravia.surfingscene.entity.GlobalEyeEntity;
import com.welravia.surfingscene.entity.HomePageBannerEntity;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private List<View> /* 创建要显示在ViewPager上的view的集合 */mViewList = new ArrayList<View>();

    private final LayoutInflater mInflater;
    private Context mContext;
    private List<HomePageBannerEntity> mList;
    private TourismImageLoader loader;
    /**
     * Replaced in the constructor by the stored phone number and sent as the mobile parameter of
     * external-link URLs.
     */
    private String mobile = "";

    public BannerAdapter(Context context, List<HomePageBannerEntity> list) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        // One view is inflated per banner, in list order, which keeps the view and entity indexes
        // aligned. A null or empty list leaves mViewList empty.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                View view = mInflater.inflate(
                        R.layout.tourism_viewpager_item, null);
                mViewList.add(view);
            }
        } else {
            new ArrayList<View>();
        }
        // The banner_default drawable is registered as the loader's failure image.
        loader = new TourismImageLoader(mContext);
        loader.setDefaultFailImage(R.drawable.banner_default);
        mobile = SharedPreferencesUtil.getValue(mContext, "k_phone_number");
    }

    @Override
    // 获取当前窗体界面数
    public int getCount() {
        // Null and empty lists both give zero pages, so the pager has no positions to instantiate.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    // 判断是否是由对象生成界面
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object, because instantiateItem returns that view.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        // A negative position is mirrored to its absolute value before it is used as an index into
        // both lists.
        if (position < 0) {
            position = -position;
        }
        // Any exception thrown while binding, such as an index past the end of either list, is
        // caught and ignored, and the page is then not added to the pager.
        try {
            View view = mViewList.get(position);
            HomePageBannerEntity entity = mList.get(position);
            String url = entity.getBannerAndroidImgurl();
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.glo_city_banner_img);

            imageView.setOnClickListener(new OnBannerClick(entity));

            loader.loadUrl(imageView, url);
            ((ViewPager) container).addView(mViewList.get(position), 0);// 添加页卡
        } catch (Exception e) {
        }
        // The same view that was added is returned, so isViewFromObject can match it and
        // destroyItem can remove it. With no page views at all, null is returned.
        return mViewList.size() > 0 ? mViewList.get(position) : null;
    }



    /**
     * A new listener is created each time a page is instantiated, and it holds the entity for that
     * position.
     */
    class OnBannerClick implements View.OnClickListener {
        private HomePageBannerEntity mBannerEntity;

        public OnBannerClick(HomePageBannerEntity entity){
            mBannerEntity = entity;
        }

        @Override
        public void onClick(View v) {
            Long actionId = mBannerEntity.getActionId();
            // The hit is recorded before dispatch, for every banner type, including types that
            // open nothing.
            ModuleStaticsMgr.getInstance(mContext).moduleContentHits(1, actionId);

            int bannerType = mBannerEntity.getBannerType();

            // Types 1 to 4 each start a screen; any other value only records the hit.
            switch (bannerType){
                case 1://1旅游专区
                    Intent topIcIntent = new Intent();
                    // Only the action id, city id and action name are copied into the
                    // ActionEntity, which is passed as k_action.
                    ActionEntity entity = new ActionEntity();
                    entity.setActionId(mBannerEntity.getActionId());
                    entity.setCityId(mBannerEntity.getCityId());
                    entity.setActionName(mBannerEntity.getActionName());

                    topIcIntent.setClass(mContext,
                            ScenicSpotTourismActivity.class);
                    topIcIntent.putExtra("k_action", entity);
                    // mContext may not be an Activity, and starting an activity from a
                    // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                    topIcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(topIcIntent);

                    break;
                case 2://2实时路况
                    startRoadVideo();
                    break;
                case 3://3视频播放
                    Intent tourismIntent = new Intent();
                    GlobalEyeEntity videoEntity = new GlobalEyeEntity();
                    // The geye id is converted to an int through its string form. When it is null,
                    // the id is left unset.
                    if(mBannerEntity.getGeyeId() != null){
                        videoEntity.setGeyeId(Integer.parseInt(String.valueOf(mBannerEntity.getGeyeId())));
                    }

                    videoEntity.setPuName(mBannerEntity.getPuName());
                    videoEntity.setActionId(mBannerEntity.getActionId());
                    String videoUIType = mBannerEntity.getVlcplayerversion();
                    // An empty player version falls back to "1".
                    if(StringUtil.isEmpty(videoUIType))
                        videoUIType = "1";
                    videoEntity.setVlcplayerversion(videoUIType);//设置播放器类型
                    tourismIntent.setClass(mContext, PlayActivity.class);
                    tourismIntent.putExtra("k_video_entity", videoEntity);
                    tourismIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(tourismIntent);
                    break;
                case 4://4外部链接
                    String imsi = AppHelper.getSerialCode2(mContext);
                    // When the serial code is empty, a fixed default of zeros is sent in its
                    // place.
                    if(StringUtil.isEmpty(imsi))
                        imsi = "0000000000000000";
                    // Only the banner URL is trimmed. For example, a bannerUrl of "a/b " with
                    // mobile "m" and code "c" becomes "a/b?mobile=m&imsi=c".
                    String mWapUrl = mBannerEntity.getBannerUrl().trim() + "?mobile=" + mobile + "&imsi=" + imsi;
                    Intent wapIntent = new Intent();
                    // The browser activity is named by its class-name string rather than by a
                    // class reference.
                    wapIntent.setClassName(mContext, "cn.welravia.wisdom.city.web.BrowserActivity");
                    wapIntent.putExtra("url", mWapUrl);
                    wapIntent.putExtra("title", mBannerEntity.getBannerTitle());
                    wapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(wapIntent);
                    break;
                default:
                    break;
            }
        }

        /**
         * Unlike the other branches, the extras are packed into a Bundle. The geye id must be
         * non-null, because intValue is called on it directly. A null action id is sent as an
         * empty string.
         */
        public void startRoadVideo() {
            Intent intent = new Intent(mContext, RoadPlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("k_eye_id", mBannerEntity.getGeyeId().intValue());
            bundle.putString("k_eye_title", mBannerEntity.getPuName());
            bundle.putString("k_eye_name", mBannerEntity.getPuName());
            bundle.putString("k_ad_image", mBannerEntity.getGeyeImgUrl());
            bundle.putString("k_action_id",
                    String.valueOf(mBannerEntity.getActionId() == null ? "" : mBannerEntity.getActionId()));
            bundle.putString("k_video_type", mBannerEntity.getVlcplayerversion());

            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    @Override
    // 销毁Item
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // This keeps PagerAdapter's default result, POSITION_UNCHANGED, so notifyDataSetChanged
        // does not rebuild pages that already exist.
        return super.getItemPosition(object);
    }
}
