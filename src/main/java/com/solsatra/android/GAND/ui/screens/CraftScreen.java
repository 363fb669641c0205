/*
 * Handles clicks on a list of boosters from table 16. Each row owns a block of 19 widget ids, and
 * slot 7 of a block buys that row's booster. A successful purchase through the economy singleton
 * does four things: it plays a sound, adds the item to the inventory, records it for analytics and
 * hides the row's widgets in slots 7 to 9. It then reopens the current shop category. onInit and
 * onHide do nothing.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.gameplay.StringIdSet;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;

public class CraftScreen extends GuiLayer {

    public CraftScreen(int id, short[][] layerData) {
            super(id, layerData);
    }

    @Override
    public void onClick(int n) {
        // The row is the block index and the slot is the remainder, so id 45 is row 2, slot 7.
        int row = n / 19;
        
        // Right-to-left layouts list the items in reverse order
        int n_i = row;
        if (Strings.getLayoutDirection() == 17)
        {
            // The mirroring applies only to the database lookup: with 5 rows, tapped row 0 reads
            // record 4.
            n_i = DatabaseManager.getRowCount(16) - row - 1;
        }
        
        switch (n % 19)
        {
            case 7:
            {
                int boosterId = DatabaseManager.getValue(16, 0, n_i);
                StringIdSet stringSet = (StringIdSet)ShopManager.getItemByType(3, boosterId);
                EconomyManager eMgr = EconomyManager.getInstance();
                // Nothing below runs unless purchaseItem reports success, so a failed purchase
                // leaves the row as it was.
                if (eMgr.purchaseItem(stringSet.getCurrency(), stringSet.getPrice(), stringSet, false))
                {    
                    SoundManager.playSoundId(104);
                    InventoryManager.buyItem(stringSet);
                    AnalyticsTracker.trackItemCollected(stringSet);
                    ButtonWidget btn = getButton(n);
                    btn.setVisible(false);
                    
                    // Both promotion kinds reset the shop's current selection; items with neither
                    // skip the reset.
                    if (stringSet.isEventPromoted())
                    {
                        ShopManager.resetCurrent();
                    }
                    else if (stringSet.isPromoted())
                    {
                        ShopManager.resetCurrent();
                    }
                    
                    // Widget ids are built from the tapped row, not the mirrored n_i, so the
                    // hidden widgets always belong to the row that was clicked.
                    getButton((row * 19) + 7).setVisible(false);
                    getGraphItem((row * 19) + 8).setVisible(false);
                    getTextArea((row * 19) + 9).setVisible(false);
                    
                    ShopLayer.openCurrentCategory();
                }
                break;
            }
        }
    }

    @Override
    public void onInit() {
        
    }

    @Override
    public void onHide() {
        
    }

}
