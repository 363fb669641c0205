/*
 * Handles clicks on a list of units from table 17, where each row has 14 widget ids and the row is
 * id / 14. Slot 3 buys the unit. Slot 4 calls the purchase with its flag set to true and then
 * refills the unit through the inventory. Both hide the row's purchase buttons and promotion
 * widgets and show the slot-5 button. Slot 5 selects the row's unit: it re-enables the slot-5
 * button of the row ShopManager reports as selected and disables the clicked one, so the disabled
 * button moves to the new choice.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;

public class EquipScreen extends GuiLayer
{   
    public EquipScreen(int uid, short[][] layerData) {
        super(uid, layerData);
    }
    
    @Override
    public void onInit() {
        
    }
    

    @Override
    public void onHide() {
        
    }

    @Override
    public void onClick(int n) {
        // No right-to-left mirroring is applied here, so row n_i reads record n_i; id 31 is row 2,
        // slot 3.
        int n_i = n / 14;
        
        switch (n % 14)
        {
            case 3:
            {
                int heroId = DatabaseManager.getValue(17, 0, n_i);
                UnitStats stats = (UnitStats)ShopManager.getItemByType(1, heroId);
                // Only a successful purchase changes anything, so a failed one leaves every widget
                // in the row untouched.
                if (EconomyManager.getInstance().purchaseItem(stats.getCurrency(), stats.getPrice(), stats, false))
                {
                    SoundManager.playSoundId(104);
                    InventoryManager.buyItem(stats);
                    AnalyticsTracker.trackItemCollected(stats);
                    ButtonWidget btn = getButton(n);
                    btn.setVisible(false);
                    // Slot 4 is the button handled by case 4 and slot 5 the one handled by case 5;
                    // showing slot 5 lets the newly bought unit be selected right away.
                    getButton((n_i * 14) + 4).setVisible(false);
                    getButton((n_i * 14) + 5).setVisible(true);
                    // Slots 9 to 12 hold the promotion and bonus graphics and labels that
                    // StatusScreen2 fills for units still on sale.
                    getGraphItem((n_i * 14) + 10).setVisible(false);
                    getTextArea((n_i * 14) + 12).setVisible(false);
                    getGraphItem((n_i * 14) + 9).setVisible(false);
                    getTextArea((n_i * 14) + 11).setVisible(false);
                }
                break;
            }
            
            case 4:
            {
                int heroId = DatabaseManager.getValue(17, 0, n_i);
                UnitStats stats = (UnitStats)ShopManager.getItemByType(1, heroId);
                // Same flow as case 3 but with the purchase flag true and refillItem instead of
                // buyItem; slots 9 and 11 are left as they are.
                if (EconomyManager.getInstance().purchaseItem(stats.getCurrency(), stats.getPrice(), stats, true))
                {
                    AnalyticsTracker.trackItemCollected(stats);
                    SoundManager.playSoundId(104);
                    InventoryManager.refillItem(stats);
                    ButtonWidget btn = getButton(n);
                    btn.setVisible(false);
                    getButton((n_i * 14) + 3).setVisible(false);
                    getButton((n_i * 14) + 5).setVisible(true);
                    getGraphItem((n_i * 14) + 10).setVisible(false);
                    getTextArea((n_i * 14) + 12).setVisible(false);
                    
                    // Slot 13 shows the getExpiry count placed into message 14346 at its '#'
                    // marker, the same text StatusScreen2 builds for units with uses.
                    getTextArea((n_i * 14) + 13).setVisible(true);
                    getTextArea((n_i * 14) + 13).setString(Strings.formatMessage(14346, 
                            Strings.formatAmount(stats.getExpiry()), '#'));
                }
                break;
            }
            
            case 5:
            {
                SoundManager.playSoundId(109);
                int prevSelected = ShopManager.findSelectedBooster();
                // -1 means no row is selected yet, so there is no earlier button to re-enable.
                if (prevSelected != -1)
                    getButton((prevSelected * 14) + 5).setEnabled(true);
                
                int heroId = DatabaseManager.getValue(17, 0, n_i);
                InventoryManager.selectBooster(heroId);
                ButtonWidget btn = getButton(n);
                // Disabling the clicked button marks this row as the chosen one until another
                // row's slot 5 is clicked.
                btn.setEnabled(false);
                break;
            }
        }
        
    }

}
