/*
 * Shop screen state. Static entry points store the requested category, subcategory and item on the
 * singleton and push this state, or retarget the shop layer when the shop is already current.
 * onEnter stacks every shop layer, wires scroll data into the list screens and hands the category
 * to layer 77. launchCategory and closeCategory show and hide the layer for the current category
 * and record analytics. Back navigation either pops the state or sends the promo screen to another
 * category. Every method picks layer 162 or 121 with GameLifecycle.isInitialized, so they all
 * touch the same layer that onEnter added.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.app.config.GameConfig;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.BonusScreen;
import com.solsatra.android.GAND.ui.screens.ItemListScreen2;
import com.solsatra.android.GAND.ui.screens.PowerupScreen;
import com.solsatra.android.GAND.ui.screens.PromoScreen;
import com.solsatra.android.GAND.ui.screens.ShopLayer;
import com.solsatra.android.GAND.ui.screens.StatusScreen2;
import com.solsatra.android.GAND.ui.screens.StickListScreen;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.gllib.GLLib;

public class ShopState extends LoadingState
{
	/**
	 * Exposed through getReturnState; this class only writes -1 into it, on exit, on reset and
	 * when category 4 closes.
	 */
	private static int m_ReturnState;
	private static ShopState instance = null;

	public int category = 0;
	public int subcategory = 0;
	public int item = 0;
	/**
	 * -1 means no earlier category; back navigation pops the state while it is -1, and launching
	 * category 4 logs a visit only when it is not -1.
	 */
	public int prevCategory = -1;
	public boolean fromPushNotification = false;
	public boolean fromNotEnoughResources = false;
	public boolean pendingFlag = false;

	private ShopState()
	{
	}

	/**
	 * Hides the layer for the current category. Category 4 has no layer here and instead clears
	 * the resource flag, records analytics and resets the return state. Values outside 0 to 6 do
	 * nothing.
	 */
	public void closeCategory()
	{
		// message is built but not logged
		String closeLog = (new StringBuilder())
				.append("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH SHOP CloseCathegory mCurrentCathegory: ")
				.append(category).toString();

		switch (category)
		{
		case 0:
			LayerManager.getLayer(107).applyVisibility(false, false);
			break;

		case 1:
			LayerManager.getLayer(108).applyVisibility(false, false);
			break;

		case 2:
			LayerManager.getLayer(109).applyVisibility(false, false);
			break;

		case 3:
			LayerManager.getLayer(110).applyVisibility(false, false);
			break;

		case 4:
			fromNotEnoughResources = false;
			AnalyticsTracker
					.setScreenRedirection(111829);
			setReturnState(-1);
			break;

		case 5:
                if(GameLifecycle.isInitialized())
                    LayerManager.getLayer(162).applyVisibility(false, false);
                else
                    LayerManager.getLayer(121).applyVisibility(false, false);
				break;

		case 6:
			LayerManager.getLayer(135).applyVisibility(false, false);
			break;
		}
	}

	public static void enterShop(int category, int subcategory, int item, boolean fromPushNotification, boolean fromNotEnoughResources)
    {
		// The flags are written before any push, so onEnter and launchCategory can read them.
		ShopState.getInstance().fromPushNotification = fromPushNotification;
		ShopState.getInstance().fromNotEnoughResources = fromNotEnoughResources;

		// messages are built but not logged
		String pushLog = (new StringBuilder())
				.append("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH EnterShop   fromPushNotification: ")
				.append(fromPushNotification).toString();
		String resourcesLog = (new StringBuilder())
				.append("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH EnterShop fromNotEnoughResources: ")
				.append(fromNotEnoughResources).toString();

		// When the shop is already current, no push happens: the category goes straight to the
		// shop layer, and only subcategory and item are written to the singleton.
		if (GameStateManager.getInstance().getCurrentState() == ShopState
				.getInstance())
		{
			ShopLayer layerShop = (ShopLayer) LayerManager
					.getLayer(77);

			MiscUtils.logMessage((new StringBuilder())
					.append("---------- EnterShop(): category = ")
					.append(category).append(", subcategory = ")
					.append(subcategory).append(", prevCategory = ")
					.append(ShopState.getInstance().prevCategory).toString());

			layerShop.setCategory(category);
			ShopState.getInstance().subcategory = subcategory;
			ShopState.getInstance().item = item;
		} else
		{
			ShopState.getInstance().category = category;
			ShopState.getInstance().subcategory = subcategory;
			ShopState.getInstance().item = item;

			// The shop is pushed rather than switched to, which is what lets back navigation
			// return with popState.
			GameStateManager.getInstance().pushWithReason(
					ShopState.getInstance(),
					1, null);
		}
	}

	public static void enterShopKeepSubcategory(int category, boolean fromPushNotification, boolean fromNotEnoughResources)
    {
		// Keeps the current subcategory and passes item -1.
		enterShop(category, getInstance().subcategory, -1, fromPushNotification, fromNotEnoughResources);
	}

	private void checkIntegrity()
	{
		// Runs on every update: it plays sound 12 when neither sound 11 nor sound 12 reports
		// loaded and GLLib is not interrupted.
		if (!SoundManager.isSoundLoaded(11)
				&& !SoundManager.isSoundLoaded(12)
				&& !GLLib.isInterrupted())
		{
			SoundManager.playSound(12);
		}
	}

	public static ShopState getInstance()
	{
		ensureInstance();
		return instance;
	}

	public static int getReturnState()
	{
		return m_ReturnState;
	}

	private static synchronized void ensureInstance()
	{
		if (instance == null)
		{
			instance = new ShopState();
		}
	}

	public static void enterShopCategory(int category)
	{
		enterShopKeepSubcategory(category, false, false);
	}

	@Override
	public int getStateId()
	{
		return 20;
	}

	public void launchCategory()
	{
		// message is built but not logged
		String launchLog = (new StringBuilder())
				.append("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH SHOP LaunchCathegory mCurrentCathegory: ")
				.append(category).append(", mPrevCathegory: ")
				.append(prevCategory).toString();

		// The promo duration is reset on every launch, whatever the category.
		IapManager.resetPromoDuration();

		switch (category)
		{
		case 4:
			AnalyticsTracker.setScreenRedirection(123359);
			AnalyticsTracker.setScreenPurchase(111829);

			// A visit is logged only when arriving from another category; its source is 111830
			// after a not-enough-resources entry and 123359 otherwise.
			if (prevCategory != -1)
			{
				AnalyticsTracker.trackVisit(
						fromNotEnoughResources ? 111830
								: 123359,
						111829);
			}
			break;
		}

		// Both branches show the same category layers and end with openCurrentCategory; they
		// differ only in that category 4 opens the cash packs when IAP is enabled and shows
		// nothing when it is not.
		if (!IapManager.isEnabled())
		{
			switch (getInstance().category)
			{
			case 0:
                LayerManager.getLayer(107).applyVisibility(true, false);
				break;

			case 1:
                LayerManager.getLayer(108).applyVisibility(true, false);
				break;

			case 2:
                LayerManager.getLayer(109).applyVisibility(true, false);
				break;

			case 3:
                LayerManager.getLayer(110).applyVisibility(true, false);
				break;

			case 5:
                if(GameLifecycle.isInitialized())
                    LayerManager.getLayer(162).applyVisibility(true, false);
                else
                    LayerManager.getLayer(121).applyVisibility(true, false);
				break;

			case 6:
                LayerManager.getLayer(135).applyVisibility(true, false);
				break;
			}
			ShopLayer.openCurrentCategory();
		} else
		{
			switch (getInstance().category)
			{
			case 0:
                LayerManager.getLayer(107).applyVisibility(true, false);
				break;

			case 1:
                LayerManager.getLayer(108).applyVisibility(true, false);
				break;

			case 2:
                LayerManager.getLayer(109).applyVisibility(true, false);
				break;

			case 3:
                LayerManager.getLayer(110).applyVisibility(true, false);
				break;

			case 4:
				// The second argument is always true here, since isEnabled was checked just above.
				IapManager.openPacksWithMode("Cash", IapManager.isEnabled(), 2);
				break;

			case 5:
                if(GameLifecycle.isInitialized())
                    LayerManager.getLayer(162).applyVisibility(true, false);
                else
                    LayerManager.getLayer(121).applyVisibility(true, false);
				break;

			case 6:
                LayerManager.getLayer(135).applyVisibility(true, false);
				break;
			}
			ShopLayer.openCurrentCategory();
		}

		GLLib.errorLog((new StringBuilder())
				.append("--------------- LaunchCathegory() EXIT: mCurrentCathegory = ")
				.append(category).append(", mPrevCathegory = ")
				.append(prevCategory).toString());
	}

	@Override
	void onDraw()
	{
		LayerManager.drawLayers();
	}

	@Override
	void onEnter()
	{
		// Layers are added in a fixed sequence, with the top bar shown between layers 64 and 63
		// and shop layer 77 activated last.
		EntityManager.broadcastEvent(109, 0, 0, 0, 0);

		LayerManager.clearLayers();
		LayerManager.addLayerByIndex(77);
        if(GameLifecycle.isInitialized())
            LayerManager.addLayerByIndex(162);
        else
            LayerManager.addLayerByIndex(121);
		LayerManager.addLayerByIndex(107);

		LayerManager.addLayerByIndex(108);
		LayerManager.addLayerByIndex(109);
		LayerManager.addLayerByIndex(135);
		LayerManager.addLayerByIndex(110);


		LayerManager.addLayerByIndex(62);

		LayerManager.addLayerByIndex(67);
		LayerManager.addLayerByIndex(64);

		TopBarScreen.showTopBar(1439, true, true);

		LayerManager.addLayerByIndex(63);
		LayerManager.addLayerByIndex(65);
		LayerManager.addLayerByIndex(74);

		LayerManager.addLayerByIndex(75);

		StickListScreen stickListScreen = (StickListScreen) LayerManager
				.getLayer(107);
		// Each list screen gets scroll data from its own index (11, 0, 2, 1); the casts require
		// layers 107 to 110 to be these screen types.
		stickListScreen.stickList = stickListScreen
				.getScrollData(11);

		StatusScreen2 statusScreen = (StatusScreen2) LayerManager
				.getLayer(108);
		statusScreen.listView = statusScreen
				.getScrollData(0);

		PowerupScreen powerupScreen = (PowerupScreen) LayerManager
				.getLayer(109);
		powerupScreen.powerupList = powerupScreen
				.getScrollData(2);

		ItemListScreen2 itemListScreen = (ItemListScreen2) LayerManager
				.getLayer(110);
		itemListScreen.listView = itemListScreen
				.getScrollData(1);

		// Cleared before setCategory, so a freshly entered shop starts with no previous category.
		getInstance().prevCategory = -1;

		ShopLayer layerShop = (ShopLayer) LayerManager
				.getLayer(77);

		MiscUtils.logMessage((new StringBuilder())
				.append("---------- State_Shop - OnEnter(): category = ")
				.append(getInstance().category).append(", subcategory = ")
				.append(getInstance().subcategory).append(", prevCategory = ")
				.append(getInstance().prevCategory).toString());

		layerShop.setCategory(getInstance().category);

		LayerManager.addLayerByIndex(137);
		LayerManager.addLayerByIndex(138);
		LayerManager.addLayerByIndex(139);
		LayerManager.addLayerByIndex(140);

		LayerManager.addLayerByIndex(151);

		LayerManager.addLayerByIndex(158);
		LayerManager.addLayerByIndex(126);
		LayerManager.addLayerByIndex(116);
		LayerManager.activateLayerByIndex(77);
		
		// Records the shop visit after setting the purchase location, using whatever redirection
		// location is current.
		AnalyticsTracker.setScreenPurchase(123359);
		AnalyticsTracker.trackVisit(AnalyticsTracker.getRedirectionLocation(), AnalyticsTracker.getPurchaseLocation());
	}

	@Override
	void onExit()
	{
		// Closing on exit hides the current category's layer, then the entry flags and return
		// state are cleared so the next entry starts fresh.
		AnalyticsTracker.setScreenRedirection(123359);
		closeCategory();
		fromPushNotification = false;
		fromNotEnoughResources = false;
		setReturnState(-1);
	}

	@Override
	void onMessage(int id, Object obj)
	{
		switch (id)
		{
		case -1: 
			MiscUtils.logMessage("------ State_Shop: NAV_BACK --- Enter");
			SoundManager.playSoundId(102);
			// Pops the shop when on category 5, when there is no previous category, or while
			// IapManager.m_iState is 2; otherwise it stays and redirects the promo screen.
			if (getInstance().category == 5
					|| getInstance().prevCategory == -1
					|| IapManager.m_iState == 2)
			{
				MiscUtils.logMessage("------ State_Shop: NAV_BACK --- Condition 1");
				GameStateManager.getInstance().popState();
			} else
			{
				// Example: from category 1 with prevCategory 0 the target is 5; from category 4
				// with prevCategory 2 the packs close and the target becomes 2.
				int targetCategory = 5;
				if (getInstance().category == 4)
				{
					IapManager.closePacks();
					IapManager.m_bPendingPackPurchase = false;
					targetCategory = getInstance().prevCategory;
					MiscUtils.logMessage("------ State_Shop: NAV_BACK --- Condition 2");
					if (getInstance().prevCategory != -1)
					{
						AnalyticsTracker.trackVisit(111829, 123359);
					}
				}
				if(GameLifecycle.isInitialized())
				{
					BonusScreen promo = (BonusScreen) LayerManager.getLayer(162);
                    promo.setMode(targetCategory);
				}
                else
                {
                    PromoScreen promo = (PromoScreen) LayerManager.getLayer(121);
                    promo.setMode(targetCategory);
                }
			}
			break;
		}
	}

	public static void enterShopFromPush(int category, boolean fromNotification)
	{
		// Same as enterShopKeepSubcategory, but fromNotEnoughResources is always false.
		enterShop(category, getInstance().subcategory, -1, fromNotification, false);
	}

	public static void enterShopAt(int category, int subcategory, int item)
	{
		enterShop(category, subcategory, item, false, false);
	}

	@Override
	void onUpdate()
	{
		VirtualPad.update();
		
		LayerManager.update();
		EntityManager.getInstance().update();

		checkIntegrity();
	}

	public void resetShop()
	{
		// Returns every field to its initial value, including prevCategory -1 and return state -1.
		category = 0;
		subcategory = 0;
		item = 0;
		prevCategory = -1;
		fromPushNotification = false;
		fromNotEnoughResources = false;
		setReturnState(-1);
	}

	@Override
	void setupSteps()
	{
		stepList = (new int[]
		{
			43
		});
	}

	public static void setReturnState(int state)
	{
		m_ReturnState = state;
	}
}
