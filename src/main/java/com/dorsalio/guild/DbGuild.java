/*
 * Parses a JSON array of guild groups into rows for the guild table and inserts them. Each group
 * that has guilds yields a header row from DbGuildGroup, followed by one row per guild. All of
 * these share one Incrementer, which sets their order.
 */
package com.dorsalio.guild;

import com.dorsalio.common.image.model.Image;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.user.Author;
import com.dorsalio.domain.user.Authors;
import com.dorsalio.util.Incrementer;
import com.dorsalio.util.io.DbModel;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DbGuild extends DbModel
{
	private DbGuild( long id, String name, String description, int postCount, int followCount, boolean alreadyFollowed, Image icon, String postingGuide, String commentingGuide, Author master, Authors elders, Incrementer order )
	{
		// The row is keyed by the guild id, and the same id is also written into the _id column.
		final DbRow row = initRow( id );
		row.put( "_id", id );
		row.put( "name", name );
		row.put( "description", description );
		row.put( "post_count", postCount );
		row.put( "member_count", followCount );
		row.put( "already_joined", alreadyFollowed );
		row.put( "icon", icon );
		row.put( "posting_guide", postingGuide );
		row.put( "commenting_guide", commentingGuide );
		row.put( "master", master );
		row.put( "elders", elders );
		// Only the save path passes a counter; a guild parsed through fromJson(json) gets no ordr
		// column.
		if( order != null )
			row.put( "ordr", order );
	}
	
	public static void clear()
	{
		deleteRows( DataProvider.Guild.URIS );
	}
	
	public static int save( JSONArray guilds ) throws JSONException
	{
		final JArray guildGroupsJson = new JArray( guilds );
		
		final List<DbModel> rows = new LinkedList<DbModel>();
		// One counter is shared by the group headers and the guilds, so the group rows draw
		// consecutive ordr values. For example, groups A with two guilds, B with none and C with
		// one give five rows: A, A's two guilds, C and C's guild.
		final Incrementer order = new Incrementer();
		for( JObject guildGroupJson : guildGroupsJson )
		{
			final JArray guildsJson = guildGroupJson.getArray( "gld" );
			// groups without guilds are skipped
			if( guildsJson.size() > 0 )
			{
				rows.add( new DbGuildGroup( guildGroupJson.getString( "ttl" ), order ) );
				for( JObject guildJson : guildsJson )
					rows.add( DbGuild.fromJson( guildJson, order ) );
			}
		}
		
		// Every row is inserted in one call, and the method returns insertRows' result.
		return insertRows( DataProvider.Guild.URIS, rows );
	}
	
	public static DbGuild fromJson( JObject json ) throws JSONException
	{
		return fromJson( json, null );
	}
	
	public static DbGuild fromJson( JObject json, Incrementer order ) throws JSONException
	{
		final long id = json.getLong( "id" );
		final String name = json.getString( "nme" );
		final String description = json.getString( "int" );
		final int postCount = json.getInt( "psc" );
		final int followCount = json.getInt( "mbc" );
		final boolean alreadyFollowed = json.getBoolean( "jnd" );
		final Image icon = json.getImage( "icn" );
		final String postingGuide = json.getString( "psg" );
		final String commentingGuide = json.getString( "cmg" );
		// The master comes from the mst object and the elders from the eld array, and both are
		// stored in the row as model objects.
		final Author master = Author.fromJson( json.getObject( "mst" ) );
		final Authors elders = Authors.fromJson( json.getArray( "eld" ) );
		return new DbGuild( id, name, description, postCount, followCount, alreadyFollowed, icon, postingGuide, commentingGuide, master, elders, order );
	}
}
