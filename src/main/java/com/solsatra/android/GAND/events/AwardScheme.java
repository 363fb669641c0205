/*
 * Parses an award scheme: its delivery, whether awards go by rank or by score, the leaderboard
 * name, and an ordered list of GiftRange entries built from the "awards" array. Callers read the
 * ranges back through getAwards in JSON order.
 */
package com.solsatra.android.GAND.events;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AwardScheme {
	public static final int TYPE_AWARD_BY_SCORE = 1;
	public static final int TYPE_AWARD_BY_RANK = 2;
	private String delivery;
	private int type;
	private ArrayList<GiftRange> awards;
	private String leaderboardName;
	
	private AwardScheme(String delivery, String type, String leaderboardName) {
		this.delivery = delivery;
		// Only the exact string "award_by_rank" selects rank mode; any other value, including a
		// missing type, selects score mode.
		this.type = type != null && type.equals("award_by_rank") ? TYPE_AWARD_BY_RANK : TYPE_AWARD_BY_SCORE;
		this.leaderboardName = leaderboardName;
		this.awards = new ArrayList<GiftRange>();
	}

	public static AwardScheme fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		String type = json.optString("type");
		JSONObject leaderboardJson = json.optJSONObject("leaderboard");
		String leaderboardName = leaderboardJson.optString("name");
		JSONArray awards = json.optJSONArray("awards");
		String delivery = json.optString("delivery");
		AwardScheme scheme = new AwardScheme(delivery, type, leaderboardName);
		if (awards != null) {
			for (int k=0; k < awards.length(); ++k) {
				// A malformed entry is logged and skipped so later entries still load, which means
				// the list can be shorter than the array.
				try {
					JSONObject awardJson = awards.getJSONObject(k);
					scheme.addAward(GiftRange.fromJson(awardJson));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return scheme;
	}

	public void addAward(GiftRange gift) {
		awards.add(gift);
	}

	public ArrayList<GiftRange> getAwards() {
		return awards;
	}
	
	public String getLeaderboardName() {
		return leaderboardName;
	}
}
