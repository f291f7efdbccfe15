/*
 * Converts a JSON array of fans into ContentValues rows, one per element in array order, each
 * tagged with the caller's page number and an ordinal for ordr.
 */
package com.dorsalio.domain.favorite;

import android.content.ContentValues;

import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.Incrementer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FanGetUtils {

	public static ContentValues[] extractListFrom(JSONArray fanArray, int page)
			throws JSONException {
		
		// The ordinal source is built from the fan collection URI and the ordr column rather than
		// from the loop index.
		Incrementer fanOrder = new Incrementer(DataProvider.Fan.URIS.getCollectionContentUri(), "ordr");
		ContentValues[] fans = new ContentValues[fanArray.length()];

		for (int i = 0; i < fans.length; ++i) {
			JSONObject fan = fanArray.getJSONObject(i);

			ContentValues fanData = extractFrom(fan, fanOrder.nextVal(), page);

			fans[i] = fanData;
		}
		return fans;
	}


	/**
	 * A missing id, un, rk or pu key makes the org.json getter throw JSONException, which aborts
	 * the whole list.
	 */
	private static ContentValues extractFrom(JSONObject fan, int ordinal, int page) throws JSONException {
		ContentValues fanData = new ContentValues();

		long fanId = fan.getLong("id");
		String username = fan.getString("un");
		String rank = fan.getString("rk");
		String pictureUrl = fan.getString("pu");

		fanData.put("_id", fanId);
		fanData.put("username", username);
		fanData.put("rank", rank);
		fanData.put("picture_url", pictureUrl);
		fanData.put("page", page);
		fanData.put("ordr", ordinal);

		return fanData;
	}

}
