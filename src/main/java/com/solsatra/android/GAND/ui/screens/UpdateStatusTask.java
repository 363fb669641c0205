/*
 * Refreshes PowerupScreen. Each execute walks the rows of table 19 again and recomputes which
 * badge (event promotion, promotion or running discount) each row in template layer 113 should
 * show. It then rewrites the five header expiry texts of its owner. Only the visibility and text
 * of slots 16 and 17 change; the badge's sprite and frame ids come from refreshPowerups, so the
 * screen must have been built first.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.ActionItem;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;

class UpdateStatusTask extends GameTimer {
    
    /**
     * The screen whose header texts 16 to 20 are rewritten; it is set once in the constructor.
     */
    final PowerupScreen owner;

    UpdateStatusTask(PowerupScreen owner, int i, int j) {
        // i and j are handed to GameTimer unchanged; PowerupScreen passes 1 and 1000.
        super(i, j);
        this.owner = owner;
    }

    @Override
    public void execute() {
        GuiLayer template = LayerManager.getLayer(113);
        int size = DatabaseManager.getRowCount(19);
        for (int j = 0; j < size; j++) {
            ActionItem p = (ActionItem)ShopManager.getItemByCategory(2, DatabaseManager.getValue(19, 0, j));
            TextArea specialElmTxt = template.getTextArea(j * 18 + 17);
            SpriteItem specialElm = template.getGraphItem(j * 18 + 16);

            // Both are hidden first so that a badge whose condition has ended since the last run
            // disappears; each row then shows at most one badge.
            specialElm.setVisible(false);
            specialElmTxt.setVisible(false);
            if (p.isLocked() || p.isRequirementNone()) {
                if (p.isEventPromoted()) {
                    specialElm.setVisible(true);
                    specialElmTxt.setVisible(true);
                    specialElmTxt.setString(ShopManager.getEventItem().getEventLabel());
                }
                else if (p.isPromoted()) {
                    specialElm.setVisible(true);
                    specialElmTxt.setVisible(true);
                    specialElmTxt.setString(ShopManager.getPromotedItem().getPromoLabel());
                } else if (p.isDiscounted() && ShopManager.getPromoEnd() > 0) {
                    specialElm.setVisible(true);
                    specialElmTxt.setVisible(true);
                    // getPromoEnd() is divided by 1000 before formatting, so 90000 is shown as the
                    // duration 90.
                    specialElmTxt.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd() / 1000));
                }
            } else if (!p.isUnlimited() && p.getSellPrice() == 1) {
                if (p.isEventPromoted()) {
                    specialElm.setVisible(true);
                    specialElmTxt.setVisible(true);
                    specialElmTxt.setString(ShopManager.getEventItem().getEventLabel());
                } else if (p.isPromoted()) {
                    specialElm.setVisible(true);
                    specialElmTxt.setVisible(true);
                    specialElmTxt.setString(ShopManager.getPromotedItem().getPromoLabel());
                } else if (p.isDiscounted() && ShopManager.getPromoEnd() > 0) {
                    specialElm.setVisible(true);
                    specialElmTxt.setVisible(true);
                    specialElmTxt.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd() / 1000));
                }
            }
        }

        // Uses the same header mapping as PowerupScreen.onInit, where texts 16 to 20 show the
        // expiry of category-2 items 0, 2, 4, 1 and 3.
        this.owner.getTextArea(16).setString(Strings.formatNumber(ShopManager.getItemByCategory(2, 0).getExpiry()));
        this.owner.getTextArea(17).setString(Strings.formatNumber(ShopManager.getItemByCategory(2, 2).getExpiry()));
        this.owner.getTextArea(18).setString(Strings.formatNumber(ShopManager.getItemByCategory(2, 4).getExpiry()));
        this.owner.getTextArea(19).setString(Strings.formatNumber(ShopManager.getItemByCategory(2, 1).getExpiry()));
        this.owner.getTextArea(20).setString(Strings.formatNumber(ShopManager.getItemByCategory(2, 3).getExpiry()));
    }
}
