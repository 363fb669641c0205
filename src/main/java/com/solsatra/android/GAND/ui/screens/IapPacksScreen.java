/*
 * Builds the in-app pack grid in one of two layouts and refreshes it. The exchange layout shows
 * six currency-exchange slots. The buy layout lists store packs. onInit calls initExchangeMode
 * when isExchange is false and initBuyMode otherwise. Both call initForBuying, which fetches the
 * shared PackGridScreen (layer 67) into the static layout field and must run before any slot
 * widget is touched. For buying, refreshPacks fills the static packIndices/packTypes arrays
 * through buildPackList. It then scans them once to choose the bonus flags and calls initPackItem
 * for each slot. Each slot owns a block of 16 widget ids in layout.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

public class IapPacksScreen extends GuiLayer {

    static int[] packBuffer = new int[4];
    public static boolean isExchange = false;
    /**
     * Currency context passed to IapManager.getCurrencyCode in initExchangeMode, so it must be set
     * before onInit runs with isExchange false.
     */
    public static String currentPack;
    static PackGridScreen layout;
    /**
     * Parallel with packTypes and always the same length: entry i is the store item index shown in
     * grid slot i, rebuilt by every buildPackList call.
     */
    static int[] packIndices;
    static String[] packTypes;
    /**
     * Indexed by the currency code from IapManager.getCurrencyCode; gives the exchange screen's
     * title string.
     */
    static final int[] exchangeTitleIds = new int[] {
        6203, 6183
    };
    /**
     * Base string id per currency code; a slot's text id is this base plus the slot number, as
     * used by getExchangeText and initExchangeMode.
     */
    static final int[] exchangeTextIds = new int[] {
        6197, 6177, 6176
    };
    static final int[] flowCodes = new int[] {
        39, 7, 31
    };
    static final int[] packCodes = new int[] {
        39, 7
    };
    /**
     * While false, onClick ignores every choice; onInit sets it back to true.
     */
    static boolean inputEnabled = true;

    public IapPacksScreen(int resId, short[][] attachQuads) {
        super(resId, attachQuads);
    }

    /**
     * Fills grid slot index from packIndices[index] and packTypes[index], using widget ids base+2
     * through base+15 where base = index*16, so slot 2 uses ids 32 to 47. Requires layout to be
     * set and the pack arrays to be built. Bonus and discount widgets appear only when showBonus
     * is true and a discount text was produced.
     */
    static void initPackItem(int index, boolean wapBilling, boolean showBonus, boolean showAmount) {
        String ctx = packTypes[index];
        int packIndex = packIndices[index];
        int base = index * 16;
        int currencyCode = IapManager.getCurrencyCode(ctx);
        IapManager.getIap();
        // One less than the value from GLLib.iapGetItemRank. It serves as both the sprite frame and the offset
        // from title string 6177.
        int itemIndex = GLLib.iapGetItemRank(packIndex, ctx) - 1;
        String goodName = IapManager.getPriceText(getPackPriceText(packIndex, ctx));
        String strOldPrice = IapManager.getPriceText(getPackInfo(packIndex, ctx));
        String conversionPrice = IapManager.getPriceDisplay(packIndex, ctx);
        MiscUtils.logMessage((new StringBuilder()).append("---- strPrice before AR = ").append(goodName).append("").toString());
        MiscUtils.logMessage((new StringBuilder()).append("---- strOldPrice before AR = ").append(strOldPrice).toString());
        int packAmount = getPackAmount(packIndex, ctx);
        int bonusCash = getPackBonus(packIndex, ctx);
        // For Cash packs the title is string 6177 plus itemIndex, so rank 3 gives itemIndex 2 and
        // string 6179; every other type shares string 6176.
        String highVal = ctx.equals("Cash") ? Strings.getString(itemIndex + 6177) : Strings.getString(6176);
        String strHtml = "";
        // The discount text needs a positive bonus strictly below the amount: amount 1000 with
        // bonus 200 qualifies, while bonus 0 or bonus 1000 leaves strHtml empty.
        if (ctx.equals("Cash") && showBonus && packAmount > bonusCash && bonusCash > 0) {
            strHtml = IapManager.getDiscountText(bonusCash, packAmount);
        }
        layout.getTextArea(base + 4).setString(highVal);
        layout.getGraphItem(base + 2).setSpriteId(38);
        layout.getGraphItem(base + 2).setFrameId((short) itemIndex);
        if (conversionPrice != null && !conversionPrice.isEmpty()) {
            String priceWithConversion = (new StringBuilder()).append(goodName).append("\n").append(conversionPrice).toString();
        }
        layout.getButton(base + 3).setText(goodName);
        layout.getTextArea(base + 5).setLocalizedText(conversionPrice);
        layout.getGraphItem(base + 7).setVisible(false);
        layout.getTextArea(base + 6).setVisible(false);
        layout.getTextArea(base + 8).setString(Strings.formatNumber(packAmount));
        GLLib.errorLog((new StringBuilder()).append("-------guiIapPacks_InitItemForBuying---- pack ").append(index).append(" amount = ").append(packAmount).toString());
        // The amount label stays hidden when the catalog quantity is zero or negative.
        layout.getTextArea(base + 8).setVisible(packAmount > 0);
        // A non-empty strHtml already implies a Cash pack with a qualifying bonus, so this gate
        // shows the bonus number and its coin sprite together.
        if (showBonus && !"".equals(strHtml)) {
            layout.getTextArea(base + 9).setString(Strings.formatNumber(bonusCash));
            SpriteItem coin = layout.getGraphItem(base + 10);
            coin.setVisible(true);
            // Stretches the coin sprite to follow the bonus text: text width * 110 / sprite width,
            // truncated to int, so a 50-wide text over a 100-wide sprite gives 55.
            coin.setScaleX((int) (float) ((layout.getTextArea(base + 9).measureTextWidth() * 110) / coin.getWidth()));
        } else {
            layout.getGraphItem(base + 10).setVisible(false);
            layout.getTextArea(base + 9).setVisible(false);
        }
        layout.getTextArea(base + 11).setVisible(false);
        if (showBonus && !"".equals(strHtml)) {
            layout.getTextArea(base + 13).setString(strHtml);
        } else {
            layout.getTextArea(base + 13).setVisible(false);
            layout.getGraphItem(base + 12).setVisible(false);
        }
        layout.getTextArea(base + 15).setVisible(false);
        layout.getGraphItem(base + 14).setVisible(false);
        TextArea extraText = layout.getTextArea(base + 5);
        TextArea textOldPrice = layout.getTextArea(base + 6);
        SpriteItem textSale = layout.getGraphItem(base + 7);
        ButtonWidget textPrice = layout.getButton(base + 3);
        // With a conversion price present, the price button text and the conversion text both move
        // up by 10 units.
        if (conversionPrice != null && !conversionPrice.isEmpty()) {
            textPrice.getTextItem(0).y -= 10F;
            extraText.position.set(extraText.position.x, extraText.position.y - 10F, extraText.position.z);
        }
        // Language id 17 passes true to adjustTextOffset, then repositions the four optional
        // widgets, in the listed order, across the price button's x and width.
        boolean useArabicPositioning = Strings.getLanguage() == 17;
        textPrice.adjustTextOffset(15, useArabicPositioning);
        if (useArabicPositioning) {
            float buttonRight = textPrice.getX();
            float availableWidth = textPrice.getWidth();
            Widget orderedWidgets[] = new Widget[4];
            orderedWidgets[0] = layout.getGraphItem(base + 14);
            orderedWidgets[1] = layout.getTextArea(base + 15);
            orderedWidgets[2] = textSale;
            orderedWidgets[3] = textOldPrice;
            LayerManager.layoutHorizontal(buttonRight, availableWidth, orderedWidgets);
        }
    }

    /**
     * The string id is exchangeTextIds[code] + index, so the currency code must be 0 to 2 or the
     * array lookup throws.
     */
    public static String getExchangeText(String ctx, int index) {
        int exchangeId = IapManager.getCurrencyCode(ctx);
        return Strings.getString(exchangeTextIds[exchangeId] + index);
    }

    /**
     * Returns the constant 38 whatever the arguments are.
     */
    public static int getAlignment(String ctx, int index) {
        return 38;
    }

    /**
     * Returns category unchanged; ctx is not read.
     */
    public static int getIndex(String ctx, int category) {
        return category;
    }

    /**
     * For any flow the result is GLLib.iapGetItemQuantity(index, flow); the flow string just
     * selects the catalog.
     */
    static int getPackAmount(int index, String flow) {
        int amount;
        if (!flow.equals("Cash")) {
            IapManager.getIap();
            amount = GLLib.iapGetItemQuantity(index, flow);
        } else {
            IapManager.getIap();
            amount = GLLib.iapGetItemQuantity(index, flow);
        }
        return amount;
    }

    /**
     * The catalog bonus is cast to int before being returned.
     */
    static int getPackBonus(int index, String flow) {
        int bonus;
        if (!flow.equals("Cash")) {
            IapManager.getIap();
            bonus = (int) GLLib.iapGetItemBonus(index, flow);
        } else {
            IapManager.getIap();
            bonus = (int) GLLib.iapGetItemBonus(index, flow);
        }
        return bonus;
    }

    /**
     * refreshPacks compares this price with getPackLimit to decide showAmount.
     */
    static float getPackCost(int index, String flow) {
        float cost;
        if (!flow.equals("Cash")) {
            IapManager.getIap();
            cost = GLLib.iapGetItemPrice(index, flow);
        } else {
            IapManager.getIap();
            cost = GLLib.iapGetItemPrice(index, flow);
        }
        return cost;
    }

    /**
     * With IapManager.missingAmount > 0, keeps only the Cash packs whose quantity covers it and
     * returns true only if every pack qualified. Example: quantities 100, 500, 1000 with 400
     * missing give indices [1, 2] and return false. When nothing qualifies, or nothing is missing,
     * it falls back to all packs and returns true.
     */
    static boolean buildPackList() {
        IapManager.getIap();
        int numCoinPacks = GLLib.iapGetItemCount("Cash");
        MiscUtils.logMessage((new StringBuilder()).append("% 0,").append(numCoinPacks).toString());
        if (IapManager.missingAmount > 0) {
            int cntAvailablePacks = 0;
            // A first pass counts the matches so both arrays are sized exactly; the second pass
            // repeats the same test to fill them.
            for (int i = 0; i < numCoinPacks; i++) {
                if (getPackAmount(i, "Cash") >= IapManager.missingAmount) {
                    cntAvailablePacks++;
                }
            }
            if (cntAvailablePacks > 0) {
                packIndices = new int[cntAvailablePacks];
                packTypes = new String[cntAvailablePacks];
                cntAvailablePacks = 0;
                for (int x = 0; x < numCoinPacks; x++) {
                    if (getPackAmount(x, "Cash") >= IapManager.missingAmount) {
                        packIndices[cntAvailablePacks] = x;
                        packTypes[cntAvailablePacks] = "Cash";
                        cntAvailablePacks++;
                    }
                }

                return cntAvailablePacks == numCoinPacks;
            }
        }
        // The fallback lists every Cash pack in catalog order.
        int size = 0;
        size += numCoinPacks;
        packIndices = new int[size];
        packTypes = new String[size];
        int pos = 0;
        for (int i = 0; i < numCoinPacks; i++) {
            packIndices[pos] = i;
            packTypes[pos++] = "Cash";
        }

        return true;
    }

    static float getPackLimit(int index, String flow) {
        float limit;
        if (!flow.equals("Cash")) {
            IapManager.getIap();
            limit = GLLib.iapGetItemHalfPrice(index, flow);
        } else {
            IapManager.getIap();
            limit = GLLib.iapGetItemHalfPrice(index, flow);
        }
        return limit;
    }

    static String getPackPriceText(int index, String flow) {
        return !flow.equals("Cash") ? IapManager.getIap().iapGetItemPriceText(index, flow) : IapManager.getIap().iapGetItemPriceText(index, flow);
    }

    static String getPackInfo(int index, String flow) {
        String info;
        if (!flow.equals("Cash")) {
            IapManager.getIap();
            info = GLLib.iapGetItemOldPriceText(index, flow);
        } else {
            IapManager.getIap();
            info = GLLib.iapGetItemOldPriceText(index, flow);
        }
        return info;
    }

    @Override
    public void onPause() {
        // intentionally empty
    }

    /**
     * Fetches grid layer 67, sizes it for numItems slots, and shows field 5 of Cash item 0 in text
     * area 3.
     */
    void initForBuying(int numItems) {
        layout = (PackGridScreen) LayerManager.getLayer(67);
        layout.init(numItems);
        IapManager.getIap();
        String specialFlowKey = GLLib.iapGetItemField(0, "Cash", 5);
        GLLib.errorLog((new StringBuilder()).append("----------------------- guiIapPacks_InitForBuying() --- Special flow text = ").append(specialFlowKey).toString());
        getTextArea(3).setVisible(true);
        getTextArea(3).setLocalizedText(specialFlowKey);
    }

    @Override
    public void onClick(int selectedChoice) {
        if (!inputEnabled) {
            return;
        }
        switch (selectedChoice) {
        case 7:
            SoundManager.playSoundId(109);
            // Choice 7 clears the missing amount so that buildPackList lists every pack, then
            // rebuilds the buy layout.
            IapManager.missingAmount = 0;
            initBuyMode();
            refreshPacks();
            break;

        case 8:
            SoundManager.playSoundId(102);
            // Choice 8 deactivates both this layer and the grid layer.
            setActive(false);
            layout.setActive(false);
            break;

        case 6:
            SoundManager.playSoundId(109);
            IapTermsScreen.open();
            break;
        }
    }

    @Override
    public void onInit() {
        IapManager.m_LastBoughtItem = null;
        if (!isExchange) {
            initExchangeMode();
        } else {
            initBuyMode();
        }
        getGraphImage(0).setVisible(true);
        inputEnabled = true;
    }

    @Override
    public void onUpdate() {
        // intentionally empty
    }

    @Override
    public void onShow() {
        // intentionally empty
    }

    @Override
    public void onHide() {
        // Runs only while the promo text is shown. The panel is hidden once the time left is 0 or
        // the promo is inactive. Otherwise string 14602 has '#' replaced by the remaining
        // milliseconds / 1000, so 90000 ms formats 90 seconds.
        if (getTextArea(4).isVisible()) {
            if (IapManager.m_lIapPromoTimeLeft == 0L || !ShopManager.isPromoActive()) {
                setPanelVisible(false);
            } else {
                String s = Strings.replaceToken(Strings.getString(14602), MiscUtils.formatDurationShort(IapManager.m_lIapPromoTimeLeft / 1000L), '#');
                getTextArea(4).setString(s);
            }
        }
    }

    /**
     * Sets the title and six empty slots and hides the terms button; refreshPacks fills the slots
     * afterwards.
     */
    void initBuyMode() {
        setPanelVisible(false);
        IapManager.getIap();
        GLLib.iapGetResult();
        getButton(6).setLocalizedText(GLLib.iapGetItemField(0, "Cash", 0));
        getTextArea(11).setString(Strings.getString(6183));
        initForBuying(6);
        getButton(6).setVisible(false);
    }

    /**
     * Shows six exchange slots for the currency of currentPack. It hides every optional slot
     * widget, then sets each slot's title, icon frame, cost from getFeedBuyPrice and amount from
     * getFeedSellPrice.
     */
    void initExchangeMode() {
        int currencyIndexFrom = IapManager.getCurrencyCode(currentPack);
        int currencyIndexTo = IapManager.otherCurrencyIndex(currencyIndexFrom);
        int to = packCodes[currencyIndexTo];
        setPanelVisible(false);
        IapManager.getIap();
        GLLib.iapGetResult();
        getButton(6).setLocalizedText(GLLib.iapGetItemField(0, "Cash", 0));
        getTextArea(11).setString(Strings.getString(exchangeTitleIds[currencyIndexFrom]));
        getButton(6).setVisible(false);
        initForBuying(6);
        for (int i = 0; i < 6; i++) {
            int base = i * 16;
            layout.getGraphItem(base + 7).setVisible(false);
            layout.getGraphItem(base + 10).setVisible(false);
            layout.getTextArea(base + 9).setVisible(false);
            layout.getTextArea(base + 11).setVisible(false);
            layout.getTextArea(base + 13).setVisible(false);
            layout.getTextArea(base + 15).setVisible(false);
            layout.getGraphItem(base + 14).setVisible(false);
            layout.getTextArea(base + 4).setString(Strings.getString(exchangeTextIds[currencyIndexFrom] + i));
            layout.getGraphItem(base + 2).setSpriteId(38);
            layout.getGraphItem(base + 2).setFrameId((short) i);
            int packCost = IapManager.getFeedBuyPrice(i, currencyIndexFrom);
            layout.getButton(base + 3).setText(Strings.formatNumber(packCost));
            int packAmount = IapManager.getFeedSellPrice(i, currencyIndexFrom);
            GLLib.errorLog((new StringBuilder()).append("------guiIapPacks_InitForExchanging----- pack ").append(i).append(" amount = ").append(packAmount).toString());
            layout.getTextArea(base + 8).setString(Strings.formatNumber(packAmount));
        }

    }

    public void refreshPacks() {
        IapManager.resetPromoDuration();
        // The promo panel is shown only while promo time remains after the reset.
        setPanelVisible(IapManager.m_lIapPromoTimeLeft > 0L && true);
        getTextArea(11).setString(Strings.getString(6183));
        boolean canDisplayAll = buildPackList();
        if (IapManager.missingAmount > 0) {
            // String 6244 has '#' replaced by the formatted missing amount.
            String label = Strings.replaceMarker(Strings.getString(6244), '#', Strings.formatNumber(IapManager.missingAmount));
            getTextArea(5).setString(label);
            // Button 7, which clears the missing amount in onClick, appears only when
            // buildPackList filtered some packs out.
            if (canDisplayAll) {
                getButton(7).setVisible(false);
            } else {
                getButton(7).setVisible(true);
            }
            getTextArea(5).setVisible(true);
        } else {
            getTextArea(5).setVisible(false);
            getButton(7).setVisible(false);
        }
        int packCount = packIndices.length;
        initForBuying(packCount);
        boolean wapBilling = IapManager.isWapBilling();
        // The terms button is hidden under WAP billing.
        getButton(6).setVisible(!wapBilling);
        boolean showBonus = false;
        boolean showAmount = false;
        // The first pack that matches decides both flags. A bonus between 0 and the amount sets
        // showBonus. Otherwise a half-price above the price sets showAmount and clears showBonus.
        // Example: if the first pack has bonus 0 and half-price 5 against price 3, showAmount
        // becomes true and bonus text stays off for all slots.
        for (int i = 0; i < packCount; i++) {
            MiscUtils.logMessage((new StringBuilder()).append("item ").append(packIndices[i]).append(",").append(packTypes[i]).toString());
            int bonus = getPackBonus(packIndices[i], packTypes[i]);
            int amount = getPackAmount(packIndices[i], packTypes[i]);
            GLLib.errorLog((new StringBuilder()).append("-------guiIapPacks_InitForBuying---- pack ").append(i).append(" amount = ").append(amount).toString());
            if (bonus < amount && bonus > 0) {
                showBonus = true;
                break;
            }
            float packCost = getPackCost(packIndices[i], packTypes[i]);
            float packLimit = getPackLimit(packIndices[i], packTypes[i]);
            if (packLimit > packCost) {
                showBonus = false;
                showAmount = true;
                break;
            }
        }

        // Every slot receives the same flags chosen by the scan.
        for (int j = 0; j < packCount; j++) {
            initPackItem(j, wapBilling, showBonus, showAmount);
        }

        IapManager.getIap();
        GLLib.iapGetResult();
        getButton(6).setLocalizedText(GLLib.iapGetItemField(0, "Cash", 0));
    }

    /**
     * Promo text area 4 and graphic 2 are always toggled together.
     */
    void setPanelVisible(boolean visible) {
        getTextArea(4).setVisible(visible);
        getGraphItem(2).setVisible(visible);
    }
}
