/*
 * Turns clicks in the powerup rows into actions. The click id is split into a row (id / 18) and a
 * slot within that row (id % 18), and the row is mapped through table 19 to an item of shop
 * category 2. Slot 4 opens a description popup and slot 10 attempts a purchase. A successful
 * purchase delivers the item, advances any promotion slot and reopens the current shop category so
 * the list is rebuilt.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.ActionItem;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

/**
 * Handles button presses in the powerup list.
 */
public class PowerupClickHandler extends GuiLayer {

    public PowerupClickHandler(int id, short[][] layout) {
        super(id, layout);
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onClick(int id) {
        // Each row owns 18 consecutive ids, matching the i * 18 + k ids PowerupScreen uses; for
        // example id 40 gives row 2, slot 4.
        int i = id / 18;
        switch (id % 18) {
        case 4:
            SoundManager.playSoundId(112);

            int index = DatabaseManager.getValue(19,
                            0, i);
            ActionItem p = (ActionItem) ShopManager.getItemByCategory(2, index);

            MinimizePopup popup = new MinimizePopup(146);

            popup.setHeadline(p.getTitleText());
            popup.setDetail(p.getDescriptionText());
            popup.setListener(new ProfileResetAction());
            LayerManager.addAndActivate(popup);
            break;
        case 10:
            index = DatabaseManager.getValue(19, 0, i);

            p = (ActionItem) ShopManager.getItemByCategory(2, index);

            // This runs before the purchase is attempted, so it happens whether or not the
            // purchase succeeds.
            IapManager.openPacks(0, true);

            if (EconomyManager.getInstance().purchaseItem(p.getSellPrice(),
                            p.getDiscountedPrice(), p, false)) {
                AnalyticsTracker.trackItemCollected(p);
                SoundManager.playSoundId(104);

                // Item index 5 is delivered through grantStarterPowerups instead of the normal
                // refill.
                if (index == 5) {
                    ShopManager.grantStarterPowerups(p);
                } else {
                    InventoryManager.refillItem(p);
                }

                if (p.isEventPromoted()) {
                    ShopManager.pickNextSlotB();
                } else if (p.isPromoted()) {
                    ShopManager.pickNextSlotA();
                }

                ShopLayer.openCurrentCategory();
            }

            break;
        default:
            break;
        }
    }
}
