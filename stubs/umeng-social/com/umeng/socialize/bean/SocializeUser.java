/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, 3.x): the user and the accounts bound to
 * it. See README, "Stand-ins".
 */
package com.umeng.socialize.bean;

import java.util.List;

public class SocializeUser {

	/** 已绑定的社交账号 */
	public List<SnsAccount> mAccounts;
}
