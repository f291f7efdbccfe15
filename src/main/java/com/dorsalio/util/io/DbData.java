/*
 * Declares typed read access to a stored record by string key, covering primitives, boxed nullable
 * values, image, author and guild models, and arbitrary types via getObject.
 */
package com.dorsalio.util.io;

import com.google.gson.reflect.TypeToken;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.common.image.model.Images;
import com.dorsalio.domain.user.Author;
import com.dorsalio.domain.user.Authors;
import com.dorsalio.guild.VoGuild;
import com.dorsalio.guild.VoGuilds;

public interface DbData
{
	boolean getBoolean( String key );
	
	int getInt( String key );
	
	long getLong( String key );
	
	String getString( String key );
	
	/**
	 * Returns boxed Long and Boolean, unlike getLong and getBoolean, so null is a possible result.
	 */
	Long getNullableLong( String key );
	
	Boolean getNullableBoolean( String key );

	Image getImage( String key );

	Images getImages( String key );

	Author getAuthor( String key );

	Authors getAuthors( String key );

	VoGuild getGuild( String key );

	VoGuilds getGuilds( String key );
	
	<T> T getObject( String key, TypeToken<T> typeToken );
}
