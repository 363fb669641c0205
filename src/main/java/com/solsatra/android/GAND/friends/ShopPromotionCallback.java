/*
 * Button action for the shop-promotion box. It opens the shop through ShopState.enterShopFromPush
 * and then reports the notification as handled, which clears the busy flag of the push queue.
 */
package com.solsatra.android.GAND.friends;

import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

import java.util.Hashtable;

final class ShopPromotionCallback extends ProfileResetAction {

	final Hashtable notification;

	ShopPromotionCallback(Hashtable notification) {
		this.notification = notification;
	}

	@Override
	public void execute(GuiLayer sender){
		ShopState.enterShopFromPush(5, true);
		PushNotificationHandler.onNotificationHandled(notification);
		super.execute(sender);
	}
}
