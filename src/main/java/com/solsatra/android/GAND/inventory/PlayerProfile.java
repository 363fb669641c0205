package com.solsatra.android.GAND.inventory;

import com.solsatra.android.GAND.world.World;
import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.world.Neighbourhood;
import com.solsatra.android.GAND.world.Event;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.util.Dimension;
import com.solsatra.android.GAND.gameplay.LevelStats;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.social.OnlineUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player profile, which can be saved as JSON
 */
public class PlayerProfile {
	/**
	 * Player experience (encrypted value)
	 */
	private int experience;
	
	/**
	 * Player level (encrypted value)
	 */
	private int level;
	
	/**
	 * Amount of stars this player gained (encrypted value)
	 */
	private int stars = MiscUtils.encryptInt(0);
	
	/**
	 * Winnings (encrypted value)
	 */
	private int winnings = MiscUtils.encryptInt(0);
	
	/**
	 * Victories logged so far (encrypted value)
	 */
	private int victories = MiscUtils.encryptInt(0);
	
	/**
	 * Games won (encrypted value), never updated
	 */
	private int gamesWon = MiscUtils.encryptInt(0);
	
	/**
	 * Number of games played (encrypted value)
	 */
	private int gamesPlayed = MiscUtils.encryptInt(0);
	
	/**
	 * Current accuracy (percentage)
	 */
	private int accuracy = MiscUtils.encryptInt(0);
	
	/**
	 * Achievements (as list of indexes) 
	 */
	private int[] achievements;
	
	/**
	 * Number of tournaments won 
	 */
	private int tournamentsWon = MiscUtils.encryptInt(0);
	
	/**
	 * Best ever streak
	 */
	private int bestWinStreak = MiscUtils.encryptInt(0);
	
	/**
	 * Current streak
	 */
	private int currentWinStreak = MiscUtils.encryptInt(0);
	
	/**
	 * Number of "normal" balls pocketed
	 * <p>These are the ones hit using a regular shot (not masse / jump)</p>
	 */
	private int ballsPocketedNormal = MiscUtils.encryptInt(0);
	
	/**
	 * Number of masse ball
	 */
	private int ballsPocketedMasse = MiscUtils.encryptInt(0);
	
	/**
	 * Number of jump balls
	 */
	private int ballsPocketedJump = MiscUtils.encryptInt(0);
	
	/**
	 * Total shots
	 */
	private int totalShots = MiscUtils.encryptInt(0);
	
	/**
	 * Total events
	 */
	private int totalEvents = MiscUtils.encryptInt(0);
	
	/**
	 * Player name
	 */
	private String username = "NameNotSet";
	
	/**
	 * Country of the player
	 */
	private String country = null;
	
	/**
	 * Configuration for the levels up
	 */
	private static boolean initialized;
	/**
	 * Filled by initLevelTable; read only through expForLevel.
	 */
	private static int levelBase;
	private static int levelScale;
	
	/**
	 * Instantiate a new object
	 */
	private PlayerProfile(){
		this(0, 0);
	}
	
	/**
	 * Instantiate a new object
	 * <p>Copies the starting level info</p>
	 * @param l starting level
	 * @param xp starting experience
	 */
	public PlayerProfile(int l, int xp){
		this.experience = MiscUtils.encryptInt(xp);
		this.level = MiscUtils.encryptInt(l);
		this.country = MiscUtils.getCountry();
		this.achievements = null;
	}
	
	/**
	 * Load the info for all the achievements, as rows in the stream
	 * @param ar stream to load
	 */
	private void loadAchievements(JSONArray ar){
		if (ar == null){
			this.achievements = null;
		}
		else{
			this.achievements = new int[ar.length()];
			for (int i=0; i<this.achievements.length; ++i){
				// Entries that are not integers load as -1.
				this.achievements[i] = ar.optInt(i, -1);
			}
		}
	}
	
	/**
	 * Get the amount of experience needed for a certain level
	 * @param lv level to get exp for
	 * @return exp. needed
	 */
	public static int expForLevel(int lv) {
		// Levels above 500 are priced as level 500, which also bounds the recursion depth to about
		// 500 calls.
		if (lv > 500) {
			lv = 500;
		}
		// The level table is read from the database once, on first use, and then cached in the
		// static fields.
		if (!PlayerProfile.initialized) {
			PlayerProfile.initLevelTable();
		}
		// Levels 1 and below cost nothing, so a fresh profile at level 0 or 1 starts with zero
		// experience required.
		if (lv-1 <= 0) {
			MiscUtils.logTagged("PLAYER-PROFILE", "Returning 0");
			return 0;
		}
		// With levelBase + levelScale = 100, level 2 costs 0 + (int)(100 + 25*25/50) = 112, and
		// level 3 costs 112 + (int)(100 + 50*50/50) = 262. The result is cumulative experience,
		// not the step between levels.
		final float num = (PlayerProfile.levelBase + PlayerProfile.levelScale) * (lv - 1) / 4.0f;
		return expForLevel(lv - 1) + (int)(PlayerProfile.levelBase + PlayerProfile.levelScale + num * num / ((PlayerProfile.levelBase + PlayerProfile.levelScale) / 2.0f));
	}
	
	/**
	 * Parse the received JSON into a profile
	 * @param json
	 * @return result profile
	 */
	public static PlayerProfile fromJson(JSONObject json){
		PlayerProfile rv;
		if (json == null){
			rv = null;
		}
		else{
			// The constructor fills country from MiscUtils.getCountry, but loadFromJson then
			// replaces it with the stored value or the leaderboard default.
			rv = new PlayerProfile();
			rv.loadFromJson(json);
		}
		return rv;
	}
	
	/**
	 * Load all fields from the given JSON object
	 * @param json IO source
	 */
	private void loadFromJson(JSONObject json){
		final boolean deco;
		
		// Profiles written by toDecoJson carry "deco": true and hold plain values. Anything else
		// is treated as already holding encrypted values.
		deco = json.optBoolean("deco", false);
		MiscUtils.logTagged("PLAYER-PROFILE", "Loading profile (" + deco + "): " + json);
		if (deco) {
			this.loadDecoFields(json);
		} else {
			this.loadFields(json);
		}
	}
	
	/**
	 * Load all fields from the given JSON
	 * @param json IO source
	 */
	private void loadFields(JSONObject json){
		final int xp;
		final int lvl;
		final int stars;
		final int winnings;
		final int vics;
		final int won;
		final int played;
		final int accuracy;
		final int tournaments;
		final int bestStreak;
		final int curStreak;
		final int cNormal, cMasse, cJump;
		final int totalPocketed;
		final int shots;
		final int events;
		final String name;
		final String country;
		
		// store in temp vars first
		xp = json.optInt("experience", MiscUtils.encryptInt(0));
		lvl = json.optInt("level", MiscUtils.encryptInt(1));
		stars = json.optInt("stars", MiscUtils.encryptInt(0));
		winnings = json.optInt("winnings", MiscUtils.encryptInt(0));
		vics = json.optInt("victories", MiscUtils.encryptInt(0));
		won = json.optInt("games_won", MiscUtils.encryptInt(0));
		played = json.optInt("games_played", MiscUtils.encryptInt(0));
		accuracy = json.optInt("accuracy", MiscUtils.encryptInt(0));
		tournaments = json.optInt("tournaments_won", MiscUtils.encryptInt(0));
		bestStreak = json.optInt("best_win_streak", MiscUtils.encryptInt(0));
		curStreak = json.optInt("current_win_streak", MiscUtils.encryptInt(0));
		cNormal = json.optInt("balls_pocketed_normal", MiscUtils.encryptInt(0));
		cMasse = json.optInt("balls_pocketed_masse", MiscUtils.encryptInt(0));
		cJump = json.optInt("balls_pocketed_jump", MiscUtils.encryptInt(0));
		totalPocketed = json.optInt("balls_pocketed_total", MiscUtils.encryptInt(0));
		shots = json.optInt("total_shots", MiscUtils.encryptInt(0));
		events = json.optInt("total_events", MiscUtils.encryptInt(0));
		name = json.optString("name", "MissingName");
		country = json.optString("country", Leaderboard.getCountryOrDefault());
		
		// assign to vars
		this.experience = xp;
		this.level = lvl;
		this.stars = stars;
		this.winnings = winnings;
		this.victories = vics;
		this.gamesPlayed = played;
		this.accuracy = accuracy;
		this.tournamentsWon = tournaments;
		this.bestWinStreak = bestStreak;
		this.currentWinStreak = curStreak;
		this.ballsPocketedNormal = cNormal;
		this.ballsPocketedMasse = cMasse;
		this.ballsPocketedJump = cJump;
		this.totalShots = shots;
		this.totalEvents = events;
		this.username = name;
		this.country = country;
		
		// load the achievements list, if possible
		loadAchievements(json.optJSONArray("achievements"));
	}
	
	/**
	 * Load all fields from the given JSON, in their raw format (deco)
	 * @param json IO source
	 */
	private void loadDecoFields(JSONObject json){
		final int xp;
		final int lvl;
		final int stars;
		final int winnings;
		final int vics;
		final int won;
		final int played;
		final int accuracy;
		final int tournaments;
		final int bestStreak;
		final int curStreak;
		final int cNormal, cMasse, cJump;
		final int totalPocketed;
		final int shots;
		final int events;
		final String name;
		final String country;
		
		// store in temp vars first
		xp = json.optInt("experience");
		lvl = json.optInt("level");
		stars = json.optInt("stars");
		winnings = json.optInt("winnings");
		vics = json.optInt("victories");
		won = json.optInt("games_won");
		played = json.optInt("games_played");
		accuracy = json.optInt("accuracy");
		tournaments = json.optInt("tournaments_won");
		bestStreak = json.optInt("best_win_streak");
		curStreak = json.optInt("current_win_streak");
		cNormal = json.optInt("balls_pocketed_normal");
		cMasse = json.optInt("balls_pocketed_masse");
		cJump = json.optInt("balls_pocketed_jump");
		totalPocketed = json.optInt("balls_pocketed_total");
		shots = json.optInt("total_shots");
		events = json.optInt("total_events");
		name = json.optString("name", "MissingName");
		country = json.optString("country", Leaderboard.getCountryOrDefault());
		
		// assign to vars, encrypting the values too
		this.experience = MiscUtils.encryptInt(xp);
		this.level = MiscUtils.encryptInt(lvl);
		this.stars = MiscUtils.encryptInt(stars);
		this.winnings = MiscUtils.encryptInt(winnings);
		this.victories = MiscUtils.encryptInt(vics);
		this.gamesPlayed = MiscUtils.encryptInt(played);
		this.accuracy = MiscUtils.encryptInt(accuracy);
		this.tournamentsWon = MiscUtils.encryptInt(tournaments);
		this.bestWinStreak = MiscUtils.encryptInt(bestStreak);
		this.currentWinStreak = MiscUtils.encryptInt(curStreak);
		this.ballsPocketedNormal = MiscUtils.encryptInt(cNormal);
		this.ballsPocketedMasse = MiscUtils.encryptInt(cMasse);
		this.ballsPocketedJump = MiscUtils.encryptInt(cJump);
		this.totalShots = MiscUtils.encryptInt(shots);
		this.totalEvents = MiscUtils.encryptInt(events);
		this.username = name;
		this.country = country;
		// note: do NOT encrypt strings
		
		// load the achievements list, if possible
		loadAchievements(json.optJSONArray("achievements"));
	}
	
	/**
	 * Only the name and country are reset; all stats and progress stay as they are.
	 */
	public void resetToDefaults(){
		this.setUsername(OnlineManager.getInstance().getPlayerName());
		this.setCountry(Leaderboard.getCountryOrDefault());
	}
	
	/**
	 * Initialize the level up configuration
	 * <p>All needed data is fetched from table 3</p>
	 */
	private static void initLevelTable() {
		levelBase = DatabaseManager.getValue(3, 1, 0);
		levelScale = DatabaseManager.getValue(3, 2, 0);
		PlayerProfile.initialized = true;
	}
	
	/**
	 * Go through every event of every district and update it according to the kind of its slot,
	 * then set the world flags
	 */
	public static void resetProgress() {
		final World prov;
		District curDistr;
		GuiLayer target;
		MissionSlot slot;
		Dimension dim;
		Neighbourhood curNeigh;
		Event curEvent;
		
		prov = ManagerHolder.getProvider();
		// Every event reached here is raised to its highest state. The five flags are set only
		// after all districts have been processed.
		for (int i=0; i!=prov.getDistrictCount(); ++i) {
			dim = DistrictScreen.createItemView(i);
			target = LayerManager.getLayer(dim.width);
			curDistr = prov.getDistrict(i);
			for (int j=0; j < curDistr.getNeighbourhoodCount(); j++) {
				// Slots are indexed from the district's firstSlot, one per neighbourhood. The
				// number of slots decides how many events are read, so each neighbourhood needs at
				// least countSlots() events.
				slot = target.getTrickShotButtonEx(dim.height + j);
				curNeigh = curDistr.getNeighbourhood(j);
				for (int k=0; k<slot.countSlots(); ++k) {
					curEvent = curNeigh.getEvent(k);
					switch (slot.getKind(k)) {
					case 0:
					case 5:
						// Grants the gain between the event's current level and 3 before raising
						// it to 3, so an event already at level 3 is given that level as its
						// start.
						curEvent.grantGain(curEvent.getLevel(), 3);
						curEvent.setLevel(3);
						break;
						
					default:
						curEvent.grantGain(0, 1);
						curEvent.collect();
						break;
					}
				}
			}
		}
		
		prov.setFlagA(true);
		prov.setFlagB(true);
		prov.setFlagC(true);
		prov.setFlagD(true);
		prov.setFlagE(true);
	}
	
	/**
	 * Parse a json object from an array of bytes
	 * @param data src data
	 * @return parsed object, or null of nothing found
	 */
	private static JSONObject parseJson(byte[] data) {
		JSONObject rv;
		String buffer;
		
		if (data == null) {
			rv = null;
		}
		else {
			// Decodes with the platform default charset, the same one toBytes uses to encode.
			buffer = new String(data);
			if (buffer == null){
				rv = null;
			}
			else{
				try {
					rv = new JSONObject(buffer);
				} catch (JSONException err) {
					err.printStackTrace();
					rv = null;
				}
			}
		}
		return rv;
	}
	
	/**
	 * Read the game version code from a player profile
	 * @param data raw data
	 * @return version code in the given data, or "OLD" if none found
	 */
	public static String readGameVersion(byte[] data) {
		JSONObject json;
		
		json = parseJson(data);
		// Gives "OLD" both when the data cannot be parsed and when the key is absent.
		return (json == null) ? "OLD" : json.optString("gameversion", "OLD");
	}
	
	/**
	 * Read the experience of a user, in raw format
	 * @param data
	 * @return experience found in the given data, or 0 if none found
	 */
	public static int readExperience(byte[] data) {
		JSONObject json;
		
		json = parseJson(data);
		// The static readers decrypt the stored number, so they expect the encrypted format
		// written by toJson, not the deco format.
		return (json == null) ? 0 : MiscUtils.decryptInt(json.optInt("experience"));
	}
	
	/**
	 * Find out if the economy version in the given data matches that of the current build
	 * @param data data to check. 
	 * @return true if data is compatible (or if version is not found). Also true if data is null
	 */
	public static boolean isEconomyCompatible(byte[] data) {
		boolean rv;
		JSONObject json;
		String ver;
		
		rv = true;
		json = parseJson(data);
		if (json != null){
			ver = json.optString("economy_version");
			// A missing key gives an empty string, and any version shorter than two characters is
			// accepted as compatible, as is unparsable data.
			if ((ver != null) && (ver.length() >= 2)){
				rv = ver.equals(OnlineUtils.getProductId());
			}
		}
		return rv;
	}
	
	/**
	 * Read the amount of stars that the player owns, in raw format
	 * @param data
	 * @return amount of stars found in the given data, or 0 if none found
	 */
	public static int readStars(byte[] data) {
		JSONObject json;
		
		json = parseJson(data);
		return (json == null) ? 0 : MiscUtils.decryptInt(json.optInt("stars"));
	}
	
	/**
	 * Read the level of a user, in raw format
	 * @param data
	 * @return level found in the given data, or 0 if none found
	 */
	public static int readLevel(byte[] data) {
		JSONObject json;
		
		json = parseJson(data);
		return (json == null) ? 0 : MiscUtils.decryptInt(json.optInt("level", 1));
	}
	
	/**
	 * Read the number of tournaments that a user has won, in raw format
	 * @param data
	 * @return amount of tournaments won, or 0 if none found
	 */
	public static int readTournamentsWon(byte[] data) {
		JSONObject json;
		
		json = parseJson(data);
		return (json == null) ? 0 : MiscUtils.decryptInt(json.optInt("tournaments_won"));
	}

	/**
	 * Read the total number of events
	 * @param data
	 * @return events, or 0 if none found
	 */
	public static int readTotalEvents(byte[] data) {
		JSONObject json;
		
		json = parseJson(data);
		return (json == null) ? 0 : MiscUtils.decryptInt(json.optInt("total_events"));
	}
	
	/**
	 * Read the total games player by a user
	 * @param data
	 * @return games played, or 0 if none found
	 */
	public static int readGamesPlayed(byte[] data) {
		JSONObject json;
		
		json = parseJson(data);
		try {
			// getInt throws on a missing or non-numeric key, so such data returns 0 directly
			// instead of a decrypted default.
			return (json == null) ? 0 : MiscUtils.decryptInt(json.getInt("games_played"));
		} catch (JSONException err) {
			return 0;
		}
	}
	
	/**
	 * Fetch a certain stat data (raw format)
	 * @param mStats
	 * @param index index of the counter
	 * @return stat read
	 */
	protected int readStat(LevelStats mStats, short index) {
		// The index must lie within the counters array, or this throws
		// ArrayIndexOutOfBoundsException.
		return mStats.getCounters()[index];
	}
	
	/**
	 * Update the profile's fields based on recently acquired data
	 * @param mStats
	 */
	public void applyMatchResult(LevelStats mStats) {
		int shots;
		int regular;
		int massed;
		int jumped;
		
		// The current streak is updated before the best streak is compared, so a record set in
		// this match is kept at once.
		if (mStats.hasSpecialCounter()) {
			// player has won level
			this.setCurrentWinStreak(this.getCurrentWinStreak() + 1);
		}
		else {
			this.setCurrentWinStreak(0);
		}
		// store the highest value
		if (this.getCurrentWinStreak() > this.getBestWinStreak()) {
			this.setBestWinStreak(this.getCurrentWinStreak());
		}
		// data collection for ball accuracy
		this.setTotalShots(this.getTotalShots() + mStats.getShots());
		// Counter 0 is taken as all pocketed balls, with 10 and 11 the masse and jump parts. For
		// example, counters 5, 1 and 2 give 2 regular balls.
		massed = this.readStat(mStats, (short) 10);
		jumped = this.readStat(mStats, (short) 11);
		regular = this.readStat(mStats, (short) 0) - massed - jumped;
		this.setBallsPocketedJump(this.getBallsPocketedJump() + jumped);
		this.setBallsPocketedMasse(this.getBallsPocketedMasse() + massed);
		this.setBallsPocketedNormal(this.getBallsPocketedNormal() + regular);
		// compute accuracy
		shots = this.getTotalShots();
		// The jumped variable is reused here to hold the lifetime total pocketed.
		jumped = this.getBallsPocketedTotal();
		// Accuracy is an integer percentage over lifetime totals: 45 pocketed from 60 shots gives
		// 75. With no shots yet, the previous value is kept, which also avoids dividing by zero.
		if (shots > 0){
			this.setAccuracy(100*jumped/shots);
		}
	}
	
	/**
	 * Add experience to a player's profile, and check if he should increment his level
	 * <p>The level increments as long as there is enough experience for the next level</p>
	 * @param xp experience to add
	 */
	public void addExperience(int xp) {
		MiscUtils.logTagged("PLAYER-PROFILE", "Experience increasing from " + this.getExperience() + " + " + xp);
		// The stored value is decrypted, added to and encrypted again. It is never added to in
		// encrypted form.
		this.experience = MiscUtils.encryptInt(MiscUtils.decryptInt(this.experience) + xp);
		// One large gain can raise several levels here.
		this.checkLevelUp();
	}
	
	/**
	 * @param i total shots
	 */
	public void setTotalShots(int i) {
		this.totalShots = MiscUtils.encryptInt(i);
	}
	
	/**
	 * @param i games played
	 */
	public void setGamesPlayed(int i) {
		this.gamesPlayed = MiscUtils.encryptInt(i);
	}
	
	/**
	 * @param i tournaments won
	 */
	public void setTournamentsWon(int i) {
		this.tournamentsWon = MiscUtils.encryptInt(i);
	}
	
	/**
	 * @param i best win streak
	 */
	public void setBestWinStreak(int i) {
		this.bestWinStreak = MiscUtils.encryptInt(i);
	}
	
	/**
	 * @param i current win streak
	 */
	public void setCurrentWinStreak(int i) {
		this.currentWinStreak = MiscUtils.encryptInt(i);
	}
	
	/**
	 * @param i normal pocketed balls
	 */
	public void setBallsPocketedNormal(int i) {
		this.ballsPocketedNormal = MiscUtils.encryptInt(i);
	}
	
	/**
	 * @param i masse pocketed balls
	 */
	public void setBallsPocketedMasse(int i) {
		this.ballsPocketedMasse = MiscUtils.encryptInt(i);
	}
	
	/**
	 * @param i jump pocketed balls
	 */
	public void setBallsPocketedJump(int i) {
		this.ballsPocketedJump = MiscUtils.encryptInt(i);
	}
	
	/**
	 * @param value total events
	 */
	public void setTotalEvents(int value){
		this.totalEvents = MiscUtils.encryptInt(value);
	}
	
	/**
	 * Set all player victories logged
	 * <p>This simply replaces the old value</p>
	 * @param i
	 * @see #recordWinnings(int)
	 */
	public void setVictories(int i) {
		this.victories = MiscUtils.encryptInt(i);
	}
	
	/**
	 * Set the amount won so far by this player
	 * <p>This simply replaces the old value</p>
	 * @param i new value
	 * @see #recordWinnings(int)
	 */
	public void setWinnings(int i) {
		this.winnings = MiscUtils.encryptInt(i);
	}
	
	/**
	 * Set the country of the current player
	 * @param country name of the country
	 */
	public void setCountry(String country) {
		this.country = country;
	}
	
	/**
	 * Record a winning amount and one more victory
	 * @param gain winnings
	 */
	public void recordWinnings(int gain){
		// Each call counts exactly one victory, whatever the gain, including a gain of zero.
		this.setWinnings(getWinnings() + gain);
		this.setVictories(getVictories() + 1);
	}
	
	/**
	 * Load profile contents from a byte array
	 * @param data source array
	 */
	public void loadFromBytes(byte[] data) {
		JSONObject json;
		
		json = parseJson(data);
		// Unreadable data leaves every field as it was.
		if (json != null) {
			this.loadFromJson(json);
		}
		else {
			MiscUtils.logTagged("RMS-PlayerProfile",
			    "Impossible to load the JSON data from the received data");
		}
	}
	
	/**
	 * Get the total event count for this profile
	 * @return total events
	 */
	public int getTotalEvents(){
		return MiscUtils.decryptInt(totalEvents);
	}
	
	/**
	 * Build the fields into a byte array
	 * @return serialized profile, or null on error
	 */
	public byte[] toBytes() {
		byte[] rv;
		
		try {
			// Encodes with the platform default charset, matching parseJson.
			rv = this.toJson().toString().getBytes();
		}
		catch (JSONException err) {
			err.printStackTrace();
			MiscUtils.logTagged("RMS-PlayerProfile", "Impossible to retrieve the player profile data");
			rv = null;
		}
		return rv;
	}
	
	/**
	 * Get the experience of the given player
	 * @return amount of experience
	 */
	public int getExperience() {
		return MiscUtils.decryptInt(this.experience);
	}
	
	/**
	 * Get the currently owned stars amount
	 * @return stars
	 */
	public int getStars() {
		return MiscUtils.decryptInt(this.stars);
	}
	
	/**
	 * Set the stars to the total value of the world
	 */
	public void resetStars(){
		// The stars are replaced with the world's total, not added to it.
		this.stars = MiscUtils.encryptInt(ManagerHolder.getProvider().getTotalValue());
	}
	
	/**
	 * Get the amount of winnings this player has
	 * @return winnings amount
	 */
	public int getWinnings() {
		return MiscUtils.decryptInt(this.winnings);
	}
	
	/**
	 * Get the number of victories this player has logged
	 * @return victories
	 */
	public int getVictories() {
		return MiscUtils.decryptInt(this.victories);
	}
	
	/**
	 * Get the current saved amount of games played
	 * @return games already played
	 */
	public int getGamesPlayed() {
		return MiscUtils.decryptInt(this.gamesPlayed);
	}
	
	/**
	 * Get the amount of tournaments won
	 * @return tournaments winner count
	 */
	public int getTournamentsWon() {
		return MiscUtils.decryptInt(this.tournamentsWon);
	}
	
	/**
	 * Get winning streak
	 * @return win streak (best)
	 */
	public int getBestWinStreak() {
		return MiscUtils.decryptInt(this.bestWinStreak);
	}
	
	/**
	 * Get the current winning streak
	 * @return current streak
	 */
	public int getCurrentWinStreak() {
		return MiscUtils.decryptInt(this.currentWinStreak);
	}
	
	/**
	 * Get how many "regular" balls the player has pocketed
	 * @return amount of balls
	 */
	public int getBallsPocketedNormal() {
		return MiscUtils.decryptInt(this.ballsPocketedNormal);
	}
	
	/**
	 * Get how many balls the player has pocketed using masse shots
	 * @return amount of balls
	 */
	public int getBallsPocketedMasse() {
		return MiscUtils.decryptInt(this.ballsPocketedMasse);
	}
	
	/**
	 * Get how many balls the player has pocketed using jump shots
	 * @return amount of balls
	 */
	public int getBallsPocketedJump() {
		return MiscUtils.decryptInt(this.ballsPocketedJump);
	}
	
	/**
	 * Get the total number of balls pocketed so far
	 * <p>This simply incorporates the 3 numbers returned by the {@link #getBallsPocketedNormal},
	 * {@link #getBallsPocketedMasse()} and {@link #getBallsPocketedJump()}</p>
	 * @return total balls pocketed
	 */
	public int getBallsPocketedTotal() {
		// The sum of the three counters is what applyMatchResult divides by total shots.
		return this.getBallsPocketedNormal() + this.getBallsPocketedMasse() + this.getBallsPocketedJump();
	}
	
	/**
	 * Get the number of shots the player has performed
	 * @return total shots
	 */
	public int getTotalShots() {
		return MiscUtils.decryptInt(this.totalShots);
	}
	
	public int getLevelProgress() {
		// Percent of the way from this level's experience to the next one's.
		int base = expForLevel(this.getLevel());
		int next = expForLevel(this.getLevel() + 1);
		return next > base ? (this.getExperience() - base) * 100 / (next - base) : 0;
	}

	/**
	 * Try to increment the level
	 * <p>The level increments as long as there is enough experience for the next level</p>
	 */
	public void checkLevelUp() {
		int nextLvlExp;
		
		// With levelBase + levelScale = 100, a level 1 player with 300 experience rises to level 2
		// (112) and level 3 (262), then stops because level 4 needs 474.
		nextLvlExp = expForLevel(this.getLevel() + 1);
		while (this.getExperience() >= nextLvlExp && this.getLevel() < 500) {
			// add level
			this.setLevel(this.getLevel() + 1);
			MiscUtils.logTagged("PLAYER-PROFILE", "Got a level up! new level: " + this.getLevel());
			nextLvlExp = expForLevel(this.getLevel() + 1);
		}
	}
	
	/**
	 * Translate all data inside the object into a JSON document
	 * @return raw document (encrypted)
	 * @throws JSONException if a value cannot be stored
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject rv;
		JSONArray achArray;
		
		rv = new JSONObject();
		// The fields are written in their encrypted form, which loadFields reads back without
		// decrypting. No "deco" key is added, so loading takes that path.
		rv.put("experience", this.experience);
		rv.put("level", this.level);
		rv.put("stars", this.stars);
		rv.put("winnings", this.winnings);
		rv.put("victories", this.victories);
		rv.put("games_played", this.gamesPlayed);
		rv.put("accuracy", this.accuracy);
		rv.put("tournaments_won", this.tournamentsWon);
		rv.put("best_win_streak", this.bestWinStreak);
		rv.put("current_win_streak", this.currentWinStreak);
		rv.put("balls_pocketed_normal", this.ballsPocketedNormal);
		rv.put("balls_pocketed_masse", this.ballsPocketedMasse);
		rv.put("balls_pocketed_jump", this.ballsPocketedJump);
		rv.put("total_shots", this.totalShots);
		rv.put("total_events", this.totalEvents);
		rv.put("gameversion", MiscUtils.getMidletVersion());
		rv.put("economy_version", OnlineUtils.getProductId());
		rv.put("name", this.username);
		// A null name or country removes the key in org.json. loadFields then falls back to
		// "MissingName" and the leaderboard default.
		rv.put("country", this.country);
		// store the achievements inside
		if (this.achievements != null){
			achArray = new JSONArray();
			for (int i=0; i<this.achievements.length; ++i){
				// Achievement indexes are written as-is, without encryption, in both formats.
				achArray.put(i, this.achievements[i]);
			}
			rv.put("achievements", achArray);
		}
		return rv;
	}
	
	/**
	 * Translate all data inside the object into a JSON document, without encrypting any values
	 * @return raw document (but plain)
	 * @throws JSONException if a value cannot be stored
	 */
	public JSONObject toDecoJson() throws JSONException {
		// note: the export follows the same style as above
		JSONObject rv;
		JSONArray achArray;
		
		rv = new JSONObject();
		// The getters give plain values, and the "deco" flag below makes loadFromJson encrypt them
		// again on load.
		rv.put("experience", this.getExperience());
		rv.put("level", this.getLevel());
		rv.put("stars", this.getStars());
		rv.put("winnings", this.getWinnings());
		rv.put("victories", this.getVictories());
		rv.put("games_played", this.getGamesPlayed());
		rv.put("accuracy", this.getAccuracy());
		rv.put("tournaments_won", this.getTournamentsWon());
		rv.put("best_win_streak", this.getBestWinStreak());
		rv.put("current_win_streak", this.getCurrentWinStreak());
		rv.put("balls_pocketed_normal", this.getBallsPocketedNormal());
		rv.put("balls_pocketed_masse", this.getBallsPocketedMasse());
		rv.put("balls_pocketed_jump", this.getBallsPocketedJump());
		rv.put("total_shots", this.getTotalShots());
		rv.put("total_events", this.getTotalEvents());
		rv.put("name", this.username);
		rv.put("country", this.country);
		rv.put("gameversion", MiscUtils.getMidletVersion());
		rv.put("economy_version", OnlineUtils.getProductId());
		rv.put("deco", true);
		// store the achievements inside
		if (this.achievements != null){
			achArray = new JSONArray();
			for (int i=0; i<this.achievements.length; ++i){
				achArray.put(i, this.achievements[i]);
			}
			rv.put("achievements", achArray);
		}
		return rv;
	}
	
	/**
	 *
	 * @return accuracy
	 */

	public int getAccuracy() {
		return MiscUtils.decryptInt(this.accuracy);
	}
	
	/**
	 * Get the country of the current player
	 * @return country name
	 */
	public String getCountry(){
		return this.country;
	}
	
	/**
	 * @return current level
	 */
	public int getLevel() {
		return MiscUtils.decryptInt(this.level);
	}
	
	/**
	 * @param accuracy the accuracy to set
	 */
	public void setAccuracy(int accuracy) {
		this.accuracy = MiscUtils.encryptInt(accuracy);
	}
	
	/**
	 * Set the given level
	 * @param lvl
	 */
	public void setLevel(int lvl) {
		this.level = MiscUtils.encryptInt(lvl);
	}
	
	/**
	 * Set the given name
	 * @param newName
	 */
	public void setUsername(String newName) {
		this.username = newName;
	}
}
