/*
 * Keeps the signed-in credential as a lazily loaded process-wide instance backed by the credential
 * content provider. getInstance reads the first row once and caches it, save replaces both the
 * cache and the stored row, and delete resets the cache to an empty credential and clears storage.
 */
package com.dorsalio.domain.user;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorsalio.app.App;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.contentprovider.DatabaseHelper;
import com.dorsalio.util.security.EncryptionUtils;

public final class Credential {
	/**
	 * Has a null id, so exists() is false for it; getInstance and delete both fall back to it.
	 */
	private static final Credential EMPTY = new Credential(null, "", "", "");
	private static Credential SINGLE_INSTANCE = null;
	private Long id;
	private String email;
	private String password;
	private String authenticityToken;

	public static Credential getInstance() {
		if (SINGLE_INSTANCE == null) {
			Cursor cursor = App.context().getContentResolver().query(DataProvider.Credential.URIS.getCollectionContentUri(), new String[] { "_id", "email",
					"password", "authenticity_token" }, null, null, null);
			// Column order matches the projection above; the password is decrypted here and
			// encrypted again in save, so the cached instance holds it in plain form.
			SINGLE_INSTANCE = cursor.moveToFirst() ? new Credential(cursor.getLong(0), cursor.getString(1), EncryptionUtils.decrypt(cursor.getString(2)), cursor.getString(3)) : EMPTY;
			cursor.close();
		}
		return SINGLE_INSTANCE;
	}

	public static void save(Long id, String email, String password, String authenticityToken) {
		SINGLE_INSTANCE = new Credential(id, email, password, authenticityToken);
		ContentValues contentValues = new ContentValues();
		contentValues.put("_id", id);
		contentValues.put("email", email);
		contentValues.put("password", EncryptionUtils.encrypt(password));
		contentValues.put("authenticity_token", authenticityToken);
		contentValues.put("version", Integer.valueOf(DatabaseHelper.CREDENTIAL_VERSION));
		// Clears the collection first so the stored row is the new one rather than one beside
		// older rows.
		App.context().getContentResolver().delete(DataProvider.Credential.URIS.getCollectionContentUri(), null, null);
		App.context().getContentResolver().insert(DataProvider.Credential.URIS.getCollectionContentUri(), contentValues);
	}

	public static void delete() {
		SINGLE_INSTANCE = EMPTY;
		App.context().getContentResolver().delete(DataProvider.Credential.URIS.getCollectionContentUri(), null, null);
	}

	private Credential(Long id, String email, String password, String authenticityToken) {
		this.id = id;
		this.email = email;
		this.password = password;
		this.authenticityToken = authenticityToken;
	}

	public Long getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public String getAuthenticityToken() {
		return authenticityToken;
	}

	public boolean exists() {
		return id != null;
	}
}
