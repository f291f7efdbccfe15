package com.dorsalio.domain.post;

import android.content.ContentValues;

import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.Incrementer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipGetUtils {

    /**
     * Extracts a tip from the given {@code tip}.
     *
     * @return a {@code ContentValues} object which contains the extracted tip.
     * @throws org.json.JSONException
     */
    private static ContentValues extract(JSONObject tip, int order) throws JSONException {

        final Long id = tip.getLong("id");
        final String message = tip.getString("msg");

        final ContentValues values = new ContentValues();

        values.put("_id", id);
        values.put("message", message);
        values.put("ordr", Integer.valueOf(order));

        return values;
    }

    /**
     * Extracts a list of tips from the given {@code tipArray}.
     *
     * @return a {@code ContentValues} array which contains the extracted tips.
     * @throws org.json.JSONException
     */
    public static ContentValues[] extractList(JSONArray tipArray) throws JSONException {

        final Incrementer order = new Incrementer(DataProvider.TipOption.URIS.getCollectionContentUri(), "ordr");
        final ContentValues[] tips = new ContentValues[tipArray.length()];

        for (int i = 0; i < tips.length; i++) {
            tips[i] = extract(tipArray.getJSONObject(i), order.nextVal());
        }

        return tips;
    }
}
