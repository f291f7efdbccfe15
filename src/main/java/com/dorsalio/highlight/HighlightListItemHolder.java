/*
 * Binds one highlight row: the title, a style that marks promoted posts, a trailing icon for posts
 * already consumed, and a click that asks the controller to open the post by its _id.
 */
package com.dorsalio.highlight;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;

public class HighlightListItemHolder extends DbCursorRecyclerAdapter.CursorBindingHolder
{
	private HighlightListController controller;
	
	private View layout;
	private TextView titleLabel;
	
	public HighlightListItemHolder(ViewGroup parent, HighlightListController controller)
	{
		super(inflate(parent, R.layout.listitem_highlight), true);
		this.controller = controller;

		layout = getLayout();
		titleLabel = (TextView) layout.findViewById(R.id.label_title);
	}
	
	@Override
	protected void bind(DbCursor dbCursor)
	{
		titleLabel.setText(dbCursor.getString("title"));

		// The style is set on every bind because holders are recycled; the other branch resets a
		// previously promoted look.
		if (dbCursor.getBoolean("promoted"))
		{
			titleLabel.setTextAppearance(getContext(), R.style.ClickableTitle);
		}
		else
		{
			titleLabel.setTextAppearance(getContext(), R.style.PlainLink_Small);
		}

		boolean alreadyConsumed = dbCursor.getBoolean("already_consumed");
		Drawable viewedDrawable = alreadyConsumed ? titleLabel.getResources().getDrawable(R.drawable.ic_consume_already) : null;
		// Passing null clears the icon when a recycled holder last showed a consumed post.
		titleLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, viewedDrawable, null);

		// Header rows never get here, since their null _id gives them a ListSectionItemHolder
		// instead.
		final long id = dbCursor.getLong("_id");

		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				controller.openHighlightPost(id);
			}
		});
	}
}
