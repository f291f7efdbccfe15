/*
 * Integer result codes, grouped by feature in ranges: 0 and 1 are general, 50 is unexpected, the
 * 100s are sign-in, 300 is profile, the 500s are posts, 600 is Twitter, 700 is search, the 800s
 * are favorite users and the 900s are private messages.
 */
package com.dorsalio.app.constant;

public class ResponseCodes {

	
	public static final int SUCCESS = 0;

	public static final int ERROR_WITH_MESSAGE = 1;

	public static final int SIGNIN_FAILURE = 100;

	public static final int SIGNIN_REQUIRED = 101;

	public static final int PASSWORD_RECOVERY_WRONG_CREDENTIAL = 102;

	public static final int PROFILE_NOT_FOUND = 300;
	
	/**
	 * Sits at 50, outside the hundred-based ranges, so a range check such as code / 100 puts it in
	 * the general group with 0 and 1.
	 */
	public static final int ERROR_INVALID_UNEXPECTED = 50;
	
	public static final int POST_DOUBLE = 500;
	
	public static final int POST_NOT_FOUND = 501;
	
	public static final int POST_EXCEED_DAILY_LIMIT = 502;
	
	public static final int POST_REPOST = 503;
	
	public static final int TWITTER_INVALID_USERNAME_PASSWORD = 600;
	
	public static final int SEARCH_ERROR_UNEXPLAINED = 700;

	public static final int FAVORITE_USERS_TOO_MANY = 800;
	
	public static final int FAVORITE_USERS_SELF = 801;
	
	public static final int PM_RECIPIENT_NOT_FAN = 900;
	
	public static final int PM_RECIPIENT_SELF = 901;

	
}
