/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, 3.x): the shared item, handed back after a
 * share. See README, "Stand-ins".
 */
package com.umeng.socialize.bean;

/**
 * The class is empty here, unlike the SDK's class, which has members of its own.
 */
public class SocializeEntity {
}
