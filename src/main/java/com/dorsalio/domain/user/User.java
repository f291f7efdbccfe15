/*
 * Keeps one signed-in user record in a process-wide cache and backs it with the user table of the
 * content provider. getInstance loads that record lazily, using double-checked locking on lock,
 * and builds it from the first row or falls back to EMPTY. save and update write through to the
 * table under the same lock. update clears the cache so that the next getInstance re-reads the
 * row. delete switches the cache to EMPTY and empties the table.
 */
package com.dorsalio.domain.user;

import android.content.ContentValues;

import com.dorsalio.app.App;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.string.StringUtils;

public final class User
{
	private static volatile User SINGLE_INSTANCE = null;
	private static final Object lock = new Object();
	
	public static User getInstance()
	{
		// The volatile field is read once into a local, so the fast path costs a single read when
		// the cache is already filled.
		User result = SINGLE_INSTANCE;
		if( result == null )
			synchronized( lock )
			{
				// The field is read again under the lock because another thread may have loaded
				// and cached the row while this one was waiting.
				result = SINGLE_INSTANCE;
				if( result == null )
				{
					final DbCursor c = new DataProvider.User().query( null, null );
					// With no row in the table the result is EMPTY, and EMPTY is cached as well,
					// so later calls skip the query until the cache is cleared.
					if( c.moveToFirst() )
						result = new User(
							c.getLong( "_id" ),
							c.getString( "location" ),
							c.getImage( "photo" ),
							c.getString( "image_upload_key_template" ),
							c.getString( "share_facebook_access_token" ),
							c.getNullableLong( "share_facebook_expiry" ),
							c.getBoolean( "share_twitter_enabled" ),
							c.getBoolean( "email_verified" ),
							c.getInt( "unread_conversation_count" ),
							c.getString( "username" ),
							c.getString( "full_name" ) );
					else
						result = EMPTY;
					
					c.close();
					// The instance is published only after it is fully built and the cursor is
					// closed; the volatile write makes it visible to the unlocked read above.
					SINGLE_INSTANCE = result;
				}
				
			}
		
		return result;
	}
	
	public static void save( Long id, String imageUploadKeyTemplate )
	{
		synchronized( lock )
		{
			// The cache is replaced before the table is written. Deleting first and then inserting
			// leaves the table holding only this row, with every other column at its default.
			SINGLE_INSTANCE = new User( id, imageUploadKeyTemplate );
			final ContentValues values = new ContentValues();
			values.put( "_id", id );
			values.put( "image_upload_key_template", imageUploadKeyTemplate );
			
			App.context().getContentResolver().delete( DataProvider.User.URIS.getCollectionContentUri(), null, null );
			App.context().getContentResolver().insert( DataProvider.User.URIS.getCollectionContentUri(), values );
		}
	}
	
	/**
	 * Both callers hold the lock already; Java monitors are reentrant, so taking it again here
	 * does not block.
	 */
	private static void markCacheOutdated()
	{
		synchronized( lock )
		{
			SINGLE_INSTANCE = null;
		}
	}
	
	public static void update( ContentValues values )
	{
		// Clearing the cache makes the next getInstance re-read the table and see these values.
		// The lock keeps another thread from caching the old row in between.
		synchronized( lock )
		{
			markCacheOutdated();
			App.context().getContentResolver().update( DataProvider.User.URIS.getCollectionContentUri(), values, null, null );
		}
	}
	
	public static void update( DbRow row )
	{
		update( row.toContentValues() );
	}
	
	public static void delete()
	{
		// EMPTY is cached rather than null, so getInstance returns the empty user without querying
		// the table again.
		SINGLE_INSTANCE = EMPTY;
		App.context().getContentResolver().delete( DataProvider.User.URIS.getCollectionContentUri(), null, null );
	}
	
	/**
	 * This placeholder has id NON_EXISTENT_ID (0) and otherwise only the defaults of the short
	 * constructor.
	 */
	private static final User EMPTY = new User( User.NON_EXISTENT_ID, null );
	
	public final static long NON_EXISTENT_ID = 0L;
	
	private long id;
	private String location = "";
	private Image photo = null;
	private String imageUploadKeyTemplate = null;
	private String facebookAccessToken = null;
	private Long facebookExpiry = null;
	private boolean twitterShareEnabled = false;
	private boolean emailConfirmed = false;
	private Integer unreadConversationCount = 0;
	private String username = null;
	private String fullName = "";
	
	private User(
		Long id,
		String location,
		Image photo,
		String imageUploadKeyTemplate,
		String facebookAccessToken,
		Long facebookExpiry,
		boolean twitterShareEnabled,
		boolean emailConfirmed,
		Integer unreadConversationCount,
		String username,
		String fullName
		)
	{
		// The id arrives as a Long and is unboxed here, so a null id throws NullPointerException.
		this.id = id;
		this.location = location;
		this.photo = photo;
		this.imageUploadKeyTemplate = imageUploadKeyTemplate;
		this.facebookAccessToken = facebookAccessToken;
		this.facebookExpiry = facebookExpiry;
		this.twitterShareEnabled = twitterShareEnabled;
		this.emailConfirmed = emailConfirmed;
		this.unreadConversationCount = unreadConversationCount;
		this.username = username;
		this.fullName = fullName;
	}
	
	/**
	 * Create non-authenticated user object
	 */
	private User( Long id, String imageUploadKeyTemplate )
	{
		// Every field except the id and the upload template takes its empty default: blank
		// location and full name, no photo, no token or expiry, both flags false and zero unread
		// conversations.
		this(
			id,
			"",
			null,
			imageUploadKeyTemplate,
			null,
			null,
			false,
			false,
			0,
			null,
			""
		);
	}
	
	public long getId()
	{
		return id;
	}
	
	public String getLocation()
	{
		return location;
	}
	
	public Image getPhoto()
	{
		return photo;
	}
	
	public String getImageUploadKeyTemplate()
	{
		return imageUploadKeyTemplate;
	}

	public String getFacebookAccessToken()
	{
		return facebookAccessToken;
	}

	public Long getFacebookExpiry()
	{
		return facebookExpiry;
	}

	public boolean isTwitterShareEnabled()
	{
		return twitterShareEnabled;
	}
	
	public String getEmail()
	{
		// The email comes from Credential's instance, not from the user row.
		return Credential.getInstance().getEmail();
	}
	
	public boolean isEmailVerified()
	{
		return emailConfirmed;
	}
	
	public boolean isUsernamePicked()
	{
		return StringUtils.hasText( username );
	}
	
	public Integer getUnreadConversationCount()
	{
		return unreadConversationCount;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public String getFullName()
	{
		return fullName;
	}
	
	public String getDisplayName()
	{
		// For example, when username is null or is rejected by hasText, this returns fullName; a
		// username such as "ann" wins over any full name.
		return StringUtils.hasText( username ) ? username : fullName;
	}
	
}
