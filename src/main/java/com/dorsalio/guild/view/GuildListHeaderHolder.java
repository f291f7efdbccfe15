/*
 * Header row of the guild list that shows the selected tab's hint icon and text. The tab is read
 * from the controller on each update, so a tab change appears once the header next updates.
 */
package com.dorsalio.guild.view;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.guild.controller.GuildListController;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.guild.list.GuildTab;

public class GuildListHeaderHolder extends DbCursorRecyclerAdapter.GenericBindingHolder
{
	private TextView hintLabel;

	private GuildListController controller;

	public GuildListHeaderHolder(ViewGroup parent, GuildListController controller)
	{
		super(inflate(parent, R.layout.listheader_guild_list), false);

		this.controller = controller;

		hintLabel = (TextView) getLayout().findViewById(R.id.label_hint);
	}

	@Override
	protected void update(DbCursorRecyclerAdapter.State state)
	{
		GuildTab selectedTab = controller.getSelectedTab();

		// The icon goes to the left of the hint text, with no drawables on the other sides.
		hintLabel.setCompoundDrawablesWithIntrinsicBounds(selectedTab.getHintIconDrawable(), null, null, null);
		hintLabel.setText(selectedTab.getHintResId());
	}
}
