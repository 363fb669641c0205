/*
 * Button action for the simple message box. It only reports the notification as handled, which
 * clears the busy flag, dequeues the payload and cancels its system notification.
 */
package com.solsatra.android.GAND.friends;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

import java.util.Hashtable;

final class SimpleMessageCallback extends ProfileResetAction {

	final Hashtable notification;

	SimpleMessageCallback(Hashtable notification) {
		this.notification = notification;
	}

	@Override
	public void execute(GuiLayer sender){
		PushNotificationHandler.onNotificationHandled(notification);
		super.execute(sender);
	}
}
