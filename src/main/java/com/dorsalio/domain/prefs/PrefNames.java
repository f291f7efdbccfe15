/*
 * Builds shared-preference file names by prefixing each short name with the package path, so TOPIC
 * resolves to com.dorsalio.domain.prefs.VoGuild.
 */
package com.dorsalio.domain.prefs;

public class PrefNames {
	private static final String PREFIX = "com.dorsalio.domain.prefs.";
	public static final String CREDENTIAL = PREFIX + "Credential";
	public static final String TOPIC = PREFIX + "VoGuild";
	public static final String POST_RULE = PREFIX + "PostRule";
	public static final String WIDGET = PREFIX + "Widget";
}
