/*
 * Turns a JSON array holding one page of conversations into database rows and bulk-inserts them
 * into the conversation collection. One Incrementer on the ordr column is shared across the whole
 * batch. saveUnreadCount separately stores the unread conversation count on the user record.
 */
package com.dorsalio.conversation;

import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.contentprovider.DataUris;
import com.dorsalio.domain.user.Author;
import com.dorsalio.domain.user.User;
import com.dorsalio.util.Incrementer;
import com.dorsalio.util.io.DbModel;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DbConversation extends DbModel {
    DbConversation(long id, String text, boolean unread, long creation, Author participant, int page, Incrementer displayOrder) {
        super();

        DbRow data = initRow(id);

        data.put("_id", id);
        data.put("text", text);
        data.put("unread", unread);
        data.put("time", creation);
        data.put("participant", participant);
        data.put("page", page);
        data.put("ordr", displayOrder);
    }

    /**
     * Reads the keys id, lme, urd, lmt and prt and stores them as _id, text, unread, time and
     * participant, tagging each row with the given page.
     */
    public static DbConversation fromJson(JObject jObject, int page, Incrementer displayOrder) throws JSONException {
        long id = jObject.getLong("id");
        String text = jObject.getString("lme");
        boolean unread = jObject.getBoolean("urd");
        long creation = jObject.getLong("lmt");
        Author participant = jObject.getAuthor("prt");

        return new DbConversation(id, text, unread, creation, participant, page, displayOrder);
    }

    public static int save(JArray jArray, int page) throws JSONException {
        DataUris dataUris = DataProvider.Conversation.URIS;

        List<DbConversation> records = new ArrayList<>(jArray.size());

        // One Incrementer is created per save call and passed to every record, so each row in the
        // batch draws its ordr value from the same counter on the collection URI.
        Incrementer displayOrder = new Incrementer(dataUris.getCollectionContentUri(), "ordr");
        for (JObject jObject : jArray) {
            records.add(fromJson(jObject, page, displayOrder));
        }

        return insertRows(dataUris.getCollectionContentUri(), records);
    }

    public static void saveUnreadCount(int unreadCount) {
        // Writes only the unread_conversation_count column, through User.update.
        User.update(new DbRow().put("unread_conversation_count", unreadCount));
    }

}
