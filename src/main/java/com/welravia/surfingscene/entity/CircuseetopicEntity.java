/*
 * Serializable record holding a single topic title; it is read-only.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class CircuseetopicEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String topicTitle;

    public String getTopicTitle() {
        return topicTitle;
    }
}
