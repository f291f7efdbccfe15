/*
 * Represents a post author by id, username, full name and picture URL, built from the current
 * user, a DTO or JSON, and written into content values or database rows. Identity is the id alone,
 * and the username, when present, drives both the @-prefixed display name and the vanity name.
 */
package com.dorsalio.domain.user;

import android.content.ContentValues;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.common.model.VanityName;
import com.dorsalio.user.view.DtoUser;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;
import com.dorsalio.util.string.Base58;
import com.dorsalio.util.string.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Author implements Serializable {
	public static final String USERNAMELESS_PREFIX = "no-username";
	public static final String SYMBOL_PREFIX = "@";
	
	private long id;
	private String username;
	private String fullName;
	private String pictureUrl;
	
	Author(long id, String username, String fullName, String pictureUrl, String rank) {
		super();
		this.id = id;
		this.username = username;
		this.fullName = fullName;
		this.pictureUrl = pictureUrl;
	}
	
	public String getNonNullUsername() {
		// Falls back to the localized label whenever StringUtils.hasText rejects the username, a
		// stricter test than the plain null check in hasUsername.
		return StringUtils.hasText(username) ? username : App.str(R.string.label_usernameless);
	}
	
	public long getId() {
		return id;
	}
	
	public String getPictureUrl() {
		return pictureUrl;
	}
	
	public String getDisplayName() {
		return hasUsername() ? SYMBOL_PREFIX + username : fullName;
	}
	
	public VanityName getVanityName() {
		// Without a username the name becomes no-username- followed by Base58.toSlug of the full
		// name and id.
		return VanityName.fromString(hasUsername() ? username : USERNAMELESS_PREFIX + "-" + Base58.toSlug(fullName, id));
	}
	
	@Override
	public int hashCode() {
		// Hashes only the id, matching equals, so authors with the same id collapse in hash sets
		// even if other fields differ.
		return Long.valueOf(id).hashCode();
	}
	
	@Override
	public boolean equals (Object o) {
		if (!(o instanceof Author)) return false;
		Author that = (Author) o;
		return this.id == that.id;
	}
	
	/**
	 * Each column name passed as null is skipped, so callers choose which fields to write.
	 */
	public void importInto (ContentValues values, String idColumn, String usernameColumn, String fullNameColumn, String pictureUrlColumn, String rankColumn) {
		if (idColumn != null) values.put(idColumn, id);
		if (usernameColumn != null) values.put(usernameColumn, username);
		if (fullNameColumn != null) values.put(fullNameColumn, fullName);
		if (pictureUrlColumn != null) values.put(pictureUrlColumn, pictureUrl);
	}
	
	public void importInto (DbRow data, String idColumn, String usernameColumn, String fullNameColumn, String pictureUrlColumn, String rankColumn) {
		if (idColumn != null) data.put(idColumn, id);
		if (usernameColumn != null) data.put(usernameColumn, username);
		if (fullNameColumn != null) data.put(fullNameColumn, fullName);
		if (pictureUrlColumn != null) data.put(pictureUrlColumn, pictureUrl);
	}
	
	public void importInto (DbRow data, String column) {
		// Stores the whole author, serialized by the app's Gson instance, as one JSON string in a
		// single column.
		data.put(column, App.gson().toJson(this));
	}
	
	public boolean hasUsername() {
		return username != null;
	}
	
	public String getUsername() {
		return username;
	}

	public String getFullName() {
		return fullName;
	}
	
	public static Author currentUser () {
		User user = User.getInstance();
		Image photo = user.getPhoto();
		// Picture URL is null when the current user has no photo.
		return new Author(user.getId(), user.getUsername(), user.getFullName(), photo == null ? null : photo.getUrl(), null);
	}

	public static Author fromJson (JObject obj) throws JSONException {
		return UserGetUtils.extractAuthor(obj);
	}

	public static List<Author> fromJson (JArray arr) throws JSONException {
		List<Author> authors = new ArrayList<Author>(arr.size());
		// Keeps array order; one bad element aborts the whole list with JSONException.
		for (JObject obj : arr) authors.add(Author.fromJson(obj));
		return authors;
	}
	
	public static Author fromUser(DtoUser user) {
		return new Author(user.getId(), user.getUsername(), user.getFullName(), user.getPictureUrl(), null);
	}

}
