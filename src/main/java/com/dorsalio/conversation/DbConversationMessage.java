/*
 * Models a conversation message row and saves a JSON page of messages in one insert, with one ordr
 * Incrementer shared by the batch. Rows from the server start as NORMAL. ActionStatus PENDING lets
 * a locally created row be marked, and markSuccessful flips the row this instance holds back to
 * NORMAL.
 */
package com.dorsalio.conversation;

import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.user.Author;
import com.dorsalio.util.DbOrder;
import com.dorsalio.util.Incrementer;
import com.dorsalio.util.io.DbModel;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DbConversationMessage extends DbModel {
    /**
     * PENDING is set only by callers of the public constructor; fromJson always uses NORMAL.
     */
    public enum ActionStatus {
        NORMAL, PENDING;
    }

    public DbConversationMessage(Long id, String text, Long creation, boolean unread, Author sender, ActionStatus actionStatus, DbOrder displayOrder, int page) {
        super();

        DbRow data = initRow(id);

        data.put("_id", id);
        data.put("text", text);
        data.put("creation", creation);
        data.put("unread", unread);
        data.put("sender", sender);
        data.put("action_status", actionStatus);
        data.put("ordr", displayOrder);
        data.put("page", page);
    }

    /**
     * Changes only this instance's row data; nothing here writes it to the database.
     */
    public void markSuccessful() {
        getDbRow().put("action_status", ActionStatus.NORMAL);
    }

    public static int save(JArray jArray, int page) throws JSONException {
        Incrementer displayOrder = new Incrementer(DataProvider.ConversationMessage.URIS.getCollectionContentUri(), "ordr");

        List<DbConversationMessage> dbRows = new ArrayList<>(jArray.size());
        for (JObject jObject : jArray) {
            dbRows.add(fromJson(jObject, displayOrder, page));
        }

        // Unlike DbConversation.save, this passes the URIS object rather than the collection URI
        // to insertRows.
        return insertRows(DataProvider.ConversationMessage.URIS, dbRows);
    }

    /**
     * The keys id, txt, crt, urd and prt fill _id, text, creation, unread and sender, so the
     * participant key prt is read as the sender.
     */
    public static DbConversationMessage fromJson(JObject jObject, DbOrder displayOrder, int page) throws JSONException {
        long id = jObject.getLong("id");
        String text = jObject.getString("txt");
        long creation = jObject.getLong("crt");
        boolean unread = jObject.getBoolean("urd");
        Author sender = jObject.getAuthor("prt");

        return new DbConversationMessage(id, text, creation, unread, sender, ActionStatus.NORMAL, displayOrder, page);
    }
}
