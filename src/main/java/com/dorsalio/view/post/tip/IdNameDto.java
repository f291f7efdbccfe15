package com.dorsalio.view.post.tip;

import java.io.Serializable;
import java.util.List;

/**
 * A tip option picked for a down vote, by id. Serializable, since the picked list travels back
 * from ScreenPostTip as an intent extra.
 */
public class IdNameDto implements Serializable {

	private Long id;

	public IdNameDto(Long id) {
		this.id = id;
	}

	/**
	 * The ids as strings, in list order, for a repeated request param such as "vote[tip_ids][]".
	 */
	public static String[] toIdStrings(List<IdNameDto> items) {
		String[] ids = new String[items.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = String.valueOf(items.get(i).id);
		}
		return ids;
	}
}
