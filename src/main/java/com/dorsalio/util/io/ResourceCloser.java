package com.dorsalio.util.io;

import android.database.Cursor;

import com.dorsalio.util.io.http.HttpAsync;

/**
 * Null-safe release of requests and cursors, for finally blocks and teardown.
 */
public final class ResourceCloser
{
	private ResourceCloser()
	{
	}
	
	public static void cancel( HttpAsync request )
	{
		if ( request != null )
			request.cancel();
	}
	
	public static void close( Cursor cursor )
	{
		if ( cursor != null )
			cursor.close();
	}
}
