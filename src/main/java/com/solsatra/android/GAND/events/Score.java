/*
 * Holds one score threshold with its prizes, parsed from JSON with a required "score" and an
 * optional "gifts" array of name/value pairs. Scores order by their float value, and the getters
 * turn the prizes and the score into display text through Strings.
 */
package com.solsatra.android.GAND.events;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.Pair2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Score implements Comparable {
	private float score;
	private HashMap<String, Object> prizes;
	
	private Score(float score) {
		this.score = score;
		this.prizes = new HashMap<String, Object>();
	}
	
	public static Score of(float score) {
		return new Score(score);
	}

	public static Score fromJson(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		// getDouble makes "score" mandatory: a missing or non-numeric value throws JSONException
		// to the caller.
		Score score = Score.of((float)json.getDouble("score"));
		JSONArray prizes = json.optJSONArray("gifts");
		if (prizes != null) {
			for (int k=0; k < prizes.length(); ++k) {
				JSONObject prizeJson = prizes.getJSONObject(k);
				score.addPrize(prizeJson.getString("name"), prizeJson.getString("value"));
			}
		}
		return score;
	}

	public boolean isAtLeast(float otherScore) {
		// True when this threshold is less than or equal to otherScore: a threshold of 100 with
		// otherScore 150 gives true.
		return score <= otherScore;
	}

	public int compareToScore(Score otherScore) {
		// The sign of the difference decides the result: 3.5 against 2.0 gives 1, and equal values
		// give 0.
		float n = this.score - otherScore.score;
		return n > 0.0f ? 1 : (n < 0.0f ? -1 : 0);
	}

	@Override
	public int compareTo(Object otherScore) {
		return compareToScore((Score)otherScore);
	}

	public float getScore() {
		return this.score;
	}
	
	public void addPrize(String type, String value) {
		prizes.put(type, value);
	}
	
	public Pair2<Integer, Integer> getDefaultSlot() {
		return GiftRange.DEFAULT_RANGE;
	}

	@Override
	public String toString() {
		return  "[SCORE: " + score + ", PRIZE: " + prizes + "]";
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JSONObject prizesJson = new JSONObject();
		try {
			if (prizes != null) {
				for (String key : prizes.keySet()) {
					prizesJson.put(key, prizes.get(key));
				}
				json.put("min_score", score);
				json.put("rewards", prizesJson);
			}
		} catch (JSONException e) {
		}
		return json;
	}

	public HashMap<String, Object> getPrizes() {
		return prizes;
	}
	
	/**
	 * -1 means no prizes at all, and 0 means a prize map without soft currency; a non-numeric
	 * value throws NumberFormatException.
	 */
	public int getSoftCurrency() {
		if(prizes == null || !(prizes.size() >= 1) ){
			return new Integer(-1); 
		}
		Object softCurrencyObj = prizes.get("softcurrency");
		return (softCurrencyObj == null) ? new Integer(0) : Integer.parseInt(softCurrencyObj.toString());
	}
	
	public String getSoftCurrencyText() {
		return Strings.formatAmount(getSoftCurrency(), 0);
	}
	
	public String getScoreText() {
		return Strings.formatText(4266, Integer.toString((int)score), '#');
	}
}
