/*
 * Static helpers that fill ContentValues for the user's Facebook columns and turn server JSON
 * objects and arrays into Author values. The caller owns the ContentValues, and they are changed
 * in place.
 */
package com.dorsalio.domain.user;

import android.content.ContentValues;

import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;
import com.dorsalio.util.string.RelativeTime;
import com.dorsalio.util.system.CvLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UserGetUtils
{
	public static ContentValues assignFacebookSettings( ContentValues values, String accessToken, long expiry )
	{
		values.put( "share_facebook_access_token", accessToken );
		// The expiry is stored after RelativeTime.toAbsolute converts it, not as received. The log
		// below compares that value, divided by 1000, with the current time in seconds.
		values.put( "share_facebook_expiry", RelativeTime.toAbsolute( expiry ) );
		
		CvLog.d( UserGetUtils.class, "EXPIRY: " + expiry + " " + System.currentTimeMillis() / 1000 + " " + RelativeTime.toAbsolute( expiry ) / 1000 );
		
		return values;
	}
	
	public static void nullifyFacebookSettings( ContentValues contentValues )
	{
		// The casts choose the typed put overloads, so explicit nulls are stored and an update
		// clears both columns.
		contentValues.put( "share_facebook_access_token", (String) null );
		contentValues.put( "share_facebook_expiry", (Long) null );
	}
	
	public static Author extractAuthor( JObject json ) throws JSONException
	{
		final long id = json.getLong( "id" );
		final String username = json.getNullableString( "usn" );
		final String fullName = json.getString( "fln" );
		final String imageUrl = json.getImageUrl( "pht" );
		// Membership is not read from the JSON; every Author gets an empty string.
		final String isMemberOf = "";
		return new Author( id, username, fullName, imageUrl, isMemberOf );
	}
	
	public static List<Author> extractAuthors( JArray objs ) throws JSONException
	{
		// The list is sized up front from the array, and authors keep the array's order.
		final List<Author> result = new ArrayList<Author>( objs.size() );
		for( JObject obj : objs )
			result.add( extractAuthor( obj ) );
		
		return result;
	}
}
