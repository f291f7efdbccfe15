package com.dorsalio.user.model;

import com.dorsalio.common.image.model.Image;
import com.dorsalio.util.io.DbModel;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.JObject;

import org.json.JSONException;

/**
 * Builds DbRow column maps from server user resources. The column names written here are the ones
 * DtoUser reads back, so renaming one means renaming both.
 */
public class DbUser extends DbModel {

	/**
	 * Extracts current user row.
	 *
	 * @param root the server resource root
	 * @return the current user row
	 * @throws JSONException the json exception
	 */
	public static DbRow extractCurrentUserRow(JObject root) throws JSONException {
		// The current user's row adds date of birth and email verification on top of the fields
		// shared with other users.
		DbRow row = extractCommonUserRow(root);
		row.put("dob", root.getNullableString("dob"));
		row.put("email_verified", root.getBoolean("emv"));

		return row;
	}
	
	/**
	 * Extracts other user row.
	 *
	 * @param root the server resource root
	 * @return the other user row
	 * @throws JSONException the json exception
	 */
	public static DbRow extractOtherUserRow(JObject root) throws JSONException {
		return extractCommonUserRow(root);
	}
	
	/**
	 * Extracts common user row based on properties available for all queried users.
	 *
	 * @param root the server resource root
	 * @return the common user row
	 * @throws JSONException the json exception
	 */
	private static DbRow extractCommonUserRow(JObject root) throws JSONException {
    Long id = root.getLong("id");
    String bio = root.getNullableString("bio");
    String gender = root.getString("gnd");
    Integer membershipAge = root.getInt("mma");
    Integer postCount = root.getInt("psc");

    // The core fields are put first. None of the keys added afterwards overlap them, so nothing
    // here is overwritten.
    DbRow row = extractCoreRow(root);
    row.put("_id", id);
    row.put("bio", bio);
    row.put("membership_age", membershipAge);
    row.put("gender", gender);
    row.put("current_post_count", postCount);
    // Level comes from the nested "cnt" object, so a response without that object makes this call
    // throw.
    row.put("level", root.getObject("cnt").getInt("pnt"));

    JObject ldg = root.getObject("ldg");
    // Both guild lists are read from the same nested "ldg" object.
    ldg.getGuilds("ams").importInto(row, "mastered_guilds");
    ldg.getGuilds("ael").importInto(row, "eldered_guilds");
		
		return row;
	}
	
	/**
	 * Extracts core row, common to both public profile and user sync data.
	 */
	private static DbRow extractCoreRow(JObject root) throws JSONException {
    String username = root.getNullableString("usn");
    String fullName = root.getString("fln");
    String location = root.getNullableString("loc");
    Image photo = root.getImage("pht");
		
		final DbRow values = new DbRow();
		values.put("username", username);
		values.put("full_name", fullName);
		values.put("location", location);
		values.put("photo", photo);

		return values;
	}

	/**
	 * Sync data holds only the core fields plus account counters. It has no id, bio or guilds.
	 */
	public static DbRow extractSyncData(JObject root) throws JSONException {
		DbRow row = extractCoreRow(root);
    Boolean emailVerified = root.getBoolean("emv");
    Integer unreadConversationCount = root.getInt("ucc");

    row.put("email_verified", emailVerified);
    row.put("unread_conversation_count", unreadConversationCount);
    row.put("image_upload_key_template", root.getString("iuk"));

		return row;
	}
}
