/*
 * When the response is a Leaderboard, takes the highest score among three cached leaderboards in
 * OnlineManager.levelCache. If that score is above zero, it is set as the player's score on the
 * response before the response is forwarded to the listener.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class RankingCallback extends DelegatingCallback {
    final OnlineManager manager;
    final RequestCallback listener;

    RankingCallback(OnlineManager man, RequestCallback delegate, RequestCallback finishCallback) {
        super(delegate);
        manager = man;
        listener = finishCallback;
    }

    @Override
    public void onSuccess(Object data) {
        if (data != null && data instanceof Leaderboard) {
            // Keys join a leaderboard id with "true" or "false". The world id is looked up with
            // both suffixes and the country id with "false" only.
            final String worldKey = Leaderboard.getWorldLeaderboardId() + "false";
            final String worldCached = Leaderboard.getWorldLeaderboardId() + "true";
            final String localCached = Leaderboard.getCountryLeaderboardId() + "false";

            int best = Leaderboard.getMaxScore(OnlineManager.levelCache.get(worldKey),
                    OnlineManager.levelCache.get(worldCached),
                    OnlineManager.levelCache.get(localCached));
            // A best of 0 or less leaves the response's score untouched.
            if (best > 0) ((Leaderboard) data).updateMyScore(best);
        }
        // Non-Leaderboard data, including null, is forwarded unchanged.
        listener.onSuccess(data);
    }
}
