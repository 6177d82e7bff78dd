/*
 * Serializable record holding one comment text, with a getter only.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class GeyeComment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String commentContent;

    public String getCommentContent() {
        return commentContent;
    }
}
