/*
 * Holds one home-page banner record as plain get/set properties and does no computation of its
 * own. Each setter only stores its argument, so no field is checked, derived or kept in step with
 * another. Start and end times are stored twice, once as a Long and once as a String, and both
 * forms must be set separately. Image URLs come in iOS and Android pairs, for both the full image
 * and the thum image. Implementing Serializable lets an instance be written out whole, for example
 * into an Android Bundle or Intent.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class HomePageBannerEntity implements Serializable {

    /**
     * The fixed value 1L keeps the serialized form readable across rebuilds. If the fields change
     * in a way that breaks older serialized data, this value must change too, or deserialization
     * will misread that data.
     */
    private static final long serialVersionUID = 1L;

    private Long bannerId;

    private String bannerTitle;

    private String bannerUrl;

    /**
     * This is the numeric form of the start time. Nothing here converts between it and
     * bannerStartTimeString, so a caller that sets only one of them leaves the other null.
     */
    private Long bannerStartTime;

    private String bannerStartTimeString;

    /**
     * The end time follows the same rule as the start time. The Long form and bannerEndTimeString
     * are independent, and this class never checks that the end comes after the start.
     */
    private Long bannerEndTime;

    private String bannerEndTimeString;

    /**
     * Each image is given once per platform. A reader must pick the iOS or Android field itself,
     * because no getter here chooses between them.
     */
    private String bannerIosImgurl;

    private String bannerAndroidImgurl;

    /**
     * bannerType, bannerToSystype and bannerStatus are boxed Integers whose code values are not
     * defined in this class. Each stays null until set, so unboxing one into an int before it is
     * set throws a NullPointerException.
     */
    private Integer bannerType;

    private Integer bannerToSystype;

    private String publishUser;

    private Integer bannerStatus;

    private String cityId;

    /**
     * sortNum is stored as given. Nothing here sorts banners by it or guards against null or
     * duplicate values, so any ordering is up to the code that reads it.
     */
    private Integer sortNum;

    private String thumIosImgurl;

    private String thumAndroidImgurl;

    private Long geyeId;

    private String puName;

    private String vlcplayerversion;

    private Long actionId;

    private String actionName;

    private String  geyeImgUrl;

    /**
     * The getters and setters below return and store references directly, with no copying,
     * validation or trimming.
     */
    public String getGeyeImgUrl() {
        return geyeImgUrl;
    }

    public void setGeyeImgUrl(String geyeImgUrl) {
        this.geyeImgUrl = geyeImgUrl;
    }

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getVlcplayerversion() {
        return vlcplayerversion;
    }

    public void setVlcplayerversion(String vlcplayerversion) {
        this.vlcplayerversion = vlcplayerversion;
    }

    public String getPuName() {
        return puName;
    }

    public void setPuName(String puName) {
        this.puName = puName;
    }

    public Long getGeyeId() {
        return geyeId;
    }

    public void setGeyeId(Long geyeId) {
        this.geyeId = geyeId;
    }

    public String getThumAndroidImgurl() {
        return thumAndroidImgurl;
    }

    public void setThumAndroidImgurl(String thumAndroidImgurl) {
        this.thumAndroidImgurl = thumAndroidImgurl;
    }

    public String getThumIosImgurl() {
        return thumIosImgurl;
    }

    public void setThumIosImgurl(String thumIosImgurl) {
        this.thumIosImgurl = thumIosImgurl;
    }

    public Long getBannerId() {
        return bannerId;
    }

    public void setBannerId(Long bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public Long getBannerStartTime() {
        return bannerStartTime;
    }

    /**
     * Setting the Long start time does not touch bannerStartTimeString. Code that updates one must
     * update the other if both are read later.
     */
    public void setBannerStartTime(Long bannerStartTime) {
        this.bannerStartTime = bannerStartTime;
    }

    public String getBannerStartTimeString() {
        return bannerStartTimeString;
    }

    public void setBannerStartTimeString(String bannerStartTimeString) {
        this.bannerStartTimeString = bannerStartTimeString;
    }

    public Long getBannerEndTime() {
        return bannerEndTime;
    }

    public void setBannerEndTime(Long bannerEndTime) {
        this.bannerEndTime = bannerEndTime;
    }

    public String getBannerEndTimeString() {
        return bannerEndTimeString;
    }

    public void setBannerEndTimeString(String bannerEndTimeString) {
        this.bannerEndTimeString = bannerEndTimeString;
    }

    public String getBannerIosImgurl() {
        return bannerIosImgurl;
    }

    public void setBannerIosImgurl(String bannerIosImgurl) {
        this.bannerIosImgurl = bannerIosImgurl;
    }

    public String getBannerAndroidImgurl() {
        return bannerAndroidImgurl;
    }

    public void setBannerAndroidImgurl(String bannerAndroidImgurl) {
        this.bannerAndroidImgurl = bannerAndroidImgurl;
    }

    public Integer getBannerType() {
        return bannerType;
    }

    public void setBannerType(Integer bannerType) {
        this.bannerType = bannerType;
    }

    public Integer getBannerToSystype() {
        return bannerToSystype;
    }

    public void setBannerToSystype(Integer bannerToSystype) {
        this.bannerToSystype = bannerToSystype;
    }

    public String getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(String publishUser) {
        this.publishUser = publishUser;
    }

    public Integer getBannerStatus() {
        return bannerStatus;
    }

    public void setBannerStatus(Integer bannerStatus) {
        this.bannerStatus = bannerStatus;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public Integer getSortNum() {
        return sortNum;
    }

    public void setSortNum(Integer sortNum) {
        this.sortNum = sortNum;
    }

}
