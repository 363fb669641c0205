/*
 * Holds one online-event award (event id, rank, score, gift map and optional score tier) and
 * converts it to and from JSON. fromJson reads "eventId", "rank", "score", a "gifts" array of
 * name/value objects, a "pr" object handed to Score.fromJson and an optional "key". toJson writes
 * the same fields back in the same shapes, so its output can be parsed again. The key identifies
 * the award: it is taken from JSON when present and otherwise derived in the constructor.
 */
package com.solsatra.android.GAND.events;

import com.solsatra.android.GAND.tween.MiscUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Award {
	public String eventId;
	public int rank;
	public int score;
	public HashMap<String, Object> gifts;
	public Score scoreData;
	private String key; //the "derivated" index of an award; see getKey()
	
	public Award(String eventId, int rank, int score, HashMap<String, Object> gifts, Score scoreData) {
		this(eventId, rank, score, gifts, scoreData, null);
	}

	public Award(String eventId, int rank, int score, HashMap<String, Object> gifts, Score scoreData, String key) {
		this.eventId = eventId;
		this.rank = rank;
		this.score = score;
		this.gifts = gifts;
		this.scoreData = scoreData;
		// Without an explicit key, string concatenation uses the toString of gifts and scoreData.
		// For example, eventId "e1" with both null gives "e1nullnull", so awards with equal ids,
		// maps and tiers share a key.
		this.key = key!=null ? key : eventId + gifts + scoreData;
	}
	
	/**
	 * Nests the tier under "pr" with its score and gifts, the shape parseScore reads back; a null
	 * tier writes nothing.
	 */
	private static void putScoreJson(Score score, JSONObject json) {
		if (score == null) {
			return;
		}
		JSONObject eventScoreJson = new JSONObject();
		try {
			eventScoreJson.put("score", score.getScore());
			putGiftsJson(score.getPrizes(), eventScoreJson);
			json.put("pr", eventScoreJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each map entry becomes a {"name", "value"} object in a "gifts" array; an entry that fails to
	 * serialise is skipped while the rest are still written.
	 */
	private static void putGiftsJson(HashMap<String, Object> gifts, JSONObject json) {
		if (gifts == null) {
			return;
		}
		Iterator<Map.Entry<String, Object>> itr = gifts.entrySet().iterator();
		JSONArray giftsJson = new JSONArray();
		while (itr.hasNext()) {
			Map.Entry<String, Object> entry = itr.next();
			try {
				JSONObject gift = new JSONObject();
				gift.put("name", entry.getKey());
				gift.put("value", entry.getValue());
				giftsJson.put(gift);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			json.put("gifts", giftsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static Award fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		Award award = null;
		String eventId = json.optString("eventId");
		if (eventId != null) {
			MiscUtils.logTagged("ONLINE-EVENTS", "Parsing award: " + json);
			int rank = json.optInt("rank");
			int score = json.optInt("score");
			HashMap<String, Object> gifts = parseGifts(json);
			Score scoreData = parseScore(json.optJSONObject("pr"));
			// The null fallback lets a missing "key" reach the constructor as null, which selects
			// the derived key.
			String key = json.optString("key", null);
			
			award = new Award(eventId, rank, score, gifts, scoreData, key);
			MiscUtils.logTagged("ONLINE-EVENTS", "Loaded award: " + award.toJson());
		}
		return award;
	}

	/**
	 * Gift values are read as strings. A malformed element is logged and skipped, and a missing
	 * "gifts" array gives null rather than an empty map.
	 */
	private static HashMap<String, Object> parseGifts(JSONObject json) {
		JSONArray giftsJson = json.optJSONArray("gifts");
		if (giftsJson == null) {
			return null;
		}

		HashMap<String, Object> gifts = new HashMap<String, Object>();
		for (int k=0; k < giftsJson.length(); ++k) {
			try {
				JSONObject giftJson = giftsJson.getJSONObject(k);
				gifts.put(giftJson.getString("name"), giftJson.getString("value"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gifts;
	}
	
	/**
	 * A JSONException from a malformed "pr" object is logged and yields null, so the award still
	 * loads without its tier.
	 */
	private static Score parseScore(JSONObject json) {
		Score score = null;
		try {
			score = Score.fromJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return score;
	}

	public String getKey() {
		return key;
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("key", key);
			json.put("eventId", eventId);
			json.put("rank", rank);
			json.put("score", score);
			if (gifts != null) {
				putGiftsJson(gifts, json);
			}
			if (scoreData != null) {
				putScoreJson(scoreData, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
