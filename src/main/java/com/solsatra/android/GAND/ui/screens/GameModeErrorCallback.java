/*
 * Handles the "info" result of the game mode list by adding layer 150 and opening a tips screen
 * whose text ids come from the chosen entry's width and height.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.score.entry.Bounds;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class GameModeErrorCallback implements RequestCallback
{
    final GameModePage page;

    GameModeErrorCallback(GameModePage _owner)
    {
        this.page = _owner;
    }

    @Override
    public void error(int errorCode)
    {
    }

    @Override
    public void onSuccess(Object context)
    {
        // Fields are read without a null check, so itemAt must find an entry for this context.
        Bounds pick = page.itemAt(context);
        LayerManager.addLayerByIndex(150);

        if (pick.width == 10)
        {
            TipsScreen.openWithTextId(10, pick.height);
        }
        else
        {
            TipsScreen.openWithTextId(pick.width, pick.height);
        }
    }
}
