/*
 * Shows one unit's shop detail popup on layer 137 and handles buying it. show stores the UnitStats
 * and makes the layer visible. onInit fills the header, stat bars and one of three footers from
 * that unit: requirement info, an unlimited marker, or a buy button with optional promo pricing.
 * onClick sends the buy button through EconomyManager and, on success, tracks, stores and advances
 * the shop slot before closing. The close button and back event just hide the screen, and the slot
 * getters map a slot index to layer 137 widgets with a stride of 44.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;

public class UnitUpgradeScreen extends AbstractWidgetScreen {
    /**
     * Unit being displayed. onInit, onClick and onHide all dereference it, so it must be assigned
     * before they run, as show does.
     */
    UnitStats unitData;

    public UnitUpgradeScreen(int i, short[][] sArr) {
        super(i, sArr);
    }

    public static void show(UnitStats unitStats) {
        // Fetches the shared screen instance registered at layer 137; the cast assumes that layer
        // is a UnitUpgradeScreen.
        UnitUpgradeScreen upgradeUnitScreen = (UnitUpgradeScreen) LayerManager.getLayer(137);
        // Assigned before applyVisibility so the unit is already in place when the screen starts
        // showing.
        upgradeUnitScreen.unitData = unitStats;
        upgradeUnitScreen.applyVisibility(true, false);
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public boolean onEvent(int i, int... iArr) {
        // Event -1 closes the screen with sound 102 and returns true to mark it handled; every
        // other event returns false and is left to the caller.
        if (i == -1) {
            SoundManager.playSoundId(102);
            applyVisibility(false, false);
            return true;
        }
        return false;
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public void onClick(int i) {
        // Button 6 closes the screen without buying.
        if (i == 6) {
            SoundManager.playSoundId(102);
            applyVisibility(false, false);
            return;
        }
        if (i == 10) {
            // purchaseItem decides whether the buy goes through. On false nothing else happens and
            // the screen stays open.
            if (EconomyManager.getInstance().purchaseItem(this.unitData.getSellPrice(), this.unitData.getDiscountedPrice(), this.unitData, false)) {
                AnalyticsTracker.trackItemCollected(this.unitData);
                SoundManager.playSoundId(104);
                InventoryManager.buyItem(this.unitData);
                // The event promotion is checked first, so a unit flagged both ways advances slot
                // B. A unit with neither promotion advances no slot.
                if (this.unitData.isEventPromoted()) {
                    ShopManager.pickNextSlotB();
                } else if (this.unitData.isPromoted()) {
                    ShopManager.pickNextSlotA();
                }
                applyVisibility(false, false);
                return;
            }
            return;
        }
        // Buttons 17 through 21 all do the same thing: play sound 109 and rebuild the tutorial
        // panels.
        if (i != 17 && i != 18 && i != 19 && i != 20 && i != 21) {
            return;
        }
        SoundManager.playSoundId(109);
        TutorialScreen.buildPanels();
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public TextArea getValueText(int i) {
        // Each slot occupies 44 widget indices, so slot i's value text sits at 44*i + 12. For
        // example, slot 2 resolves to text area 100.
        return LayerManager.getLayer(137).getTextArea((i * 44) + 12);
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public TextArea getTitleLabel(int i) {
        // This screen has no title label, so callers get null for every index.
        return null;
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public TextArea getSubtitleLabel(int i) {
        return LayerManager.getLayer(137).getTextArea((i * 44) + 13);
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public SpriteItem getIcon(int i) {
        return LayerManager.getLayer(137).getGraphItem((i * 44) + 14);
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public ButtonWidget getButton2(int i) {
        return LayerManager.getLayer(137).getButton((i * 44) + 10);
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public SpriteItem getIconAlt(int i) {
        return LayerManager.getLayer(137).getGraphItem((i * 44) + 11);
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public void onInit() {
        setFlag2(true);
        getEmitter(5).setVisible(true);
        getEmitter(4).setVisible(true);
        String string = Strings.getString(14603);
        // Regular promotion takes precedence here; event promotion is only used when the unit is
        // not regularly promoted. The '#' token in string 14603 is replaced with the formatted
        // discount percent. Without either promotion the string is shown unchanged.
        if (this.unitData.isPromoted()) {
            getGraphItem(1).setFrameId((short) 45);
            getGraphItem(15).setFrameId((short) 46);
            getGraphItem(16).setFrameId((short) 46);
            string = Strings.replaceToken(string, Strings.formatPercent(Strings.formatNumber(this.unitData.getPromoDiscount())), '#');
        } else if (this.unitData.isEventPromoted()) {
            getGraphItem(1).setFrameId((short) 44);
            getGraphItem(15).setFrameId((short) 47);
            getGraphItem(16).setFrameId((short) 47);
            string = Strings.replaceToken(string, Strings.formatPercent(Strings.formatNumber(this.unitData.getEventDiscount())), '#');
        }
        getTextArea(7).setString(string);
        SpriteItem graphItem = getGraphItem(37);
        TextArea textArea = getTextArea(36);
        TextArea textArea2 = getTextArea(8);
        SpriteItem graphItem2 = getGraphItem(28);
        ButtonWidget button = getButton(10);
        ProgressBar progressBar = getProgressBar(22);
        ProgressBar progressBar2 = getProgressBar(23);
        ProgressBar progressBar3 = getProgressBar(24);
        ProgressBar progressBar4 = getProgressBar(25);
        ProgressBar progressBar5 = getProgressBar(26);
        SpriteItem graphItem3 = getGraphItem(11);
        TextArea textArea3 = getTextArea(12);
        TextArea textArea4 = getTextArea(13);
        SpriteItem graphItem4 = getGraphItem(14);
        SpriteItem graphItem5 = getGraphItem(34);
        SpriteItem graphItem6 = getGraphItem(33);
        TextArea textArea5 = getTextArea(31);
        TextArea textArea6 = getTextArea(32);
        TextArea textArea7 = getTextArea(9);
        SpriteItem graphItem7 = getGraphItem(38);
        SpriteItem graphItem8 = getGraphItem(30);
        TextArea textArea8 = getTextArea(43);
        TextArea textArea9 = getTextArea(42);
        TextArea textArea10 = getTextArea(41);
        TextArea textArea11 = getTextArea(40);
        TextArea textArea12 = getTextArea(39);
        graphItem.setFrameId(this.unitData.getIconId());
        textArea.setString(Strings.formatNumber(this.unitData.getQuality()));
        textArea2.setString(this.unitData.getTitleText());
        graphItem2.setSizeIndex(4);
        // Rotates the quality sprite by the float value of π/2 before assigning its sprite and
        // frame from the unit.
        graphItem2.setRotation(1.5707964f);
        graphItem2.setSpriteId(this.unitData.getQuality2());
        graphItem2.setFrameId((short) this.unitData.getStock());
        progressBar.setProgress((short) this.unitData.getAttackPercent());
        progressBar2.setProgress((short) this.unitData.getDefensePercent());
        progressBar3.setProgress((short) this.unitData.getSpeedPercent());
        progressBar4.setProgress((short) this.unitData.getHealthPercent());
        progressBar5.setProgress((short) this.unitData.getRangePercent());
        // The short cast comes before integer division, so the shown number truncates. For
        // example, an attack percent of 75 displays 7 while the bar gets 75.
        textArea8.setNumber(((short) this.unitData.getAttackPercent()) / 10);
        textArea9.setNumber(((short) this.unitData.getDefensePercent()) / 10);
        textArea10.setNumber(((short) this.unitData.getSpeedPercent()) / 10);
        textArea11.setNumber(((short) this.unitData.getHealthPercent()) / 10);
        textArea12.setNumber(((short) this.unitData.getRangePercent()) / 10);
        // Footer case 1: a locked unit or one with no requirement shows graph items 30 and 34
        // instead of a buy button. No requirement shows the unit name; otherwise the levels-needed
        // text is shown with its icon.
        if (this.unitData.isLocked() || this.unitData.isRequirementNone()) {
            graphItem8.setVisible(true);
            graphItem5.setVisible(true);
            if (this.unitData.isRequirementNone()) {
                textArea6.setVisible(true);
                textArea6.setString(this.unitData.getName());
            } else {
                graphItem6.setVisible(true);
                textArea5.setVisible(true);
                textArea5.setString(Strings.formatString(14630, Strings.formatNumber(this.unitData.getLevelsNeeded()), '#'));
                // The levels text and icon are centered on graph item 30's midpoint, for example x
                // 100 with width 60 gives 130. The language check is passed as a flag to
                // layoutIcon.
                int posX = (int) graphItem8.position.x;
                LayerManager.layoutIcon(textArea5, graphItem6, (graphItem8.getWidth() >> 1) + posX, Strings.getLanguage() == 17, 15);
            }
            // Text area 9 gets the timer for whichever promotion applies, checked event first,
            // then regular, then a plain discount. With none of these it keeps its previous text.
            if (this.unitData.isEventPromoted()) {
                textArea7.setString(ShopManager.getTimeTextB());
            } else if (this.unitData.isPromoted()) {
                textArea7.setString(ShopManager.getTimeTextA());
            } else if (this.unitData.isDiscounted()) {
                textArea7.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd()));
            }
        } else if (this.unitData.isUnlimited()) {
            graphItem7.setVisible(true);
        } else {
            button.setVisible(true);
            // A sell price of 1 shows a numeric price with overlay frame 0: the list price when
            // the unit is above list price, otherwise the discounted price. Any other sell price
            // shows the unit's title text with overlay frame 1.
            if (this.unitData.getSellPrice() == 1) {
                if (this.unitData.isAboveListPrice()) {
                    button.setText(Strings.formatNumber(this.unitData.getListPrice()));
                } else {
                    button.setText(Strings.formatNumber(this.unitData.getDiscountedPrice()));
                }
                button.setOverlayFrames((short) 7, (short) 0);
            } else {
                button.setText(this.unitData.getTitle());
                button.setOverlayFrames((short) 7, (short) 1);
            }
            if (this.unitData.isEventPromoted()) {
                graphItem3.setVisible(true);
                textArea3.setVisible(true);
                textArea3.setString(this.unitData.getEventLabel());
                textArea4.setVisible(true);
                graphItem4.setVisible(true);
                // Recovers the pre-discount price as discounted*100/(100-discount) in integer
                // math. For example, 80 at 20 percent gives 8000/80 = 100. The discount must stay
                // below 100 for the divisor to be positive.
                textArea4.setString(Strings.formatNumber((this.unitData.getDiscountedPrice() * 100) / (100 - this.unitData.getEventDiscount())));
            } else if (this.unitData.isPromoted()) {
                graphItem3.setVisible(true);
                textArea3.setVisible(true);
                textArea3.setString(this.unitData.getPromoLabel());
                textArea4.setVisible(true);
                graphItem4.setVisible(true);
                textArea4.setString(Strings.formatNumber((this.unitData.getDiscountedPrice() * 100) / (100 - this.unitData.getPromoDiscount())));
            } else if (this.unitData.isDiscounted()) {
                graphItem3.setVisible(true);
                textArea4.setVisible(true);
                graphItem4.setVisible(true);
                textArea4.setString(Strings.formatNumber(this.unitData.getListPrice()));
                textArea3.setVisible(true);
                textArea3.setString(this.unitData.getDiscountLabel());
            }
            // Lays out the button row only in the buy-button footer case.
            IapManager.layoutButtonRow(this, 0);
        }
        // For language 17, the value text, close button and graph item 35 are spread horizontally
        // across the header graphic's width.
        if (Strings.getLanguage() == 17) {
            SpriteItem graphItem9 = getGraphItem(1);
            LayerManager.layoutHorizontal(graphItem9.getX(), graphItem9.getWidth(), new Widget[]{textArea, getButton(6), getGraphItem(35)});
        }
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public void onPause() {
    }

    @Override // com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen
    public void onHide() {
        // Refreshes text area 9 from string 14602 with the current promotion timer in place of
        // '#'. The event promotion is checked before the regular one, the reverse of the header
        // order in onInit. A plain discount writes only the short duration, without the template.
        TextArea textArea = getTextArea(9);
        String string = Strings.getString(14602);
        if (this.unitData.isEventPromoted()) {
            textArea.setString(Strings.replaceToken(string, ShopManager.getTimeTextB(), '#'));
        } else if (this.unitData.isPromoted()) {
            textArea.setString(Strings.replaceToken(string, ShopManager.getTimeTextA(), '#'));
        } else if (this.unitData.isDiscounted()) {
            textArea.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd()));
        }
    }
}
