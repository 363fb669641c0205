/*
 * Handles clicks on the item rows. It splits a widget id into a row and an offset within that
 * row's 25-id block and maps the row to a table-32 index. Depending on the offset, it then buys
 * the item, opens a confirmation dialog for it, or equips it.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.gameplay.SpriteSet;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.GuiLayer;

public class ItemGrid extends GuiLayer
{
    public ItemGrid(final int id, final short[][] data) {
        super(id, data);
    }

    @Override
    public void onClick(final int id) {
        // For example, id 41 is row 1, offset 16. With 4 rows under language 17, row 1 becomes
        // database index 4 - 1 - 1 = 2.
        int row = id / 25;
        if (Strings.getLanguage() == 17) {
            row = DatabaseManager.getRowCount(32) - row - 1;
        }
        switch (id % 25) {
            case 16: {
                final SpriteSet item = (SpriteSet)ShopManager.getItemByCategory(5, DatabaseManager.getValue(32, 0, row));
                // When purchaseItem returns false, the click does nothing further.
                if (EconomyManager.getInstance().purchaseItem(item.getSellPrice(), item.getDiscountedPrice(), item, false)) {
                    AnalyticsTracker.trackItemCollected(item);
                    SoundManager.playSoundId(104);
                    InventoryManager.buyItem(item);
                    this.getButton(id).setVisible(false);
                    // Buying an event-promoted or promoted item advances the matching promotion
                    // slot.
                    if (item.isEventPromoted()) {
                        ShopManager.pickNextSlotB();
                    }
                    else if (item.isPromoted()) {
                        ShopManager.pickNextSlotA();
                    }
                    // Hides the row's buy button, price icon and price text, addressed from the
                    // row base id/25*25.
                    this.getButton(id / 25 * 25 + 16).setVisible(false);
                    this.getGraphItem(id / 25 * 25 + 17).setVisible(false);
                    this.getTextArea(id / 25 * 25 + 18).setVisible(false);
                    ShopLayer.openCurrentCategory();
                    break;
                }
                break;
            }
            // Offsets 9 and 24 both play sound 112 and open the confirmation dialog for the row's
            // item.
            case 9:
            case 24: {
                SoundManager.playSoundId(112);
                ConfirmDialog2.showFor((SpriteSet)ShopManager.getItemByCategory(5, DatabaseManager.getValue(32, 0, row)));
                break;
            }
            case 23: {
                SoundManager.playSoundId(109);
                // Re-enables the equip button at the index findSelectedCard reports, then stores
                // the new selection and disables the clicked button.
                final int equipped = ShopManager.findSelectedCard();
                if (equipped != -1) {
                    this.getButton(equipped * 25 + 23).setEnabled(true);
                }
                InventoryManager.selectCard(DatabaseManager.getValue(32, 0, row));
                this.getButton(id).setEnabled(false);
                ShopLayer.openCurrentCategory();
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
