/*
 * Describes one prize bracket of an award scheme. Requisites say which players qualify, either by
 * a rank interval or by a minimum percentile, and rewards map gift types to values. fromJson
 * builds the requisites through rankInterval or percentile and then adds the gifts. The describe
 * methods turn both maps into display text, while the shop-slot methods ask EconomyManager to pick
 * a shop pair in priority order: table, then stick cue, then chat pack.
 */
package com.solsatra.android.GAND.events;

import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Pair2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftRange {
	/**
	 * Pair returned by the shop-slot lookups when no shop prize qualifies; Score.getDefaultSlot
	 * returns it too.
	 */
	public static final Pair2<Integer, Integer> DEFAULT_RANGE = new Pair2<Integer, Integer>(new Integer(7), new Integer(90));
	
	private HashMap<String, Object> rewards = new HashMap<String, Object>();
	//criterion can be "INTERVAL" or "PERCENTILE"
	private HashMap<String, Object> requisites = new HashMap<String, Object>();
	
	private GiftRange() {}
	
	/**
	 * Uses the same priority as getShopCategory, except that the stick cue check passes
	 * onlyMissing to canAddAward. A map holding both a table and a cue yields the table pair
	 * whenever the table can be added.
	 */
	public static Pair2<Integer, Integer> resolveShopSlot(HashMap<String, Object> prizes, boolean onlyMissing) {
		EconomyManager emgr = EconomyManager.getInstance();
		//in order of importance:
		if(prizes.containsKey("shoptable") && emgr.canAddAwardDefault("shoptable", prizes.get("shoptable"))) {
			return new Pair2<Integer, Integer>(new Integer(47), new Integer(11));
		} else if(prizes.containsKey("shopstickcue") && emgr.canAddAward("shopstickcue", prizes.get("shopstickcue"), onlyMissing)) {
			return new Pair2<Integer, Integer>(new Integer(47), new Integer(9));
		} else if(prizes.containsKey("shopchatpack") && emgr.canAddAwardDefault("shopchatpack", prizes.get("shopchatpack"))) {
			return new Pair2<Integer, Integer>(new Integer(47), new Integer(10));
		} else {
			return DEFAULT_RANGE;
		}
	}
	
	public static GiftRange rankInterval(int min, int max) {
		GiftRange gr = new GiftRange();
		
		gr.requisites.put("criterion", "INTERVAL");
		gr.requisites.put("minInterval", new Integer(min));
		gr.requisites.put("maxInterval", new Integer(max));
		
		return gr;
	}
	
	public static GiftRange fromJson(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}

		GiftRange gift = null; 
		if(json.has("rank_interval")) {
			JSONArray rankInterval = json.getJSONArray("rank_interval");
			// The array is read as [min, max]; fewer than two elements throws JSONException to the
			// caller.
			gift = GiftRange.rankInterval(rankInterval.getInt(0), rankInterval.getInt(1));
		} else if(json.has("percentile")) {
			gift = GiftRange.percentile((float)json.getDouble("percentile"));
		} else {
			MiscUtils.logTagged("ONLINE-EVENT", "Error: GiftRange is not rank_interval nor percentile. " + json);
			// With neither criterion, gifts are not read and null is returned.
			return gift;
		}

		JSONArray prizes = json.optJSONArray("gifts");
		if (prizes != null) {
			for (int k = 0; k < prizes.length(); ++k) {
				JSONObject prizeJson = prizes.getJSONObject(k);
				// Each gift needs string "name" and "value" fields; one bad element throws and
				// discards the whole range, not just that gift.
				gift.addGift(prizeJson.getString("name"), prizeJson.getString("value"));
			}
		}
		return gift;
	}
	
	public static GiftRange percentile(float percentage) {
		GiftRange gr = new GiftRange();
		
		gr.requisites.put("criterion", "PERCENTILE");
		gr.requisites.put("minPercentile", new Float(percentage));
		
		return gr;
	}
	
	public void addGift(String giftType, String value) {
		rewards.put(giftType, value);
	}

	/**
	 * Returns "-1" when there are no rewards. Otherwise the first present key, checked in the
	 * order table, stick cue, chat pack, decides the result: an empty string when EconomyManager
	 * can still add that award, else its formatted award value. Soft currency is reached only when
	 * none of those keys exist, and it throws NumberFormatException on non-numeric text.
	 */
	public String describeGift() {
		if(rewards == null || !(rewards.size() >= 1) ){
			return "-1"; 
		}
		Object softCurrency = rewards.get("softcurrency");
		
		EconomyManager emgr = EconomyManager.getInstance();
		//in order of importance:
		if(rewards.containsKey("shoptable")) {
			return emgr.canAddAwardDefault("shoptable", rewards.get("shoptable")) ? "" : Strings.formatNumber(emgr.getAwardValue("shoptable"));
		} else if(rewards.containsKey("shopstickcue")) {
			return emgr.canAddAwardDefault("shopstickcue", rewards.get("shopstickcue")) ? "" : Strings.formatNumber(emgr.getAwardValue("shopstickcue"));
		} else if(rewards.containsKey("shopchatpack")) {
			return emgr.canAddAwardDefault("shopchatpack", rewards.get("shopchatpack")) ? "" : Strings.formatNumber(emgr.getAwardValue("shopchatpack"));
		} else if(softCurrency != null) {
			return Strings.formatNumber(Integer.parseInt(softCurrency.toString()));
		} else {
			return "ERR";
		}
	}
	
	public Pair2<Integer, Integer> getShopCategory() {
		EconomyManager emgr = EconomyManager.getInstance();
		//in order of importance:
		if(rewards.containsKey("shoptable") && emgr.canAddAwardDefault("shoptable", rewards.get("shoptable"))) {
			return new Pair2<Integer, Integer>(new Integer(47), new Integer(11));
		} else if(rewards.containsKey("shopstickcue") && emgr.canAddAwardDefault("shopstickcue", rewards.get("shopstickcue"))) {
			return new Pair2<Integer, Integer>(new Integer(47), new Integer(9));
		} else if(rewards.containsKey("shopchatpack") && emgr.canAddAwardDefault("shopchatpack", rewards.get("shopchatpack"))) {
			return new Pair2<Integer, Integer>(new Integer(47), new Integer(10));
		} else {
			return DEFAULT_RANGE;
		}
	}

	@Override
	public String toString() {
		return "{" + requisites + " - " + rewards + "}";
	}

	public String describeRequisite() {
		// Error markers: "-1" for empty requisites, "0" without a criterion, "-2" for a missing
		// bound, "UNK" for an unknown criterion.
		if(requisites == null || !(requisites.size() >= 1) ){
			return "-1"; 
		}
		String criterion = (String) requisites.get("criterion");

		if (criterion == null) {
			return "0";
		}
		if (criterion.equals("INTERVAL")) {


			Integer min = (Integer) requisites.get("minInterval");
			Integer max = (Integer) requisites.get("maxInterval");
			if (min == null || max == null){
				return "-2";
			}
			// Equal bounds show one rank: 5 gives "#5". Otherwise max is printed first, so min 1
			// and max 3 gives "#3 - #1". Language codes 3 and 17 omit the "#".
			if(min.intValue() == max.intValue()){
				if (Strings.getLanguage() == 3 ) return min.toString();
				else if (Strings.getLanguage() == 17 ) return min.toString();
				else return ("#" + min.toString());
			}
			else if(Strings.getLanguage() == 3 ) return (max + " - " + min);
			else if (Strings.getLanguage() == 17 ) return (max + " - " + min);
			else return ("#" +  max + " - #" + min);

		} else if (criterion.equals("PERCENTILE")) {
			Float perc = (Float) requisites.get("minPercentile");
			// A percentile of 10.0 renders as "10.0%".
			return (perc== null) ? "-2" : (perc + "%");
		} else {
			return "UNK";
		}

	}
	
	public boolean isStickCueUnlocked() {
		EconomyManager emgr = EconomyManager.getInstance();
		if(rewards.containsKey("shopstickcue")) {
			return emgr.canAddAwardDefault("shopstickcue", rewards.get("shopstickcue"));
		}
		return false;		
	}
	
	/**
	 * Returns 0 unless the cue is unlocked and its value parses as an integer.
	 */
	public int getStickCueLevel() {
		int cueToSet = 0;
		if(isStickCueUnlocked() && rewards.containsKey("shopstickcue")) {
			try {
				cueToSet = Integer.parseInt(rewards.get("shopstickcue").toString());
			}catch(Exception e) {
				
			}
		}
		return cueToSet;
	}

	/**
	 * Rewards are copied key by key, but requisites contribute only the interval bounds. Because
	 * org.json drops keys put with null, a percentile range writes an empty requisites object.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JSONObject rewardsJson = new JSONObject();
		JSONObject requisitesJson = new JSONObject();
		try {
			if (rewards != null) {
				for (String key : rewards.keySet()) {
					rewardsJson.put(key, rewards.get(key));
				}
			}
			json.put("rewards", rewardsJson);
			
			if (requisites != null) {
				requisitesJson.put("min_interval", requisites.get("minInterval"));
				requisitesJson.put("max_interval", requisites.get("maxInterval"));
			}
			json.put("requisites", requisitesJson);
		} catch (JSONException e) {
		}
		
		return json;
	}
}
