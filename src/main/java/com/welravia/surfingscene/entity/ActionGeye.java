/*
 * Empty serializable type with no fields of its own.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class ActionGeye implements Serializable {

    private static final long serialVersionUID = 1L;
}
