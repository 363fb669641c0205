/*
 * Shows the powerup shop. onInit fills a header of five category-2 items (icon, frame and expiry
 * count), builds the scrollable row list through refreshPowerups, and queues an UpdateStatusTask
 * that keeps the badges and header counts current. Each row's widgets live in the shared template
 * layer 113 at ids i * 18 + k, the same numbering that PowerupClickHandler decodes and that the
 * getter overrides below expose. Row i shows the category-2 item whose index is stored in table 19
 * at row i, column 0. Each row is drawn either locked or buyable, with at most one badge chosen in
 * the order event promotion, promotion, running discount.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.ActionItem;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressIndicator;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;

public class PowerupScreen extends AbstractWidgetScreen {

    /**
     * Scroll container taken from scroll-data element 2 in onInit; refreshPowerups and onHide read
     * it, so they need onInit to have run first.
     */
    public ScrollContainer powerupList;

    public PowerupScreen(int id, short[][] layout) {
        super(id, layout);
    }

    public void refreshPowerups(boolean keepScroll) {
        // The offset is read before reset() so it can be put back at the end; when keepScroll is
        // false it stays 0 and is never applied.
        final int scrollOffset = keepScroll ? this.powerupList.getScrollY() : 0;

        this.powerupList.reset();

        GuiLayer template = LayerManager.getLayer(113);
        template.reset();
        int size = DatabaseManager.getRowCount(19);

        // One list entry per row of table 19.
        this.powerupList.init(size);
        for (int i = 0; i < size; i++) {
            ActionItem p = (ActionItem) ShopManager.getItemByCategory(2, DatabaseManager.getValue(
                            19, 0, i));

            // Slot k of row i has id i * 18 + k; for row 2 the title text is id 37 and the shop
            // button is id 46.
            TextArea txt = template.getTextArea(i * 18 + 1);
            SpriteItem icon = template.getGraphItem(i * 18 + 3);
            ButtonWidget shopBtn = template.getButton(i * 18 + 10);
            SpriteItem discSprt = template.getGraphItem(i * 18 + 11);
            TextArea discTxt = template.getTextArea(i * 18 + 12);
            TextArea costTxt = template.getTextArea(i * 18 + 13);
            SpriteItem gemSprt = template.getGraphItem(i * 18 + 14);
            TextArea timerTxt = template.getTextArea(i * 18 + 15);
            SpriteItem specialElm = template.getGraphItem(i * 18 + 16);
            TextArea specialElmTxt = template.getTextArea(i * 18 + 17);
            TextArea costTxtShop = template.getTextArea(i * 18 + 2);
            SpriteItem lockShop = template.getGraphItem(i * 18 + 9);
            SpriteItem bgBtnShop = template.getGraphItem(i * 18 + 5);
            SpriteItem lvlImgShop = template.getGraphItem(i * 18 + 8);
            TextArea lvlImgTxtShop = template.getTextArea(i * 18 + 6);
            TextArea lockTxtShop = template.getTextArea(i * 18 + 7);
            SpriteItem itemBg = template.getGraphItem(i * 18 + 0);

            MiscUtils.logMessage("Gerating Powerup " + i + " " + p.getTitleText());

            txt.setString(p.getTitleText());
            costTxtShop.setString(Strings.formatString(224, Strings.formatNumber(p.getCost()), '#'));
            icon.setSizeIndex(4);
            icon.setSpriteId(p.getQuality2());
            // The row icon uses frame getStock() + 7, whereas the header icons in onInit use
            // getStock() directly; the short cast applies to getStock() before 7 is added.
            icon.setFrameId((short) p.getStock() + 7);
            // Apart from timerTxt, the loop only ever makes elements visible, so any element not
            // switched on here keeps whatever state template.reset() left it in.
            timerTxt.setVisible(false);

            // Locked mode shows background frame 13 and the lock icon, then either the item's
            // label (no requirement) or the number of levels still needed.
            if (p.isLocked() || p.isRequirementNone()) {
                itemBg.setFrameId(13);
                bgBtnShop.setVisible(true);
                lockShop.setVisible(true);

                if (p.isRequirementNone()) {
                    lockTxtShop.setVisible(true);
                    lockTxtShop.setString(p.getLabel());
                } else {
                    lvlImgShop.setVisible(true);
                    lvlImgTxtShop.setVisible(true);
                    lvlImgTxtShop
                                    .setString(Strings.formatNumber(p.getLevelsNeeded()));
                }

                // Event promotion wins over promotion, which wins over a discount; a discount
                // badge shows only while getPromoEnd() is positive and displays that value divided
                // by 1000, so 90000 becomes 90.
                if (p.isEventPromoted()) {
                    specialElm.setVisible(true);
                    specialElm.setSpriteId(4);
                    specialElm.setFrameId(24);
                    specialElmTxt.setVisible(true);
                    specialElmTxt.setString(ShopManager.getEventItem().getEventLabel());
                }
                else if (p.isPromoted()) {
                    specialElm.setVisible(true);
                    specialElm.setSpriteId(3);
                    specialElm.setFrameId(19);
                    specialElmTxt.setVisible(true);
                    specialElmTxt.setString(ShopManager.getPromotedItem().getPromoLabel());
                } else if (p.isDiscounted() && ShopManager.getPromoEnd() > 0) {
                    specialElm.setVisible(true);
                    specialElm.setSpriteId(55);
                    specialElm.setFrameId(47);
                    specialElmTxt.setVisible(true);
                    specialElmTxt.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd() / 1000));
                }

            } else {
                // In buyable mode the shop button (slot 10) is always shown, but price text and
                // badges appear only when getSellPrice() is 1.
                shopBtn.setVisible(true);
                if (p.getSellPrice() == 1) {
                    shopBtn.setText(Strings.formatNumber(p.getDiscountedPrice()));
                    shopBtn.setOverlayFrames(7, 0);

                    if (p.isEventPromoted()) {
                        specialElm.setVisible(true);
                        specialElm.setSpriteId(4);
                        specialElm.setFrameId(24);
                        specialElmTxt.setVisible(true);
                        specialElmTxt.setString(ShopManager.getEventItem().getEventLabel());

                        discSprt.setVisible(true);
                        discTxt.setVisible(true);
                        discTxt.setString(p.getEventLabel());

                        costTxt.setVisible(true);
                        gemSprt.setVisible(true);
                        // Rebuilds the undiscounted price from the discounted one: a price of 80
                        // with a 20 percent event discount gives 80 * 100 / 80 = 100. Integer
                        // division truncates, so a price of 10 at 33 percent gives 1000 / 67 = 14.
                        costTxt.setString(Strings.formatNumber(p.getDiscountedPrice() * 100 / (100 - p.getEventDiscount())));
                    }
                    else if (p.isPromoted()) {
                        specialElm.setVisible(true);
                        specialElm.setSpriteId(3);
                        specialElm.setFrameId(19);
                        specialElmTxt.setVisible(true);
                        specialElmTxt.setString(ShopManager.getPromotedItem().getPromoLabel());

                        discSprt.setVisible(true);
                        discTxt.setVisible(true);
                        discTxt.setString(p.getPromoLabel());

                        costTxt.setVisible(true);
                        gemSprt.setVisible(true);
                        // The same reconstruction as the event case, but using the promotion
                        // discount.
                        costTxt.setString(Strings.formatNumber(p.getDiscountedPrice() * 100 / (100 - p.getPromoDiscount())));
                    } else if (p.isDiscounted()) {
                        if (ShopManager.getPromoEnd() > 0) {
                            specialElm.setVisible(true);
                            specialElm.setSpriteId(55);
                            specialElm.setFrameId(47);
                            specialElmTxt.setVisible(true);
                            specialElmTxt.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd() / 1000));
                        }

                        discSprt.setVisible(true);
                        costTxt.setVisible(true);
                        gemSprt.setVisible(true);
                        // A plain discount shows the stored list price instead of reconstructing
                        // it.
                        costTxt.setString(Strings.formatNumber(p.getListPrice()));

                        discTxt.setVisible(true);
                        discTxt.setString(p.getDiscountLabel());
                    }
                }
                // Called for every buyable row, whatever its sell price.
                IapManager.layoutButtonRow(this, i);
            }
        }

        // Restores the offset read at the start, once the list has been rebuilt.
        if (keepScroll)
            this.powerupList.setOffsetY(scrollOffset);
    }

    @Override
    public TextArea getValueText(int idx) {
        // Maps row idx to the discount text in slot 12, so idx 3 gives id 66; the getters below
        // follow the same i * 18 + k scheme.
        return LayerManager.getLayer(113).getTextArea(
                        idx * 18 + 12);
    }

    @Override
    public TextArea getTitleLabel(int idx) {
        // Slot 15 is the timer text, which refreshPowerups hides on every row.
        return LayerManager.getLayer(113).getTextArea(
                        idx * 18 + 15);
    }

    @Override
    public TextArea getSubtitleLabel(int idx) {
        // Slot 13, the text that shows the original price.
        return LayerManager.getLayer(113).getTextArea(
                        idx * 18 + 13);
    }

    @Override
    public SpriteItem getIcon(int idx) {
        // Slot 14, the gem sprite shown next to the original price.
        return LayerManager.getLayer(113)
                        .getGraphItem(idx * 18 + 14);
    }

    @Override
    public void onClick(int id) {
    }

    @Override
    public ButtonWidget getButton2(int idx) {
        // Slot 10, the row's shop button, which is the same slot PowerupClickHandler treats as a
        // purchase.
        return LayerManager.getLayer(113).getButton(
                        idx * 18 + 10);
    }

    @Override
    public SpriteItem getIconAlt(int idx) {
        // Slot 11, the discount sprite.
        return LayerManager.getLayer(113).getGraphItem(
                        idx * 18 + 11);
    }

    @Override
    public void onInit() {
        // This must be assigned before refreshPowerups is called below, because that method reads
        // powerupList.
        powerupList = getScrollData(2);
        getScrollbar(3).setVisible(false);

        getGraphItem(7).setSizeIndex(4);
        getGraphItem(6).setSizeIndex(4);
        getGraphItem(8).setSizeIndex(4);
        getGraphItem(9).setSizeIndex(4);
        getGraphItem(10).setSizeIndex(4);

        // Header icons map to category-2 items in a non-sequential order: 7 to item 0, 6 to item
        // 2, 8 to item 4, 9 to item 1 and 10 to item 3. Texts 16 to 20 follow items 0, 2, 4, 1, 3
        // in turn, and UpdateStatusTask repeats this mapping.
        getGraphItem(7).setSpriteId(ShopManager.getItemByCategory(2, 0).getQuality2());
        getGraphItem(6).setSpriteId(ShopManager.getItemByCategory(2, 2).getQuality2());
        getGraphItem(8).setSpriteId(ShopManager.getItemByCategory(2, 4).getQuality2());
        getGraphItem(9).setSpriteId(ShopManager.getItemByCategory(2, 1).getQuality2());
        getGraphItem(10).setSpriteId(ShopManager.getItemByCategory(2, 3).getQuality2());

        getGraphItem(7).setFrameId(ShopManager.getItemByCategory(2, 0).getStock());
        getGraphItem(6).setFrameId(ShopManager.getItemByCategory(2, 2).getStock());
        getGraphItem(8).setFrameId(ShopManager.getItemByCategory(2, 4).getStock());
        getGraphItem(9).setFrameId(ShopManager.getItemByCategory(2, 1).getStock());
        getGraphItem(10).setFrameId(ShopManager.getItemByCategory(2, 3).getStock());

        refreshPowerups(false);

        getTextArea(16).setString(Strings.formatNumber(ShopManager.getItemByCategory(2, 0).getExpiry()));
        getTextArea(17).setString(Strings.formatNumber(ShopManager.getItemByCategory(2, 2).getExpiry()));
        getTextArea(18).setString(Strings.formatNumber(ShopManager.getItemByCategory(2, 4).getExpiry()));
        getTextArea(19).setString(Strings.formatNumber(ShopManager.getItemByCategory(2, 1).getExpiry()));
        getTextArea(20).setString(Strings.formatNumber(ShopManager.getItemByCategory(2, 3).getExpiry()));

        // The task holds this screen as its owner so that its execute can rewrite texts 16 to 20
        // as well as the row badges.
        MiscUtils.getTaskQueue().addTask(new UpdateStatusTask(this, 1, 1000));

        // For language 17, every element from 11 to 20 moves left by the width of icon 7 plus
        // element 11; widths of 40 and 10 move each element 50 units.
        if (Strings.getLanguage() == 17) {
            int imgWidth = getGraphItem(7).getWidth();
            int imgWidth2 = getGraphItem(11).getWidth();

            // shift each element to the left
            for (int i = 11; i <= 15; i++) {
                getElement(i).position.x -= imgWidth + imgWidth2;
            }

            for (int i = 16; i <= 20; i++) {
                getElement(i).position.x -= imgWidth + imgWidth2;
            }

        }
    }

    @Override
    public void onHide() {
        ProgressIndicator indic = this.getScrollbar(3);
        // Copies the list's vertical scroll percentage into the hidden progress indicator 3 when
        // the screen hides.
        indic.setProgressPercent(powerupList.getScrollPercentY());
    }
}
