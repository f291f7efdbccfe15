/*
 * Minimal guild value made of id and name. It can be built from server JSON, from a guild table
 * row, or from an edit DTO. importInto writes it as Gson JSON into one column of another row.
 */
package com.dorsalio.guild;

import com.dorsalio.app.App;
import com.dorsalio.guild.view.AbstractGuild;
import com.dorsalio.util.io.DbData;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.JObject;
import com.dorsalio.view.post.edit.DtoGuild;

import org.json.JSONException;

public class VoGuild extends AbstractGuild
{
	public static final String SYMBOL_PREFIX = "~";
	
	public VoGuild( long id, String name )
	{
		super( id, name );
	}
	
	public void importInto( DbRow row, String key )
	{
		// The whole object is stored as one JSON string under the given key, not as separate
		// columns.
		row.put( key, App.gson().toJson( this ) );
	}
	
	public static VoGuild fromJson( JObject json ) throws JSONException
	{
		final long id = json.getLong( "id" );
		final String name = json.getString( "nme" );
		
		return new VoGuild( id, name );
	}
	
	public static VoGuild fromData( DbData data )
	{
		// This reads the _id and name columns, the same ones DbGuild writes.
		return new VoGuild( data.getLong( "_id" ), data.getString( "name" ) );
	}
	
	public static VoGuild fromDto( DtoGuild guild )
	{
		return new VoGuild( guild.getId(), guild.getName() );
	}
}
