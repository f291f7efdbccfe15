/*
 * Web paths relative to the site, with no host. They are given either as plain strings or as a
 * PathSpec that pairs the path with a title, which is a string resource id or a literal.
 */
package com.dorsalio.app.constant;

import com.dorsalio.R;
import com.dorsalio.common.model.VanityName;
import com.dorsalio.conversation.view.DtoConversation;
import com.dorsalio.post.DtoPost;
import com.dorsalio.user.view.DtoUser;
import com.dorsalio.view.post.edit.DtoGuild;

public class WebPaths {
	
	public static final String POST = "/posts";
	
	public static final String CONVERSATION = "/users/me/conversations";
	
	public static final PathSpec usage() {
		return new PathSpec("/info/usage", R.string.menu_nav_about);
	}
	
	public static final PathSpec postSearch(){
		// No title is passed, unlike the other PathSpec factories.
		return new PathSpec(POST);
	}
	
	public static final PathSpec guildManage(VanityName vanityName) {
		return new PathSpec(guildBase(vanityName) + "/manage_modal", R.string.menu_action_manage_guild);
	}

	
	public static PathSpec conversationsMenus() {
		return new PathSpec(CONVERSATION + "/menus", "Pengaturan");
	}
	
	public static PathSpec conversationMenus(DtoConversation conversation) {
		// With a conversation id of 42 this yields "/users/me/conversations/42/menus".
		return new PathSpec(CONVERSATION + "/" + conversation.getId() + "/menus", "Atur obrolan");
	}
	
	
	
	/**
	 * Returns a relative "/~" path, unlike RestPaths.guildBase, which prefixes the API host.
	 */
	private static String guildBase(VanityName guildKey) {
		return "/~" + guildKey.getValue();
	}
	
	public static String feedMenus() {
		return "/menus";
	}

	public static String guildMenus(DtoGuild dtoGuild) {
		return dtoGuild.getVanityPath() + "/menus";
	}

	public static String userMenus(DtoUser dtoUser) {
		// A null user means the signed-in user, giving "/users/me/menus".
		return (dtoUser == null ? "/users/me" : dtoUser.getVanityPath()) + "/menus";
	}


	public static PathSpec postShareMenu(DtoPost post) {
		return new PathSpec(post.getCanonicalPath() + "/share_menu", "Share post");
	}
}
