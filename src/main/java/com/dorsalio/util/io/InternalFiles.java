package com.dorsalio.util.io;

/**
 * Holds shared file name constants, read as InternalFiles.COOKIES.
 */
public interface InternalFiles
{
	// Local file name for cookies
	public static final String COOKIES = "cookies";
}
