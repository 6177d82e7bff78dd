/*
 * Serializable record for one item: ids and names, a GeyeType, a stream address and player
 * version, connection and status flags, a ptz address and port, and an image URL. Only geyeId,
 * puName, actionId, geyeType and vlcplayerversion have setters.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class GlobalEyeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An Integer, while CurViewImg holds geyeId as a Long; Integer.equals(Long) is always false,
     * so convert before comparing.
     */
    private Integer geyeId;

    private String puName;

    private Long actionId;

    private GeyeType geyeType;

    /**
     * These Integer flags are null when absent, so unboxing one without a check throws
     * NullPointerException.
     */
    private Integer highflag;

    private String vlcplayerversion;

    private String rtspAddr;

    private Integer netType;

    private Integer linkType;

    private Integer isOnline;

    private Integer recommendFlag;

    private String puidAndChannelno;

    private String userId;

    private Integer ptzFlag;

    /**
     * Address and port are both kept as text, so the port needs parsing before numeric use.
     */
    private String vauptzadd;

    private String vauptzport;

    private String geyeImgUrl;

    public Integer getGeyeId() {
        return geyeId;
    }

    public void setGeyeId(Integer geyeId) {
        this.geyeId = geyeId;
    }

    public String getPuName() {
        return puName;
    }

    public void setPuName(String puName) {
        this.puName = puName;
    }

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    public GeyeType getGeyeType() {
        return geyeType;
    }

    public void setGeyeType(GeyeType geyeType) {
        this.geyeType = geyeType;
    }

    public Integer getHighflag() {
        return highflag;
    }

    public String getVlcplayerversion() {
        return vlcplayerversion;
    }

    public void setVlcplayerversion(String vlcplayerversion) {
        this.vlcplayerversion = vlcplayerversion;
    }

    public String getRtspAddr() {
        return rtspAddr;
    }

    public Integer getNetType() {
        return netType;
    }

    public Integer getLinkType() {
        return linkType;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public Integer getRecommendFlag() {
        return recommendFlag;
    }

    public String getPuidAndChannelno() {
        return puidAndChannelno;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getPtzFlag() {
        return ptzFlag;
    }

    public String getVauptzadd() {
        return vauptzadd;
    }

    public String getVauptzport() {
        return vauptzport;
    }

    public String getGeyeImgUrl() {
        return geyeImgUrl;
    }
}
