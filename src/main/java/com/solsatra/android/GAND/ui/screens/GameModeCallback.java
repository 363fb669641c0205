/*
 * Handles the "use" result of the game mode list: the returned context is resolved to a list
 * entry, a challenge invitation is sent for it with the static mode name and id, and the page is
 * closed.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.score.entry.Bounds;
import com.solsatra.android.GAND.states2.DialogState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.friends.invite.ChallengeInvitation;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class GameModeCallback implements RequestCallback
{

    final GameModePage page;

    GameModeCallback(GameModePage _owner)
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
        // itemAt may return null; the invite is then skipped, but the page still closes and
        // pendingReturn is still cleared.
        Bounds pick = page.itemAt(context);

        if (pick != null)
        {
            ChallengeInvitation.invite(GameModePage.modeName,
                    GameModePage.modeId, OnlineMatchState.modeIdToCode(pick.width));
        }

        LayerManager.setLayerInactive(page);
        DialogState.pendingReturn = false;
    }
}
