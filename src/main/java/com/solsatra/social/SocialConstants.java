package com.solsatra.social;

public class SocialConstants {
	public static String friendType  = "friend";
	/**
	 * Unlike the other types this is null, so callers get no type string from it.
	 */
	public static String defaultType = null;
	public static String friendsType = "friends";
	public static String profileType = "profile";
	/**
	 * The login type sent with a credential and password, and the leaderboard (climb) that
	 * default alerts are posted to.
	 */
	public static String LOGIN_TYPE = "credential";
	public static String DEFAULT_CLIMB_ID = "default";
}
