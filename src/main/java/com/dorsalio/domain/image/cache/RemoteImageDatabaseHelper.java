/*
 * Opens the single SQLite database behind the local image cache and creates its table when the
 * database is first created. init must run before getReadableDb or getWritableDb, because both use
 * the shared instance.
 */
package com.dorsalio.domain.image.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorsalio.app.App;

public class RemoteImageDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "remoteImage.db";
	private static final int DATABASE_VERSION = 1;
	
	private static RemoteImageDatabaseHelper singleInstance;
	
	static SQLiteDatabase getReadableDb() {
		return singleInstance.getReadableDatabase();
	}
	
	static SQLiteDatabase getWritableDb() {
		return singleInstance.getWritableDatabase();
	}
	
	static void init() {
		singleInstance = new RemoteImageDatabaseHelper();
	}
	
	private RemoteImageDatabaseHelper() {
		super(App.context(), DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		// The table layout belongs to StorageImageSource, which also does all queries on it.
		StorageImageSource.createTable(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
