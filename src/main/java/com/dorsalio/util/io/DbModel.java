package com.dorsalio.util.io;

import android.content.ContentValues;
import android.net.Uri;

import com.dorsalio.domain.contentprovider.DataUris;

import java.util.List;

/**
 * Base of the row builders: a subclass fills its row through initRow() in its constructor, then
 * writes it through the provider.
 */
public abstract class DbModel
{
	private DbRow row;
	
	protected DbRow initRow()
	{
		row = new DbRow();
		return row;
	}
	
	protected DbRow initRow( Long id )
	{
		return initRow().put( "_id", id );
	}
	
	protected DbRow getDbRow()
	{
		return row;
	}
	
	public DbRow toDbRow()
	{
		return row;
	}
	
	public DbData toDbData()
	{
		return row;
	}
	
	public void insert( DataUris uris )
	{
		DbUtils.resolver().insert( uris.getCollectionContentUri(), row.toContentValues() );
	}
	
	/**
	 * Updates the row whose id is this row's "_id". Returns the number of rows changed.
	 */
	public int update( DataUris uris )
	{
		return DbUtils.resolver().update( uris.getSingleContentUri( row.getLong( "_id" ) ), row.toContentValues(), null, null );
	}
	
	/**
	 * Updates the row with this "_id", or inserts this row when there is none.
	 */
	public void insertOrUpdate( DataUris uris )
	{
		if ( update( uris ) == 0 )
			insert( uris );
	}
	
	/**
	 * Returns the number of rows inserted.
	 */
	public static int insertRows( DataUris uris, List<? extends DbModel> models )
	{
		return insertRows( uris.getCollectionContentUri(), models );
	}
	
	public static int insertRows( Uri collectionUri, List<? extends DbModel> models )
	{
		final ContentValues[] values = new ContentValues[ models.size() ];
		for ( int i = 0; i < values.length; i++ )
			values[i] = models.get( i ).toDbRow().toContentValues();
		return DbUtils.resolver().bulkInsert( collectionUri, values );
	}
	
	public static int deleteRows( DataUris uris )
	{
		return DbUtils.deleteRows( uris );
	}
	
	public static int countRows( DataUris uris )
	{
		return DbUtils.countRows( uris );
	}
}
