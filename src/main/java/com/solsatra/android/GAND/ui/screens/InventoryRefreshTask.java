/*
 * Revisits every row of the item list in layer 136 and recomputes only its badge visibility and
 * text. It uses the same table-32 item order, language-17 row reversal and badge priority as
 * InventoryMenu.populateSlots. Sprite and frame ids keep the values populateSlots set, so each run
 * updates countdown texts and hides badges whose condition no longer holds.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.SpriteSet;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;

class InventoryRefreshTask extends GameTimer
{
    final InventoryMenu owner;

    InventoryRefreshTask(final InventoryMenu owner, final int id, final int interval) {
        super(id, interval);
        this.owner = owner;
    }

    /**
     * Walks the displayed rows from start to end inclusive, step plus or minus one, and pairs each
     * row with the next database index counting from 0.
     */
    @Override
    public void execute() {
        final GuiLayer layer = LayerManager.getLayer(136);
        final int rowCount = DatabaseManager.getRowCount(32);
        int start;
        int end;
        int step;
        // Language 17 lists the rows in reverse order
        if (Strings.getLanguage() == 17) {
            start = rowCount - 1;
            end = 0;
            step = -1;
        }
        else {
            end = rowCount - 1;
            start = 0;
            step = 1;
        }
        int itemIndex = 0;
        int row = start;
        while (row != end + step) {
            final SpriteSet item = (SpriteSet)ShopManager.getItemByCategory(5, DatabaseManager.getValue(32, 0, itemIndex));
            ++itemIndex;
            final TextArea badgeText = layer.getTextArea(row * 25 + 8);
            final SpriteItem badgeIcon = layer.getGraphItem(row * 25 + 7);
            // The badge is hidden first, so a row whose promotion has ended is left without one.
            badgeIcon.setVisible(false);
            badgeText.setVisible(false);
            // Eligibility matches populateSlots: unavailable items, or buyable items whose sell
            // price is 1. Unlimited items and other sell prices never show a badge.
            if (item.isLocked() || item.isRequirementNone()) {
                if (item.isEventPromoted()) {
                    badgeIcon.setVisible(true);
                    badgeText.setVisible(true);
                    badgeText.setString(ShopManager.getTimeTextB());
                } else if (item.isPromoted()) {
                    badgeIcon.setVisible(true);
                    badgeText.setVisible(true);
                    badgeText.setString(ShopManager.getTimeTextA());
                } else if (item.isDiscounted() && ShopManager.getPromoEnd() > 0L) {
                    badgeIcon.setVisible(true);
                    badgeText.setVisible(true);
                    // The countdown is getPromoEnd divided by 1000, rewritten on every run.
                    badgeText.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd() / 1000L));
                }
            } else if (!item.isUnlimited() && item.getSellPrice() == 1) {
                if (item.isEventPromoted()) {
                    badgeIcon.setVisible(true);
                    badgeText.setVisible(true);
                    badgeText.setString(ShopManager.getTimeTextB());
                } else if (item.isPromoted()) {
                    badgeIcon.setVisible(true);
                    badgeText.setVisible(true);
                    badgeText.setString(ShopManager.getTimeTextA());
                } else if (item.isDiscounted() && ShopManager.getPromoEnd() > 0L) {
                    badgeIcon.setVisible(true);
                    badgeText.setVisible(true);
                    badgeText.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd() / 1000L));
                }
            }
            row += step;
        }
    }
}
