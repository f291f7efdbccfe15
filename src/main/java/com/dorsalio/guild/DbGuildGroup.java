/*
 * Group header row holding the title in grp and drawing the next ordr from the shared counter.
 */
package com.dorsalio.guild;

import com.dorsalio.util.Incrementer;
import com.dorsalio.util.io.DbModel;

public class DbGuildGroup extends DbModel
{
	public DbGuildGroup( String name, Incrementer order )
	{
		initRow().put( "grp", name ).put( "ordr", order.nextVal() );
	}
}
