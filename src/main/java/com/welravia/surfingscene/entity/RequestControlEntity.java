/*
 * Carries one pan-tilt control request as four strings. UdpClient writes its getters into a JSON
 * object under the same key names, so renaming a field here leaves the wire format alone, but
 * renaming a key there changes it.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

/**
 * 云台控制请求：用户、设备（puid与通道号）、操作（1上 2下 3左 4右 5开灯 6关灯 7放大 8缩小）与操作参数（转动速度）
 */
public class RequestControlEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;

    private String destID;

    private String opId;

    private String param1;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDestID() {
        return destID;
    }

    public void setDestID(String destID) {
        this.destID = destID;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }
}
