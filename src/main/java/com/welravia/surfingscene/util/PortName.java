/*
 * String constants naming server API paths, each a slash-separated resource prefix followed by an
 * action, such as area, geye, action, geyecomment and geyeUser. They are plain strings, so a
 * caller joins them with whatever base address it uses.
 */
package com.welravia.surfingscene.util;

public class PortName {
    public static final String AllProvince = "/area/getAllProvinceTour";
    public static final String ByLatitudeLongitude = "/geye/getByLatitudeLongitude";
    public static final String Search = "/action/search ";
    public static final String addComment = "/geyecomment/addComment";
    public static final String getComment = "/geyecomment/getComment";
    public static final String Dictionary = "/sysdictionary/getDictionary";
    public static final String PLAY = "/geye/play";//组团游
    public static final String PLAY2 = "/geye/play2";//自由行
    public static final String ModuleContentHits = "/visitModuleDetail/getModuleDetailVisit";
    public static final String ModuleHits = "/visitModule/getModuleVisit";
    public static final String HotCity = "/area/hotarea";
    public static final String Banner="/bannerhomepage/getAllBanner";
    /**
     * Several constants share the /action prefix (search, listRecommend, listStarRank,
     * listNormalAndGeyes) and differ only in their final segment.
     */
    public static final String TravelHomeRecommend = "/action/listRecommend";//首页
    public static final String starAction = "/action/listStarRank";//热门达人
    public static final String Circuseetopic = "/circuseetopic/getTopicList";//圈看见
    public static final String YxpstacticsGeyeimg = "/yxpstacticsgeyeimg/getYxGeyeImgList";//圈看见3张
    public static final String CommonAciton = "/action/listNormalAndGeyes";//往期回顾
    public static final String REQAUTHORIZATION = "/geyeUser/reqAuthorization";//通行证授权检查
    public static final String REQUEYGEYELIST = "/geyeUser/requeyGeyeList";//该用户拥有权限的geye列表
}
