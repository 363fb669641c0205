/*
 * Shows one item's shop detail popup on layer 139, with a scrolling list of the item's strings,
 * and handles buying it. show stores the StringIdSet and makes the layer visible. onInit fills the
 * header and the same three footer cases as the unit screen, then builds the scroll rows through
 * populateRows. A successful purchase tracks, stores and advances a shop slot before closing. The
 * slot getters map a slot index to layer 139 widgets with a stride of 25.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.StringIdSet;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.Rectangle;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;

public class UpgradeItemScreen extends AbstractWidgetScreen {
    /**
     * Item being displayed. onInit, onClick and onHide dereference it, so show assigns it before
     * making the screen visible.
     */
    StringIdSet itemData;
    /**
     * Scroll container taken from widget 22 in onInit and filled by populateRows.
     */
    ScrollContainer layout;

    public UpgradeItemScreen(int i, short[][] sArr) {
        super(i, sArr);
    }

    public static void show(StringIdSet stringIdSet) {
        // Fetches the shared screen instance at layer 139; the cast assumes that layer is an
        // UpgradeItemScreen.
        UpgradeItemScreen upgradeItemScreen = (UpgradeItemScreen) LayerManager.getLayer(139);
        upgradeItemScreen.itemData = stringIdSet;
        upgradeItemScreen.applyVisibility(true, false);
    }

    public void populateRows(ScrollContainer scrollContainer, StringIdSet stringIdSet) {
        // Builds a new GuiLayer from layer 117 to hold the rows and sizes the container to the
        // item's valid string count.
        GuiLayer layer = LayerManager.getLayer(117);
        GuiLayer guiLayer = new GuiLayer(layer, true);
        scrollContainer.setContent(stringIdSet.countValid(), guiLayer);
        // countValid is re-evaluated on each pass, so it must give the same count used for
        // setContent above.
        for (int i = 0; i < stringIdSet.countValid(); i++) {
            // Row i uses rect 2i and text area 2i+1. Only even rows show their rect, giving
            // alternating backgrounds. For example, three strings show rects 0 and 4 and fill text
            // areas 1, 3 and 5.
            Rectangle rect = guiLayer.getRect((i * 2) + 0);
            if (i % 2 == 0) {
                rect.setVisible(true);
            }
            guiLayer.getTextArea((i * 2) + 1).setString(stringIdSet.getStringAt(i));
        }
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public boolean onEvent(int i, int... iArr) {
        // Event -1 closes the screen with sound 102 and reports it handled; other events return
        // false.
        if (i == -1) {
            SoundManager.playSoundId(102);
            applyVisibility(false, false);
            return true;
        }
        return false;
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public void onClick(int i) {
        if (i == 6) {
            SoundManager.playSoundId(102);
            applyVisibility(false, false);
            return;
        }
        // Only the close button 6 and buy button 11 are handled; other ids are ignored.
        if (i != 11) {
            return;
        }
        // On a failed purchase nothing changes and the screen stays open.
        if (EconomyManager.getInstance().purchaseItem(this.itemData.getSellPrice(), this.itemData.getDiscountedPrice(), this.itemData, false)) {
            AnalyticsTracker.trackItemCollected(this.itemData);
            SoundManager.playSoundId(104);
            InventoryManager.buyItem(this.itemData);
            // Unlike the unit screen, an item with no event promotion always advances slot A, even
            // without a regular promotion.
            if (this.itemData.isEventPromoted()) {
                ShopManager.pickNextSlotB();
            } else {
                ShopManager.pickNextSlotA();
            }
            applyVisibility(false, false);
        }
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public TextArea getValueText(int i) {
        // Each slot spans 25 widget indices, so slot i's value text is at 25*i + 13. For example,
        // slot 1 is text area 38.
        return LayerManager.getLayer(139).getTextArea((i * 25) + 13);
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public TextArea getTitleLabel(int i) {
        // No title label exists on this screen, so callers always receive null.
        return null;
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public TextArea getSubtitleLabel(int i) {
        return LayerManager.getLayer(139).getTextArea((i * 25) + 14);
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public SpriteItem getIcon(int i) {
        return LayerManager.getLayer(139).getGraphItem((i * 25) + 15);
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public ButtonWidget getButton2(int i) {
        return LayerManager.getLayer(139).getButton((i * 25) + 11);
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public SpriteItem getIconAlt(int i) {
        return LayerManager.getLayer(139).getGraphItem((i * 25) + 12);
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public void onInit() {
        setFlag2(true);
        getEmitter(5).setVisible(true);
        getEmitter(4).setVisible(true);
        String string = Strings.getString(14605);
        // Regular promotion takes precedence in the header; its discount percent replaces '#' in
        // string 14605. Without either promotion the string is shown unchanged.
        if (this.itemData.isPromoted()) {
            getGraphItem(1).setFrameId((short) 45);
            getGraphItem(21).setFrameId((short) 46);
            string = Strings.replaceToken(string, Strings.formatPercent(Strings.formatNumber(this.itemData.getPromoDiscount())), '#');
        } else if (this.itemData.isEventPromoted()) {
            getGraphItem(1).setFrameId((short) 44);
            getGraphItem(21).setFrameId((short) 47);
            string = Strings.replaceToken(string, Strings.formatPercent(Strings.formatNumber(this.itemData.getEventDiscount())), '#');
        }
        getTextArea(7).setString(string);
        TextArea textArea = getTextArea(8);
        ButtonWidget button = getButton(11);
        SpriteItem graphItem = getGraphItem(12);
        TextArea textArea2 = getTextArea(13);
        TextArea textArea3 = getTextArea(14);
        SpriteItem graphItem2 = getGraphItem(15);
        SpriteItem graphItem3 = getGraphItem(20);
        SpriteItem graphItem4 = getGraphItem(19);
        TextArea textArea4 = getTextArea(17);
        TextArea textArea5 = getTextArea(18);
        TextArea textArea6 = getTextArea(9);
        SpriteItem graphItem5 = getGraphItem(23);
        SpriteItem graphItem6 = getGraphItem(16);
        textArea.setString(this.itemData.getTitleText());
        // Footer case 1: locked items or items with no requirement show graph items 16 and 20. No
        // requirement shows the item text; otherwise the levels-needed text and icon are centered
        // on graph item 20's midpoint.
        if (this.itemData.isLocked() || this.itemData.isRequirementNone()) {
            graphItem6.setVisible(true);
            graphItem3.setVisible(true);
            if (this.itemData.isRequirementNone()) {
                textArea5.setVisible(true);
                textArea5.setString(this.itemData.getText());
            } else {
                graphItem4.setVisible(true);
                textArea4.setVisible(true);
                textArea4.setString(Strings.formatString(14630, Strings.formatNumber(this.itemData.getLevelsNeeded()), '#'));
                LayerManager.layoutIcon(textArea4, graphItem4, (int) (graphItem3.getX() + (graphItem3.getWidth() >> 1)), Strings.getLanguage() == 17, 15);
            }
            // Timer text goes to text area 9, checked event first, then regular promotion, then
            // plain discount.
            if (this.itemData.isEventPromoted()) {
                textArea6.setString(ShopManager.getTimeTextB());
            } else if (this.itemData.isPromoted()) {
                textArea6.setString(ShopManager.getTimeTextA());
            } else if (this.itemData.isDiscounted()) {
                textArea6.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd()));
            }
        } else if (this.itemData.isUnlimited()) {
            graphItem5.setVisible(true);
        } else {
            button.setVisible(true);
            // A sell price of 1 shows a number with overlay frame 0; any other value shows the
            // title text with overlay frame 1.
            if (this.itemData.getSellPrice() == 1) {
                if (this.itemData.isAboveListPrice()) {
                    button.setText(Strings.formatNumber(this.itemData.getListPrice()));
                } else {
                    button.setText(Strings.formatNumber(this.itemData.getDiscountedPrice()));
                }
                button.setOverlayFrames((short) 7, (short) 0);
            } else {
                button.setText(this.itemData.getTitle());
                button.setOverlayFrames((short) 7, (short) 1);
            }
            if (this.itemData.isEventPromoted()) {
                graphItem.setVisible(true);
                textArea2.setVisible(true);
                textArea2.setString(this.itemData.getEventLabel());
                textArea3.setVisible(true);
                graphItem2.setVisible(true);
                // Original price is discounted*100/(100-discount) in integer math. For example, 45
                // at 10 percent gives 4500/90 = 50. The discount must stay below 100 to keep the
                // divisor positive.
                textArea3.setString(Strings.formatNumber((this.itemData.getDiscountedPrice() * 100) / (100 - this.itemData.getEventDiscount())));
            } else if (this.itemData.isPromoted()) {
                graphItem.setVisible(true);
                textArea2.setVisible(true);
                textArea2.setString(this.itemData.getPromoLabel());
                textArea3.setVisible(true);
                graphItem2.setVisible(true);
                textArea3.setString(Strings.formatNumber((this.itemData.getDiscountedPrice() * 100) / (100 - this.itemData.getPromoDiscount())));
            } else if (this.itemData.isDiscounted()) {
                graphItem.setVisible(true);
                textArea3.setVisible(true);
                graphItem2.setVisible(true);
                textArea3.setString(Strings.formatNumber(this.itemData.getListPrice()));
                textArea2.setVisible(true);
                textArea2.setString(this.itemData.getDiscountLabel());
            }
            IapManager.layoutButtonRow(this, 0);
        }
        // The scroll list is built after the footer in every case. populateRows needs layout set
        // first, and the indicator is attached once the content exists.
        this.layout = getScrollData(22);
        populateRows(this.layout, this.itemData);
        this.layout.setIndicator(getScrollbar(24));
        // For language 17, only the close button is re-laid across the header graphic's width.
        if (Strings.getLanguage() == 17) {
            SpriteItem graphItem7 = getGraphItem(1);
            LayerManager.layoutHorizontal(graphItem7.getX(), graphItem7.getWidth(), new Widget[]{getButton(6)});
        }
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public void onPause() {
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public void onHide() {
        // Rewrites text area 9 with string 14602 and the current promotion timer in place of '#',
        // checking event promotion first. A plain discount writes the short duration alone.
        TextArea textArea = getTextArea(9);
        String string = Strings.getString(14602);
        if (this.itemData.isEventPromoted()) {
            textArea.setString(Strings.replaceToken(string, ShopManager.getTimeTextB(), '#'));
        } else if (this.itemData.isPromoted()) {
            textArea.setString(Strings.replaceToken(string, ShopManager.getTimeTextA(), '#'));
        } else if (this.itemData.isDiscounted()) {
            textArea.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd()));
        }
    }
}
