/*
 * Holds one user's profile values, which are read from the local user rows stored under the
 * columns that DbUser fills. The profile can be a one-off snapshot built by fromData or
 * createCurrent through the private constructor. It can also be a DtoObservable whose loader, set
 * up through getLoaderId and createLoader, calls bind on each new cursor so that init overwrites
 * this same instance in place. Both paths pass null for the Twitter screen name, so hasTwitter is
 * false for every instance built here. It is Serializable so that it can travel as an intent
 * extra.
 */
package com.dorsalio.user.view;

import android.database.Cursor;
import android.support.v4.content.Loader;

import com.dorsalio.R;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.common.model.DtoObservable;
import com.dorsalio.common.model.VanityName;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.user.Gender;
import com.dorsalio.guild.VoGuilds;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.DbData;
import com.dorsalio.util.string.Base58;
import com.dorsalio.util.string.StringUtils;

import java.io.Serializable;

public class DtoUser extends DtoObservable implements Serializable {
  private static final long serialVersionUID = 1L;
  
  private Long id;
  private String username;
  private String fullName;
  private String location;
  private String bio;
  private String gender;
  private Integer membershipAge;
  private String twitterScreenName;
  private Integer postCount;
  private VoGuilds masteredGuilds;
  private VoGuilds elderedGuilds;
  private Integer level;

  /**
   * Only the photo's URL is kept, not the Image itself, so that the object stays a flat set of
   * values.
   */
  private String pictureUrl;
  
  private DtoUser(Long id, String username, Image photo, String fullName, String location,
                  String bio, String gender, Integer membershipAge, String twitterScreenName,
                  Integer postCount, VoGuilds masteredGuilds, VoGuilds elderedGuilds,
                  Integer level) {
    this.id = id;
    this.username  = username;
    this.fullName  = fullName;
    this.location  = location;
    this.bio  = bio;
    this.gender = gender;
    this.membershipAge = membershipAge;
    this.twitterScreenName = twitterScreenName;
    this.postCount = postCount;
    this.masteredGuilds = masteredGuilds;
    this.elderedGuilds = elderedGuilds;
    this.level = level;
    
    // Without a photo the constructor leaves pictureUrl at its default null.
    if (photo != null) {
      pictureUrl = photo.getUrl();
    }
  }

  private void init(Long id, String username, Image photo, String fullName, String location,
                    String bio, String gender, Integer membershipAge, String twitterScreenName,
                    Integer postCount, VoGuilds masteredGuilds, VoGuilds elderedGuilds,
                    Integer level) {
    this.id = id;
    this.username  = username;
    this.fullName  = fullName;
    this.location  = location;
    this.bio  = bio;
    this.gender = gender;
    this.membershipAge = membershipAge;
    this.twitterScreenName = twitterScreenName;
    this.postCount = postCount;
    this.masteredGuilds = masteredGuilds;
    this.elderedGuilds = elderedGuilds;
    this.level = level;

    // A row without a photo clears the URL an earlier row left.
    pictureUrl = photo == null ? null : photo.getUrl();
  }

  public Long getId() { return id; }

  public String getUsername() { return username; }

	public String getPictureUrl() {
		return pictureUrl;
	}
  
  public String getFullName() { return fullName; }
  
  public String getLocation() {
    return location;
  }

  public String getBio() { return bio; }

  /**
   * Parsed from the stored string on every call rather than cached.
   */
  public Gender getGender() { return Gender.fromValue(gender); }

  public Integer getLevel() {
    return level;
  }

  public Integer getMembershipAge() { return membershipAge; }

  public Integer getPostCount() { return postCount; }

  public String getTwitterScreenName() { return twitterScreenName; }

  public boolean hasTwitter() {
    return StringUtils.hasText(twitterScreenName);
  }

	public String getDisplayName() {
		return hasUsername() ? ("@" + username) : fullName;
	}

  public VanityName getVanityName() {
    // A user without a username gets a slug built from the full name and the id, so two members
    // with the same full name still get different vanity names.
    String vanityNameValue = hasUsername() ? username : "no-username-" + Base58.toSlug(fullName, id);
    return VanityName.fromString(vanityNameValue);
  }

  public String getVanityPath() {
    return "/@" + getVanityName().getValue();
  }

  /**
   * Only null counts as missing, so an empty username still takes the "@" branch in
   * getDisplayName.
   */
  public boolean hasUsername() {
    return (username != null);
	}

	public VoGuilds getMasteredGuilds() {
    return masteredGuilds;
  }

  public VoGuilds getElderedGuilds() {
    return elderedGuilds;
  }

  /**
   * Reads the same column names that bind reads, so both ways of building a user give equal values
   * for the same row.
   */
  public static DtoUser fromData(DbData data) {
    return new DtoUser(data.getLong("_id"), data.getString("username"), data.getImage("photo"),
                       data.getString("full_name"), data.getString("location"),
                       data.getString("bio"), data.getString("gender"),
                       data.getInt("membership_age"), null, data.getInt("current_post_count"),
                       data.getGuilds("mastered_guilds"), data.getGuilds("eldered_guilds"),
                       data.getInt("level"));
  }

  /**
   * Takes the first row of an unfiltered query on the user provider; the finally block closes the
   * cursor even if fromData throws.
   */
  public static DtoUser createCurrent() {
    DbCursor cursor = new DataProvider.User().query(null, null);
    try {
      return fromData(cursor.first());
    } finally {
      cursor.close();
    }
  }

  @Override
  protected int getLoaderId() {
    return R.id.loader_user_dto;
  }

  @Override
  protected Loader<Cursor> createLoader() {
    return new DataProvider.User().getLoader();
  }

  /**
   * Runs on each loader result, so observers see this same instance refilled rather than a new
   * one.
   */
  @Override
  protected void bind(DbCursor data) {
    init(data.getLong("_id"), data.getString("username"), data.getImage("photo"),
        data.getString("full_name"), data.getString("location"), data.getString("bio"),
        data.getString("gender"), data.getInt("membership_age"), null,
        data.getInt("current_post_count"), data.getGuilds("mastered_guilds"),
        data.getGuilds("eldered_guilds"), data.getInt("level"));
  }
}
