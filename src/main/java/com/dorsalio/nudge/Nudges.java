/*
 * Keeps a persisted map from path strings to Nudge entries, each built from a count and a message,
 * in one lazily loaded BaseNudges instance saved under the "nudges" key-value row. Server JSON
 * merged through mergeFrom and the observer callbacks both write into that shared instance and
 * save it after each batch. load returns a filtered copy whose new map holds the same Nudge
 * objects for keys that start with the given prefixes. register seeds the conversation and
 * highlight counts once and makes them follow database changes.
 */
package com.dorsalio.nudge;

import android.database.ContentObserver;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.highlight.HighlightDataUtils;
import com.dorsalio.domain.user.User;
import com.dorsalio.util.DbKeyValue;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class Nudges {

    /**
     * The whole BaseNudges object is stored and read under this key, so changing it leaves earlier
     * saved nudges unread.
     */
    public static final String ROW_KEY = "nudges";
    /**
     * These paths are keys and also prefixes: get and unset match with startsWith, so "/guilds"
     * also matches a key such as "/guilds/7".
     */
    public static final String PATH_HIGHLIGHT = "/highlights";
    public static final String PATH_CONVERSATION = "/conversations";
    public static final String PATH_GUILD = "/guilds";
    public static final String PATH_ACCOUNT = "/account";
    public static final String PATH_SETTING = "/settings";

    /**
     * In the singleton this is the persisted state; filtered copies from get each get a fresh map.
     */
    protected HashMap<String, Nudge> entries;

    /**
     * Only getInstance assigns this, and every mutating path goes through it.
     */
    private static BaseNudges instance; // singleton

    public static void mergeFrom(JArray nudges) throws JSONException {
        BaseNudges baseNudges = BaseNudges.getInstance();
        // Each object gives "pth" and an optional "msg": a null message removes that path and
        // every key starting with it, otherwise the exact path is set with count 1.
        for (JObject jobject : nudges) {
            String path = jobject.getString("pth");
            String message = jobject.getNullableString("msg");
            if (message == null)
                baseNudges.unset(path);
            else
                baseNudges.set(path, 1, message);
        }
        // One save for the whole array; if a read throws partway, earlier changes stay only in
        // memory until some later save.
        baseNudges.save();
    }

    /**
     * Each path removes all keys that start with it; the result is saved once after every path is
     * handled.
     */
    public static void remove(String... paths) {
        BaseNudges baseNudges = BaseNudges.getInstance();
        for (String path : paths)
            baseNudges.unset(path);
        baseNudges.save();
    }

    private Nudges() {
        entries = new HashMap<String, Nudge>();
    }

    private Nudges(HashMap<String, Nudge> entries) {
        this.entries = entries;
    }

    /**
     * A single null argument gives an empty Nudges without loading storage; calling with no
     * arguments also yields an empty result, since get then matches nothing.
     */
    public static Nudges load(String... paths) {
        return paths.length == 1 && paths[0] == null ? new Nudges() : BaseNudges.getInstance().get(paths);
    }

    /**
     * A key is kept if it starts with any given path, e.g. paths "/guilds" keep "/guilds" and
     * "/guilds/7" but drop "/account".
     */
    Nudges get(String... paths) {
        HashMap<String, Nudge> entries = new HashMap<String, Nudge>();
        for (Map.Entry<String, Nudge> nudgeEntry : this.entries.entrySet())
            for (String path : paths)
                if (nudgeEntry.getKey().startsWith(path))
                    entries.put(nudgeEntry.getKey(), nudgeEntry.getValue());
        return new Nudges(entries);
    }

    /**
     * Sums the counts, so with 3 unread conversations, 2 highlights and one merged "/guilds/7"
     * entry the total is 6.
     */
    public int getTotal() {
        int total = 0;
        for (Nudge nudge : entries.values())
            total += nudge.getCount();
        return total;
    }

    @Override
    public String toString() {
        return entries.toString();
    }

    private static int getHighlightCount() {
        return HighlightDataUtils.countMainSummaries();
    }

    private static int getConversationCount() {
        return User.getInstance().getUnreadConversationCount();
    }

    /**
     * Each URI set gets its own updater; the direct onChange call fills both counts before any
     * change notification arrives.
     */
    public static void register() {
        DbUtils.registerObserver(DataProvider.User.URIS, new NudgeUpdater());
        DbUtils.registerObserver(DataProvider.NotificationSummary.URIS, new NudgeUpdater());
        new NudgeUpdater().onChange(true);
    }

    private static class NudgeUpdater extends ContentObserver {

        NudgeUpdater() {
            // A Handler built without a Looper argument uses the calling thread's Looper, so
            // register must run on a thread that has one, and callbacks arrive there.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Whatever URI changed, both counts are recomputed, stored with an empty message, and
            // saved.
            BaseNudges baseNudges = BaseNudges.getInstance();
            baseNudges.set(PATH_CONVERSATION, getConversationCount(), "");
            baseNudges.set(PATH_HIGHLIGHT, getHighlightCount(), "");
            baseNudges.save();
        }
    }

    private static class BaseNudges extends Nudges {

        private BaseNudges() {
            super();
        }

        /**
         * Replaces only the entry with this exact key; longer keys under the same prefix are left
         * as they are.
         */
        private void set(String category, int count, String message) {
            entries.put(category, new Nudge(count, message));
        }

        private void save() {
            DbKeyValue.set(ROW_KEY, this);
        }

        private void unset(String category) {
            Iterator<Map.Entry<String, Nudge>> entriesIterator = entries.entrySet().iterator();
            // Removal goes through the iterator, because removing from the map inside this loop
            // would throw ConcurrentModificationException.
            while (entriesIterator.hasNext()) {
                Map.Entry<String, Nudge> nudgeEntry = entriesIterator.next();
                if (nudgeEntry.getKey().startsWith(category))
                    entriesIterator.remove();
            }
        }

        private static BaseNudges getInstance() {
            if (instance == null) {
                // Storage is read only on first use; when nothing is stored an empty map is used.
                instance = DbKeyValue.get(Nudges.ROW_KEY, new TypeToken<BaseNudges>() {});
                if (instance == null)
                    instance = new BaseNudges();
            }
            return instance;
        }
    }

}
