/*
 * Builds absolute API URLs from the build's protocol and API domain. BASE is computed once, when
 * the class is initialized.
 */
package com.dorsalio.app.constant;

import com.dorsalio.app.build.Build;
import com.dorsalio.common.model.VanityName;

public class RestPaths {

	
	public static final String BASE = 
			Build.INSTANCE.getProtocol() + "://" + Build.INSTANCE.getApiDomain(); 
	
	/* USER */
	protected static String userBase(VanityName userKey) {
		// Users are addressed with an "/@" prefix, and guilds below with "/~", so a value of abc
		// yields BASE + "/@abc".
		return BASE + "/@" + userKey.getValue();
	}
	
	/* GUILD */
	public static final String GUILD = BASE + "/guilds";
	
	protected static String guildBase(VanityName guildKey) {
		return BASE + "/~" + guildKey.getValue();
	}

	
	/* POST */
	public static final String POST_PATH = "/posts";
	
	public static final String POST = BASE + POST_PATH;
	
	/* SUFFIX */
	public static final String SUFFIX = ".json";
}
