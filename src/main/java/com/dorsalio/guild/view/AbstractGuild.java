package com.dorsalio.guild.view;

import com.dorsalio.common.model.VanityName;
import com.dorsalio.guild.VoGuild;

import java.io.Serializable;

/**
 * Id and name shared by VoGuild and DtoGuild. The name is also the guild's vanity name, so a guild
 * "foo" lives at "/~foo". Serializable so both travel as extras; the fields id and name are what
 * Gson writes into DB columns. Identity is the id alone, as in Author.
 */
public abstract class AbstractGuild implements Serializable
{
	private long id;
	private String name;
	
	protected AbstractGuild( long id, String name )
	{
		this.id = id;
		this.name = name;
	}
	
	public long getId()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * For example, name "foo" is shown as "~foo", as Author shows "@name".
	 */
	public String getDisplayName()
	{
		return VoGuild.SYMBOL_PREFIX + name;
	}
	
	public VanityName getVanityName()
	{
		return VanityName.fromString( name );
	}
	
	/**
	 * For example, vanity name "foo" gives "/~foo".
	 */
	public String getVanityPath()
	{
		return "/" + VoGuild.SYMBOL_PREFIX + getVanityName().getValue();
	}
	
	@Override
	public int hashCode()
	{
		return Long.valueOf( id ).hashCode();
	}
	
	@Override
	public boolean equals( Object o )
	{
		if( !(o instanceof AbstractGuild) ) return false;
		AbstractGuild that = (AbstractGuild) o;
		return this.id == that.id;
	}
}
