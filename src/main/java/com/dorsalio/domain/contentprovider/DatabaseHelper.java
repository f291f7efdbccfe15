/*
 * Builds and migrates the app's local SQLite database through Android's SQLiteOpenHelper. It keeps
 * one static instance, and init must create it before getReadableDb or getWritableDb is called.
 * onCreate rebuilds the credential and user tables, and clears WebView cookies, only when the
 * stored credential version is below CREDENTIAL_VERSION; it then creates every other table
 * unconditionally. onUpgrade and onDowngrade drop each registered table except credential and
 * user, then rerun onCreate. As a result, a DATABASE_VERSION change wipes cached content but keeps
 * login data unless CREDENTIAL_VERSION also rose.
 */
package com.dorsalio.domain.contentprovider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dorsalio.app.App;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.system.CvLog;

public class DatabaseHelper extends SQLiteOpenHelper {

  public static final int FALSE = 0;

  public static final int TRUE = 1;

  /**
   * onCreate compares this with the version stored in the credential table. onCreate runs only on
   * a new database or through onUpgrade and onDowngrade, so raising this value takes effect only
   * together with a DATABASE_VERSION change.
   */
  public static final int CREDENTIAL_VERSION = 4;

  /**
   * When this differs from the version stored on the device, SQLiteOpenHelper calls onUpgrade or
   * onDowngrade the next time the database is opened.
   */
  private static final int DATABASE_VERSION = 39;

  private static final String DATABASE_NAME = "default.db";

  /**
   * Null until init runs; the static accessors below dereference it, so calling either of them
   * first throws NullPointerException.
   */
  private static DatabaseHelper singleInstance;

  public static SQLiteDatabase getReadableDb() {
    return singleInstance.getReadableDatabase();
  }

  public static SQLiteDatabase getWritableDb() {
    return singleInstance.getWritableDatabase();
  }

  public static void init() {
    DatabaseHelper.singleInstance = new DatabaseHelper();
  }

  private DatabaseHelper() {
    super(App.context(), DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Returns the version column of the first credential row. It returns 0 when the table is empty
   * or the query throws, as on a fresh database where the table does not exist yet. Since 0 is
   * below CREDENTIAL_VERSION, both cases force a rebuild.
   */
  private int readCredentialVersion(SQLiteDatabase db) {
    Cursor cursor = null;
    try {
      cursor = db.query("credential",
          new String[] { "version" }, null, null, null, null, null);
      if (cursor.moveToFirst()) {
        return cursor.getInt(0);
      } else {
        return 0;/*table exists but no rows*/
      }
    } catch (SQLiteException e) {
      return 0;/*table may or may not exist*/
    } finally {
      // Runs on every exit path, including the catch, where cursor is still null because query
      // threw.
      ResourceCloser.close(cursor);
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Example: a fresh install reads 0, and 4 > 0, so both tables are built. A database whose
    // credential row already holds 4 skips this block and keeps its credential and user rows.
    if (CREDENTIAL_VERSION > readCredentialVersion(db)) {
      // The drop lets the create succeed when an older credential table with a different layout is
      // still present.
      dropTableIfExists(db, "credential");
      db.execSQL("create table credential ("
          + "_id integer primary key," + "email text," + "password text,"
          + "authenticity_token text,"
          + "version integer not null" + ");");
      CvLog.i(getClass(), "************************************ Recreate user table");
      // user is dropped and rebuilt every time credential is, so the two tables are always reset
      // as a pair.
      dropTableIfExists(db, "user");
      db.execSQL("create table user ("
          + "_id integer primary key,"
          + "image_upload_key_template text,"
          + "photo text,"
          + "username text,"
          + "full_name text,"
          + "location text,"
          + "bio text,"
          + "gender text,"
          + "dob text,"
          + "membership_age integer,"
          + "current_post_count integer,"
          + "current_comment_count integer,"
          + "current_vote_count integer,"
          + "current_profile_view_count integer,"
          + "update_post_count integer,"
          + "upgrade_comment_count integer,"
          + "upgrade_vote_count integer,"
          + "upgrade_profile_view_count integer,"
          + "share_facebook_access_token text,"
          + "share_facebook_expiry integer,"
          + "share_twitter_enabled integer,"
          + "email text,"
          + "email_verified integer,"
          + "unread_conversation_count integer,"
          + "level integer,"
          + "mastered_guilds text,"
          + "eldered_guilds text"
          + ");");
      // Older Android releases need CookieSyncManager created before CookieManager is used.
      // Removing all cookies clears any WebView session along with the wiped credentials.
      CookieSyncManager.createInstance(App.context());
      CookieManager.getInstance().removeAllCookie();
    }
    // These creates have no "if not exists", so each table must be absent. That holds on a fresh
    // database and after onUpgrade has dropped the registered tables.
    db.execSQL("create table guild ("
        + "_id integer,"
        + "name text,"
        + "description text,"
        + "grp text,"
        + "icon text,"
        + "canonical_url text,"
        + "post_count integer,"
        + "member_count integer,"
        + "already_joined integer,"
        + "master text,"
        + "elders text,"
        + "posting_guide text,"
        + "commenting_guide text,"
        + "ordr integer"
        + ");");
    createPostListTable(db, "post");
    createPostListTable(db, "post_by_topic");
    createPostListTable(db, "post_by_user");
    createPostListTable(db, "highlight_post");
    createWidgetPostListTable(db, "widget_post");
    createPostViewTables(db, null, null, null, "post_comment",
      "post_comment_draft");
    db.execSQL("create table notification_summary (_id integer,ordr integer);");
    db.execSQL("create table highlight (_id integer,grp "
        + "text,title text,promoted integer,already_consumed integer,ordr integer);");
    // notification_comment gets the same columns and indexes as post_comment, which lets the
    // notification comment CRUD classes pass DataProvider.PostComment.class.
    createPostViewTables(db, null, null, null, "notification_comment",
      "notification_comment_draft");
    db.execSQL("create table favorite_metadata (_id integer primary key,"
        + "favorite_count integer,"
        + "fan_count integer,"
        + "max_favorites integer"
        + ");");
    db.execSQL("create table favorite_member (_id integer primary key,"
        + "username text,"
        + "rank text,"
        + "picture_url text,"
        + "latest_post_id integer,"
        + "latest_post_title text,"
        + "latest_post_creation integer,"
        + "latest_comment_text text,"
        + "latest_comment_creation integer,"
        + "latest_comment_post_id integer,"
        + "latest_comment_post_title text,"
        + "ordr integer"
        + ");");
    db.execSQL("create table fan (_id integer primary key,"
        + "username text,"
        + "rank text,"
        + "picture_url text,"
        + "page integer,"
        + "ordr integer"
        + ");");
    db.execSQL("create table conversation (_id integer primary key,"
        + "text text,"
        + "unread text,"
        + "time integer,"
        + "participant text,"
        + "page integer,"
        + "ordr integer" + ");");
    db.execSQL("create table conversation_message (_id integer,"
        + "text text,"
        + "creation integer,"
        + "unread integer,"
        + "sender text,"
        + "action_status text,"
        + "page integer,"
        + "ordr integer" + ");");
    db.execSQL("create table tip_option (_id integer primary key,"
        + "message text,"
        + "ordr integer" + ");");
    // With no key or unique constraint, the table itself does not stop two rows from sharing a
    // data_key.
    db.execSQL("create table key_value (data_key text,data_value text);");
  }

  /**
   * The table name is concatenated straight into the SQL, so it must be a plain identifier; every
   * caller here passes a literal. _id is not a primary key in this layout.
   */
  private void createPostListTable(SQLiteDatabase db, String table) {
    db.execSQL("create table " + table + " ("
        + "_id integer,"
        + "type text,"
        + "title text,"
        + "text text,"
        + "url text,"
        + "derived_thumbnail_url text,"
        + "canonical_path text,"
        + "creation integer,"
        + "view_count integer,"
        + "comment_count integer,"
        + "hotnessIndicator text,"
        + "expired integer,"
        + "promotion_type text,"
        + "author text,"
        + "rejected integer,"
        + "locked integer,"
        + "guild text,"
        + "images text,"
        + "vote text,"
        + "can_delete integer,"
        + "can_reject integer,"
        + "old_comments_hidden integer,"
        + "tips text,"
        + "favorite_count integer,"
        + "favorite text,"
        + "owner_id integer,"
        + "page integer,"
        + "ordr integer" + ");");
  }

  /**
   * Unlike the post list layout, _id is the primary key here, so the table holds at most one row
   * per id.
   */
  private void createWidgetPostListTable(SQLiteDatabase db, String table) {
    db.execSQL("create table " + table + " ("
        + "_id integer primary key,"
        + "title text,"
        + "derived_thumbnail_url text,"
        + "comment_count integer,"
        + "newest_comment_author text,"
        + "newest_comment_text text,"
        + "ordr integer" + ");");
  }

  /**
   * Creates a sixteen-column comment table and a four-column draft table, then indexes the comment
   * table on _id, first_level_id and post_id.
   */
  private void createPostViewTables(SQLiteDatabase db, String contentTable, String contentTopicTable,
      String contentImageTable, String commentTable, String commentDraftTable) {
    db.execSQL("create table " + commentTable + " ("
        + "_id integer,"
        + "text text,"
        + "unread integer,"
        + "creation integer,"
        + "level integer,"
        + "lower_level_count integer,"
        + "lower_level_unviewed integer,"
        + "first_level_id integer,"
        + "replied_id integer,"
        + "displayed integer,"
        + "deleted integer,"
        + "can_delete integer,"
        + "action_status integer,"
        + "post_id integer,"
        + "author text,"
        + "ordr integer" + ");");
    db.execSQL("create table " + commentDraftTable + " ("
        + "_id integer,"
        + "text text,"
        + "post_id integer,"
        + "replied_comment_id integer"
        + ");");
    createIndex(db, commentTable, "_id");
    createIndex(db, commentTable, "first_level_id");
    createIndex(db, commentTable, "post_id");
  }

  /**
   * Example: table post_comment and column post_id produce "create index post_comment_post_id_idx
   * on post_comment(post_id);", so each index name is unique per table and column pair.
   */
  private static void createIndex(SQLiteDatabase db, String table, String column) {
    db.execSQL("create index " + table + '_' + column + "_idx on " + table
        + '(' + column + ");");
  }

  private static void dropTableIfExists(SQLiteDatabase db, String table) {
    db.execSQL("drop table if exists " + table);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    /* credential and user tables are kept; onCreate rebuilds them only on a credential version change */
    for (DataUris uris : DataProvider.REGISTERED_TABLES) {
      // Compares by identity against the two DataUris constants; every other registered table is
      // dropped, whatever oldVersion and newVersion are.
      if (uris != DataProvider.Credential.URIS && uris != DataProvider.User.URIS) {
        dropTableIfExists(db, uris.getTableName());
      }
    }
    onCreate(db);
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Downgrades get the same drop-and-rebuild; without this override, SQLiteOpenHelper's default
    // onDowngrade throws.
    onUpgrade(db, oldVersion, newVersion);
  }
}
