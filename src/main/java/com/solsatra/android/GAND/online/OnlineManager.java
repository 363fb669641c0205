package com.solsatra.android.GAND.online;

import com.solsatra.online.Online;

/**
 * The online hub: identity, rooms and the in-match TCP session, events, friends, inbox and
 * leaderboards. The static part of the hub is in Online.
 */
public class OnlineManager extends Online
{
    private static OnlineManager instance;

    public static OnlineManager getInstance()
    {
        if (instance == null) {
            instance = new OnlineManager();
        }
        return instance;
    }
}
