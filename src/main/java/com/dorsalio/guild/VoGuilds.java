/*
 * Ordered list of VoGuild that is built from a JSON array. It is stored as a single Gson JSON
 * string in one column of a row.
 */
package com.dorsalio.guild;

import com.dorsalio.app.App;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class VoGuilds implements Iterable<VoGuild>, Serializable
{
	private List<VoGuild> guilds = new LinkedList<VoGuild>();
	
	/**
	 * This is private, so fromJson is the only way to fill the list.
	 */
	private void add( VoGuild guild )
	{
		guilds.add( guild );
	}
	
	public int size()
	{
		return guilds.size();
	}
	
	public boolean isEmpty()
	{
		return guilds.isEmpty();
	}
	
	@Override
	public Iterator<VoGuild> iterator()
	{
		return guilds.iterator();
	}
	
	public void importInto( DbRow row, String key )
	{
		// The wrapper is serialized as a whole, so the stored JSON is an object holding the guilds
		// list.
		row.put( key, App.gson().toJson( this ) );
	}
	
	public static VoGuilds fromJson( JArray json ) throws JSONException
	{
		final VoGuilds guilds = new VoGuilds();
		// Guilds keep the array's order; an empty array gives an empty list, so isEmpty returns
		// true.
		for( JObject jsonGuild : json )
			guilds.add( VoGuild.fromJson( jsonGuild ) );
		
		return guilds;
	}
}
