/*
 * Confirmation action for joining a standalone event while an active event id is set. When
 * executed, it runs the base ProfileResetAction step and then shows a loading layer stored in the
 * owner's pendingDialog. It then fetches the active event and passes the registration callback on
 * through PendingAction.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;
import com.solsatra.online.RequestCallback;

class ParticipateDialogScreen extends ProfileResetAction
{
	final EventItemScreen owner;
	final RequestCallback callback;
	final OnlineEvent event;
	
	@Override
    public void execute(final GuiLayer guiLayer) {
        super.execute(guiLayer);
        this.owner.pendingDialog = LayerManager.addNamedLayer(7, Strings.getString(4161));
        OnlineManager.getInstance().fetchEventBy(OnlineEvent.getActiveId(), new PendingAction(this, this.callback));
    }
    
    ParticipateDialogScreen(final EventItemScreen owner, final RequestCallback callback, final OnlineEvent event) {
		this.owner = owner;
		this.callback = callback;
		this.event = event;
	}
}
