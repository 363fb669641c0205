/*
 * Action behind the last-chance reward card screen. It records the Facebook connect together with
 * the reward and the player's local and Facebook names, closes the screen and marks Facebook
 * connected. It then pushes FacebookManager.currentState, taking over the push that
 * finishFacebookProcess skips when the reward is offered.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class RewardGrantCallback
	implements SessionStep
{

	final ShopItem reward;

	RewardGrantCallback(ShopItem shopitem)
	{
		super();
		reward = shopitem;
	}

	@Override
	public void execute(GuiLayer guilayer)
	{
		AnalyticsTracker.trackConnectToFacebook(true, reward, OnlineManager.localizeName(OnlineManager.getInstance().getRawName()), OnlineManager.facebookWorker.getUserId(), OnlineManager.facebookWorker.getUserName());
		LayerManager.setLayerInactive(guilayer);
		OnlineManager.setFacebookConnected(true);
		// Same analytics choice as finishFacebookProcess. A main-state target reports whether
		// system data was missing. An online match target before tutorial step 1, with no login
		// pending, reports the display name.
		if (FacebookManager.currentState == MainState.getInstance())
		{
			CloudSaveManager.getInstance();
			AnalyticsTracker.trackLoadingTimesStart(CloudSaveManager.missingSystemData ? 108490 : 108491);
		} else
		if (FacebookManager.currentState == OnlineMatchState.getInstance() && !TutorialState.tutorialStep1Done && !OnlineManager.isLoginPending())
		{
			AnalyticsTracker.trackUserNames(null, OnlineManager.getInstance().getDisplayName());
		}
		ShopManager.hasFirstOf(0);
		GameStateManager.getInstance().pushWithReason(FacebookManager.currentState, 1, null);
	}
}
