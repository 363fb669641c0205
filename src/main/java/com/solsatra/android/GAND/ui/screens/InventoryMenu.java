/*
 * Builds a horizontally scrolling list of shop items. populateSlots reads item ids from database
 * table 32, looks each one up in ShopManager, and fills a 25-widget block per row in layer 136
 * with title, sprites, lock state, badges and price or equip controls. onInit binds the list and
 * queues an InventoryRefreshTask that later refreshes only the badges. onHide syncs the dot
 * indicator and progress bar with the scroll position. The getter overrides expose single row
 * widgets through the same row*25+offset scheme.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.SpriteSet;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.DotScrollBar;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;

public class InventoryMenu extends AbstractWidgetScreen
{
    /**
     * Badge refresher created and queued in onInit; onShow deactivates it.
     */
    private GameTimer refreshTask;
    /**
     * Scroll container sized by populateSlots to the row count of table 32.
     */
    public ScrollContainer itemList;
    
    public InventoryMenu(final int id, final short[][] data) {
        super(id, data);
    }
    
    /**
     * With keepScroll, the horizontal offset is captured before the reset and restored once the
     * rows are filled. Without it, the list scrolls to the first displayed row.
     */
    public void populateSlots(final boolean keepScroll) {
        final int savedOffset = keepScroll ? this.itemList.getScrollX() : 0;
        this.itemList.reset();
        final DotScrollBar dots = this.getDotScrollBar(4);
        dots.reset();
        // The dot indicator is rebuilt with five dots every time, whatever the row count.
        for (int i = 0; i < 5; ++i) {
            dots.addDot(106, 107, 7);
        }
        final GuiLayer layer = LayerManager.getLayer(136);
        layer.reset();
        final int rowCount = DatabaseManager.getRowCount(32);
        this.itemList.init(rowCount);
        int end;
        int start;
        int step;
        // Language 17 lists the rows in reverse order
        if (Strings.getLanguage() == 17) {
            start = rowCount - 1;
            end = 0;
            step = -1;
        }
        else {
            start = 0;
            end = rowCount - 1;
            step = 1;
        }
        // itemIndex always counts up from 0 while row follows the chosen direction. With 3 rows
        // under language 17, rows 2, 1, 0 receive items 0, 1, 2. With 0 rows the loop never runs
        // in either direction, because row starts at end + step.
        int itemIndex = 0;
        for (int row = start; row != end + step; row += step) {
            final SpriteSet item = (SpriteSet)ShopManager.getItemByCategory(5, DatabaseManager.getValue(32, 0, itemIndex));
            ++itemIndex;
            // Each row owns 25 consecutive widget ids starting at row*25, and the offsets below
            // pick widgets out of that block; for example, row 2's title is id 52.
            final TextArea titleText = layer.getTextArea(row * 25 + 2);
            final ButtonWidget buyButton = layer.getButton(row * 25 + 16);
            final SpriteItem priceIcon = layer.getGraphItem(row * 25 + 17);
            final TextArea priceText = layer.getTextArea(row * 25 + 18);
            final SpriteItem itemSprite = layer.getGraphItem(row * 25 + 6);
            final SpriteItem lockIcon = layer.getGraphItem(row * 25 + 12);
            final SpriteItem levelIcon = layer.getGraphItem(row * 25 + 15);
            final TextArea levelText = layer.getTextArea(row * 25 + 13);
            final TextArea requirementText = layer.getTextArea(row * 25 + 14);
            final SpriteItem badgeIcon = layer.getGraphItem(row * 25 + 7);
            final TextArea badgeText = layer.getTextArea(row * 25 + 8);
            final TextArea oldPriceText = layer.getTextArea(row * 25 + 19);
            final SpriteItem strikeIcon = layer.getGraphItem(row * 25 + 20);
            final SpriteItem lockOverlay = layer.getGraphItem(row * 25 + 11);
            final TextArea labelText = layer.getTextArea(row * 25 + 21);
            final SpriteItem overlaySprite = layer.getGraphItem(row * 25 + 3);
            final SpriteItem extraSprite = layer.getGraphItem(row * 25 + 4);
            final ButtonWidget equipButton = layer.getButton(row * 25 + 23);
            final SpriteItem background = layer.getGraphItem(row * 25 + 5);
            titleText.setString(item.getTitleText());
            labelText.setVisible(false);
            // A spriteTime of -1 means no overlay; any other value is used as the overlay's sprite
            // id.
            final int spriteTime = item.getSpriteTime();
            itemSprite.setVisible(true);
            itemSprite.setSizeIndex(4);
            itemSprite.setSpriteId(item.getQuality2());
            itemSprite.setFrameId((short)item.getStock());
            if (spriteTime != -1) {
                overlaySprite.setVisible(true);
                overlaySprite.setSpriteId(spriteTime);
                overlaySprite.setFrameId(item.getSpriteFlag());
            }
            // The extra sprite uses the same -1 rule. Its frame id goes through remapDeviceId only
            // when the Y value is 5.
            final int spriteOffsetX = item.getSpriteOffsetX();
            if (spriteOffsetX != -1) {
                extraSprite.setVisible(true);
                extraSprite.setSpriteId(spriteOffsetX);
                if (item.getSpriteOffsetY() == 5) {
                    extraSprite.setFrameId(MiscUtils.remapDeviceId(item.getSpriteOffsetY()));
                }
                else {
                    extraSprite.setFrameId(item.getSpriteOffsetY());
                }
            }
            // Items that are locked or have requirementNone get background frame 13, frame 16 on
            // widget 10 and the lock widgets. They show neither a buy nor an equip button.
            if (item.isLocked() || item.isRequirementNone()) {
                background.setFrameId(13);
                final SpriteItem frameItem = layer.getGraphItem(row * 25 + 10);
                frameItem.setFrameId(16);
                lockOverlay.setVisible(true);
                lockIcon.setVisible(true);
                if (item.isRequirementNone()) {
                    requirementText.setVisible(true);
                    requirementText.setString(item.getLabel());
                }
                else {
                    levelIcon.setVisible(true);
                    levelText.setVisible(true);
                    // The level count is formatted and put in place of '#' in string 14630.
                    // layoutIcon then places the text and icon around the lock icon's horizontal
                    // centre (x + width/2), with the language-17 flag passed along.
                    levelText.setString(Strings.formatString(14630, Strings.formatNumber(item.getLevelsNeeded()), '#'));
                    LayerManager.layoutIcon(levelText, levelIcon, (int)(lockIcon.getX() + (lockIcon.getWidth() >> 1)), Strings.getLanguage() == 17, 15);
                }
                // Badge priority is event promotion first, then promotion, then discount. A
                // discount badge appears only while getPromoEnd is positive, and its countdown is
                // getPromoEnd divided by 1000.
                if (item.isEventPromoted()) {
                    badgeIcon.setVisible(true);
                    badgeIcon.setSpriteId(4);
                    badgeIcon.setFrameId(24);
                    badgeText.setVisible(true);
                    badgeText.setString(ShopManager.getTimeTextB());
                }
                else if (item.isPromoted()) {
                    badgeIcon.setVisible(true);
                    badgeIcon.setSpriteId(3);
                    badgeIcon.setFrameId(19);
                    badgeText.setVisible(true);
                    badgeText.setString(ShopManager.getTimeTextA());
                }
                else if (item.isDiscounted() && ShopManager.getPromoEnd() > 0L) {
                    badgeIcon.setVisible(true);
                    badgeIcon.setSpriteId(55);
                    badgeIcon.setFrameId(47);
                    badgeText.setVisible(true);
                    badgeText.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd() / 1000L));
                }
            }
            else if (item.isUnlimited()) {
                equipButton.setVisible(true);
            }
            else {
                // All other items show the buy button, but price details and badges are added only
                // when getSellPrice is 1.
                buyButton.setVisible(true);
                if (item.getSellPrice() == 1) {
                    buyButton.setText(Strings.formatNumber(item.getDiscountedPrice()));
                    buyButton.setOverlayFrames(7, 0);
                    if (item.isEventPromoted()) {
                        badgeIcon.setVisible(true);
                        badgeIcon.setSpriteId(4);
                        badgeIcon.setFrameId(24);
                        badgeText.setVisible(true);
                        badgeText.setString(ShopManager.getTimeTextB());
                        priceIcon.setVisible(true);
                        priceText.setVisible(true);
                        priceText.setString(item.getEventLabel());
                        oldPriceText.setVisible(true);
                        strikeIcon.setVisible(true);
                        // Rebuilds the original price from the discounted price and the percent
                        // discount using integer division: a price of 75 at 25 percent gives 7500
                        // / 75 = 100.
                        oldPriceText.setString(Strings.formatNumber(item.getDiscountedPrice() * 100 / (100 - item.getEventDiscount())));
                    }
                    else if (item.isPromoted()) {
                        badgeIcon.setVisible(true);
                        badgeIcon.setSpriteId(3);
                        badgeIcon.setFrameId(19);
                        badgeText.setVisible(true);
                        badgeText.setString(ShopManager.getTimeTextA());
                        priceIcon.setVisible(true);
                        priceText.setVisible(true);
                        priceText.setString(item.getPromoLabel());
                        oldPriceText.setVisible(true);
                        strikeIcon.setVisible(true);
                        oldPriceText.setString(Strings.formatNumber(item.getDiscountedPrice() * 100 / (100 - item.getPromoDiscount())));
                    }
                    else if (item.isDiscounted()) {
                        if (ShopManager.getPromoEnd() > 0L) {
                            badgeIcon.setVisible(true);
                            badgeIcon.setSpriteId(55);
                            badgeIcon.setFrameId(47);
                            badgeText.setVisible(true);
                            badgeText.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd() / 1000L));
                        }
                        priceIcon.setVisible(true);
                        priceText.setVisible(true);
                        priceText.setString(item.getDiscountLabel());
                        oldPriceText.setVisible(true);
                        oldPriceText.setString(Strings.formatNumber(item.getListPrice()));
                        strikeIcon.setVisible(true);
                    }
                }
                // Called for every buyable row, whatever its sell price.
                IapManager.layoutButtonRow(this, row);
            }
        }
        if (keepScroll) {
            this.itemList.setOffsetX(savedOffset);
        }
        // findSelectedCard's index is mirrored under language 17 to match the reversed rows: with
        // 5 rows, index 1 becomes row 3.
        int equipped = ShopManager.findSelectedCard();
        if (equipped != -1 && Strings.getLanguage() == 17) {
            equipped = rowCount - equipped - 1;
        }
        // The equipped row gets frame 8 on its widget 0 and shows widget 22. Its equip button is
        // hidden and given text 14615.
        if (equipped != -1) {
            layer.getGraphItem(equipped * 25 + 0).setFrameId(8);
            layer.getGraphItem(equipped * 25 + 22).setVisible(true);
            layer.getButton(equipped * 25 + 23).setVisible(false);
            layer.getButton(equipped * 25 + 23).setText(Strings.getString(14615));
        }
        if (!keepScroll) {
            // start is the first displayed row, which is the last index under language 17.
            this.itemList.scrollToIndex(start);
        }
    }
    
    @Override
    public void onClick(final int id) {
    }
    
    /**
     * This and the following overrides return, from layer 136, the row widgets populateSlots
     * fills: price text 18, label 21, old price 19, strike icon 20, buy button 16 and price icon
     * 17.
     */
    @Override
    public TextArea getValueText(final int row) {
        return LayerManager.getLayer(136).getTextArea(row * 25 + 18);
    }
    
    @Override
    public TextArea getTitleLabel(final int row) {
        return LayerManager.getLayer(136).getTextArea(row * 25 + 21);
    }
    
    @Override
    public TextArea getSubtitleLabel(final int row) {
        return LayerManager.getLayer(136).getTextArea(row * 25 + 19);
    }
    
    @Override
    public SpriteItem getIcon(final int row) {
        return LayerManager.getLayer(136).getGraphItem(row * 25 + 20);
    }
    
    @Override
    public ButtonWidget getButton2(final int row) {
        return LayerManager.getLayer(136).getButton(row * 25 + 16);
    }
    
    @Override
    public SpriteItem getIconAlt(final int row) {
        return LayerManager.getLayer(136).getGraphItem(row * 25 + 17);
    }
    
    @Override
    public void onInit() {
        // The container must be bound before populateSlots, which reads and resets it.
        this.itemList = this.getScrollData(1);
        this.populateSlots(false);
        // Task id 1 with interval 1000, added to the shared task queue.
        this.refreshTask = new InventoryRefreshTask(this, 1, 1000);
        MiscUtils.getTaskQueue().add(this.refreshTask);
    }
    
    @Override
    public void onShow() {
        this.refreshTask.deactivate();
    }
    
    @Override
    public void onHide() {
        final DotScrollBar dots = this.getDotScrollBar(4);
        final ScrollContainer itemList = this.itemList;
        // Maps the scroll percent onto a dot index. With 5 dots at 60 percent, 60 * 4 / 100 = 2,
        // the middle dot. Progress bar 5 gets the raw percent.
        dots.setSelectedIndex(this.itemList.getScrollPercentX() * (dots.size() - 1) / 100);
        this.getProgressBar(5).setProgress(itemList.getScrollPercentX());
    }
}
