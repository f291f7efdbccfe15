/*
 * Holds fixed string values grouped by name prefix: views, highlight styles, sort orders, vote
 * directions, genders and report reasons. It also holds one value taken from the build and one set
 * of notification types. Both of those are filled during class initialization.
 */
package com.dorsalio.app.constant;

import com.dorsalio.app.build.Build;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ParamValues {

    /**
     * Some values repeat under other names, such as "featured" (GUILD_VIEW_FEATURED,
     * POST_STYLE_FEATURED), "latest" (POST_SORT_LATEST, POST_STYLE_LATEST) and "tip". Comparing a
     * value does not reveal its constant.
     */
    public static final String GUILD_VIEW_ALL = "all";
    public static final String GUILD_VIEW_FEATURED = "featured";
    public static final String GUILD_VIEW_MINE = "mine";
    public static final String HIGHLIGHT_STYLING_TIP = "tip";
    public static final String HIGHLIGHT_STYLING_DIRECT_COMMENT = "direct";
    public static final String HIGHLIGHT_GROUP_MAIN = "main_grouped";
    public static final String HIGHLIGHT_GROUP_FAVORITED = "favorited_grouped";
    public static final String HIGHLIGHT_GROUP_INDIRECT_COMMENT = "indirect_comment_grouped";
    public static final String HIGHLIGHT_GROUP_LAST_VIEWED = "last_viewed_grouped";
    /**
     * These and the POST_VIEW_ values are uppercase. Because String.equals is case-sensitive,
     * "feed" does not match POST_VIEW_FEED.
     */
    public static final String MEMBER_CONVERSATION_AVAILABILITY_ALLOWED = "YES";
    public static final String MEMBER_CONVERSATION_AVAILABILITY_NOT_FAVORITE_DISALLOWED = "NOT_FAVORITE_PM_DISALLOWED";
    public static final String MEMBER_CONVERSATION_AVAILABILITY_SELF_DISALLOWED = "SELF_PM_DISALLOWED";
    public static final String NOTIFICATION_TYPE_MESSAGE = "message";
    public static final String POST_MUTE_FALSE = "false";
    public static final String POST_MUTE_TRUE = "true";
    public static final String POST_SORT_HOTTEST = "hottest";
    public static final String POST_SORT_LATEST = "latest";
    public static final String POST_STYLE_FEATURED = "featured";
    public static final String POST_STYLE_LATEST = "latest";
    public static final String POST_STYLE_STICKY = "sticky";
    public static final String POST_VIEW_ALL = "ALL";
    public static final String POST_VIEW_FEED = "FEED";
    public static final String POST_VIEW_WIDGET_ALL = "WIDGET_ALL";
    public static final String POST_VOTE_DOWN = "down";
    public static final String POST_VOTE_UP = "up";
    public static final String SHARE_FACEBOOK = "fb";
    public static final String SHARE_TWITTER = "tw";
    public static final String SIGNIN_IF_NOT_SIGNED_IN = "not_signed_in";
    /**
     * Not a compile-time constant, so it is not inlined into other classes. Reading it triggers
     * ParamValues initialization, which calls Build.INSTANCE.getSignupTimestamp().
     */
    public static final String SIGNUP_TIMESTAMP = Build.INSTANCE.getSignupTimestamp();
    public static final String TOPIC_VIEW_SYNC = "SYNC";
    public static final String GENDER_FEMALE = "female";
    public static final String GENDER_MALE = "male";
    public static final String GENDER_UNSPECIFIED = "unspecified_gender";
    public static final String POST_REPORT_REASON_PROVOCATIVE = "provocative";
    public static final String POST_REPORT_REASON_SEXUAL = "sexual";
    public static final String POST_REPORT_REASON_VIOLENT = "violent";
    public static final String POST_REPORT_REASON_SPAMMY = "spammy";
    public static final String POST_REPORT_REASON_PROFANE = "profane";
    /**
     * Assigned once in the static block. The String constants it uses are compile-time constants,
     * so declaring them after it causes no problem. The set omits NOTIFICATION_TYPE_POST and
     * NOTIFICATION_TYPE_MESSAGE.
     */
    public static final Set<String> NOTIFICATION_TYPES_POST;
    public static final String NOTIFICATION_TYPE_POST = "post";
    private static final String NOTIFICATION_TYPE_COMMENT_IN_FAVORITED_POST = "comment_in_favorited_post";
    private static final String NOTIFICATION_TYPE_COMMENT= "direct_comment";
    private static final String NOTIFICATION_TYPE_TIP= "tip";
    private static final String NOTIFICATION_TYPE_FEATURED_POST = "featured_post";

    static {
        // Copying into a HashSet detaches the set from the Arrays.asList array, and the wrapper
        // makes add or remove throw UnsupportedOperationException. For example, contains("tip") is
        // true and contains("post") is false.
        NOTIFICATION_TYPES_POST = Collections.unmodifiableSet(new HashSet<String>(
                Arrays.asList(NOTIFICATION_TYPE_COMMENT, NOTIFICATION_TYPE_TIP, 
                    NOTIFICATION_TYPE_FEATURED_POST, NOTIFICATION_TYPE_COMMENT_IN_FAVORITED_POST)
                ));
    }

}
