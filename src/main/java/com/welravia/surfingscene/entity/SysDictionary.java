/*
 * An empty serializable type with no fields or behaviour.
 */
package com.welravia.surfingscene.entity;

import java.io.Serializable;

public class SysDictionary implements Serializable {

    private static final long serialVersionUID = 1L;
}
