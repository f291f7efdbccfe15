/*
 * Wraps an org.json JSONObject and reads typed values from it one key at a time. Nested objects
 * and arrays come back wrapped again as JObject or JArray, so reads can chain. The app's own types
 * are built from the raw value: images from upload keys, and authors and guilds through their own
 * fromJson. Every getter may throw JSONException, which the caller must handle.
 */
package com.dorsalio.util.io;

import com.dorsalio.common.image.model.Image;
import com.dorsalio.common.image.model.Images;
import com.dorsalio.domain.user.Author;
import com.dorsalio.guild.VoGuild;
import com.dorsalio.guild.VoGuilds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed reads of a JSON object, including the app's own types. The getNullable getters, getImage,
 * getImageUrl and getAuthor give null for a missing key and for JSON null; the other getters throw
 * JSONException then.
 */
public class JObject
{
	private final JSONObject backend;
	
	public JObject( JSONObject backend )
	{
		this.backend = backend;
	}
	
	public JObject( String json ) throws JSONException
	{
		this( new JSONObject( json ) );
	}
	
	public String getString( String key ) throws JSONException
	{
		return backend.getString( key );
	}
	
	public String getNullableString( String key ) throws JSONException
	{
		// isNull is true both for a missing key and for JSON null; any other value is coerced by
		// getString, so a number 5 reads as "5".
		return backend.isNull( key ) ? null : backend.getString( key );
	}
	
	public long getLong( String key ) throws JSONException
	{
		// A number or a numeric string is coerced, so "12" gives 12; a value that is not a number
		// throws.
		return backend.getLong( key );
	}
	
	public int getInt( String key ) throws JSONException
	{
		return backend.getInt( key );
	}
	
	public boolean getBoolean( String key ) throws JSONException
	{
		return backend.getBoolean( key );
	}
	
	public JObject getObject( String key ) throws JSONException
	{
		return new JObject( backend.getJSONObject( key ) );
	}
	
	public JObject getNullableObject( String key ) throws JSONException
	{
		return backend.isNull( key ) ? null : getObject( key );
	}
	
	public JArray getArray( String key ) throws JSONException
	{
		return new JArray( backend.getJSONArray( key ) );
	}
	
	public List<Long> getLongs( String key ) throws JSONException
	{
		final JSONArray array = backend.getJSONArray( key );
		// If any element is not a number, the whole call throws and no partial list is returned.
		final List<Long> result = new ArrayList<Long>( array.length() );
		for ( int i = 0; i < array.length(); i++ )
			result.add( array.getLong( i ) );
		return result;
	}
	
	public String[] getStringArray( String key ) throws JSONException
	{
		final JSONArray array = backend.getJSONArray( key );
		final String[] result = new String[ array.length() ];
		for ( int i = 0; i < result.length; i++ )
			result[i] = array.getString( i );
		return result;
	}
	
	/**
	 * The JSON value is the image's upload key.
	 */
	public Image getImage( String key ) throws JSONException
	{
		return backend.isNull( key ) ? null : Image.fromKey( backend.getString( key ) );
	}
	
	/**
	 * The JSON value is an array of upload keys.
	 */
	public Images getImages( String key ) throws JSONException
	{
		// A missing key throws from getStringArray; each element is read as text.
		return Images.fromJson( getStringArray( key ) );
	}
	
	public String getImageUrl( String key ) throws JSONException
	{
		final Image image = getImage( key );
		// A null image gives a null URL without calling getUrl.
		return image == null ? null : image.getUrl();
	}
	
	public Author getAuthor( String key ) throws JSONException
	{
		return backend.isNull( key ) ? null : Author.fromJson( getObject( key ) );
	}
	
	public VoGuild getGuild( String key ) throws JSONException
	{
		return VoGuild.fromJson( getObject( key ) );
	}
	
	public VoGuilds getGuilds( String key ) throws JSONException
	{
		return VoGuilds.fromJson( getArray( key ) );
	}
}
