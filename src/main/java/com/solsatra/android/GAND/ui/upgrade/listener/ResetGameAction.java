/*
 * Session step that reopens the shop for every mode value. It refreshes shop flags, sets ShopState
 * fields and saves the current category as prevCategory. It then enters subcategory 4 and
 * deactivates the layer.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

public class ResetGameAction implements SessionStep
{
	private int mode;
	
	public ResetGameAction(int mode) {
		this.mode = mode;
	}
	
	@Override
	public void execute(GuiLayer parent)
	{		
		// The switch has only a default case, so mode does not change the outcome.
		switch (mode)
		{
		default:
		{
			// Return to the shop
			ShopManager.refreshFlags();
			ShopState.getInstance().fromNotEnoughResources = true;
			ShopState.getInstance().pendingFlag = false;
			ShopState.getInstance().prevCategory = ShopState.getInstance().category;
			ShopState.enterShopKeepSubcategory(4,
					false, true);
			LayerManager.getInstance();
			LayerManager.setLayerInactive(parent);
			break;
		}

		}
	}
}
