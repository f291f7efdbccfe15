/*
 * Parses member rank lists from a JSON object: the ael array and the ams array both go through the
 * same per-element parser, which builds a MemberRankDetailDto from id, pnd and nme.
 */
package com.dorsalio.domain.rank;

import com.dorsalio.util.io.http.JsonUtils;
import com.dorsalio.view.member.view.MemberRankDetailDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankGetUtils {
	public static List<MemberRankDetailDto> extractElderRankDetailFrom(JSONObject data) throws JSONException {
		// Stays null unless at least one element is parsed, so a null data object or an empty
		// array both return null rather than an empty list.
		List<MemberRankDetailDto> retVal = null;
		if(data != null) {
			JSONArray jsonArray = data.getJSONArray("ael");
			if(jsonArray != null) {
				for(int i=0; i < jsonArray.length(); i++) {
					if(retVal == null) retVal = new ArrayList<MemberRankDetailDto>();
					JSONObject temp = jsonArray.getJSONObject(i);
					retVal.add(extractMasterRank(temp));
				}
			}
		}
		return retVal;
	}
	
	public static List<MemberRankDetailDto> extractMasterRankDetailFrom(JSONObject data) throws JSONException {
		List<MemberRankDetailDto> retVal = null;
		if(data != null) {
			// For {"ams":[{"id":5,"nme":"a"}]} this returns a one-entry list whose id is 5 and
			// name is a.
			JSONArray jsonArray = data.getJSONArray("ams");
			if(jsonArray != null) {
				for(int i=0; i < jsonArray.length(); i++) {
					if(retVal == null) retVal = new ArrayList<MemberRankDetailDto>();
					JSONObject temp = jsonArray.getJSONObject(i);
					retVal.add(extractMasterRank(temp));
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Argument order is id, pending, name; a missing id or nme throws JSONException and aborts the
	 * whole list.
	 */
	private static MemberRankDetailDto extractMasterRank(JSONObject o) throws JSONException {
		return new MemberRankDetailDto(getId(o), getPending(o), getName(o));
	}
	
	private static Long getId(JSONObject o) throws JSONException {
		return o.getLong("id");
	}
	
	private static String getName(JSONObject o) throws JSONException {
		return o.getString("nme");
	}
	
	private static Boolean getPending(JSONObject o) throws JSONException {
		return JsonUtils.getNullableBoolean(o, "pnd");
	}
}
