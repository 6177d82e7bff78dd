/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, 3.x): the kind of service asked for. See
 * README, "Stand-ins".
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
