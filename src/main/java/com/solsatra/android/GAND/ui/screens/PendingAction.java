/*
 * Once a preceding request succeeds, requests the leaderboard for the owning
 * ParticipateDialogScreen's event and hands the result to that screen's own callback.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

/**
 * Anonymous class. Delegates.
 */
class PendingAction extends DelegatingCallback
{
    final ParticipateDialogScreen owner;
    
    PendingAction(ParticipateDialogScreen nn, RequestCallback callback)
    {
        super(callback);
        owner = nn;
    }
    
    @Override
    public void onSuccess(Object response)
    {
        OnlineManager.getInstance().loadLeaderboard(owner.event.getId(), owner.callback);
    }           
    
}
