/*
 * Maps menu actions 1 to 3 to game-state changes, each preceded by sound 109.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.PostGameLoadState;
import com.solsatra.android.GAND.states2.PromoState;
import com.solsatra.android.GAND.states2.ResultState;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;

/**
 * Menu layer whose actions switch to other game states.
 */
public class OptionsMenuScreen extends GuiLayer
{
    public OptionsMenuScreen(int id, short[][] mems)
    {
        super(id, mems);
    }

    @Override
    public void onClick(int action)
    {
        switch (action)
        {
        // Actions 1 and 2 go through pushWithReason with reason 1 and a null message.
        case 1:
            SoundManager.playSoundId(109);
            GameStateManager.getInstance().pushWithReason(ResultState.getInstance(), 1, null);
            break;

        case 2:
            SoundManager.playSoundId(109);
            GameStateManager.getInstance().pushWithReason(PostGameLoadState.getInstance(), 1, null);
            break;

        // Action 3 goes through requestSwitch instead of a push and passes no reason.
        case 3:
            SoundManager.playSoundId(109);
            GameStateManager.getInstance().requestSwitch(PromoState.getInstance());
            break;

        // Other action codes do nothing, and onInit has no setup.
        default:
            break;
        }
    }

    @Override
    public void onInit()
    {
    }
}
