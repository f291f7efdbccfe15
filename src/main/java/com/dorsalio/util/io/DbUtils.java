package com.dorsalio.util.io;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.dorsalio.app.App;
import com.dorsalio.domain.contentprovider.DataUris;

import java.util.List;

/**
 * Table-wide reads and writes through the provider.
 */
public final class DbUtils
{
	private DbUtils()
	{
	}
	
	/**
	 * "a=? AND b=?" for the columns a and b, or null (every row) for null columns.
	 */
	public static String selection( String[] columns )
	{
		if ( columns == null )
			return null;
		final StringBuilder selection = new StringBuilder();
		for ( String column : columns )
			selection.append( selection.length() == 0 ? "" : " AND " ).append( column ).append( "=?" );
		return selection.toString();
	}
	
	/**
	 * The values as text, the form selection arguments take.
	 */
	public static String[] selectionArgs( Object[] values )
	{
		if ( values == null )
			return null;
		final String[] args = new String[ values.length ];
		for ( int i = 0; i < values.length; i++ )
			args[i] = String.valueOf( values[i] );
		return args;
	}
	
	public static int countRows( DataUris uris )
	{
		return countRows( uris.getCollectionContentUri(), null );
	}
	
	public static int countRows( Uri uri, String where )
	{
		return intResult( uri, "count(*)", where );
	}
	
	public static int deleteRows( DataUris uris )
	{
		return resolver().delete( uris.getCollectionContentUri(), null, null );
	}
	
	public static int deleteRows( DataUris uris, String[] columns, String[] values )
	{
		return resolver().delete( uris.getCollectionContentUri(), selection( columns ), values );
	}
	
	/**
	 * Returns the number of rows inserted.
	 */
	public static int insertRows( DataUris uris, List<DbRow> rows )
	{
		final ContentValues[] values = new ContentValues[ rows.size() ];
		for ( int i = 0; i < values.length; i++ )
			values[i] = rows.get( i ).toContentValues();
		return resolver().bulkInsert( uris.getCollectionContentUri(), values );
	}
	
	public static int updateRow( Uri uri, DbRow row )
	{
		return resolver().update( uri, row.toContentValues(), null, null );
	}
	
	/**
	 * The highest value of the field, 0 when no row has one.
	 */
	public static int maxValueAtField( Uri uri, String field, String where )
	{
		return intResult( uri, "max(" + field + ")", where );
	}
	
	/**
	 * The lowest value of the field, 0 when no row has one.
	 */
	public static int minValueAtField( Uri uri, String field, String where )
	{
		return intResult( uri, "min(" + field + ")", where );
	}
	
	public static Long getNullableLong( Cursor cursor, int index )
	{
		return cursor.isNull( index ) ? null : cursor.getLong( index );
	}
	
	/**
	 * Notifies the observer of changes anywhere under the collection, single rows included.
	 */
	public static void registerObserver( DataUris uris, ContentObserver observer )
	{
		resolver().registerContentObserver( uris.getCollectionContentUri(), true, observer );
	}
	
	/**
	 * An SQL NULL result reads as 0.
	 */
	private static int intResult( Uri uri, String expression, String where )
	{
		final Cursor cursor = resolver().query( uri, new String[] { expression + " as result" }, where, null, null );
		try
		{
			return cursor.moveToFirst() ? cursor.getInt( 0 ) : 0;
		}
		finally
		{
			cursor.close();
		}
	}
	
	static ContentResolver resolver()
	{
		return App.context().getContentResolver();
	}
}
