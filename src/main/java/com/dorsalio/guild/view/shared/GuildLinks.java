/*
 * Shows guilds as a row of clickable name links inside a PredicateLayout, separated by ", "
 * labels. setGuild and setGuilds clear the children before adding, while addGuild only appends, so
 * a caller can build the row in several steps. Each link holds its guild and a generator that
 * builds a GuildShowing request for the guild's vanity name when the link asks for one.
 */
package com.dorsalio.guild.view.shared;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dorsalio.common.view.TextLink;
import com.dorsalio.guild.VoGuild;
import com.dorsalio.guild.VoGuilds;
import com.dorsalio.guild.controller.shared.GuildShowing;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.view.common.PredicateLayout;
import com.dorsalio.view.common.TextViewHelper;

public class GuildLinks extends PredicateLayout
{
	private int textSize;

	public GuildLinks(Context context)
	{
		super(context);
	}

	public GuildLinks(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,	new int[] { android.R.attr.textSize }, 0, 0);
		// Pixel size from the layout's android:textSize, or -1 when the attribute is absent. Links
		// keep their own text size when none is given.
		textSize = a.getDimensionPixelSize(0, -1);
		a.recycle();
	}

	public void setGuild(VoGuild guild)
	{
		removeAllViews();
		addGuild(guild);
	}
	
	public void setGuilds(VoGuilds guilds)
	{
		removeAllViews();

		// An empty collection shows a single "-" rather than leaving the row blank.
		if (guilds.size() > 0)
		{
			for (VoGuild guild : guilds)
			{
				addGuild(guild);
			}
		}
		else
		{
			addView(TextViewHelper.create(getContext(), "-").getView());
		}
	}

	public void addGuild(final VoGuild guild)
	{
		// The separator goes before every link except the first, so three guilds give link, ", ",
		// link, ", ", link.
		if (getChildCount() > 0)
		{
			addView(TextViewHelper.create(getContext(), ", ").setPaddings(5, 0, 0, 0).getView());
		}

		TextLink link = TextLink.create(getContext(), guild.getDisplayName());
		// Only a positive size from the XML constructor overrides the link's own size; the
		// one-argument constructor leaves textSize at 0, so it also keeps the default.
		if (textSize > 0)
			link.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		link.setData(guild, new TextLink.HttpRequestGenerator()
		{
			@Override
			public HttpAsyncGet createRequest()
			{
				return GuildShowing.createRequest(guild.getVanityName(), link);
			}
		});
		
		addView(link);
	}	
}
