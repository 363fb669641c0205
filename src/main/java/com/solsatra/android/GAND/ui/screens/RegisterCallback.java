/*
 * Handles the answer to a registration request for one event on behalf of EventItemScreen. In both
 * outcomes the owner's loading layer, if any, is deactivated and the field is cleared. A failure
 * shows an error layer, and a success grants the event's requisites and marks it registered.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class RegisterCallback implements RequestCallback
{
	final OnlineEvent event;
	final EventItemScreen owner;
	
	@Override
    public void error(final int errorCode) {
        MiscUtils.logTagged("ONLINE-EVENTS", "Got an error in the registerCallback " + (owner.pendingDialog != null));
        if (this.owner.pendingDialog != null) {
            LayerManager.setLayerInactive(this.owner.pendingDialog);
        }
        this.owner.pendingDialog = null;
        LayerManager.addNamedLayer(3, Strings.getString(4163));
    }
    
    @Override
    public void onSuccess(final Object result) {
        MiscUtils.logTagged("ONLINE-EVENTS", "Got a success in the registerCallback " + (owner.pendingDialog != null));
        this.event.getEntryFee();
        this.event.grantRequisites();
        // Once registered, the next click on this entry opens the leaderboard, and
        // updateEventItems shows the registered label.
        this.event.setRegistered(true);
        if (this.owner.pendingDialog != null) {
            LayerManager.setLayerInactive(this.owner.pendingDialog);
        }
        this.owner.pendingDialog = null;
    }
    
    RegisterCallback(final EventItemScreen owner, final OnlineEvent event) {
		this.owner = owner;
		this.event = event;
	}
}
