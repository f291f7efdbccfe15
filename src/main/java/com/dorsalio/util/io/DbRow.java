/*
 * Collects one row's column values for the content provider. Each put converts its value and
 * stores it in a single ContentValues, then returns the row so calls can chain. toContentValues
 * hands out a copy for insert, update or bulkInsert. The getters read the same map back: a missing
 * or null value becomes 0 or false, or null for the nullable and object getters. fromJson is
 * shared with DbCursor, so both decode JSON columns the same way.
 */
package com.dorsalio.util.io;

import android.content.ContentValues;

import com.google.gson.reflect.TypeToken;
import com.dorsalio.app.App;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.common.image.model.Images;
import com.dorsalio.domain.user.Author;
import com.dorsalio.domain.user.Authors;
import com.dorsalio.guild.VoGuild;
import com.dorsalio.guild.VoGuilds;
import com.dorsalio.util.DbOrder;

import java.lang.reflect.Type;

/**
 * Column values of one row, in the form they are stored in: booleans as 1 or 0, an order as its
 * next value, an enum as its name, an Image as its key, and any other object as Gson JSON. The
 * getters read them back like DbCursor does.
 */
public class DbRow implements DbData
{
	private final ContentValues values = new ContentValues();
	
	public DbRow put( String key, String value )
	{
		values.put( key, value );
		return this;
	}
	
	public DbRow put( String key, Long value )
	{
		values.put( key, value );
		return this;
	}
	
	public DbRow put( String key, Integer value )
	{
		values.put( key, value );
		return this;
	}
	
	public DbRow put( String key, Boolean value )
	{
		// A null Boolean stores SQL NULL rather than 0, so getNullableBoolean can tell it apart
		// from false; true becomes 1.
		values.put( key, value == null ? null : value ? 1 : 0 );
		return this;
	}
	
	public DbRow put( String key, DbOrder order )
	{
		// Stores whatever order.nextVal() returns at the moment of the call; a null order throws
		// NullPointerException.
		return put( key, order.nextVal() );
	}
	
	public DbRow put( String key, Enum<?> value )
	{
		// Stores name(), not the ordinal; a null enum goes through put(String, String) as SQL
		// NULL.
		return put( key, value == null ? null : value.name() );
	}
	
	public DbRow put( String key, Image image )
	{
		return put( key, image == null ? null : image.getKey() );
	}
	
	/**
	 * Any value without a more specific overload lands here as Gson JSON, so a String held in an
	 * Object variable is stored quoted: abc becomes "abc".
	 */
	public DbRow put( String key, Object value )
	{
		return put( key, value == null ? null : App.gson().toJson( value ) );
	}
	
	public DbRow putNull( String key )
	{
		values.putNull( key );
		return this;
	}
	
	public DbRow putNonNull( String key, String value )
	{
		// With a null value, any earlier value for the key stays; put(key, (String) null) would
		// overwrite it with SQL NULL.
		return value == null ? this : put( key, value );
	}
	
	/**
	 * A copy, so later puts do not change it.
	 */
	public ContentValues toContentValues()
	{
		return new ContentValues( values );
	}
	
	public boolean getBoolean( String key )
	{
		// Any non-zero number counts as true, so 2 reads as true; a missing key, a null value or
		// text that is not a number reads as false.
		final Long value = values.getAsLong( key );
		return value != null && value != 0;
	}
	
	public int getInt( String key )
	{
		final Integer value = values.getAsInteger( key );
		// A missing or null value reads as 0, the same as a stored 0.
		return value == null ? 0 : value;
	}
	
	public long getLong( String key )
	{
		final Long value = values.getAsLong( key );
		// Same as getInt: missing and null give 0; getNullableLong keeps them apart.
		return value == null ? 0 : value;
	}
	
	public String getString( String key )
	{
		return values.getAsString( key );
	}
	
	public Long getNullableLong( String key )
	{
		return values.getAsLong( key );
	}
	
	public Boolean getNullableBoolean( String key )
	{
		// Checks the raw value first, so a column put as SQL NULL, or never put, gives null
		// instead of false.
		return values.get( key ) == null ? null : getBoolean( key );
	}
	
	public Image getImage( String key )
	{
		final String imageKey = getString( key );
		return imageKey == null ? null : Image.fromKey( imageKey );
	}
	
	public Images getImages( String key )
	{
		return fromJson( getString( key ), Images.class );
	}
	
	public Author getAuthor( String key )
	{
		return fromJson( getString( key ), Author.class );
	}
	
	public Authors getAuthors( String key )
	{
		return fromJson( getString( key ), Authors.class );
	}
	
	public VoGuild getGuild( String key )
	{
		return fromJson( getString( key ), VoGuild.class );
	}
	
	public VoGuilds getGuilds( String key )
	{
		return fromJson( getString( key ), VoGuilds.class );
	}
	
	public <T> T getObject( String key, TypeToken<T> typeToken )
	{
		return fromJson( getString( key ), typeToken.getType() );
	}
	
	/**
	 * Also reads DbCursor's JSON columns.
	 */
	static <T> T fromJson( String json, Type type )
	{
		// A null string, whether from a missing column or SQL NULL, returns null without calling
		// Gson. T is inferred at the call site, so a type mismatch shows up there as
		// ClassCastException.
		return json == null ? null : App.gson().<T>fromJson( json, type );
	}
}
