/*
 * Scores online events from a level's stats. countEvent passes the event's type to dispatchEvent,
 * which looks up the counter registered for that type. Each subclass reads one value from the
 * stats and, when positive, adds it to the event score, which is committed after each addition.
 * The class also supplies a per-type score label, with 'Score:' as the fallback.
 */
package com.solsatra.android.GAND.n.c.counter;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.events.AwardScheme;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.gameplay.LevelStats;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

import java.util.HashMap;

public abstract class EventRecorder {

	/*
	 * Maps each online event type to the counter that scores it, and to the
	 * string id of the label shown next to its score.
	 */
	private static HashMap<String, EventRecorder> eventCounters;

	private static HashMap<String, Integer> eventScores;

	static {

		eventCounters = new HashMap<String, EventRecorder>();
		eventCounters.put("baseevent", new BaseEventCounter());
		eventCounters.put("pocketballs", new PocketBallsCounter());
		eventCounters.put("pocketmasse", new PocketMasseCounter());
		eventCounters.put("pocketjump", new PocketJumpCounter());
		eventCounters.put("comboshots", new ComboShotCounter());
		eventCounters.put("bounceshots", new BounceShotCounter());
		eventCounters.put("multishots", new MultiShotCounter());

	}

	static {
		eventScores = new HashMap<String, Integer>();

		eventScores.put("baseevent", new Integer(4326));
		eventScores.put("pocketballs", new Integer(4325));
		eventScores.put("pocketmasse", new Integer(4325));
		eventScores.put("pocketjump", new Integer(4325));
		eventScores.put("comboshots", new Integer(4327));
		eventScores.put("bounceshots", new Integer(4325));
		eventScores.put("multishots", new Integer(4325));
	}

	/**
	 * Skips with a log when the type is null, the event has already ended, or no counter is
	 * registered for the type. Analytics are tracked only when points were added. The tournament's
	 * leaderboard friend cache is cleared whether or not anything counted.
	 */
	private static void dispatchEvent(String type, OnlineEvent event,
			LevelStats stats) {

		if (type == null) {

			MiscUtils
					.logTagged("ONLINE-COUNTERS",
							"EventType was null, can not count points for the event");
			return;
		} else if (event != null && event.getEndTime() < GLLib.getCurrentTime()) {
			MiscUtils.logTagged("ONLINE-COUNTERS",
					"I was going to count points for ended event "
							+ event.getId());
			return;
		}

		EventRecorder counter = eventCounters.get(type);

		if (counter == null) {
			MiscUtils
					.logTagged("ONLINE-COUNTERS",
							"EventCounter for the event type is null. EventType: "
									+ type);
			return;
		}

		MiscUtils.logTagged("ONLINE-COUNTERS",
				"Calling the appropriate event counter. EventType: " + type);
		boolean countedSomething = counter.count(event, stats);

		if (countedSomething) {
			AnalyticsTracker.trackFirstLogin(event.getId());
		}
		
		AwardScheme tr = event.getTournament();
		if(tr != null && tr.getLeaderboardName() != null) {
			OnlineManager.getInstance().clearFriendCache(tr.getLeaderboardName(), false);
		}
	}

	/**
	 * Entry point; both arguments must be non-null, otherwise it only logs.
	 */
	public static void countEvent(OnlineEvent event, LevelStats stats) {

		if (event != null && stats != null) {
			EventRecorder.dispatchEvent(event.getType(), event, stats);
		} else
			MiscUtils.logTagged("ONLINE-COUNTERS",
					"OnlineEvent or MatchStats are  null. " + event + " / "
							+ stats);

	}
	
	/**
	 * Looks up the string id for the event's type. An unknown type, a null type or a missing
	 * string all fall back to 'Score:'.
	 */
	public static String getScoreLabel(OnlineEvent event)
	{
		String text = "Score:";
		
		if (event != null && event.getType() != null)
		{
		  Integer code = eventScores.get(event.getType());
		  
		  text = code != null ? Strings.getString(code.intValue()) : null;
		  
		  if(text == null)
		  {
			  text = "Score:";
		  }
		}
		
		return text;	
	}

	public abstract boolean count(OnlineEvent event, LevelStats stats);

	/**
	 * Indexes the stats counter array directly, so an index past its length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected int getStat(LevelStats stats, short stat) {
		return stats.getCounters()[stat];
	}

	/**
	 * Each call both adds and commits, so every added value is committed on its own.
	 */
	protected void addScore(OnlineEvent event, float value) {
		MiscUtils.logTagged("ONLINE-COUNTERS",
				"Adding score to event " + event.getName() + ": " + value);
		event.addScore(value);
		event.commit();
	}

}
