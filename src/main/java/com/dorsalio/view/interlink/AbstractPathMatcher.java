/*
 * Provides a short-lived activity that turns an opened URL into an id and passes it on. onCreate
 * takes the intent's data URI and asks the subclass's extractId for an id. If that gives null it
 * shows an "unrecognized" toast; otherwise it calls launch. It finishes in either case. The static
 * helpers match the URI path against regexes anchored with ^ and $, so the whole path must fit.
 * The patterns cover guild (/~name), user (/@name), post (/posts/slug-id) and conversation
 * (/users/me/conversations/digits) paths.
 */
package com.dorsalio.view.interlink;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dorsalio.R;
import com.dorsalio.common.model.VanityName;
import com.dorsalio.util.string.Base58;
import com.dorsalio.util.system.CvLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractPathMatcher<T> extends Activity {

    /**
     * The public fragment is unanchored; the pattern adds ^ and $. "/~chess/" captures "chess",
     * while "/~chess/members" does not match.
     */
    public static String GUILD_ID_EXTRACT_REGEX = "/~(\\w+)[/]?";
    private static Pattern GUILD_ID_EXTRACT_PATTERN = Pattern.compile("^"
            + GUILD_ID_EXTRACT_REGEX + "$");

    public static String USER_ID_EXTRACT_REGEX = "/@(\\w+)[/]?";
    private static Pattern USER_ID_EXTRACT_PATTERN = Pattern.compile("^"
            + USER_ID_EXTRACT_REGEX + "$");

    /**
     * The canonical form captures the whole slug with its suffix. The id form captures only what
     * follows the last hyphen, because the greedy ".*" backtracks to it: "/posts/my-title-x3Zq"
     * captures "x3Zq".
     */
    public static String POST_CANONICAL_EXTRACT_REGEX = "/posts/(.*-\\w+)[/]?";
    private static String POST_ID_EXTRACT_REGEX = "/posts/.*-(\\w+)[/]?";
    private static Pattern POST_ID_EXTRACT_PATTERN = Pattern.compile("^"
            + POST_ID_EXTRACT_REGEX + "$");

    /**
     * Digits only: "/users/me/conversations/42/" captures "42", while a non-numeric segment does
     * not match.
     */
    private static String CONVERSATION_ID_EXTRACT_REGEX = "/users/me/conversations/(\\d+)[/]?";
    private static Pattern CONVERSATION_ID_EXTRACT_PATTERN = Pattern.compile("^"
            + CONVERSATION_ID_EXTRACT_REGEX + "$");

    // ========================================================= //
    // ============ Activity Inherited Methods ================= //
    // ========================================================= //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri triggerUrl = getIntent().getData();

        T id = extractId(triggerUrl);
        if (id == null) {
            Toast.makeText(this, R.string.error_interlink_url_unrecognized, Toast.LENGTH_LONG).show();
        } else {
            launch(id);
        }
        // Finishing in both branches means this activity never stays on screen; a launched screen
        // simply replaces it.
        finish();
    }

    /**
     * Logs the path and returns null unless the whole path matches the guild pattern.
     */
    protected final VanityName extractGuildId(Uri triggerUrl) {
        String path = triggerUrl.getPath();
        CvLog.t(getClass(), "Interlinking path: '" + path + "'");

        VanityName guildKey = null;
        Matcher guildIdMatcher = GUILD_ID_EXTRACT_PATTERN.matcher(path);
        if (guildIdMatcher.matches()) {
            CvLog.t(getClass(), "Guild name: '" + guildIdMatcher.group(1) + "'");
            guildKey = VanityName.fromString(guildIdMatcher.group(1));
        }
        return guildKey;
    }

    /**
     * Works like extractGuildId but uses the "@" user pattern.
     */
    protected final VanityName extractUserId(Uri triggerUrl) {
        String path = triggerUrl.getPath();
        CvLog.t(getClass(), "Interlinking path: '" + path + "'");

        VanityName userKey = null;
        Matcher userIdMatcher = USER_ID_EXTRACT_PATTERN.matcher(path);
        if (userIdMatcher.matches()) {
            CvLog.t(getClass(), "User name: '" + userIdMatcher.group(1) + "'");
            userKey = VanityName.fromString(userIdMatcher.group(1));
        }
        return userKey;
    }

    /**
     * Static so that it can run without a matcher instance.
     */
    public static Long extractPostId(Uri triggerUrl) {
        String path = triggerUrl.getPath();

        Long postId = null;
        Matcher postIdMatcher = POST_ID_EXTRACT_PATTERN.matcher(path);
        if (postIdMatcher.matches()) {
            // substring(1) drops the first character of the captured suffix before Base58
            // decoding; for example "x3Zq" passes "3Zq" to the decoder. longValue keeps only the
            // low 64 bits of the decoded number.
            postId = Base58.decodeToBigInteger(postIdMatcher.group(1).substring(1))
                    .longValue();
        }
        return postId;
    }

    public static Long extractConversationId(Uri triggerUrl) {
        String path = triggerUrl.getPath();

        Long conversationId = null;
        Matcher conversationIdMatcher = CONVERSATION_ID_EXTRACT_PATTERN.matcher(path);
        if (conversationIdMatcher.matches()) {
            // The regex guarantees digits, but a run too long for a long makes Long.valueOf throw
            // NumberFormatException.
            conversationId = Long.valueOf(conversationIdMatcher.group(1));
        }
        return conversationId;
    }

    // ========================================================= //
    // ============== Abstract Protected Methods =============== //
    // ========================================================= //

    protected abstract T extractId(Uri triggerUrl);

    /**
     * onCreate calls this only with a non-null id.
     */
    protected abstract void launch(T id);
}
