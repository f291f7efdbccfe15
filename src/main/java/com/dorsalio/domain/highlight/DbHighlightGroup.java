/*
 * A header row: group title in grp plus the next ordinal from the counter it is given.
 */
package com.dorsalio.domain.highlight;

import com.dorsalio.util.Incrementer;
import com.dorsalio.util.io.DbModel;

public class DbHighlightGroup extends DbModel {
	public DbHighlightGroup(String title, Incrementer order) {
		initRow()
		.put("grp", title)
		.put("ordr", order.nextVal());
	}
}
