/*
 * First stage of loading a leaderboard. It builds a new Leaderboard from the response's data array
 * and caches it under cacheKey when the matching event is not found or has not ended. It then asks
 * the manager to load friends with a LeaderboardRankCallback, which completes the result. The
 * listener is reached only through that second stage.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class LeaderboardScoreCallback extends DelegatingCallback {
    final String eventName;
    /**
     * Passed unchanged to the Leaderboard constructor and to loadFriendsWithCache.
     */
    final boolean flag;
    /**
     * Key under which the ranking is stored in OnlineManager.levelCache.
     */
    final String cacheKey;
    final DelegatingCallback listener;
    final OnlineManager manager;

    LeaderboardScoreCallback(OnlineManager man, RequestCallback delegate, String name, boolean f,
            String key, DelegatingCallback finishCallback) {
        super(delegate);
        manager = man;
        eventName = name;
        flag = f;
        cacheKey = key;
        this.listener = finishCallback;
    }

    @Override
    public void onSuccess(Object data) {
        MiscUtils.logTagged("ONLINE-LEADERB", "Score successfully got: " + data);
        if (data != null && data instanceof JSONObject) {
            final JSONObject json = (JSONObject) data;
            final Leaderboard ranking = new Leaderboard(eventName, flag);
            final JSONArray array = json.optJSONArray("data");
            if (array == null) {
                MiscUtils.logTagged("ONLINE-LEADERB", "Could not find data inside the first object");
                // error is not overridden here, so this 9000 code goes to the DelegatingCallback
                // base, and listener is not called.
                error(9000);
            } else {
                // Null items are logged and skipped; the rest are added in array order.
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject entry = array.optJSONObject(i);
                    if (entry == null) MiscUtils.logTagged("ONLINE-LEADERB", "Rank object in index "
                            + i + " is null");
                    else ranking.addEntryFromJson(entry);
                }
                final OnlineEvent event = OnlineEvent.findEventByLeaderboard(eventName);
                // The ranking is cached only when no event uses this leaderboard or the event's
                // end time is still ahead of the current time. Cached rankings also trigger
                // refreshFriendStats.
                if (event == null || event.getEndTime() > GLLib.currentTimeMillis()) {
                    OnlineManager.levelCache.put(cacheKey, ranking);
                    OnlineManager.refreshFriendStats();
                }
                // Friends are loaded whether or not caching happened. A non-JSONObject response
                // ends with a log line only and no callback.
                manager.loadFriendsWithCache(eventName, flag, new LeaderboardRankCallback(this,
                        ranking));
            }
        } else MiscUtils.logTagged("ONLINE-LEADERB", "Error getting the JSONObject result");
    }
}
