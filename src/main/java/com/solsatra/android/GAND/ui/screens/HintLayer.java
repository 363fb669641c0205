package com.solsatra.android.GAND.ui.screens;

/**
 * Flag of the in-match hint overlay; OnlineMatchState clears it when a match starts.
 */
public class HintLayer {
    public static boolean active;
}
