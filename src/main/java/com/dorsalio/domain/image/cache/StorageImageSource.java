/*
 * Persistent image cache kept in the remote_images SQLite table and looked up by URL, working as
 * one link in the image chain. Each save appends a row and then trims the table to 400 rows by
 * deleting the lowest ids. Because ids autoincrement, those are the oldest inserts. Cancelling
 * does nothing here.
 */
package com.dorsalio.domain.image.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorsalio.util.system.CvLog;

public class StorageImageSource extends AbstractImageSource {
	
	private static final String TABLE_NAME = "remote_images";
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_DATA = "data";
	private static final String COLUMN_URL = "url";
	
	private static final int MAX_PERSISTENT_IMAGES = 400;
	
	private SQLiteDatabase db;
	
	StorageImageSource(ImageSource nextHandler) {
		super(nextHandler);
		
		db = RemoteImageDatabaseHelper.getWritableDb();
	}

	@Override
	protected byte[] internalGetImage(String imageUrl) throws ImageRetrievalException {
		return load(imageUrl);
	}

	@Override
	protected void internalCancel() {}

	@Override
	protected void internalStoreImage(String imageUrl, byte[] imageData) {
		save(imageUrl, imageData);
		
		int imageCount;
		// Example: with 403 rows the loop removes three, one per pass, and counts again each time.
		while ((imageCount = count()) > MAX_PERSISTENT_IMAGES) {
			CvLog.d(getClass(), "Removing images from cache, count: "+imageCount);
			
			removeOldest();
		}
	}

	
	private byte[] load(String imageUrl) throws ImageRetrievalException {
		// If several rows share a URL, the first row the cursor returns is used; no match throws,
		// so the chain falls through.
		Cursor cursor = db.query(
				TABLE_NAME, 
				new String[] {COLUMN_DATA}, 
				COLUMN_URL+" = ?", 
				new String[] {imageUrl}, null, null, null);
		try {
			if (cursor.moveToNext()) {
				return cursor.getBlob(0);
			}
			else {
				throw new ImageRetrievalException("Failed loading image from database: "+imageUrl);
			}
		}
		finally {
			// Closing in finally releases the cursor on both the hit path and the throwing miss
			// path.
			cursor.close();
		}
	}
	
	private void save(String imageUrl, byte[] imageData) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_URL, imageUrl);
		values.put(COLUMN_DATA, imageData);
		db.insert(TABLE_NAME, null, values);
	}
	
	private void removeOldest() {
		db.execSQL("delete from " + TABLE_NAME + " where " + COLUMN_ID + " = (select min(" + COLUMN_ID + ") from " + TABLE_NAME + ")");
	}
	
	private int count() {
		Cursor cursor = db.query(
				TABLE_NAME, new String[] {COLUMN_ID}, null, null, null, null, null);
		
		int count = cursor.getCount();
		
		cursor.close();
		
		return count;
	}
	
	public static void createTable(SQLiteDatabase database) {
		database.execSQL("create table "+TABLE_NAME+
				" ("+COLUMN_ID+" integer primary key autoincrement,"+
				COLUMN_URL+" text,"+
				COLUMN_DATA+" text);");
	}
}
