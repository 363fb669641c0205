/*
 * Receives matchmaking reports and sorts each one into a success, an empty search or a failure. It
 * forwards the matching event to the connectivity tracker and adds to that class's count and
 * summed time on the shared instance. buildReport turns these totals into a text summary of counts
 * and average times. Nothing shown here resets the totals.
 */
package com.solsatra.android.GAND.friends;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.analytics.ConnectivityTracker;
import com.solsatra.android.GAND.analytics.TrackingListener;
import com.solsatra.android.GAND.tween.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchmakingTracker implements TrackingListener {

	/** singleton instance for this class */
	private static final MatchmakingTracker INSTANCE = new MatchmakingTracker();

	private static List<Integer> trackedCodes;

	/**
	 * Counts and summed timeTaken values for the three classes; a cancel is counted together with
	 * the empty searches.
	 */
	private int correctCount;
	private int emptyCount;
	private int failureCount;

	private long correctTime;
	private long emptyTime;
	private long failureTime;

	static {
		trackedCodes = new ArrayList<Integer>();

		trackedCodes.add(Integer.valueOf(200882));
	}

	/**
	 * Time is read from args[0], result from args[3] and reason from args[4], so args needs at
	 * least 5 entries. A report missing any of the three tags is logged and dropped without
	 * counting.
	 */
	@Override
	public void report(int reportCode, String... args) {
		Long timeTaken;
		Integer result, reason;
		timeTaken = AnalyticsTracker.parseLongTag(args[0]);
		result = AnalyticsTracker.parseIntTag(args[3]);
		reason = AnalyticsTracker.parseIntTag(args[4]);
		MiscUtils.logTagged("TRACKING-ONLINE", "Matchmaking intercepted. " +
				"Time: " + timeTaken + ", Result: " + result + ", Reason: " + reason);
		if (result == null || timeTaken == null || reason==null) {
			return;
		}
		// The result is checked first, so a success ignores the reason. Otherwise the reason
		// selects not-found, cancel, or a failure labelled by describeFailure.
		if (200899 == result.intValue()) {
			ConnectivityTracker.getInstance().trackMatchSuccess(timeTaken.longValue());
			correctCount++;
			correctTime += timeTaken.longValue();
		} else if (200901 == reason.intValue()) {
			ConnectivityTracker.getInstance().trackMatchNotFound(timeTaken.longValue());
			emptyCount++;
			emptyTime += timeTaken.longValue();
		} else if (111516 == reason.intValue()) {
			ConnectivityTracker.getInstance().trackCancel();
			emptyCount++;
			emptyTime += timeTaken.longValue();
		} else {
			ConnectivityTracker.getInstance().trackMatchFail(describeFailure(reason.intValue()), timeTaken.longValue());
			failureCount++;
			failureTime += timeTaken.longValue();
		}

	}

	/**
	 * Turns a failure reason code into the label passed to trackMatchFail; any code not listed
	 * gives UNKNOWN.
	 */
	private String describeFailure(int code) {
		switch (code) {
		case 200884:
			return "CONFIG";
		case 200883:
			return "CLIENT_TIMEOUT";
		case 200885:
			return "SERVER_ERROR";
		case 200886:
			return "CLIENT_UNKNOWN";
		case 200887:
			return "SERVER_UNKNOWN";
		case 111516:
			return "CANCELLED";
		case 111517:
			return "CONNECTION_LOST";
		default:
			return "UNKNOWN";
		}
	}

	public String buildReport() {
		// Each average is the summed time times 0.001, divided by the count, or 0 when the count
		// is 0. For example, times 1200 and 1800 give 3000 * 0.001 / 2 = 1.5, printed as 1.5s.
		float correctTimeAvg = correctCount > 0 ? ((float) correctTime * 0.001f) / correctCount : 0;
		float emptyTimeAvg = emptyCount > 0 ? ((float) emptyTime * 0.001f) / emptyCount : 0;
		float failureTimeAvg = failureCount > 0 ? ((float) failureTime * 0.001f) / failureCount : 0;

		StringBuilder fact = new StringBuilder();
		fact.append("correct    -    ").append(INSTANCE.correctCount).append("    -    ").append(correctTimeAvg)
		.append("s\n");
		fact.append("empty    -    ").append(INSTANCE.emptyCount).append("    -    ").append(emptyTimeAvg)
		.append("s\n");
		fact.append("failures    -    ").append(INSTANCE.failureCount).append("    -    ").append(failureTimeAvg)
		.append("s\n");
		MiscUtils.logTagged("TRACKING-ONLINE", "Generating inform: " + fact.toString());
		return fact.toString();
	}

	/**
	 * Returns the singleton instance.
	 **/
	public static MatchmakingTracker getInstance() {
		return INSTANCE;
	}

	public static List<Integer> getTrackedCodes() {
		return MatchmakingTracker.trackedCodes;
	}
}
