/*
 * Stores the current user's tips, grouped under titles. save walks a JSON array of groups and
 * turns each group's tip array into Tip objects. It then serializes the title-to-list map with the
 * app's Gson and writes it into the "tips" column of the user's row, while clear nulls that
 * column. hasUnread scans such a grouped map for any unread tip.
 */
package com.dorsalio.tip;

import android.net.Uri;

import com.dorsalio.app.App;
import com.dorsalio.domain.user.Author;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

public class Tip implements Serializable {

    private String message;

    private long count;

    private List<Author> casters;

    private long creation;

    private boolean unread;

    public Tip(String message, long count, List<Author> casters, long creation, boolean unread) {
        super();
        this.message = message;
        this.count = count;
        this.casters = casters;
        this.creation = creation;
        this.unread = unread;
    }

    public String getMessage() {
        return this.message;
    }

    public long getCount() {
        return this.count;
    }

    public long getCreation() {
            return this.creation;
        }

    public List<Author> getCasters() {
        return this.casters;
    }

    public boolean isUnread() {
        return this.unread;
    }

    /**
     * Returns whatever count DbUtils.updateRow reports for the row at currentUser.
     */
    public static int clear(Uri currentUser) {
        return DbUtils.updateRow(currentUser, new DbRow().putNull("tips"));
    }

    /**
     * Stops at the first unread tip, and an empty map or only empty lists give false.
     */
    public static boolean hasUnread(LinkedHashMap<String, List<Tip>> groupedTips) {
        for (List<Tip> tips : groupedTips.values()) {
            for (Tip tip : tips) {
                if (tip.isUnread()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int save(JArray tips, Uri currentUser) throws JSONException {
        // LinkedHashMap keeps the groups in array order. A repeated "ttl" replaces the earlier
        // group's list but keeps its first position.
        LinkedHashMap<String, List<Tip>> groupedTips = new LinkedHashMap<String, List<Tip>>();
        for (JObject tip : tips) {
            groupedTips.put(tip.getString("ttl"), extract(tip.getArray("tip")));
        }
        // The column holds one JSON string for the whole map, so every save overwrites all groups
        // at once.
        DbRow data = new DbRow().put("tips", App.gson().toJson(groupedTips));
        return DbUtils.updateRow(currentUser, data);
    }

    private static List<Tip> extract(JArray jsonTips) throws JSONException {
        List<Tip> tips = new ArrayList<Tip>(jsonTips.size());
        for (JObject tip : jsonTips) {
            tips.add(extract(tip));
        }
        return tips;
    }

    /**
     * Any JSONException from these reads propagates out of save before the row is updated, so a
     * bad tip leaves the stored tips untouched.
     */
    private static Tip extract(JObject jsonTip) throws JSONException {
        String message = jsonTip.getString("msg");
        long count = jsonTip.getLong("cnt");
        long creation = jsonTip.getLong("crt");
        List<Author> casters = Author.fromJson(jsonTip.getArray("cst"));
        boolean unread = jsonTip.getBoolean("urd");
        return new Tip(message, count, casters, creation, unread);
    }

}
