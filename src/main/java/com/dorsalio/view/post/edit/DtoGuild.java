/*
 * Guild data read from a database row, adding description, icon, posting guide, leadership, a
 * joined flag and counts to the id and name held by the base type. Because the constructor is
 * private, instances come only from fromData. An instance can be reduced to a VoGuild, and it can
 * tell whether the current user leads or owns the guild.
 */
package com.dorsalio.view.post.edit;

import com.dorsalio.app.build.Build;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.domain.user.Author;
import com.dorsalio.domain.user.Authors;
import com.dorsalio.guild.VoGuild;
import com.dorsalio.guild.view.AbstractGuild;
import com.dorsalio.util.io.DbData;
import com.dorsalio.view.common.select.SelectableItem;

public class DtoGuild extends AbstractGuild implements SelectableItem {

	private String description;
	private Image icon;

	private String postingGuide;
	private Author master;
	private Authors elders;

	private boolean alreadyJoined;

	private int memberCount;
	private int postCount;

	private DtoGuild(Long id, String name, String description, Image icon, String postingGuide, Author master,
			Authors elders, boolean alreadyJoined, int memberCount, int postCount) {
		super(id, name);
		this.description = description;
		this.icon = icon;
		this.postingGuide = postingGuide;
		this.master = master;
		this.elders = elders;
		this.alreadyJoined = alreadyJoined;
		this.memberCount = memberCount;
		this.postCount = postCount;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public Image getIcon() {
		return icon;
	}

	public String getPostingGuide() {
		return postingGuide;
	}

	public Author getMaster() {
		return master;
	}

	public Authors getElders() {
		return elders;
	}

	public boolean isAlreadyJoined() {
		return alreadyJoined;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public int getPostCount() {
		return postCount;
	}

	/**
	 * Joins the web prefix and the display name, so a guild displayed as "cooking" yields the
	 * prefix followed by "/cooking".
	 */
	public String getCanonicalUrl() {
		return Build.INSTANCE.getWebPrefix() + "/" + getDisplayName();
	}

	public void setAlreadyJoined(boolean alreadyJoined) {
		this.alreadyJoined = alreadyJoined;
	}

	/**
	 * Checks the master first, then walks the elders in order, and returns true at the first one
	 * equal to the current user.
	 */
	public boolean isLedByCurrentUser() {
		Author user = Author.currentUser();
		if (user.equals(getMaster())) {
			return true;
		}
		for (Author elder : getElders()) {
			if (user.equals(elder)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Narrower than isLedByCurrentUser, because elders do not count here.
	 */
	public boolean isOwnedByCurrentUser() {
		Author user = Author.currentUser();
		return user.equals(getMaster());
	}

	/**
	 * The column names must match the guild rows; the id is read from the _id column.
	 */
	public static DtoGuild fromData(DbData data) {
		return new DtoGuild(data.getLong("_id"), data.getString("name"), data.getString("description"),
				data.getImage("icon"), data.getString("posting_guide"), data.getAuthor("master"),
				data.getAuthors("elders"), data.getBoolean("already_joined"),
				data.getInt("member_count"), data.getInt("post_count"));
	}

	/**
	 * Keeps only the id and the name; every other field is dropped.
	 */
	public VoGuild toVo() {
		return new VoGuild(getId(), getName());
	}

}
