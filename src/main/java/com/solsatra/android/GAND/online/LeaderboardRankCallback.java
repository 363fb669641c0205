/*
 * Second stage of a leaderboard load. It appends rank entries from a response's data array to a
 * Leaderboard already filled by LeaderboardScoreCallback, then hands that Leaderboard to the
 * parent's listener.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class LeaderboardRankCallback implements RequestCallback {
    final LeaderboardScoreCallback parent;
    final Leaderboard ranking;

    LeaderboardRankCallback(LeaderboardScoreCallback call, Leaderboard rank) {
        parent = call;
        ranking = rank;
    }

    @Override
    public void error(int errCode) {
        // Failures still deliver the ranking with whatever entries it already holds, so the
        // listener receives a result on every error.
        parent.listener.onSuccess(ranking);
    }

    @Override
    public void onSuccess(Object data) {
        MiscUtils.logTagged("ONLINE-LEADERB", "Score successfully got: " + data);
        // When data is null or not a JSONObject, only a log line is written and the listener is
        // not called.
        if (data != null && data instanceof JSONObject) {
            final JSONObject json = (JSONObject) data;
            final JSONArray array = json.optJSONArray("data");
            if (array == null) {
                MiscUtils.logTagged("ONLINE-LEADERB", "Could not find data inside the first object");
                // 9000 marks a response without a data array. Through error, the partly filled
                // ranking is still delivered.
                error(9000);
            } else {
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject entry = array.optJSONObject(i);
                    // Null items are logged and skipped, and the rest are appended in array order.
                    if (entry == null) MiscUtils.logTagged("ONLINE-LEADERB", "Rank object in index "
                            + i + " is null");
                    else ranking.addEntryFromJson(entry);
                }
                parent.listener.onSuccess(ranking);
            }
        } else MiscUtils.logTagged("ONLINE-LEADERB", "Error getting the JSONObject result");
    }
}
