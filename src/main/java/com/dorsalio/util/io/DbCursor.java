package com.dorsalio.util.io;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.google.gson.reflect.TypeToken;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.common.image.model.Images;
import com.dorsalio.domain.user.Author;
import com.dorsalio.domain.user.Authors;
import com.dorsalio.guild.VoGuild;
import com.dorsalio.guild.VoGuilds;

/**
 * A cursor whose current row is read by column name, in the stored forms DbRow writes. A missing
 * column throws IllegalArgumentException; SQL NULL reads as 0, false or null.
 */
public class DbCursor extends CursorWrapper implements DbData
{
	/**
	 * Work on the first row of a cursor, which the execute methods close afterwards.
	 */
	public interface AutoCleanupCommand<T>
	{
		T execute( DbCursor cursor );
	}
	
	public DbCursor( Cursor cursor )
	{
		super( cursor );
	}
	
	public DbCursor first()
	{
		moveToFirst();
		return this;
	}
	
	/**
	 * Runs the command on the first row, which must exist, then closes the cursor.
	 */
	public <T> T executeFirstRow( AutoCleanupCommand<T> command )
	{
		try
		{
			moveToFirst();
			return command.execute( this );
		}
		finally
		{
			close();
		}
	}
	
	/**
	 * Like executeFirstRow, but gives null when there is no row.
	 */
	public <T> T executeFirstRowIfExist( AutoCleanupCommand<T> command )
	{
		try
		{
			return moveToFirst() ? command.execute( this ) : null;
		}
		finally
		{
			close();
		}
	}
	
	public boolean getBoolean( String key )
	{
		return getInt( getColumnIndexOrThrow( key ) ) != 0;
	}
	
	public int getInt( String key )
	{
		return getInt( getColumnIndexOrThrow( key ) );
	}
	
	public long getLong( String key )
	{
		return getLong( getColumnIndexOrThrow( key ) );
	}
	
	public String getString( String key )
	{
		return getString( getColumnIndexOrThrow( key ) );
	}
	
	public Integer getNullableInt( String key )
	{
		final int index = getColumnIndexOrThrow( key );
		return isNull( index ) ? null : getInt( index );
	}
	
	public Long getNullableLong( String key )
	{
		final int index = getColumnIndexOrThrow( key );
		return isNull( index ) ? null : getLong( index );
	}
	
	public Boolean getNullableBoolean( String key )
	{
		final int index = getColumnIndexOrThrow( key );
		return isNull( index ) ? null : getInt( index ) != 0;
	}
	
	public Image getImage( String key )
	{
		final String imageKey = getString( key );
		return imageKey == null ? null : Image.fromKey( imageKey );
	}
	
	public Images getImages( String key )
	{
		return DbRow.fromJson( getString( key ), Images.class );
	}
	
	public Author getAuthor( String key )
	{
		return DbRow.fromJson( getString( key ), Author.class );
	}
	
	public Authors getAuthors( String key )
	{
		return DbRow.fromJson( getString( key ), Authors.class );
	}
	
	public VoGuild getGuild( String key )
	{
		return DbRow.fromJson( getString( key ), VoGuild.class );
	}
	
	public VoGuilds getGuilds( String key )
	{
		return DbRow.fromJson( getString( key ), VoGuilds.class );
	}
	
	public <T> T getObject( String key, TypeToken<T> typeToken )
	{
		return DbRow.fromJson( getString( key ), typeToken.getType() );
	}
}
