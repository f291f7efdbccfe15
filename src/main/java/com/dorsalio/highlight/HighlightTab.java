/*
 * Tabs of the highlight list, each with a label string resource and a parameter value for
 * requests. The helper maps saved keys back to constants by name and lists all four tabs for the
 * tab group.
 */
package com.dorsalio.highlight;

import com.dorsalio.R;
import com.dorsalio.view.post.edit.SelectGroup;

public enum HighlightTab implements SelectGroup.Tab
{
	MAIN
	{
		@Override
		public int getLabelResId()
		{
			return R.string.tab_main_highlight;
		}
		
		@Override
		public String getParamValue()
		{
			return "main_grouped";
		}
	},
	
	FAVORITED
	{
		@Override
		public int getLabelResId()
		{
			return R.string.tab_favorited;
		}
		
		@Override
		public String getParamValue()
		{
			return "favorited_grouped";
		}
	},
	
	INDIRECT_COMMENT
	{
		@Override
		public int getLabelResId()
		{
			return R.string.tab_indirect_comment;
		}
		
		@Override
		public String getParamValue()
		{
			return "indirect_comment_grouped";
		}
	},
	
	LAST_VIEWED
	{
		@Override
		public int getLabelResId()
		{
			return R.string.tab_last_viewed;
		}
		
		@Override
		public String getParamValue()
		{
			return "last_viewed_grouped";
		}
	};
	
	public static SelectGroup.ViewHelper<HighlightTab> getHelper(final String bundleKey)
	{
		return new SelectGroup.ViewHelper<HighlightTab>(bundleKey)
		{
			@Override
			public HighlightTab getTab(String keyOfModel)
			{
				// Keys are constant names, so an unknown key throws IllegalArgumentException.
				return HighlightTab.valueOf(keyOfModel);
			}
	
			@Override
			public HighlightTab[] getAll()
			{
				return new HighlightTab[] { HighlightTab.MAIN, HighlightTab.FAVORITED, HighlightTab.INDIRECT_COMMENT, HighlightTab.LAST_VIEWED };
			}
		};
	}
}
