/*
 * View holder for the header of a post list, inflated from listheader_post_list.
 */
package com.dorsalio.feed;

import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.app.RichActivity;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;

public class FeedHeaderHolder extends DbCursorRecyclerAdapter.GenericBindingHolder
{
	private RichActivity activity;
	
	public FeedHeaderHolder( final ViewGroup parent, RichActivity activity )
	{
		super( inflate( parent, R.layout.listheader_post_list ), false );
		getLayout();
		this.activity = activity;
	}
	
	/**
	 * No state is bound, so the header keeps its inflated content.
	 */
	@Override protected void update( DbCursorRecyclerAdapter.State state )
	{
	}
	
}
