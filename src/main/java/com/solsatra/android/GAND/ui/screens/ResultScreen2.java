/*
 * Fills a purchase screen for the shop's current item and handles its buy and close actions.
 * onInit logs an analytics visit that depends on the active game state, loads fixed catalog
 * entries into the icons and titles, and sets the buy button's label. A tap on button 36 spends
 * through EconomyManager and, on success, adds the item to the inventory and closes the layer.
 * Button 5 and event -1 close without buying. The cooldown field is set in onClick, counted down
 * in onHide and cleared at the end of onInit.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.gameplay.ActionItem;
import com.solsatra.android.GAND.gameplay.SpriteSet;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

public class ResultScreen2 extends AbstractWidgetScreen
{
    public ResultScreen2(int Id, short[][] brick)
    {
        super(Id, brick);
    }

    public static void reopen()
    {
        // Layer 151 must be a ResultScreen2 here, or the cast throws ClassCastException.
        ResultScreen2 resultScreen2 = (ResultScreen2) LayerManager.getLayer(151);
        resultScreen2.applyVisibility(true, false);
    }

    public boolean onEvent(int nEventType, int... nEventData)
    {
        switch (nEventType)
        {
        // Event -1 takes the same close path as button 5.
        case -1:
            TopBarScreen.setFlagsAndRefresh(102);
            reportAchievements();
            return true;
        }
        return false;
    }

    public void onSelect(int nId)
    {
    }

    public void onDeselect(int nId)
    {
    }

    public void onClick(int nId)
    {
        switch (nId)
        {
        case 5:
            TopBarScreen.setFlagsAndRefresh(102);
            reportAchievements();
            break;

        // Buy button: the item is read from ShopManager.getCurrentItemA(), so the screen always
        // sells whatever item is current at tap time.
        case 36:
            // Ignore repeated buy taps until the cooldown has run out
            if (cooldown > 0)
                break;
            // The cooldown is set before the purchase is tried, so even a failed purchase blocks
            // new taps until onHide has counted it back to zero. For example, with a frame delta
            // of 16, that takes about 94 calls.
            cooldown = 1500;
            ShopItem item = ShopManager.getCurrentItemA();
            // When purchaseItem returns false, nothing is added and the screen stays open.
            if (EconomyManager.getInstance().purchaseItem(item.getSellPrice(), 0, item, false))
            {
                InventoryManager.buyItem(ShopManager.getCurrentItemA());
                TopBarScreen.setFlagsAndRefresh(104);
                AnalyticsTracker.trackItemCollectedAtStarter(item);
                reportAchievements();
            }
            break;
        }
    }

    /**
     * Every close path ends here: the layer is deactivated first. Only while ShopState is active
     * is a return visit logged. Its pair of ids is the reverse of the one onInit records for
     * ShopState.
     */
    private void reportAchievements()
    {
        LayerManager.deactivateLayer(this);
        if (GameStateManager.getInstance().isSameState(ShopState.getInstance()))
        {
            AnalyticsTracker.setScreenRedirection(200275);
            AnalyticsTracker.setScreenPurchase(123359);
            AnalyticsTracker.trackVisit(200275, 123359);
        }
    }

    public void onPress(int nId)
    {
    }

    public void onRelease(int nId)
    {
    }

    /**
     * These getters ignore nId and always return the same fixed widget.
     */
    public TextArea getValueText(int nId)
    {
        return getTextArea(38);
    }

    public TextArea getTitleLabel(int nId)
    {
        return getTextArea(40);
    }

    public TextArea getSubtitleLabel(int nId)
    {
        return getTextArea(39);
    }

    public SpriteItem getIcon(int nId)
    {
        return getGraphItem(41);
    }

    public ButtonWidget getButton2(int nId)
    {
        return getButton(36);
    }

    public SpriteItem getIconAlt(int nId)
    {
        return getGraphItem(37);
    }

    public void onInit()
    {
        // The purchase id is the same in both branches. Only the redirection id changes with the
        // state. Any other state logs nothing.
        if (GameStateManager.getInstance().isSameState(MainState.getInstance()))
        {
            AnalyticsTracker.setScreenRedirection(0);
            AnalyticsTracker.setScreenPurchase(200275);
            AnalyticsTracker.trackVisit(0, 200275);
        }
        else
        if (GameStateManager.getInstance().isSameState(ShopState.getInstance()))
        {
            AnalyticsTracker.setScreenRedirection(123359);
            AnalyticsTracker.setScreenPurchase(200275);
            AnalyticsTracker.trackVisit(123359, 200275);
        }
        ShopState.getInstance().fromNotEnoughResources = false;
        SpriteManager.loadSpriteDefault(47, 1);
        setFlag2(true);
        String gold_scrolltext_fmt = Strings.getString(14618);
        String sell_scroll_text_fmt = Strings.getString(271);
        getEmitter(3).setVisible(true);
        getEmitter(4).setVisible(true);
        ButtonWidget button_buy_1 = getButton(36);
        TextArea txt_title_1 = getTextArea(35);
        TextArea txt_title_2 = getTextArea(29);
        TextArea txt_title_3 = getTextArea(33);
        TextArea txt_sell_price = getTextArea(34);
        TextArea txt_quality = getTextArea(32);
        SpriteItem icon_1 = getGraphItem(21);
        SpriteItem icon_5 = getGraphItem(20);
        SpriteItem icon_6 = getGraphItem(13);
        SpriteItem icon_2_1 = getGraphItem(23);
        SpriteItem icon_2_2 = getGraphItem(24);
        SpriteItem icon_4_1 = getGraphItem(27);
        SpriteItem icon_4_2 = getGraphItem(26);
        SpriteItem icon_4_3 = getGraphItem(25);
        SpriteItem icon_3 = getGraphItem(28);
        SpriteItem icon_buy = getGraphItem(14);
        // Each catalog entry must really be the cast type (UnitStats, SpriteSet, ActionItem), or onInit throws
        // ClassCastException.
        UnitStats unit_buy = (UnitStats) ShopManager.getItemByCategory(0, 19);
        // The quality text and the icon frame come from the unit entry. Its sprite and frame are
        // applied further down to icon_1.
        txt_quality.setString(Strings.formatNumber(unit_buy.getQuality()));
        icon_5.setFrameId(unit_buy.getIconId());
        SpriteSet card = (SpriteSet) ShopManager.getItemByCategory(5, 29);
        ActionItem booster1 = (ActionItem) ShopManager.getItemByCategory(2, 5);
        ActionItem booster2 = (ActionItem) ShopManager.getItemByCategory(2, 0);
        ActionItem booster3 = (ActionItem) ShopManager.getItemByCategory(2, 2);
        ActionItem booster4 = (ActionItem) ShopManager.getItemByCategory(2, 1);
        ActionItem booster5 = (ActionItem) ShopManager.getItemByCategory(2, 4);
        ActionItem booster6 = (ActionItem) ShopManager.getItemByCategory(2, 3);
        icon_buy.setFrameId(MiscUtils.remapDeviceId(36));
        icon_1.setSpriteId(unit_buy.getQuality2());
        icon_1.setFrameId(unit_buy.getStock());
        icon_1.setSizeIndex(4);
        // 1.5707964 is the float nearest π/2, so this icon alone gets a quarter turn.
        icon_1.setRotation(1.5707964F);
        icon_6.setSpriteId(card.getQuality2());
        icon_6.setFrameId(card.getStock());
        icon_6.setSizeIndex(4);
        icon_3.setSpriteId(booster1.getQuality2());
        icon_3.setFrameId(booster1.getStock());
        icon_3.setSizeIndex(4);
        icon_2_1.setSpriteId(booster2.getQuality2());
        icon_2_1.setFrameId(booster2.getStock());
        icon_2_1.setSizeIndex(4);
        icon_2_2.setSpriteId(booster3.getQuality2());
        icon_2_2.setFrameId(booster3.getStock());
        icon_2_2.setSizeIndex(4);
        icon_4_1.setSpriteId(booster4.getQuality2());
        icon_4_1.setFrameId(booster4.getStock());
        icon_4_1.setSizeIndex(4);
        icon_4_2.setSpriteId(booster5.getQuality2());
        icon_4_2.setFrameId(booster5.getStock());
        icon_4_2.setSizeIndex(4);
        icon_4_3.setSpriteId(booster6.getQuality2());
        icon_4_3.setFrameId(booster6.getStock());
        icon_4_3.setSizeIndex(4);
        txt_title_1.setString(unit_buy.getTitleText());
        txt_title_2.setString(card.getTitleText());
        txt_title_3.setString(booster1.getTitleText());
        // The '#' in the format string is replaced by the formatted value 7500.
        txt_sell_price.setString(Strings.replace(sell_scroll_text_fmt, Strings.formatNumber(7500), '#'));
        // Only an item whose sell price equals 1 gets the discounted price text and overlay
        // frames. Otherwise the button keeps its default look.
        if (ShopManager.getCurrentItemA().getSellPrice() == 1)
        {
            button_buy_1.setText(Strings.replace(gold_scrolltext_fmt,
                    Strings.formatNumber(ShopManager.getCurrentItemA().getDiscountedPrice()), '#'));
            button_buy_1.setOverlayFrames(7, 0);
        }
        IapManager.layoutButtonRow(this, 0);
        // For language 17 alone, the OK button is laid out horizontally inside the span the logo
        // covers, from its x over its width.
        if (Strings.getLanguage() == 17)
        {
            SpriteItem logo = getGraphItem(1);
            ButtonWidget button_ok = getButton(5);
            LayerManager.layoutHorizontal(logo.getX(), logo.getWidth(), new Widget[] {
                button_ok
            });
        }
        // Clearing the cooldown here lets the first buy tap through each time the screen is set
        // up.
        cooldown = 0;
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    public void onShow()
    {
    }

    public void onHide()
    {
        // Count the buy cooldown down by the frame time
        if (cooldown > 0)
            cooldown -= GLLib.getFrameDeltaTime();
        // The timer text is rebuilt on every call, with '#' replaced by the current cycle
        // duration.
        String s1 = Strings.replace(Strings.getString(14602),
                ShopManager.getCycleDurationText(), '#');
        getTextArea(31).setString(s1);
    }

    public void onDraw()
    {
    }

    public void onDestroy()
    {
    }

    int pendingCount;
    private int cooldown;
    public MissionSlot overlay;
}
