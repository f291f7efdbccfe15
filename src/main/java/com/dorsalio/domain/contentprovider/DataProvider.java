/*
 * Routes every ContentProvider call to a per-table handler, and defines the table, column and URI
 * constants that callers use. A static block registers each table's DataUris once. It maps the
 * collection path, and, when a single-row handler or a DbTable is given, the single-row path
 * pattern, to an endpoint in one shared PolymorphicEnablingUriMatcher. Each provider method asks
 * that matcher to translate the incoming Uri into an IEndpoint and returns the endpoint's result
 * unchanged, so the provider keeps no per-request state. The nested classes hold table names,
 * DataUris and column names, and the ones passed as instances also serve as DbTable descriptions
 * for the generic handlers.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.LinkedHashSet;

public class DataProvider extends ContentProvider {
	/**
	 * Built once in the static block and shared by every provider instance; register writes to it
	 * and each CRUD method reads from it.
	 */
	private static final PolymorphicEnablingUriMatcher URI_MATCHER;
	/**
	 * Every registration below uses this authority, so all table paths live under it.
	 */
	private static final String AUTHORITY = "com.dorsalio.domain.contentprovider.dataprovider";
	/**
	 * Records each registered DataUris in registration order so register can reject one the set
	 * already contains; after the static block it holds 21 entries, Credential first and KeyValue
	 * last. It must stay declared above the static block, because Java runs static initializers in
	 * text order and register would otherwise read null.
	 */
	public static final LinkedHashSet<DataUris> REGISTERED_TABLES = new LinkedHashSet<DataUris>();
	/**
	 * Shared page column name; Post, Conversation and ConversationMessage alias it as COLUMN_PAGE.
	 */
	public static final String COMMON_PAGE = "page";
	
	static {
		// Assigned before the first register call, which reads it.
		URI_MATCHER = new PolymorphicEnablingUriMatcher();

		// A duplicate throws IllegalArgumentException here, which surfaces as
		// ExceptionInInitializerError when DataProvider is first loaded, so each DataUris may
		// appear only once in this block. Calls that pass only a collection handler get no
		// single-row path.
		register(Credential.URIS, new CredentialCollectionCrud());
		register(User.URIS, new UserCollectionCrud());
		register(Post.URIS, new PostCollectionCrud(), new PostSingleCrud());
		register(WidgetPost.URIS, new WidgetPostCollectionCrud());
		register(TipOption.URIS, new TipOptionCollectionCrud());
		register(PostComment.URIS, new PostCommentCollectionCrud(), new PostCommentSingleCrud());
		register(PostCommentDraft.URIS, new PostCommentDraftCollectionCrud());
		register(NotificationSummary.URIS, new NotificationSummaryCollectionCrud(), new NotificationSummarySingleCrud());
		register(Highlight.URIS, new NotificationCollectionCrud(), new NotificationSingleCrud());
		register(NotificationComment.URIS, new NotificationCommentCollectionCrud(), new NotificationCommentSingleCrud());
		register(NotificationCommentDraft.URIS, new NotificationCommentDraftCollectionCrud());
		register(FavoriteMetadata.URIS, new FavoriteMetadataCollectionCrud());
		register(FavoriteMember.URIS, new FavoriteMemberCollectionCrud());
		register(Fan.URIS, new FanCollectionCrud());
		// These pass the table class itself; as DbTable instances they take the overload that
		// wraps them in GenericCollectionCrud and GenericSingleCrud, registering both paths.
		register(PostByTopic.URIS, new PostByTopic());
		register(PostByUser.URIS, new PostByUser());
		register(HighlightPost.URIS, new HighlightPost());
		register(Guild.URIS, new Guild());
		register(Conversation.URIS, new Conversation());
		register(ConversationMessage.URIS, new ConversationMessage());
		register(KeyValue.URIS, new KeyValue());
	}

	@Override
	public boolean onCreate() {
		// All routing state is built statically, so there is nothing to set up here; true reports
		// a successful start.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// The handler is resolved anew on each call, and the MIME type comes entirely from the
		// matched endpoint.
		IEndpoint endpoint = URI_MATCHER.translateUri(uri);
		return endpoint.getType(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Delegates the whole insert, including the returned row Uri, to whichever endpoint
		// matches this path.
		IEndpoint endpoint = URI_MATCHER.translateUri(uri);
		return endpoint.insert(uri, values);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		IEndpoint endpoint = URI_MATCHER.translateUri(uri);
		// Projection, selection, arguments and sort order pass through untouched; a table's
		// DEFAULT_ORDER is one value callers can give as sortOrder.
		return endpoint.query(uri, projection, selection, selectionArgs, sortOrder); 
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		IEndpoint endpoint = URI_MATCHER.translateUri(uri);
		// Returns the endpoint's count of updated rows as is.
		return endpoint.update(uri, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		IEndpoint endpoint = URI_MATCHER.translateUri(uri);
		// Returns the endpoint's count of deleted rows as is.
		return endpoint.delete(uri, selection, selectionArgs);
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// The whole array goes to one endpoint in a single call rather than being looped through
		// insert here, so the endpoint decides how the batch is written.
		IEndpoint endpoint = URI_MATCHER.translateUri(uri);
		return endpoint.bulkInsert(uri, values);
	}
	
	/**
	 * Registers the collection handler, and the single-row handler under the single path pattern
	 * when singleCrud is non-null. The duplicate check runs before any matcher call, so a rejected
	 * DataUris leaves the matcher unchanged.
	 */
	private static void register(DataUris uris, AbstractCollectionCrud collectionCrud, AbstractSingleCrud singleCrud) {
		if (REGISTERED_TABLES.contains(uris)) {
			throw new IllegalArgumentException("Duplicate DataUris: " + uris.getCollectionPath());
		}
		REGISTERED_TABLES.add(uris);
		URI_MATCHER.registerUri(AUTHORITY, uris.getCollectionPath(), collectionCrud);
		if (singleCrud != null) {
			URI_MATCHER.registerUri(AUTHORITY, uris.getSinglePathPattern(), singleCrud);
		}
	}
	
	/**
	 * Variant for DbTable instances: it registers both the collection path and the single path
	 * pattern, with generic handlers built around the given table.
	 */
	private static void register(DataUris uris, DbTable table) {
		if (REGISTERED_TABLES.contains(uris)) {
			throw new IllegalArgumentException("Duplicate DataUris: " + uris.getCollectionPath());
		}
		REGISTERED_TABLES.add(uris);
		URI_MATCHER.registerUri(AUTHORITY, uris.getCollectionPath(), new GenericCollectionCrud(table));
		URI_MATCHER.registerUri(AUTHORITY, uris.getSinglePathPattern(), new GenericSingleCrud(table));
	}
	
	/**
	 * Collection-only shorthand; the null makes the three-argument form skip the single-row
	 * registration.
	 */
	private static void register(DataUris uris, AbstractCollectionCrud collectionCrud) {
		register(uris, collectionCrud, null);
	}

	/**
	 * BaseColumns adds _ID and _COUNT to these column names. It is registered with a collection
	 * handler only, so no single-row path exists for it.
	 */
	public static final class Credential implements BaseColumns {
		static final String TABLE = "credential";
		public static final DataUris URIS = new DataUris("credentials");
		
		public static final String COLUMN_AUTHENTICITY_TOKEN = "authenticity_token";
		public static final String COLUMN_EMAIL = "email";
		public static final String COLUMN_PASSWORD = "password";
		public static final String COLUMN_VERSION = "version";
	}
	
	/**
	 * Extends DbTable, but it is registered through its own collection handler rather than the
	 * generic overload, and it has no single-row path.
	 */
	public static final class User extends DbTable {
		static final String TABLE = "user";
		public static final DataUris URIS = new DataUris("users");

		// Fields
		public static final String COLUMN_ELDERED_GUILDS = "eldered_guilds";
		public static final String COLUMN_FULL_NAME = "full_name";
		public static final String COLUMN_BIO = "bio";
		public static final String COLUMN_DOB = "dob";
		public static final String COLUMN_GENDER = "gender";
		public static final String COLUMN_SHARE_FACEBOOK_ACCESS_TOKEN = "share_facebook_access_token";
		public static final String COLUMN_SHARE_FACEBOOK_EXPIRY = "share_facebook_expiry";
		public static final String COLUMN_SHARE_TWITTER_ENABLED = "share_twitter_enabled";
		public static final String COLUMN_IMAGE_UPLOAD_KEY_TEMPLATE = "image_upload_key_template";
		public static final String COLUMN_EMAIL = "email";
		public static final String COLUMN_EMAIL_VERIFIED = "email_verified";
		public static final String COLUMN_CURRENT_COMMENT_COUNT = "current_comment_count";
		public static final String COLUMN_UPGRADE_COMMENT_COUNT = "upgrade_comment_count";
		public static final String COLUMN_CURRENT_POST_COUNT = "current_post_count";
		public static final String COLUMN_UPGRADE_POST_COUNT = "update_post_count";
		public static final String COLUMN_CURRENT_PROFILE_VIEW_COUNT = "current_profile_view_count";
		public static final String COLUMN_UPGRADE_PROFILE_VIEW_COUNT = "upgrade_profile_view_count";
		public static final String COLUMN_CURRENT_VOTE_COUNT = "current_vote_count";
		public static final String COLUMN_UPGRADE_VOTE_COUNT = "upgrade_vote_count";
		public static final String COLUMN_MASTERED_GUILDS = "mastered_guilds";
		public static final String COLUMN_LEVEL = "level";
		public static final String COLUMN_USERNAME = "username";
		public static final String COLUMN_PHOTO = "photo";
		public static final String COLUMN_MEMBERSHIP_AGE = "membership_age";
		public static final String COLUMN_UNREAD_CONVERSATION_COUNT = "unread_conversation_count";
		public static final String COLUMN_LOCATION = "location";
	}
	
	public static final class Post extends DbTable {
		static final String TABLE = "post";
		static final int ID_POSITION_IN_URI = 1;
		public static final DataUris URIS = new DataUris("posts");

		// Fields
		public static final String COLUMN_URL = "url";
		/**
		 * Same value as COMMON_PAGE, so this column name matches the page column of Conversation
		 * and ConversationMessage.
		 */
		public static final String COLUMN_PAGE = COMMON_PAGE;
		public static final String COLUMN_IMAGES = "images";
		public static final String COLUMN_CANONICAL_PATH = "canonical_path";
		public static final String COLUMN_DERIVED_THUMBNAIL_URL = "derived_thumbnail_url";
		public static final String COLUMN_TIPS = "tips";
		public static final String COLUMN_TEXT = "text";
		public static final String COLUMN_GUILD = "guild";
		public static final String COLUMN_AUTHOR = "author";
		public static final String COLUMN_COMMENT_COUNT = "comment_count";
		public static final String COLUMN_CREATION = "creation";
		public static final String COLUMN_FAVORITE_COUNT = "favorite_count";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_TYPE = "type";
		public static final String COLUMN_VIEW_COUNT = "view_count";
		public static final String COLUMN_HOTNESS_INDICATOR = "hotnessIndicator";
		public static final String COLUMN_VOTE = "vote";
		public static final String COLUMN_FAVORITE = "favorite";
		public static final String COLUMN_REJECTED = "rejected";
		public static final String COLUMN_OLD_COMMENTS_HIDDEN = "old_comments_hidden";
		public static final String COLUMN_EXPIRED = "expired";
		public static final String COLUMN_CAN_DELETE = "can_delete";
		public static final String COLUMN_CAN_REJECT = "can_reject";
		public static final String COLUMN_LOCKED = "locked";
		public static final String COLUMN_OWNER_ID = "owner_id";
		public static final String COLUMN_PROMOTION_TYPE = "promotion_type";
		public static final String COLUMN_ORDER = "ordr";
		/**
		 * Holds the same column name as COLUMN_ORDER; given as a sort order with no direction, it
		 * sorts ascending by that column.
		 */
		public static final String DEFAULT_ORDER = "ordr";
	}

	/**
	 * Declares only a table name and URIs. Because it is registered as a DbTable instance, generic
	 * handlers serve both its collection and single-row paths.
	 */
	public static final class PostByTopic extends DbTable {
		static final String TABLE = "post_by_topic";
		public static final DataUris URIS = new DataUris("post_by_topics");
	}

	public static final class PostByUser extends DbTable {
		static final String TABLE = "post_by_user";
		public static final DataUris URIS = new DataUris("post_by_users");
	}

	public static final class HighlightPost extends DbTable {
		static final String TABLE = "highlight_post";
		public static final DataUris URIS = new DataUris("highlight_posts");
	}

	/**
	 * Unlike the bare tables above it also lists columns, yet it is still served by the generic
	 * handlers.
	 */
	public static final class Guild extends DbTable {
		static final String TABLE = "guild";
		static final int ID_POSITION_IN_URI = 1;
		public static final DataUris URIS = new DataUris("guilds");

		// Fields
		public static final String COLUMN_DESCRIPTION = "description";
		public static final String COLUMN_MASTER = "master";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_POST_COUNT = "post_count";
		public static final String COLUMN_ELDERS = "elders";
		public static final String COLUMN_POSTING_GUIDE = "posting_guide";
		public static final String COLUMN_COMMENTING_GUIDE = "commenting_guide";
		public static final String COLUMN_CANONICAL_URL = "canonical_url";
		public static final String COLUMN_MEMBER_COUNT = "member_count";
		public static final String COLUMN_GROUP = "grp";
		public static final String COLUMN_ICON = "icon";
		public static final String COLUMN_ALREADY_JOINED = "already_joined";
		public static final String COLUMN_ORDER = "ordr";
		public static final String DEFAULT_ORDER = "ordr";
	}

	/**
	 * Has COLUMN_ORDER but no DEFAULT_ORDER, so callers pass the sort column themselves; it is
	 * registered for collection access only.
	 */
	public static final class TipOption extends DbTable {
		static final String TABLE = "tip_option";
		public static final DataUris URIS = new DataUris("tip_options");

		// Fields
		public static final String COLUMN_MESSAGE = "message";
		public static final String COLUMN_ORDER = "ordr";
	}
	
	/**
	 * Implements BaseColumns rather than extending DbTable and is registered with a collection
	 * handler only.
	 */
	public static final class WidgetPost implements BaseColumns {
		static final String TABLE = "widget_post";
		public static final DataUris URIS = new DataUris("widget_posts");

		// Fields
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_NEWEST_COMMENT_TEXT = "newest_comment_text";
		public static final String COLUMN_NEWEST_COMMENT_AUTHOR_USERNAME = "newest_comment_author";
		public static final String COLUMN_COMMENT_COUNT = "comment_count";
		public static final String COLUMN_DERIVED_THUMBNAIL_URL = "derived_thumbnail_url";
		public static final String COLUMN_ORDER = "ordr";
		public static final String DEFAULT_ORDER = "ordr";
	}

	/**
	 * Served by separate collection and single-row handlers, both registered in the static block.
	 */
	public static final class PostComment extends DbTable {
		public static final DataUris URIS = new DataUris("post_comments");
		static final String TABLE = "post_comment";
		static final int ID_POSITION_IN_URI = 1;

		public static final String COLUMN_CAN_DELETE = "can_delete";
		public static final String COLUMN_AUTHOR = "author";
		public static final String COLUMN_POST_ID = "post_id";
		public static final String COLUMN_TEXT = "text";
		public static final String COLUMN_CREATION = "creation";
		public static final String COLUMN_REPLIED_ID = "replied_id";
		public static final String COLUMN_UNREAD = "unread";
		public static final String COLUMN_DISPLAYED = "displayed";
		public static final String COLUMN_DELETED = "deleted";
		public static final String COLUMN_FIRST_LEVEL_ID = "first_level_id";
		public static final String COLUMN_ACTION_STATUS = "action_status";
		public static final String COLUMN_LOWER_LEVEL_COUNT = "lower_level_count";
		public static final String COLUMN_LOWER_LEVEL_UNVIEWED = "lower_level_unviewed";
		public static final String COLUMN_LEVEL = "level";
		public static final String COLUMN_ORDER = "ordr";
		public static final String DEFAULT_ORDER = "ordr";
		
		/**
		 * Values stored in COLUMN_ACTION_STATUS.
		 */
		public static final int ACTION_STATUS_PENDING = 1;
		public static final int ACTION_STATUS_FAILED = 2;
		public static final int ACTION_STATUS_RETRY_PENDING = 3;
	}

	/**
	 * Collection-only table; each row holds draft text along with the post id and the replied
	 * comment id.
	 */
	public static final class PostCommentDraft implements BaseColumns {
		static final String TABLE = "post_comment_draft";
		public static final DataUris URIS = new DataUris("post_comment_drafts");

		public static final String COLUMN_TEXT = "text";
		public static final String COLUMN_POST_ID = "post_id";
		public static final String COLUMN_REPLIED_COMMENT_ID = "replied_comment_id";
	}

	public static final class NotificationSummary implements BaseColumns {
		static final String TABLE = "notification_summary";
		static final int ID_POSITION_IN_URI = 1;
		/**
		 * Unlike every other table here, it passes its TABLE name to DataUris alongside the
		 * collection path.
		 */
		public static final DataUris URIS = new DataUris("notification_summaries", TABLE);

		public static final String COLUMN_ORDER = "ordr";
		public static final String DEFAULT_ORDER = "ordr";
	}

	/**
	 * Registered with NotificationCollectionCrud and NotificationSingleCrud rather than with
	 * handlers named after this class.
	 */
	public static final class Highlight extends DbTable {
		static final String TABLE = "highlight";
		static final int ID_POSITION_IN_URI = 1;
		public static final DataUris URIS = new DataUris("highlights");

		// Fields
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_ALREADY_CONSUMED = "already_consumed";
		public static final String COLUMN_PROMOTED = "promoted";
		public static final String COLUMN_GROUP = "grp";
		public static final String COLUMN_ORDER = "ordr";
		public static final String DEFAULT_ORDER = "ordr";
	}

	/**
	 * Declares no columns here, but it still gets both collection and single-row handlers.
	 */
	public static final class NotificationComment extends DbTable {
		static final String TABLE = "notification_comment";
		public static final DataUris URIS = new DataUris("notification_comments");
	}

	/**
	 * Carries only a table name and URIs, with neither BaseColumns nor DbTable, and it is
	 * registered for collection access only.
	 */
	public static final class NotificationCommentDraft {
		static final String TABLE = "notification_comment_draft";
		public static final DataUris URIS = new DataUris("notification_comment_drafts");
	}

	/**
	 * Collection-only table of favorite and fan counts along with the favorite limit.
	 */
	public static final class FavoriteMetadata implements BaseColumns {
		static final String TABLE = "favorite_metadata";
		public static final DataUris URIS = new DataUris("favorite_metadatas");

		public static final String COLUMN_FAVORITE_COUNT = "favorite_count";
		public static final String COLUMN_FAN_COUNT = "fan_count";
		public static final String COLUMN_MAX_FAVORITES = "max_favorites";
	}

	/**
	 * Collection-only; each member row carries a rank, plus the latest post and comment details
	 * together with their creation columns.
	 */
	public static final class FavoriteMember implements BaseColumns {
		static final String TABLE = "favorite_member";
		public static final DataUris URIS = new DataUris("favorite_members");

		public static final String COLUMN_USERNAME = "username";
		public static final String COLUMN_PICTURE_URL = "picture_url";
		public static final String COLUMN_RANK = "rank";
		public static final String COLUMN_LATEST_POST_ID = "latest_post_id";
		public static final String COLUMN_LATEST_POST_TITLE = "latest_post_title";
		public static final String COLUMN_LATEST_POST_CREATION = "latest_post_creation";
		public static final String COLUMN_LATEST_COMMENT_POST_ID = "latest_comment_post_id";
		public static final String COLUMN_LATEST_COMMENT_POST_TITLE = "latest_comment_post_title";
		public static final String COLUMN_LATEST_COMMENT_TEXT = "latest_comment_text";
		public static final String COLUMN_LATEST_COMMENT_CREATION = "latest_comment_creation";

		public static final String COLUMN_ORDER = "ordr";
		public static final String DEFAULT_ORDER = "ordr";

	}

	/**
	 * Collection-only; the rank and order columns let callers sort fans by DEFAULT_ORDER.
	 */
	public static final class Fan implements BaseColumns {
		static final String TABLE = "fan";
		public static final DataUris URIS = new DataUris("fans");

		public static final String COLUMN_USERNAME = "username";
		public static final String COLUMN_PICTURE_URL = "picture_url";
		public static final String COLUMN_RANK = "rank";
		public static final String COLUMN_ORDER = "ordr";
		public static final String DEFAULT_ORDER = "ordr";
	}
	
	/**
	 * Registered as a DbTable instance, so generic handlers serve it, and it shares the page
	 * column name with Post.
	 */
	public static final class Conversation extends DbTable {
		static final String TABLE = "conversation";
		static final int ID_POSITION_IN_URI = 1;
		public static final DataUris URIS = new DataUris("conversations");

		// Fields
		public static final String COLUMN_TEXT = "text";
		public static final String COLUMN_PAGE = DataProvider.COMMON_PAGE;
		public static final String COLUMN_PARTICIPANT = "participant";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_UNREAD = "unread";
		public static final String COLUMN_ORDER = "ordr";
		public static final String DEFAULT_ORDER = "ordr";
	}

	/**
	 * Also served by generic handlers; besides COMMON_PAGE, it keeps its own action status and
	 * unread columns.
	 */
	public static final class ConversationMessage extends DbTable {
		static final String TABLE = "conversation_message";
		public static final DataUris URIS = new DataUris("conversation_messages");

		// Fields
		public static final String COLUMN_TEXT = "text";
		public static final String COLUMN_SENDER = "sender";
		public static final String COLUMN_CREATION = "creation";
		public static final String COLUMN_PAGE = DataProvider.COMMON_PAGE;
		public static final String COLUMN_UNREAD = "unread";
		public static final String COLUMN_ACTION_STATUS = "action_status";
		public static final String COLUMN_ORDER = "ordr";
		public static final String DEFAULT_ORDER = "ordr";
	}

	/**
	 * Generic-handler table of key and value pairs, with both the collection and the single-row
	 * paths registered.
	 */
	public static final class KeyValue extends DbTable {
		static final String TABLE = "key_value";
		public static final DataUris URIS = new DataUris("key_values");

		// Fields
		public static final String COLUMN_KEY = "data_key";
		public static final String COLUMN_VALUE = "data_value";
	}
}
