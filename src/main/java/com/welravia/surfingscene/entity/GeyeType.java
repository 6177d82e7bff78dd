/*
 * Serializable type record holding a single typeCode; GlobalEyeEntity nests it.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class GeyeType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeCode;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
