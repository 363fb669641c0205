/*
 * Turns a selected item into an offline match. The item resolves to Bounds, whose width keys both
 * the friend coordinates and the unlocked MissionSlot, and these set the difficulty, the friend
 * photo and the match before the match state is pushed.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.PowerUpConfig;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.score.entry.Bounds;
import com.solsatra.android.GAND.score.entry.Coordinates;
import com.solsatra.android.GAND.tween.Pair2;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.online.RequestCallback;

/**
 * Callback for a selected item.
 * Sets up a match for the item's mission and switches to the match state.
 */
class ItemSelectListener implements RequestCallback
{
    final DualListScreen screen;

    /**
     * @param screen parent screen reference
     */
    ItemSelectListener(DualListScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void error(int errorId)
    {
    }

    @Override
    public void onSuccess(Object selectedItem)
    {
        Bounds bounds;

        // Language code 17 passes an Integer index resolved through findItem; any other language
        // uses the callback value as a skillItems key.
        if (Strings.getLanguage() == 17)
        {
            int itemIndex = ((Integer)selectedItem).intValue();

            bounds = screen.findItem(itemIndex, screen.skillItems);
        }
        else
        {
            bounds = screen.skillItems.get(selectedItem);
        }

        Integer khash = new Integer(bounds.width);
        Coordinates friendCoords = screen.skillInfos.get(khash);
        Pair2 pair = (Pair2)screen.unlockStates.get(khash);
        MissionSlot missionSlot = (MissionSlot)pair.second;

        // Set up match parameters
        OnlineMatchState matchState = OnlineMatchState.getInstance();
        // The same width key also sets the power-up difficulty.
        PowerUpConfig.setDifficulty(khash);
        Arena.getInstance().setFriendPhotoId(Strings.getString(friendCoords.third));
        matchState.setMatch(missionSlot.getGroupId(), missionSlot.getLevelIndex(), 0, missionSlot, 0);

        // Every setting is written before the push, and the match is marked offline after
        // setMatch.
        matchState.setOnlineMatch(false);
        GameStateManager.getInstance().pushWithReason(OnlineMatchState.getInstance(), 0, Strings.getString(38));
    }
}
