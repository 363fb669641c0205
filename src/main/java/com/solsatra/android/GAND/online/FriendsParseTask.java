/*
 * Parses a friends JSON array into the shared OnlineManager.osirisFriends list, stamps the query
 * time, and removes banned friends from that list. It then posts a FriendsRefreshTask through
 * MiscUtils.runOnMainThread. FriendsResponseCallback queues it through MiscUtils.runAsync.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.friends.invite.FriendEntryFactory;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.social.OnlineUtils;

import org.json.JSONArray;

class FriendsParseTask implements Runnable {
    final FriendsResponseCallback parent;
    final Object data;

    FriendsParseTask(FriendsResponseCallback call, Object obj) {
        parent = call;
        data = obj;
    }

    @Override
    public void run() {
        // The cast requires data to be a JSONArray.
        OnlineManager.osirisFriends = OnlineUtils.parseFriends((JSONArray) data,
                FriendEntryFactory.getInstance());
        OnlineManager.lastFriendsQueryTime = GLLib.currentTimeMillis();
        // Banned entries are removed after the list is stored, so the refresh posted next sees the
        // filtered list.
        OnlineManager.removeBannedFriends(OnlineManager.osirisFriends);
        MiscUtils.runOnMainThread(new FriendsRefreshTask(this));
    }
}
