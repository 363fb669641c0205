/*
 * Button action for the event-ending message box. It requests a switch to the home state and
 * pauses that state. It then reports the notification as handled, which dequeues it and cancels
 * its system notification.
 */
package com.solsatra.android.GAND.friends;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.HomeState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

import java.util.Hashtable;

final class EventEndsCallback extends ProfileResetAction {

	final Hashtable notification;

	EventEndsCallback(Hashtable notification) {
		this.notification = notification;
	}

	@Override
	public void execute(GuiLayer sender){
		HomeState state = HomeState.getInstance();
		GameStateManager.getInstance().requestSwitch(state);
		state.setPaused(true);
		PushNotificationHandler.onNotificationHandled(notification);
		super.execute(sender);
	}
}
