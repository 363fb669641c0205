/*
 * Keeps a static registry of timed online events grouped by game mode, and for each event its
 * registration, an encrypted score, its rank, its entry requisites and how far its progressive
 * rewards have been paid out. Server JSON goes through parseEvent or parse, which filter by
 * country, and then addEvent, which merges with any stored event of the same id, keeps one
 * country-specific event per mode and type, and refreshes the cached next end time. The static
 * collections selectedIds, receivedRewards and activeEventId outlive single events, so addEvent
 * restores joined and rewarded state when an event is reloaded. Every time-based query compares
 * getEndTime, which applies the end-time cap, against GLLib.getCurrentTime.
 */
package com.solsatra.android.GAND.events;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.net.reliable.ReliableOperation;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Pair2;
import com.solsatra.online.RequestCallback;
import com.solsatra.social.OnlineUtils;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineEvent
{
	/**
	 * Cached earliest end time still in the future, refreshed by refreshNextEnd; findNextEnd
	 * stores -1 here when no event qualifies.
	 */
	private static long nextEndTime;
	/**
	 * Id of the standalone event the player takes part in; getActiveId clears it lazily once that
	 * event is gone or has ended.
	 */
	private static String activeEventId;
	/**
	 * Modes scanned by getEndedEvents for any game mode other than "8ball".
	 */
	private static final String gameModes[];
	/**
	 * Sprite ids reached by name through spriteIdsByName; the "List" ids serve getSpritePair, and
	 * the "Sp" ids are chosen when the event's game mode is not "8ball".
	 */
	private static final Integer pocketBallsId;
	private static final Integer pocketMasseId;
	private static final Integer pocketJumpId;
	private static final Integer comboShotsId;
	private static final Integer multiShotsId;
	private static final Integer bounceShotsId;
	private static final Integer baseEventId;
	private static final Integer pocketBallsListId;
	private static final Integer pocketMasseListId;
	private static final Integer pocketJumpListId;
	private static final Integer comboShotsListId;
	private static final Integer multiShotsListId;
	private static final Integer bounceShotsListId;
	private static final Integer baseEventListId;
	private static final Integer pocketBallsSpId;
	private static final Integer pocketMasseSpId;
	private static final Integer pocketJumpSpId;
	private static final Integer comboShotsSpId;
	private static final Integer multiShotsSpId;
	private static final Integer bounceShotsSpId;
	private static final Integer baseEventSpId;
	private static final Integer pocketBallsListSpId;
	private static final Integer pocketMasseListSpId;
	private static final Integer pocketJumpListSpId;
	private static final Integer comboShotsListSpId;
	private static final Integer bounceShotsListSpId;
	private static final Integer multiShotsListSpId;
	private static final Integer baseEventListSpId;
	private static final Integer defaultSpriteId;
	/**
	 * Game mode string mapped to a raw List of OnlineEvent; getModes enumerates its keys in
	 * Hashtable order.
	 */
	private static Hashtable eventsByMode;
	/**
	 * Event id mapped to the index of the last progressive reward already paid, applied to events
	 * when they are added.
	 */
	private static HashMap<String, Integer> receivedRewards;
	/**
	 * Ids the player has joined; duplicates can occur because markSelected appends without
	 * checking.
	 */
	private static List<String> selectedIds;
	/**
	 * Key "<gameMode>_<type>" mapped to the id of the latest country-specific event stored for
	 * that pair.
	 */
	private static HashMap<String, String> uniqueEventIds;
	/**
	 * Registered, hidden "8ball" event built during class initialisation; it is not put into
	 * eventsByMode here.
	 */
	public static final OnlineEvent placeholder;
	private static HashMap<String, Integer> spriteIdsByName;
	/**
	 * Only positive values are taken by setRank; resetRank stores -1.
	 */
	private int rank;
	// Score kept as encrypted float bits
	private int scoreBits;
	private long startTime;
	private long endTime;
	private boolean registered;
	/**
	 * commit enqueues the score only while this is set.
	 */
	private boolean scoreChanged;
	private String id;
	private String name;
	private String description;
	private String emptyText;
	private String defaultGameMode;
	private String gameMode;
	private String country;
	private boolean countrySpecific;
	private AwardScheme tournament;
	/**
	 * Sorted in the constructor; null here makes the event standalone.
	 */
	private List<Score> progressiveRewards;
	/**
	 * Index of the last progressive reward paid, -1 when none; nextProgressiveReward checks only
	 * the index after it.
	 */
	private int rewardIndex;
	private boolean showInList;
	/**
	 * Currency name mapped to an amount string, checked by checkRequisites and spent by
	 * grantRequisites.
	 */
	private Hashtable requisites;
	private boolean standalone;
	private String type;
	
	RequestCallback listener;
	/**
	 * Fetch time and date stamp taken at construction, read by isExpired.
	 */
	private long fetchTime;
	private String fetchDate;
	private boolean locked;
	private int retries;
	/**
	 * When set, getEndTime reports the event as having ended a minute ago while its real end is
	 * still ahead.
	 */
	private boolean capEndTime;
	private static com.solsatra.online.RequestCallback defaultListener;

	/**
	 * Appends to out each registered event of gameMode whose end time has passed and whose id is
	 * not yet in addedIds, recording the id so that calls over several modes add no id twice.
	 * Returns out unchanged when the mode has no list.
	 */
	private static List<OnlineEvent> collectEnded(String gameMode, List<OnlineEvent> out, List<String> addedIds) {
		MiscUtils.logTagged("ENDED-EVENTS", "Getting ended events of " + gameMode);
		List enumerator = (List)eventsByMode.get(gameMode);
		
		if (enumerator == null) {
			MiscUtils.logTagged("ENDED-EVENTS", "Not found any");
			return out;
		}

		Iterator iterator = enumerator.iterator();
		OnlineEvent obj = null;
		MiscUtils.logTagged("ENDED-EVENTS", "Time now: " + GLLib.getCurrentTime());

		while (iterator.hasNext()) {
			obj = (OnlineEvent)iterator.next();
			MiscUtils.logTagged("ENDED-EVENTS", "Event registered? " + obj.isRegistered() + ", end time " + obj.getEndTime());

			if (obj.isRegistered() && (obj.getEndTime() < GLLib.getCurrentTime()) && !addedIds.contains(obj.getId())) {
				out.add(obj);
				addedIds.add(obj.getId());
			}
		}

		MiscUtils.logTagged("ENDED-EVENTS", "Ended loop after checking " + enumerator.size() + ", with " + out.size());
		return out;
	}
	
	static {
		gameModes = new String[] {"8ball", "9ball", "3ball", "8balluk", "pro8ball"};
		pocketBallsId = new Integer(12);
		pocketMasseId = new Integer(13);
		pocketJumpId = new Integer(14);
		comboShotsId = new Integer(15);
		multiShotsId = new Integer(11);
		bounceShotsId = new Integer(16);
		baseEventId = new Integer(3);
		pocketBallsListId = new Integer(17);
		pocketMasseListId = new Integer(41);
		pocketJumpListId = new Integer(43);
		comboShotsListId = new Integer(45);
		multiShotsListId = new Integer(39);
		bounceShotsListId = new Integer(47);
		baseEventListId = new Integer(23);
		pocketBallsSpId = new Integer(61);
		pocketMasseSpId = new Integer(62);
		pocketJumpSpId = new Integer(63);
		comboShotsSpId = new Integer(64);
		multiShotsSpId = new Integer(60);
		bounceShotsSpId = new Integer(65);
		baseEventSpId = new Integer(52);
		pocketBallsListSpId = new Integer(18);
		pocketMasseListSpId = new Integer(42);
		pocketJumpListSpId = new Integer(44);
		comboShotsListSpId = new Integer(46);
		bounceShotsListSpId = new Integer(48);
		multiShotsListSpId = new Integer(40);
		baseEventListSpId = new Integer(24);
		defaultSpriteId = new Integer(50);
		eventsByMode = new Hashtable();
		receivedRewards = new HashMap();
		selectedIds = new ArrayList();
		uniqueEventIds = new HashMap();
		// The placeholder is built during class initialisation; because it is registered, its
		// constructor reaches loadScore, which only logs since the placeholder has no tournament.
		placeholder = createPlaceholder();
		spriteIdsByName = new HashMap();
		// Keys are the event type, plus "list" for list sprites and "sp" for modes other than
		// "8ball"; for example type "pocketjump" in "9ball" looks up "pocketjumpsp" and gets
		// pocketJumpSpId.
		spriteIdsByName.put("baseevent", baseEventId);
		spriteIdsByName.put("pocketballs", pocketBallsId);
		spriteIdsByName.put("pocketmasse", pocketMasseId);
		spriteIdsByName.put("pocketjump", pocketJumpId);
		spriteIdsByName.put("comboshots", comboShotsId);
		spriteIdsByName.put("bounceshots", bounceShotsId);
		spriteIdsByName.put("multishots", multiShotsId);
		spriteIdsByName.put("baseeventlist", baseEventListId);
		spriteIdsByName.put("pocketballslist", pocketBallsListId);
		spriteIdsByName.put("pocketmasselist", pocketMasseListId);
		spriteIdsByName.put("pocketjumplist", pocketJumpListId);
		spriteIdsByName.put("comboshotslist", comboShotsListId);
		spriteIdsByName.put("bounceshotslist", bounceShotsListId);
		spriteIdsByName.put("multishotslist", multiShotsListId);
		spriteIdsByName.put("baseeventsp", baseEventSpId);
		spriteIdsByName.put("pocketballssp", pocketBallsSpId);
		spriteIdsByName.put("pocketmassesp", pocketMasseSpId);
		spriteIdsByName.put("pocketjumpsp", pocketJumpSpId);
		spriteIdsByName.put("comboshotssp", comboShotsSpId);
		spriteIdsByName.put("bounceshotssp", bounceShotsSpId);
		spriteIdsByName.put("multishotssp", multiShotsSpId);
		spriteIdsByName.put("baseeventlistsp", baseEventListSpId);
		spriteIdsByName.put("pocketballslistsp", pocketBallsListSpId);
		spriteIdsByName.put("pocketmasselistsp", pocketMasseListSpId);
		spriteIdsByName.put("pocketjumplistsp", pocketJumpListSpId);
		spriteIdsByName.put("comboshotslistsp", comboShotsListSpId);
		spriteIdsByName.put("bounceshotslistsp", bounceShotsListSpId);
		spriteIdsByName.put("multishotslistsp", multiShotsListSpId);
		// Listener handed to every registered event by notifyRegisteredListeners.
		defaultListener = new RefreshListener();
	}
	
	/**
	 * Stores the score as encrypted float bits and starts with scoreChanged set. The
	 * progressiveRewards list passed in is sorted in place; passing null marks the event
	 * standalone.
	 */
	public OnlineEvent(String id, String type, float score, long startTime, long endTime, String name, String description, String defaultText, String defaultGameMode,
			boolean registered, String gameMode, AwardScheme tournament, List<Score> progressiveRewards, boolean capEndTime) {
		super();
		listener = new MyScoreCallback(this);
		this.id = id;
		this.type = type;
		this.capEndTime = capEndTime;
		this.scoreBits = MiscUtils.encryptInt(Float.floatToIntBits(score));
		this.startTime = startTime;
		this.endTime = endTime;
		this.name = name;
		this.description = description;
		this.emptyText = defaultText;
		this.defaultGameMode = defaultGameMode;
		this.gameMode = gameMode;
		this.tournament = tournament;
		// Runs after tournament is assigned, because registering with true triggers loadScore,
		// which reads tournament.
		this.setRegistered(registered);
		this.scoreChanged = true;
		this.requisites = new Hashtable();
		this.progressiveRewards = progressiveRewards;
		
		if (progressiveRewards != null)
			Collections.sort(progressiveRewards);
		else
			this.standalone = true;
		
		// No progressive reward paid yet, so the first check in nextProgressiveReward is index 0.
		this.rewardIndex = -1;
		this.showInList = true;
		this.fetchTime = GLLib.getCurrentTime();
		this.fetchDate = Strings.getDateStamp();
	}
	
	/**
	 * Requests the event at index i through OnlineManager.requestEvent, handing EventLoadListener
	 * the index, the remaining retries and the list. Once retries drop below 1 it logs and moves
	 * on to i + 1 with a fresh budget of 2; past the end of the list it stops. The retry test
	 * comes first, so a spent budget on the last index still ends through the size check of the
	 * next call.
	 */
	static void loadEventAt(ArrayList<String> ids, int i, int retries) {
		if (retries < 1) {
			MiscUtils.logTagged("ONLINE-EVENTS", "I could not load the event number " + i);
			// Load next event
			loadEventAt(ids, i + 1, 2);
			return;
		} else if (i >= ids.size()) {
			MiscUtils.logTagged("ONLINE-EVENTS", "Ended loading the list of events: " + ids);
			return;
		}
		OnlineManager.requestEvent(ids.get(i), true, new EventLoadListener(i, retries, ids));		
	}
	
	/**
	 * Rescans only when forced or once toTime has reached the cached end. With the cache at 5000,
	 * toTime 4000 returns 5000 without a scan and toTime 5000 rescans; a cache of -1 is always
	 * below toTime, so every call rescans while no end is known.
	 */
	public static long refreshNextEnd(long toTime, boolean force) {
		if (force || toTime >= nextEndTime)
			nextEndTime = findNextEnd(toTime);
		return nextEndTime;
	}
	
	/**
	 * Returns a new list of the mode's events whose end time is now or later, including events
	 * that have not started yet; returns null when the mode is null or unknown. Events with a
	 * capped end time are left out.
	 */
	public static List<OnlineEvent> getActiveEvents(String gameMode) {
		if (eventsByMode == null || gameMode == null)
			return null;

		List enumerator = (List)eventsByMode.get(gameMode);

		if (enumerator == null) {
			return null;
		}

		List vect = new ArrayList();
		Iterator elements = enumerator.iterator();

		while (elements.hasNext()) {
			OnlineEvent tle = (OnlineEvent)elements.next();

			if (tle.getEndTime() >= GLLib.getCurrentTime()) {
				vect.add(tle);
			}
		}

		return vect;
	}
	
	/**
	 * Same filter as getActiveEvents, but returns 0 where that method returns null.
	 */
	public static int countActiveEvents(String gameMode) {
		if (eventsByMode == null || gameMode == null)
			return 0;
		
		List enumerator = (List)eventsByMode.get(gameMode);
		
		if (enumerator == null)
			return 0;

		List vect = new ArrayList();
		Iterator elements = enumerator.iterator();

		while (elements.hasNext()) {
			OnlineEvent tle = (OnlineEvent)elements.next();

			if (tle.getEndTime() >= GLLib.getCurrentTime())
				vect.add(tle);
		}

		return vect.size();
	}
	
	/**
	 * For "8ball" only that mode is scanned, and null is returned when it has no list. Any other
	 * value, null included, gathers registered ended events from every mode in gameModes except
	 * "8ball", so asking for "9ball" also returns ended "3ball" events, and that branch returns an
	 * empty list rather than null.
	 */
	public static List<OnlineEvent> getEndedEvents(String gameMode) {
		// Return ended events by mode
		List r = new ArrayList();
		List addedIds = new ArrayList();
		
		if (!"8ball".equals(gameMode)) {
			for (int i = 0; i < gameModes.length; i++) {
				String g = gameModes[i];
				if (g.equals("8ball"))
					continue;
				collectEnded(g, r, addedIds);
			}
		} else {
			MiscUtils.logTagged("ENDED-EVENTS", "Getting ended events of " + gameMode);
			List enumerator = (List)eventsByMode.get(gameMode);
			
			if (enumerator == null) {
				MiscUtils.logTagged("ENDED-EVENTS", "Not found any");
				return null;
			}

			Iterator iterator = enumerator.iterator();
			OnlineEvent obj = null;
			MiscUtils.logTagged("ENDED-EVENTS", "Time now: " + GLLib.getCurrentTime());
			
			while (iterator.hasNext()) {
				obj = (OnlineEvent)iterator.next();
				MiscUtils.logTagged("ENDED-EVENTS", "Event registered? " + obj.isRegistered() + ", end time " + obj.getEndTime());

				if (obj.isRegistered() && (obj.getEndTime() < GLLib.getCurrentTime()) && !addedIds.contains(obj.getId())) {
					r.add(obj);
					addedIds.add(obj.getId());
				}
			}
			
			MiscUtils.logTagged("ENDED-EVENTS", "Ended loop after checking " + enumerator.size() + ", with " + r.size());
		}

		return r;
	}
	
	/**
	 * Counts only the given mode, unlike getEndedEvents for modes other than "8ball"; addedIds
	 * keeps an id listed twice in that mode from counting twice.
	 */
	public static int countEndedEvents(String gameMode) {
		// Return ended events by mode
		List r = new ArrayList();
		List addedIds = new ArrayList();
		
		MiscUtils.logTagged("ENDED-EVENTS", "Getting ended events of " + gameMode);
		if (gameMode == null)
			return 0;

		List enumerator = (List)eventsByMode.get(gameMode);
		
		if (enumerator == null) {
			MiscUtils.logTagged("ENDED-EVENTS", "Not found any");
			return 0;
		}

		Iterator iterator = enumerator.iterator();
		OnlineEvent obj = null;
		MiscUtils.logTagged("ENDED-EVENTS", "Time now: " + GLLib.getCurrentTime());
		
		while (iterator.hasNext()) {
			obj = (OnlineEvent)iterator.next();
			MiscUtils.logTagged("ENDED-EVENTS", "Event registered? " + obj.isRegistered() + ", end time " + obj.getEndTime());

			if (obj.isRegistered() && (obj.getEndTime() < GLLib.getCurrentTime()) && !addedIds.contains(obj.getId())) {
				r.add(obj);
				addedIds.add(obj.getId());
			}
		}
		
		MiscUtils.logTagged("ENDED-EVENTS", "Ended loop after checking " + enumerator.size() + ", with " + r.size());

		return r.size();
	}
	
	/**
	 * A found standalone event becomes the active one. The id is recorded through markSelected
	 * even when no event is loaded yet, so addEvent registers the event when it arrives.
	 */
	public static void selectEvent(String id) {
		OnlineEvent event = findEvent(id);
		if (event != null) {
			if (event.isStandalone())
				activeEventId = event.getId();
			event.setRegistered(true);
		}
		
		markSelected(id);
	}
	
	/**
	 * A non-null country makes the event country-specific, which drives the uniqueness rule in
	 * addEvent and the value of getCountry.
	 */
	private void setCountry(String country) {
		MiscUtils.logTagged("ONLINE-EVENT", "Country set: " + country);
		this.countrySpecific = country != null;
		this.country = country;
	}

	/**
	 * getActiveEvents already drops ended events; this adds the start check, so an event that is
	 * scheduled but not started yet does not count.
	 */
	private static boolean isActiveNow(String gameMode) {
		List events = getActiveEvents(gameMode);
		if (events == null)
			return false;
		if (events.size() < 1)
			return false;
		long time = GLLib.getCurrentTime();
		for (int i = 0; i < events.size(); i++) {
			OnlineEvent event = (OnlineEvent)events.get(i);
			if (time >= event.getStartTime() && time < event.getEndTime())
				return true;
		}
		return false;
	}

	/**
	 * Returns the first event with this id in mode enumeration order, or null; a null id matches
	 * nothing because getId().equals(null) is false.
	 */
	public static OnlineEvent findEvent(String id) {
		Enumeration modes = OnlineEvent.getModes();
		while (modes.hasMoreElements()) {
			String key = (String)modes.nextElement();
			List events = (List)eventsByMode.get(key);
			if (events == null)
				continue;
			Iterator iterator = events.iterator();
			while (iterator.hasNext()) {
				OnlineEvent obj = (OnlineEvent)iterator.next();
				if (obj.getId().equals(id))
					return obj;
			}
		}
		return null;
	}

	/**
	 * Every version string is accepted.
	 */
	public static boolean isVersionAcceptable(String ver) {
		return true;
	}
	
	public static void markSelected(String id) {
		selectedIds.add(id);
		OnlineEvent event = findEvent(id);
		if (event != null)
			event.setRegistered(true);
	}

	public static void clearActive(String id) {
		if (activeEventId != null && activeEventId.equals(id))
			activeEventId = null;
	}

	/**
	 * Events without tournament data are skipped; the first leaderboard match wins.
	 */
	public static OnlineEvent findEventByLeaderboard(String leaderboard) {
		Enumeration modes = OnlineEvent.getModes();
		while (modes.hasMoreElements()) {
			String key = (String)modes.nextElement();
			List events = (List)eventsByMode.get(key);
			if (events == null)
				continue;
			Iterator iterator = events.iterator();
			while (iterator.hasNext()) {
				OnlineEvent obj = (OnlineEvent)iterator.next();
				if (obj.getTournament() != null && leaderboard.equals(obj.getTournament().getLeaderboardName()))
					return obj;
			}
		}
		return null;
	}
	
	/**
	 * Builds an unregistered event with score 0 from server JSON, or returns null when the country
	 * filter rejects it or a required field is missing. forceRegister skips only the country
	 * rejection.
	 */
	public static OnlineEvent parse(JSONObject o, boolean forceRegister) {
		try {
			String version = o.optString("_version");
			if (!isVersionAcceptable(version)) {
				MiscUtils.logTagged("ONLINE-EVENTS", "Version not acceptable: " + version);
				return null;
			}

			// Detect country
			String countries = o.optString("_countries");
			String c = MiscUtils.getCountry();
			if (c != null) c = c.toLowerCase();
			String country = null;
			boolean acceptsCountry = false;

			// The country filter runs only when "_countries" is longer than one character. The
			// country starts as the whole lowercased string and is then replaced by each array
			// entry examined; the loop stops at the first entry equal to the device country. With
			// ["us","fr"], a device in "fr" yields country "fr" and is accepted, while a device in
			// "de" yields "fr" and is rejected unless forced. "[]" gives no country, and an empty
			// array accepts everyone.
			if (countries != null && countries.length() > 1) {
				countries = countries.toLowerCase();
				
				if ("[]".equals(countries))
					country = null;
				else
					country = countries;
						
				try {
					JSONArray countriesArr = new JSONArray(countries);
					for (int i = 0; !acceptsCountry && i < countriesArr.length(); i++) {
						String cc = countriesArr.optString(i);
						country = cc != null ? cc : country;
						if (cc != null && cc.equals(c))
							acceptsCountry = true;
					}
					
					if (countriesArr.length() < 1)
						acceptsCountry = true;
				} catch (Exception e) { }
				
				if (countries.equals(c))
					acceptsCountry = true;
				
				if (!forceRegister && !acceptsCountry) {
					MiscUtils.logTagged("ONLINE-EVENTS", "Country not accepted in " + countries);
					return null;
				}
			}
			
			// Events whose "_tournament" is "tournament" get no progressive rewards, which makes
			// the constructor mark them standalone.
			boolean standalone = (o.optString("_tournament", "event").equals("tournament"));
			AwardScheme tournamentData = AwardScheme.fromJson(o.optJSONObject("tournament"));
			List progressiveRewards = null;
			if (!standalone)
				progressiveRewards = parseRewards(o.opt("_progressiverewards"));

			MiscUtils.logTagged("ONLINE-EVENTS", "Loaded ProgressiveRewards: " + progressiveRewards);
			String id = o.getString("id");
			// gameMode defaults to "8ball", but the event is built with originalGameMode, the raw
			// value lowercased, as its stored game mode; the default ends up only in
			// defaultGameMode.
			String gameMode = o.optString("_gamemode", "8ball");
			String description = o.getString("description");
			String name = o.optString("name");
			String originalGameMode = o.optString("_gamemode");
			String type = o.optString("_eventtype");
			String status = o.optString("status");
			
			if (type != null)
				type = type.toLowerCase();
			
			if (originalGameMode != null)
				originalGameMode = originalGameMode.toLowerCase();
			
			if (name == null || name.length() == 0)
				name = gameMode;
			
			// getString throws on a missing id, description, start_date or end_date; the outer
			// catch turns that into null.
			String startDate = o.getString("start_date");
			String endDate = o.getString("end_date");
			Date startDateTime = OnlineUtils.parseUtcCalendar(startDate).getTime();
			Date endDateTime = OnlineUtils.parseUtcCalendar(endDate).getTime();
			long start = startDateTime.getTime();
			long end = endDateTime.getTime();
			// Status "ended" sets capEndTime, so the event reads as already finished even before
			// its end date.
			OnlineEvent event = new OnlineEvent(id, type, 0.0f, start, end,
					name, description, "REWARDS_EMPTY_TEXT", gameMode, false, originalGameMode, tournamentData, progressiveRewards, "ended".equals(status));
			event.setCountry(country);
			JSONArray requisites;

			// "_requisites" is parsed as a JSON array string of {name, value} objects; a value
			// that cannot be parsed leaves the event with no requisites.
			try {
				String requisitesValue = o.optString("_requisites");
				requisites = requisitesValue != null ? new JSONArray(requisitesValue) : null;
			} catch (Exception e) {
				requisites = null;
			}
			
			if (requisites != null) {
				for (int i = 0; i < requisites.length(); i++) {
					JSONObject iter = requisites.optJSONObject(i);
					
					if (iter != null) {
						String n = iter.optString("name");
						String v = iter.optString("value");
						
						if (n != null && v != null) { 
							event.addRequisite(n, v);
							MiscUtils.logTagged("ONLINE-EVENTS", "Loaded requisite: " + n + " > " + v);
						} else {
							MiscUtils.logTagged("ONLINE-EVENTS", "Weird requisite: " + iter);
						}
					}
				}
			}

			return event;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Stores a parsed event under its game mode, replacing any stored event with the same id while
	 * keeping its player state. Null input is ignored because parse returns null for rejected
	 * countries.
	 */
	public static void addEvent(OnlineEvent obj) {
		if (obj == null)
			// We might get null when parsing for country
			return;

		if (eventsByMode ==  null) 
			eventsByMode = new Hashtable();

		// The replacement keeps the old reward index, registration (with side effects suppressed
		// so no score reload is sent), score and rank; the old object is taken out of its mode
		// list first. The score copy passes isInit, so it does not mark the score changed.
		OnlineEvent existing = findEvent(obj.getId());
		
		if (existing != null) {
			obj.rewardIndex = existing.rewardIndex;
			removeEvent(existing);
			obj.updateRegistration(existing.isRegistered(), true);
			obj.updateScore(existing.getScore(), true);
			obj.setRank(existing.getRank());
			MiscUtils.logTagged("ONLINE-EVENTS", "Event already inside: " + obj.getId() + ", ending in: " + (obj.getEndTime() - GLLib.getCurrentTime()));
		} else {
			// Analytics is told only about ids not seen before.
			AnalyticsTracker.onTleUpdate(obj);
		}

		MiscUtils.logTagged("ONLINE-EVENTS", "ID: " + obj.getId() + ", Is country specific? " + obj.isCountrySpecific());
		// For example mode "9ball" and type "pocketballs" give the key "9ball_pocketballs".
		String uniqueKey = obj.getGameMode() + "_" + obj.getType();
		String uniqueId = uniqueEventIds.get(uniqueKey);

		// Only one country specific event per gameMode + eventType
		if (obj.isCountrySpecific() && uniqueId != null && !uniqueId.equals(obj.getId()))
		{
			// Found an event that should not exist
			OnlineEvent event = findEvent(uniqueId);
			
			// A registered older unique event blocks the new one entirely; an unregistered one
			// that is still running is removed; an ended one stays alongside the new event.
			if (event != null) {
				if (event.isRegistered()) {
					// This shouldn't be created
					MiscUtils.logTagged("ONLINE-EVENTS", "Unique event inside: " + event.getId() + ", ending in: " + (obj.getEndTime() - GLLib.getCurrentTime()));
					return;
				} else {
					// Remove unique event, if is not playing and is not ended
					if (event.getEndTime() > GLLib.getCurrentTime())
						removeEvent(event);
					else
						MiscUtils.logTagged("ONLINE-EVENTS", "Not removing event because it is ended: " + uniqueId);
				}
			}
		}

		// Events without a game mode or type are not stored.
		if (obj.getGameMode() != null && obj.getType() != null) {
			// Add event
			String gameMode = obj.getGameMode() != null ? obj.getGameMode() : "NOT_ASSIGNED";
			List v = (List)eventsByMode.get(gameMode);
			
			if (v == null)
				v = new ArrayList();

			v.add(obj);
			// A reward index recorded through setReceivedReward overrides the one copied from an
			// old event.
			Integer pr = receivedRewards.get(obj.getId());
			
			if (pr != null)
				obj.rewardIndex = pr.intValue();
			
			// setRegistered here can trigger a score load if the event was not registered. For a
			// standalone event still running, another active standalone event that has not ended
			// keeps priority and this one is unregistered again; otherwise this one becomes the
			// active event.
			if (selectedIds.contains(obj.getId())) {
				obj.setRegistered(true);
				
				// Already registered to event
				if (obj.isStandalone()) {
					// For standalone events, we select one to participate into the future
					if (obj.getEndTime() > GLLib.getCurrentTime()) {
						OnlineEvent aevt = findEvent(activeEventId);
						
						// We auto-unregister from other ongoing events
						if (activeEventId != null && aevt != null && !activeEventId.equals(obj.getId()) && aevt.getEndTime() > GLLib.getCurrentTime())
							obj.setRegistered(false);
						else
							activeEventId = obj.getId(); // First active event registered from eventsByModes
					}
				}
			}
			
			// The list is put back because it may have been created just above.
			eventsByMode.put(gameMode, v);

			if (obj.isCountrySpecific()) {
				// Only the most recent country-specific event
				uniqueEventIds.put(uniqueKey, obj.getId());
			}
			
			MiscUtils.logTagged("ONLINE-EVENTS", "Event added to the list: " + obj.getId());
			// Forced so that the cached next end time includes the new event at once.
			refreshNextEnd(GLLib.getCurrentTime(), true);
		} else {
			MiscUtils.logTagged("ONLINE-EVENTS", "Ignoring event " + obj.getId() + ", mode: " + obj.getGameMode() + ", type: " + obj.getType());
		}
	}

	/**
	 * Removes the object from its mode's list with List.remove; OnlineEvent does not override
	 * equals, so only that same instance matches. Events without a game mode are skipped.
	 */
	private static void removeEvent(OnlineEvent event) {
		if (event == null)
			return;

		if (event.getGameMode() == null)
			return;

		List events = (List)eventsByMode.get(event.getGameMode());
		boolean worked = events.remove(event);
		MiscUtils.logTagged("ONLINE-EVENTS", "Removing event: " + event.getId() + ". Worked? " + worked);
	}

	/**
	 * Produces for example {"id":"abc", "end": 1000, "pr": -1}, where pr is the reward index.
	 */
	private static String eventParticipationJson(OnlineEvent event) {
		return "{\"id\":\"" + event.getId() + "\", \"end\": " + event.getEndTime() + ", \"pr\": " + event.rewardIndex + "}";
	}

	/**
	 * Starts the sequential loader at index 0 with two retries per event.
	 */
	private static void loadEvents(ArrayList<String> ids) {
		// Loads a list of events by id
		loadEventAt(ids, 0, 2);
	}

	public static float decodeScore(int scoreBits) {
		return Float.intBitsToFloat(MiscUtils.decryptInt(scoreBits));
	}

	/**
	 * Accepts a JSONArray or a string holding one; any other type, or a string that fails to
	 * parse, gives null. Entries that are not objects or that Score.fromJson rejects are skipped,
	 * so the result can be an empty list, which still makes the event non-standalone.
	 */
	private static List<Score> parseRewards(Object o) {
		JSONArray arr = null;
		
		if (o == null)
			return null;
		
		if (o instanceof String) {
			try {
				arr = new JSONArray((String)o);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (o instanceof JSONArray)
			arr = (JSONArray)o;
		
		if (arr == null)
			return null;
		
		List list = new ArrayList(arr.length());
		
		for (int i = 0; i < arr.length(); i++) {
			JSONObject ii = arr.optJSONObject(i);
			if (ii == null)
				continue;
			Score r;
			try {
				r = Score.fromJson(ii);
			} catch (JSONException e) {
				e.printStackTrace();
				r = null;
			}
			if (r != null)
				list.add(r);
		}
		
		return list;
	}
	
	/**
	 * Negative indexes are ignored; the index is kept for events added later and applied at once
	 * to a loaded event.
	 */
	public static void setReceivedReward(String eventId, int pr) {
		MiscUtils.logTagged("ONLINE-EVENTS", "Loaded received progressive reward " + pr);
		if (pr >= 0) {
			receivedRewards.put(eventId, new Integer(pr));
			OnlineEvent event = findEvent(eventId);
			if (event != null)
				event.rewardIndex = pr;
		}
	}
	
	/**
	 * Passes each registered event, across all modes, to foreach.onSuccess.
	 */
	public static void forEachRegistered(RequestCallback foreach) {
		Enumeration modes = OnlineEvent.getModes();
		while (modes.hasMoreElements()) {
			String key = (String)modes.nextElement();
			List events = (List)eventsByMode.get(key);
			if (events == null)
				continue;
			Iterator iterator = events.iterator();
			while (iterator.hasNext()) {
				OnlineEvent obj = (OnlineEvent)iterator.next();
				if (obj.registered) {
					foreach.onSuccess(obj);
				}
			}
		}
	}

	public static long getNextEndTime(long thisTime) {
		return refreshNextEnd(thisTime, false);
	}

	/**
	 * Returns the smallest end time strictly after thisTime among events that have not ended, or
	 * -1. With ends 3000 and 5000 and thisTime 3000, the result is 5000.
	 */
	public static long findNextEnd(long thisTime) {
		Enumeration modes = OnlineEvent.getModes();
		long nextEnd = -1;

		while (modes.hasMoreElements()) {
			String gameMode = (String)modes.nextElement();
			List events = getActiveEvents(gameMode);
			
			if (events != null) {
				Iterator enumerator = events.iterator();
				OnlineEvent obj;

				while (enumerator.hasNext()) {
					obj = (OnlineEvent)enumerator.next();
					
					if (obj.getEndTime() > thisTime && (nextEnd < 0 || obj.getEndTime() < nextEnd))
						nextEnd = obj.getEndTime();
				}
			}
		}

		return nextEnd;
	}
	
	/**
	 * An id the player already joined bypasses the country filter, so a joined event still loads
	 * after the device country changes.
	 */
	public static OnlineEvent parseEvent(JSONObject eData) {
		String id = eData.optString("id");
		boolean force = (id != null && selectedIds.contains(id));
		return parse(eData, force);
	}

	/**
	 * Skips "8ball", "NOT_ASSIGNED" and keys shorter than two characters, such as the empty mode
	 * of events without "_gamemode". Returns the first eligible mode with an event running now, or
	 * null when no mode is eligible.
	 */
	public static String findActiveMode() {
		Enumeration e = OnlineEvent.getModes();
		String activeMode = null;
		String g;
		while (e.hasMoreElements()) {
			g = (String)e.nextElement();
			
			if (g.equals("8ball") || g.equals("NOT_ASSIGNED"))
				continue;
			
			if (g.length() < 2)
				continue;
			
			// Falls back to the last eligible mode when none is active
			activeMode = g;
			if (OnlineEvent.isActiveNow(g))
				break;
		}
		
		return activeMode;
	}
	
	public static void notifyRegisteredListeners() {
		OnlineEvent.forEachRegistered(defaultListener);
	}
	
	/**
	 * Type "comboshots" gives "comboshotslist" in "8ball" and "comboshotslistsp" in other modes;
	 * an unknown type gives null.
	 */
	private Integer getListSpriteId() {
		String gversion = getType() + "list";
		if (!"8ball".equals(getGameMode()))
			gversion = gversion + "sp";
		return spriteIdsByName.get(gversion);
	}
	
	/**
	 * Same key scheme as getListSpriteId without the "list" part.
	 */
	private Integer getSpriteId() {
		String gversion = getType();
		if (!"8ball".equals(getGameMode()))
			gversion = gversion + "sp";
		return spriteIdsByName.get(gversion);
	}

	private Integer getDefaultSpriteId() {
		return OnlineEvent.defaultSpriteId;
	}

	/**
	 * Builds a JSON array of registered events whose end time is less than two days ago, which
	 * includes events still running. A comma goes before every entry after the first, and the
	 * opening bracket before the first; "[]" is returned when none qualify.
	 */
	public static String getParticipationJson() {
		MiscUtils.logTagged("EVENTS-DATA", "Getting participation data");
		StringBuilder jsonBuffer = new StringBuilder();
		Enumeration e = OnlineEvent.getModes();
		List events = null;
		Iterator enumerator = null;
		OnlineEvent anevt;
		boolean atStart = true;
		String jsonData;
		
		// Two days after the event ends
		long twoDays = 2*24*60*60*1000;
		
		while (e.hasMoreElements()) {
			String eKey = (String)e.nextElement();
			events = (List)eventsByMode.get(eKey);
			
			if (events != null) {
				enumerator = events.iterator();
				
				while (enumerator.hasNext()) {
					anevt = (OnlineEvent)enumerator.next();
					
					if (anevt.isRegistered() && ((GLLib.getCurrentTime() - anevt.getEndTime()) < twoDays)) {
						if (!atStart)
							jsonBuffer.append(',');
						if (atStart) {
							jsonBuffer.append('[');
							atStart = false;
						}
						jsonData = eventParticipationJson(anevt);
						jsonBuffer.append(jsonData);
					}
				}
			}
		}
		
		if (atStart)
			return "[]";
		
		jsonBuffer.append(']');
		return jsonBuffer.toString();
	}

	public static void logEvents() {
		MiscUtils.logTagged("ONLINE-EVENTS", "List of events: " + eventsByMode);
	}
	
	/**
	 * Starts a second ago and ends two days from now; with no tournament and no rewards it is
	 * standalone, and it is hidden from lists.
	 */
	private static OnlineEvent createPlaceholder() {
		OnlineEvent ph = new OnlineEvent("fake_id", "baseevent", 0.0f,
				GLLib.getCurrentTime() - 1000,
				GLLib.getCurrentTime() + 2 * 24 * 60 * 60 * 1000L,
				Strings.getString(4323),
				Strings.getString(4324), "REWARDS_EMPTY_TEXT", "8ball", true, "8ball", null, null, false);
		ph.showInList = false;
		return ph;
	}

	/**
	 * Clears the stored id when its event is no longer loaded or has ended, so callers get null
	 * rather than a finished event.
	 */
	public static String getActiveId() {
		if (activeEventId != null) {
			// Find out if it should still be active or not
			OnlineEvent active = findEvent(activeEventId);
			if (active == null)
				activeEventId = null;
			else if (active.getEndTime() < GLLib.getCurrentTime())
				activeEventId = null;
		}
		
		return activeEventId;
	}
	
	/**
	 * Requires eventsByMode to be non-null.
	 */
	public static Enumeration getModes() {
		return eventsByMode.keys();
	}
	
	/**
	 * Gathers registered ended events from every mode, deduplicated by id; the result is never
	 * null.
	 */
	public static List<OnlineEvent> getAllEndedEvents() {
		Enumeration e = OnlineEvent.getModes();
		List end;
		List vect = new ArrayList();
		List addedIds = new ArrayList();
		
		while (e.hasMoreElements()) {
			String eKey = (String)e.nextElement();
			MiscUtils.logTagged("ENDED-EVENTS", "Getting ended events of " + eKey);
			List enumerator = (List)eventsByMode.get(eKey);
			
			if (enumerator == null) {
				MiscUtils.logTagged("ENDED-EVENTS", "Not found any");
				continue;
			}
	
			Iterator iterator = enumerator.iterator();
			OnlineEvent obj = null;
			MiscUtils.logTagged("ENDED-EVENTS", "Time now: " + GLLib.getCurrentTime());
			
			while (iterator.hasNext()) {
				obj = (OnlineEvent)iterator.next();
				MiscUtils.logTagged("ENDED-EVENTS", "Event registered? " + obj.isRegistered() + ", end time " + obj.getEndTime());
	
				if (obj.isRegistered() && (obj.getEndTime() < GLLib.getCurrentTime()) && !addedIds.contains(obj.getId())) {
					vect.add(obj);
					addedIds.add(obj.getId());
				}
			}
			
			MiscUtils.logTagged("ENDED-EVENTS", "Ended loop after checking " + enumerator.size() + ", with " + vect.size());
		}
		
		end = vect;
		return end;
	}
	
	/**
	 * Reloads every registered ended event from the server, one after another.
	 */
	public static void loadEndedEvents() {
		List<OnlineEvent> endedEvents = getAllEndedEvents();
		
		if (endedEvents != null) {
			ArrayList<String> endedIds = new ArrayList();
			for (int i = 0; i < endedEvents.size(); i++) {
				endedIds.add(endedEvents.get(i).getId());
			}
			if (endedIds.size() > 0)
				loadEvents(endedIds);
		}
	}

	/**
	 * Accepts only a score at least equal to the stored one; a current 10 with a new 8 returns
	 * false and changes nothing. When accepted, scoreChanged is set only for a non-init positive
	 * score and is cleared otherwise.
	 */
	public boolean updateScore(float newScore, boolean isInit) {
		boolean updated = (newScore >= getScore());
		
		if (updated) {
			String lb = getTournament() != null ? getTournament().getLeaderboardName() : null;
			MiscUtils.logEvent(false, "Setting score: " + newScore + " to event " + getName() + " with leaderboard " + lb);
			this.scoreBits = MiscUtils.encryptInt(Float.floatToIntBits(newScore));
			this.scoreChanged = !isInit && (newScore > 0.0f);
		}
		
		return updated;
	}

	public void setRegistered(boolean registered) {
		updateRegistration(registered, false);
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	/**
	 * Sends the encrypted bits together with the device country, the selected stick id and the
	 * profile level; scoreChanged is not cleared here.
	 */
	public void commit() {
		if (scoreChanged)
			ReliableOperation.enqueueEventScore(getId(), scoreBits, MiscUtils.getCountry(),
					InventoryManager.getSelectedStick().getId(), ManagerHolder.getProfile().getLevel());
	}
	
	/**
	 * A score load runs only on a change from unregistered to registered, and only when side
	 * effects are not suppressed.
	 */
	public void updateRegistration(boolean registered, boolean supressSideEffects) {
		boolean oldState = this.registered;
		this.registered = registered;
		if (registered && !oldState && !supressSideEffects) {
			loadMyScoreDefault();
		}
	}

	public void setRank(int rank) {
		if (rank > 0)
			this.rank = rank;
	}

	public String getId() {
		return id;
	}

	public int getRank() {
		return rank;
	}
	
	public float getScore() {
		return decodeScore(scoreBits);
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	/**
	 * Stale once the day stamp differs from the fetch day or more than ten minutes have passed
	 * since construction.
	 */
	public boolean isExpired() {
		return !Strings.getDateStamp().equals(fetchDate) || (GLLib.getCurrentTime() - fetchTime) > (10 * 60 * 1000);
	}
	
	public boolean isRegistered() {
		return registered;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * For an unregistered event it calls setScore(0), which only takes effect when the stored
	 * score is not above zero. For a registered event with a tournament it asks OnlineManager for
	 * the player's score on its leaderboard through a ForwardingListener; without a tournament
	 * nothing is requested and onLoad is not invoked here.
	 */
	public void loadScore(RequestCallback onLoad) {
		MiscUtils.logEvent(false, "Loading my score");
		if (!registered) {
			setScore(0.0f);
		} else {
			RequestCallback forward = new ForwardingListener(this, onLoad);
			if (tournament != null) {
				MiscUtils.logTagged("ONLINE-EVENT", "Getting my score in leaderboard " + tournament.getLeaderboardName() + ", event: " + getName());
				OnlineManager.getInstance().getMyScore(tournament.getLeaderboardName(), forward);
			} else {
				MiscUtils.logTagged("ONLINE-EVENT", "loadMyScore() called, but no tournament info was found");
			}
		}
	}
	
	public void addRequisite(String k, String v) {
		requisites.put(k, v);
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	/**
	 * Events that are not country-specific report "other".
	 */
	public String getCountry() {
		return isCountrySpecific() ? country : "other";
	}

	public AwardScheme getTournament() {
		return tournament;
	}

	public void loadMyScoreDefault() {
		loadScore(NullCallback.getInstance());
	}

	public void resetRank() {
		this.rank = -1;
	}
	
	public List<Score> getProgressiveRewards() {
		return progressiveRewards;
	}

	/**
	 * Checks only the reward after rewardIndex; if that reward's isAtLeast accepts the current
	 * score, the index advances and the reward is returned. With index -1, rewards [a, b] and a
	 * reached, this returns a and sets the index to 0; the next call checks b.
	 */
	public Score nextProgressiveReward() {
		List rewards = getProgressiveRewards();
		if (rewards != null) {
			int new_e = -1;
			int e = rewardIndex + 1;
			if (e < rewards.size()) {
				Score reward = (Score)rewards.get(e);
				if (reward.isAtLeast(getScore())) {
					new_e = e;
				}
			}
			if (new_e >= 0) {
				MiscUtils.logTagged("ONLINE-EVENTS", "Will give progressiveReward " + new_e);
				rewardIndex = new_e;
				return (Score)rewards.get(new_e);
			}
		}
		return null;
	}
	
	/**
	 * True when there are no requisites or when every listed currency amount is covered.
	 */
	public boolean checkRequisites() {
		if (requisites == null || requisites.size() < 1)
			return true;
		Enumeration keys = requisites.keys();
		while (keys.hasMoreElements()) {
			String g = (String)keys.nextElement();
			String v = (String)requisites.get(g);
			if (!EconomyManager.getInstance().hasEnoughCurrency(g, v))
				return false;
		}
		return true;
	}
	
	/**
	 * Spends each listed currency without checking balances itself, then saves all cloud
	 * components; checkRequisites performs the balance test.
	 */
	public void grantRequisites() {
		if (requisites == null)
			return;
		Enumeration keys = requisites.keys();
		String g;
		String v;
		while (keys.hasMoreElements()) {
			g = (String)keys.nextElement();
			v = (String)requisites.get(g);
			EconomyManager.getInstance().spendCurrency(g, v);
			MiscUtils.logTagged("ONLINE-ECONOMY", "Got from player " + g + ": " + v);
		}
		CloudSaveManager.getInstance().saveAllComponents();
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * Uses only the first tournament award; "" when there is none.
	 */
	public String getTournamentName() {
		if (getTournament() != null && getTournament().getAwards().size() >= 1)
			return getTournament().getAwards().get(0).describeGift();
		return "";
	}
	
	public String getTournamentInfo() {
		if (getTournament() != null && getTournament().getAwards().size() >= 1)
			return getTournament().getAwards().get(0).describeRequisite();
		return "";
	}
	
	/**
	 * Falls back to GiftRange.DEFAULT_RANGE when there is no tournament award.
	 */
	public Pair2<Integer, Integer> getTournamentSpriteIds() {
		if (getTournament() != null && getTournament().getAwards().size() >= 1)
			return  getTournament().getAwards().get(0).getShopCategory();
		else
			return GiftRange.DEFAULT_RANGE;
	}
	
	/**
	 * 0 without a "softcurrency" requisite, the parsed amount when it is an integer, and -1
	 * otherwise; "250" gives 250 and "abc" gives -1.
	 */
	public int getEntryFee() {
		int r = 0;
		if (requisites != null) {
			Object sc = requisites.get("softcurrency");
			if (sc != null) {
				r = -1;
				try {
					r = Integer.parseInt(sc.toString());
				} catch (Exception e) { }
			}
		}
		return r;
	}

	/**
	 * Pairs the default sprite with the list sprite for this type and mode, falling back to
	 * baseEventListId when the lookup fails.
	 */
	public Pair2<Integer, Integer> getSpritePair() {
		Integer a = getDefaultSpriteId();
		Integer r= getListSpriteId();
		if (r == null || a == null) {
			MiscUtils.logTagged("ONLINE-EVENTS",
				"The event has a wrong sprite in list. Gamemode: "
						+ getGameMode() + ", type: " + getType());
			return new Pair2<Integer, Integer>(OnlineEvent.defaultSpriteId, OnlineEvent.baseEventListId);
		}
		return new Pair2<Integer, Integer>(a, r);
	}
	
	public boolean hasTournamentFlag() {
		if (getTournament() != null && getTournament().getAwards().size() >= 1)
			return getTournament().getAwards().get(0).isStickCueUnlocked();
		return false;
	}
	
	public int getTournamentValue() {
		if (getTournament() != null && getTournament().getAwards().size() >= 1)
			return getTournament().getAwards().get(0).getStickCueLevel();
		return 0;
	}
	
	public boolean isShown() {
		return showInList;
	}
	
	/**
	 * Same as getSpritePair, using the non-list sprite and falling back to baseEventId.
	 */
	public Pair2<Integer, Integer> getSpriteIds() {
		Integer a = getDefaultSpriteId();
		Integer r = getSpriteId();
		if (r == null || a == null) {
			MiscUtils.logTagged("ONLINE-EVENTS",
				"The event has a wrong sprite. Gamemode: "
						+ getGameMode() + ", type: " + getType());
			return new Pair2<Integer, Integer>(OnlineEvent.defaultSpriteId, OnlineEvent.baseEventId);
		}
		return new Pair2<Integer, Integer>(a, r);
	}
	
	@Override
	public String toString() {
		// The last part is milliseconds since the end time, negative while the event runs.
		return getId() + "_" + getName() + "_" + (GLLib.getCurrentTime() - getEndTime());
	}
	
	/**
	 * Writes progressive rewards and tournament awards as arrays, empty when absent; a
	 * JSONException leaves the fields written so far.
	 */
	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("id", getId());
			o.put("start_time", getStartTime());
			o.put("end_time", getEndTime());
			o.put("entry_fee", getEntryFee());
			JSONArray ret = new JSONArray();
			List rewards = getProgressiveRewards();
			if (rewards != null) {
				int s = rewards.size();
				for (int i = 0; i < s; i++)
					ret.put(((Score)rewards.get(i)).toJson());
			}
			o.put("progressive_rewards", ret);
			ret = new JSONArray();
			List awards = getTournament() != null ? getTournament().getAwards() : new ArrayList();
			int s = awards.size();
			for (int i = 0; i < s; i++)
				ret.put(((GiftRange)awards.get(i)).toJson());
			o.put("tournament_rewards", ret);
		} catch (JSONException e) {
		}
		return o;
	}

	/**
	 * Writes zero directly, bypassing the rule in updateScore against lower scores, and leaves
	 * scoreChanged as it was.
	 */
	public void resetScore() {
		MiscUtils.logTagged("ONLINE-EVENT", "Setting score: 0 to event " + getName());
		this.scoreBits = MiscUtils.encryptInt(Float.floatToIntBits(0.0f));
	}

	public boolean setScore(float score) {
		return updateScore(score, false);
	}

	/**
	 * Marks the score changed whether or not setScore accepted the new total.
	 */
	public void addScore(float add) {
		setScore(getScore() + add);
		scoreChanged = true;
	}
	
	public String getDescription() {
		return description;
	}

	public String getGameMode() {
		return gameMode;
	}
	
	/**
	 * A capped event whose real end is an hour away reports now minus 60000 ms; once the real end
	 * has passed, the real end is returned.
	 */
	public long getEndTime() {
		if (capEndTime && endTime > GLLib.getCurrentTime()) {
			return GLLib.getCurrentTime() - 60 * 1000L;
		}
		return endTime;
	}
	
	/**
	 * For a registered event, hands each newly reached reward to handleParticipation in index
	 * order until nextProgressiveReward returns null.
	 */
	public boolean awardProgressiveRewards() {
		if (isRegistered()) {
			Score s = nextProgressiveReward();
			while (s != null) {
				OnlineManager.getInstance().handleParticipation(getId(), null, s);
				s = nextProgressiveReward();
			}
		}
		return false;
	}

	public boolean isStandalone() {
		return standalone;
	}

	public boolean isCountrySpecific() {
		return countrySpecific;
	}

	public boolean isCapEndTime() {
		return capEndTime;
	}

	public boolean isLocked() {
		return locked;
	}

	public void incrementRetries() {
		this.retries++;
	}
	
	/**
	 * True after the eleventh incrementRetries call.
	 */
	public boolean hasTooManyRetries() {
		return this.retries > 10;
	}

	public int getRetries() {
		return retries;
	}

	/**
	 * When newScore is not above the stored score, it reloads the score from the server and clears
	 * scoreChanged. The stored score is read again after that call, and true means newScore is
	 * still not above it; a higher score returns false and is not stored here.
	 */
	public boolean submitScore(float newScore) {
		if (newScore <= getScore()) {
			loadMyScoreDefault();
			this.scoreChanged = false;
		}
		
		boolean commit = (newScore <= getScore());
		MiscUtils.logTagged("ONLINE-EVENT", "Event leaderboard commit ended? " + commit);
		if (commit)
			return true;

		return false;
	}
}
