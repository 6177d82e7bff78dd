/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, 3.x): the error a call answers with. See
 * README, "Stand-ins".
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SocializeException(String msg) {
		super(msg);
	}
}
