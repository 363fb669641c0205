/*
 * Runs in-app purchases by polling the billing state from GLLib and keeping its own copy of it in
 * m_iState. processStates compares each polled state with the last one, calls exit for the old
 * state and enter for the new one, and loops while enter sets m_bFinishAndRestart. Entering a
 * state opens or closes the loading popup, the options, code-entry and packs layers, shows error
 * boxes, and after a purchase credits currency or grants a shop item, saves to the cloud and opens
 * the result screen. Shared static flags control the flow: m_bRequestInProgress stops polling,
 * m_bFeedDownloadPending defers feed requests, and m_bClickTracked guards the purchase analytics
 * events. The file also holds helpers that parse price labels, compute a discount percentage and
 * move currency between two currency indexes through the encrypted feed table.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.gameplay.ActionItem;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.ui.screens.AbstractWidgetScreen;
import com.solsatra.android.GAND.ui.screens.IapPacksScreen;
import com.solsatra.android.GAND.ui.screens.PromoScreen;
import com.solsatra.android.GAND.ui.screens.PurchaseResultScreen;
import com.solsatra.android.GAND.ui.screens.ShopLayer;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.gllib.GLLib;

public class IapManager {
    /**
     * Cached answer of isEnabled, computed on the first call only, which m_bInitialized guards.
     */
    static boolean m_bEnabled = false;

    /**
     * Set by startIap. When true, a feed-ready state reshows the current shop category layer
     * instead of opening the Cash packs window.
     */
    public static boolean m_bPendingPackPurchase = false;

    /**
     * Item granted by the last non-Cash purchase. When it is not null, handleLastItemBought opens
     * the result screen in DIAP mode, and reset clears it.
     */
    public static ShopItem m_LastBoughtItem = null;

    public static boolean m_bNoCashOperator = false;

    static boolean m_bInitialized = false;

    /**
     * Gates updateIap: processStates runs only between startIap, which sets it, and reset, which
     * clears it.
     */
    static boolean m_bActive = false;

    public static boolean m_bRedeemPromoCheck = false;

    /**
     * Pack index passed to iapRequestPurchase and to click tracking. It stays -1 until
     * setProductId or selectPack sets it, and m_currencyPack is the currency name that goes with
     * it.
     */
    public static int m_iSelectedIndex = -1;

    public static String m_currencyPack = null;

    /**
     * Billing state last entered. startIap sets it to -1, so the first polled state reaches enter
     * with oldState -1 unless the library itself reports -1.
     */
    public static int m_iState;

    /**
     * Set when a feed-ready state has been handled. Together with m_bFeedDownloadPending, it lets
     * updateState send a deferred feed request.
     */
    public static boolean m_bFeedReady;

    /**
     * Encrypted feed table indexed by slot, holding two ints per currency index: [c*2] is the
     * price paid and [c*2+1] is the amount granted. For currency 1 these are entries 2 and 3 of
     * the slot's row.
     */
    static int[][] m_feed;

    /**
     * Set when requestFeed finds the library busy in state 1, 12, 2 or 7, or when the feed held no
     * Cash items. It is cleared once a feed-ready state is handled or a deferred request is sent.
     */
    static boolean m_bFeedDownloadPending;

    /**
     * One-shot flag that makes the next processStates pass use state 7 as the query instead of
     * polling. requestFeed sets it when the library is in state 7.
     */
    static boolean m_bReRequest = false;

    /**
     * Set once requestFeed has actually sent a feed request to the library.
     */
    static boolean m_bFeedDownloadInitiated = false;

    /**
     * While true, processStates does not poll the library, so m_iState stays fixed and only
     * updateState runs. Entering states 2, 3, 6, 7, 8, 10 and 11 sets it, and doBuy, clearUnlock,
     * a successful unlockCode, finishPurchase and updateState clear it.
     */
    static boolean m_bRequestInProgress;

    static boolean m_bConnectingToDC;

    /**
     * Picks the branch in states 2 and 8: when true, the options layer opens; when false, the code
     * entry opens. clearUnlock clears it, and a successful unlockCode or redeemPurchase sets it.
     */
    public static boolean m_bShowAnything = true;

    /**
     * Promo time left. updatePromo acts only when it is nonzero, and finishPurchase sends a
     * nav-back from promo category 5 once it is zero or below.
     */
    public static long m_lIapPromoTimeLeft = 0L;

    public static boolean m_bNoCashIAP = false;

    /**
     * Caller context kept for the current packs flow. openIap and openPacksWithModeAndReturn set
     * it, and closePacks sets it back to 0.
     */
    public static int m_iReturnFrom = 0;

    /**
     * Popup created by openLoading. clearPending deactivates it when it is set.
     */
    private static GuiLayer m_loadingWidget;

    /**
     * Scratch vector reused by updatePromo to build the effect position.
     */
    private static Vector3 m_TmpV3 = new Vector3();

    static int m_iAlphaAnim = 0;

    static int m_iLastState = -1;

    /**
     * Set from inside enter to make processStates run another pass in the same update. Each pass
     * clears it first.
     */
    static boolean m_bFinishAndRestart;

    static int iapExitTimer = -1;

    /**
     * Last state passed to enter.
     */
    public static int m_iEnteredState = -1;

    /**
     * Exit action chosen through openPacks. In finishPurchase, 1 and 3 reset (3 also switches to
     * the main state), 2 reopens the Coin packs, and 4 to 7 activate promo layers.
     */
    static int m_iExitAction = 0;

    /**
     * Set by doBuy. It is cleared by the enter and exit paths that report the purchase outcome
     * click, so each of those paths reports it only once per attempt.
     */
    public static boolean m_bClickTracked = false;

    // Direct purchase of a shop item (EconomyManager.prepareDirectPurchase): the item, whether its
    // alternate product id is used, and the coins missing for the last refused buy.
    public static ShopItem selectedItem = null;

    public static boolean useAlternateId = false;

    public static int missingAmount = 0;

    // MainState opens the options once it is back, and clears this.
    public static boolean goToOptions = false;

    /**
     * Callbacks given to message boxes as their dismiss action. m_close4 goes to the
     * request-failed box, m_close2 to the requestUnlock box, m_NoLayerOpenNoAction to the empty or
     * unavailable feed box, and m_ExitProcessTutorial to the loading popup opened with an action.
     */
    public static SessionStep m_close = new SessionEventHandler();

    public static SessionStep m_close2 = new LayerCloseAction();

    public static SessionStep m_open2 = new EnableFlagAction();

    public static SessionStep m_close3 = new DisableFlagAction();

    public static SessionStep m_close4 = new ResetFlagAction();

    public static SessionStep m_NoLayerOpenNoAction = new NoLayerOpenedAction();

    public static SessionStep m_ExitProcessTutorial = new RetryRequestAction();

    /**
     * Time at which requestFeed last sent a feed request. launchGetFeed records its own time in
     * m_lIapFeedRequestTime.
     */
    static long m_lIapFeedRequestStartTime;

    private static long m_lIapFeedRequestTime = 0L;

    /**
     * Sum of frame durations spent in state 9. It is reset when state 9 is entered and reported
     * when state 9 or 12 is left.
     */
    private static long m_lFeedWaitTime = 0L;

    /**
     * Chooses the failure click event (121027 when true, else 121026) and the value sent with it.
     * Both are restored to false and -100 after a report.
     */
    private static boolean m_bTestRepeatFlag = false;

    private static int m_iTestAckTimestamp = -100;

    private static boolean m_bPurchaseDone = false;

    // --- state machine ---

    public static void reset() {
        closeOptions();
        closeCodeEntry();
        m_bActive = false;
        m_bPendingPackPurchase = false;
        m_LastBoughtItem = null;
        m_bNoCashOperator = false;
        noopHook();
    }

    /**
     * Side effects of entering a state. newState is the polled library state, and oldState is the
     * previous m_iState, which is -1 on the first pass after startIap.
     */
    static void enter(int newState, int oldState) {
        MiscUtils.logHeader("IAP IapMgr_EnterState prevState: " + getStateName(oldState));
        MiscUtils.logHeader("IAP IapMgr_EnterState  iapState: " + getStateName(newState));
        m_iEnteredState = newState;
        switch (newState) {
        case 0:
            // IAP_REQUEST_NONE
            MiscUtils.logMessage("iap: Init()");
            // Makes processStates poll again right away in the same update.
            m_bFinishAndRestart = true;
            break;
        case 1:
            // IAP_REQUEST_WAITING
            MiscUtils.logMessage("open loading");
            openLoading(false);
            break;
        case 2:
            // IAP_REQUEST_SENT
            m_bRequestInProgress = true;
            MiscUtils.logMessage("iap: IAP_REQUEST_SENT!!");
            MiscUtils.logMessage("iap: IapMgr_showOperationSuccess = " + m_bShowAnything);
            if (m_bShowAnything) {
                closeCodeEntry();
                openOptions();
            } else {
                closeOptions();
                openCodeEntry();
            }
            break;
        case 3:
            // IAP_REQUEST_FAILED
            m_bRequestInProgress = true;
            // The error code is read here for tracking, and read again below for the message text.
            int errorCode = getIap().iapGetError();
            
            MiscUtils.logHeader("IAP IAP_REQUEST_FAILED       IAP_Error_Code: " + errorCode);
            MiscUtils.logHeader("IAP IAP_REQUEST_FAILED sTrackingClickedPack: " + m_bClickTracked);
            
            // Only codes -9, -14 and -1 report the failure click here. Any other code leaves
            // m_bClickTracked set for a later path.
            if (m_bClickTracked && (errorCode == -9 || errorCode == -14 || errorCode == -1)) {
                MiscUtils.logHeader("TRACKING CLICK 222");
                
                AnalyticsTracker.trackClick(m_iSelectedIndex, m_currencyPack, 121026, errorCode);
                m_bClickTracked = false;
            }

            String title = Strings.getString(6242);
            SoundManager.playSoundId(113);
            LayerManager.addMessageBoxWithButton(3, title, getErrorString(getIap().iapGetError()), m_close4);
            break;
        case 4:
            // IAP_REQUEST_NEED_REGION
            if (TutorialState.tutorialStep5Done) {
                GLLib.iapReset();
                PromoScreen.requestLoad(true);
            } else {
                reset();
            }
            break;
        case 6:
            // IAP_REQUEST_READY
            // shared with IAP_FEED_READY
        case 10:
            // IAP_FEED_READY
            if (m_bPendingPackPurchase && GameStateManager.getInstance().getCurrentState().equals(ShopState.getInstance())) {
                switch (ShopState.getInstance().category) {
                case 0:
                    LayerManager.getLayer(107).applyVisibility(true, false);
                    break;
                case 1:
                    LayerManager.getLayer(108).applyVisibility(true, false);
                    break;
                case 2:
                    LayerManager.getLayer(109).applyVisibility(true, false);
                    break;
                case 3:
                    LayerManager.getLayer(110).applyVisibility(true, false);
                    break;
                case 5:
                    if (GameLifecycle.isInitialized()) {
                        LayerManager.getLayer(162).applyVisibility(true, false);
                    } else {
                        LayerManager.getLayer(121).applyVisibility(true, false);
                    }
                    break;
                case 6:
                    LayerManager.getLayer(135).applyVisibility(true, false);
                    break;
                }
                ShopLayer.openCurrentCategory();
            }
            MiscUtils.logMessage("iap: feed ready " + m_bFeedDownloadPending + "," + oldState);
            // oldState is -1 only on the first pass. If a feed download was pending at that point,
            // the feed is requested again instead of being treated as ready.
            if (oldState != -1 || !m_bFeedDownloadPending) {
                // feed ready
                m_bFeedDownloadPending = false;
                m_bFeedReady = true;
                m_bRequestInProgress = true;
                // Without a pending pack purchase, the Cash packs window opens in exchange mode
                // (grey true).
                if (!m_bPendingPackPurchase) {
                    openPacksWindow(true, "Cash");
                    // A feed with zero Cash items counts as failed: the download is marked pending
                    // again and not ready, then error -7 is shown in the shop after the tutorial,
                    // or the manager resets otherwise.
                    if (getIap().iapGetItemCount("Cash") == 0) {
                        m_lIapPromoTimeLeft = 0;
                        m_bFeedDownloadPending = true;
                        m_bFeedReady = false;
                        String title6242 = Strings.getString(6242);
                        if (GameStateManager.getInstance().getCurrentState().equals(ShopState.getInstance()) && TutorialState.tutorialStep5Done && !LayerManager.getLayer(121).isActive() && !m_bPendingPackPurchase) {
                            SoundManager.playSoundId(113);
                            LayerManager.addMessageBoxWithButton(3, title6242, getErrorString(-7), m_NoLayerOpenNoAction);
                            closePacks();
                        } else {
                            reset();
                        }
                    } else {
                        resetPromoDuration();
                        ((IapPacksScreen) LayerManager.getLayer(62)).refreshPacks();
                    }
                }
            } else {
                // a feed request was pending before the first state: request it again
                MiscUtils.logMessage("iap: get feed again");
                m_bFeedDownloadPending = false;
                // When the library is busy, requestFeed defers this request; otherwise it sends
                // it. With a pending pack purchase, processStates runs another pass now.
                requestFeed();
                if (m_bPendingPackPurchase) {
                    m_bFinishAndRestart = true;
                }
            }
            // Remaps the purchase screen id for analytics: 200275 becomes the redirection, and the
            // purchase screen becomes 123359 in the shop or 0 in the main state.
            if (AnalyticsTracker.getScreenPurchase() == 200275) {
                if (GameStateManager.getInstance().getCurrentState().equals(ShopState.getInstance())) {
                    AnalyticsTracker.setScreenRedirection(200275);
                    AnalyticsTracker.setScreenPurchase(123359);
                } else if (GameStateManager.getInstance().getCurrentState().equals(MainState.getInstance())) {
                    AnalyticsTracker.setScreenRedirection(200275);
                    AnalyticsTracker.setScreenPurchase(0);
                }
            }
            break;
        case 7:
            // IAP_ITEM_PURCHASED
            if (m_bClickTracked) {
                MiscUtils.logHeader("TRACKING CLICK 333");
                
                AnalyticsTracker.trackClick(m_iSelectedIndex, m_currencyPack, 121025, 0);
                m_bClickTracked = false;
            }
            handleLastItemBought();
            break;
        case 8:
            // IAP_REDEEM_REQUEST_FAILED
            m_bRequestInProgress = true;
            MiscUtils.logMessage("iap: IAP_REDEEM_REQUEST_FAILED!!");
            MiscUtils.logMessage("iap: IapMgr_showOperationSuccess = " + m_bShowAnything);
            if (m_bShowAnything) {
                closeCodeEntry();
                // Error -14 shows string 6148 in a plain message instead of reopening the options.
                if (getIap().iapGetError() == -14) {
                    LayerManager.addMessageDefault(3, Strings.getString(6242), Strings.getString(6148));
                } else {
                    openOptions();
                }
            } else {
                closeOptions();
                openCodeEntry();
            }
            break;
        case 9:
            // IAP_WAITING_FOR_FEED
            m_lFeedWaitTime = 0L;
            openLoading(true);
            break;
        case 11:
            // IAP_FEED_UNAVAILABLE
            m_bRequestInProgress = true;
            MiscUtils.logMessage("iap: feed unavailable!!");
            MiscUtils.logMessage("State_Shop.getInstance().mCurrentCathegory = " + ShopState.getInstance().category);
            // Same category-to-layer mapping as the feed-ready case, except that category 5 always
            // uses layer 121.
            switch (ShopState.getInstance().category) {
            case 0:
                LayerManager.getLayer(107).applyVisibility(true, false);
                break;
            case 1:
                LayerManager.getLayer(108).applyVisibility(true, false);
                break;
            case 2:
                LayerManager.getLayer(109).applyVisibility(true, false);
                break;
            case 3:
                LayerManager.getLayer(110).applyVisibility(true, false);
                break;
            case 5:
                LayerManager.getLayer(121).applyVisibility(true, false);
                break;
            case 6:
                LayerManager.getLayer(135).applyVisibility(true, false);
                break;
            }
            ShopLayer.openCurrentCategory();
            String title6242 = Strings.getString(6242);
            // The error box appears only in the shop after tutorial step 5, with layer 121
            // inactive and no pending pack purchase. Any other case resets the manager.
            if (GameStateManager.getInstance().getCurrentState().equals(ShopState.getInstance()) && TutorialState.tutorialStep5Done && !LayerManager.getLayer(121).isActive() && !m_bPendingPackPurchase) {
                SoundManager.playSoundId(113);
                LayerManager.addMessageBoxWithButton(3, title6242, getErrorString(getIap().iapGetError()), m_NoLayerOpenNoAction);
                closePacks();
            } else {
                reset();
            }
            break;
        case 12:
            // IAP_SILENT_READY
            if (oldState != 1) {
                openLoading(false);
            }
            break;
        }
    }

    /**
     * Cleanup when leaving oldState, run before enter of newState. Leaving state 7 closes the code
     * entry. States 9, 12 and any state without a case, such as -1 or 13 to 18, close the loading
     * popup through default. The other listed states do nothing.
     */
    static void exit(int oldState, int newState) {
        MiscUtils.logHeader("IAP IapMgr_ExitState  iapState: " + getStateName(oldState));
        MiscUtils.logHeader("IAP IapMgr_ExitState nextState: " + getStateName(newState));
        switch (oldState) {
        case 1:
            // IAP_REQUEST_WAITING
            if (newState != 12)
                clearPending();
            
            // Reaching a feed-ready state straight from waiting reports the click as not
            // completed, using the test flag and timestamp.
            if (m_bClickTracked && (newState == 6 || newState == 10)) {
                MiscUtils.logHeader("IAP ErrorCode: " + getIap().iapGetError());
                MiscUtils.logHeader("TRACKING CLICK 444");
                AnalyticsTracker.trackClick(m_iSelectedIndex, m_currencyPack, m_bTestRepeatFlag ? 121027 : 121026, 
                        m_iTestAckTimestamp);
                m_bClickTracked = false;
                m_bTestRepeatFlag = false;
                m_iTestAckTimestamp = -100;
            }
            break;
        case 9:
            // IAP_WAITING_FOR_FEED
        case 12:
            // IAP_SILENT_READY: report the time spent waiting for the feed
            AnalyticsTracker.trackTimeSpent(m_lFeedWaitTime, 108494);
            // fall-through
        default:
            clearPending();
            // fall-through
        case 0:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 8:
        case 10:
        case 11:
            break;
        case 7:
            // IAP_ITEM_PURCHASED
            closeCodeEntry();
            break;
        }
    }

    /**
     * Returns the discount label, or an empty string when there is no discount.
     */
    public static String getDiscountText(int origPrice, int currentPrice) {
        // Only a positive percentage produces text: the '#' in string 6215 is replaced by the
        // number and escaped line breaks are unescaped.
        int pct = computeDiscountPercent(origPrice, currentPrice);
        if (pct > 0) {
            return GLLib.unescapeLineBreaks(Strings.replace(Strings.getString(6215), '#', String.valueOf(pct)));
        }
        return "";
    }

    /**
     * Rounded percentage by which currentPrice exceeds origPrice, computed in 8-bit fixed point.
     */
    public static int computeDiscountPercent(int origPrice, int currentPrice) {
        int result = 0;
        // A zero or negative price gives 0, and requiring origPrice above zero also rules out
        // division by zero.
        if (currentPrice > 0 && origPrice > 0) {
            // The ratio is scaled by 256, so 256 means equal prices. Shifting by 7 rather than 8
            // keeps one extra half-percent bit. Example: orig 100, current 150 gives 38400/100 =
            // 384, then 384 - 256 = 128, 128*100 = 12800, and 12800>>>7 = 100.
            result = (((currentPrice << 8) / origPrice - 256) * 100) >>> 7;
            // Rounds the half-percent value: an odd value goes up after halving. For the example,
            // 100 is even, so the result is 50.
            if ((result & 1) > 0) {
                result = (result >> 1) + 1;
            } else {
                result = result >> 1;
            }
        }
        return result;
    }

    /**
     * price to PAY for a pack, using its native/first currency.
     */
    public static int getFeedBuyPrice(int slot, int currencyIndex) { 
        // Decrypts the even entry of the pair for currencyIndex.
        return MiscUtils.decryptInt(m_feed[slot][currencyIndex * 2]);
    }

    /**
     *  value GRANTED by the pack.
     */
    public static int getFeedSellPrice(int slot, int currencyIndex) { 
        return MiscUtils.decryptInt(m_feed[slot][currencyIndex * 2 + 1]);
    }

    /**
     * True if the player can afford the pack using the OTHER currency.
     */
    public static boolean canAffordFeed(int slot, int currencyIndex) {
        // The price of currencyIndex is paid in the other currency. For example, buying currency 1
        // checks the price against the index 0 balance, which is premium currency.
        return MiscUtils.decryptInt(MiscUtils.encryptInt(getFeedBuyPrice(slot, currencyIndex))) <= getCurrencyBalance(otherCurrencyIndex(currencyIndex));
    }

    /**
     * Adds or deducts a currency.
     * @param amount positive to add, negative to deduct.
     */
    static void adjustCurrency(int currencyIndex, int amount) {
        // Index 1 is soft currency and any other index is premium. An amount of 0 takes the
        // subtract branch.
        if (amount > 0) {
            if (currencyIndex == 1) {
                EconomyManager.getInstance().addSoftCurrency(amount);
            } else {
                EconomyManager.getInstance().addPremiumCurrency(amount);
            }
        } else {
            if (currencyIndex == 1) {
                EconomyManager.getInstance().subtractSoftCurrency(amount);
            } else {
                EconomyManager.getInstance().subtractPremiumCurrency(amount);
            }
        }
    }

    /**
     * Performs the transaction on a feed
     */
    public static void transferFeed(int slot, int currencyIndex) { 
        // Pays the buy price from the other currency and then grants the sell amount. For example,
        // slot 0 and currency 1 with price 10 and grant 100 calls adjustCurrency(0, -10) and then
        // adjustCurrency(1, 100).
        int price = MiscUtils.encryptInt(getFeedBuyPrice(slot, currencyIndex));
        int received = MiscUtils.encryptInt(getFeedSellPrice(slot, currencyIndex)); 
        adjustCurrency(otherCurrencyIndex(currencyIndex), -MiscUtils.decryptInt(price));
        adjustCurrency(currencyIndex, MiscUtils.decryptInt(received));
    }

    /**
     * Returns how much the price exceeds the balance of the OTHER currency.
     */
    public static int getFeedSurplus(int slot, int currencyIndex) { 
        int price = MiscUtils.encryptInt(getFeedBuyPrice(slot, currencyIndex));
        int balance = getCurrencyBalance(otherCurrencyIndex(currencyIndex));
        // A positive result is the shortfall. For example, a price of 10 against a balance of 4
        // gives 6, and zero or below means the balance covers it.
        return MiscUtils.decryptInt(price) - balance; 
    }

    /**
     * Lays out one button row of a widget screen from its title, value, subtitle and icon widgets.
     */
    public static final void layoutButtonRow(AbstractWidgetScreen screen, int buttonIndex) {
        TextArea labelWidget = screen.getTitleLabel(buttonIndex);
        TextArea valueWidget = screen.getValueText(buttonIndex);
        TextArea countWidget = screen.getSubtitleLabel(buttonIndex);
        SpriteItem sprite1 = screen.getIcon(buttonIndex);
        SpriteItem sprite2 = screen.getIconAlt(buttonIndex);
        ButtonWidget button = screen.getButton2(buttonIndex);

        // With a visible subtitle, the subtitle and first icon are centred on the button: x +
        // width/2 - own width/2. For example, button x 100 and width 200 with a 60-wide subtitle
        // give x 170.
        if (countWidget.isVisible()) {
            float centerX = button.getX();
            int btnWidth = button.getWidth();
            if (countWidget.getWidth() > btnWidth >> 1) {
                countWidget.setX(centerX + (btnWidth >> 1) - (countWidget.getWidth() >> 1));
                sprite1.setX(centerX + (btnWidth >> 1) - (sprite1.getWidth() >> 1));
            } else {
                countWidget.setX(centerX + (btnWidth >> 1) - (countWidget.getWidth() >> 1) - 0);
                sprite1.setX(centerX + (btnWidth >> 1) - (sprite1.getWidth() >> 1) - 0);
            }

            // Without a visible title, the button text moves down to y 10 at height 10.
            if (labelWidget == null || !labelWidget.isVisible()) {
                button.getTextItem(0).y = 10;
                button.setTextHeight(10);
            }
        } else if (labelWidget != null && labelWidget.isVisible()) {
            // With no subtitle but a visible title, the button text moves to y -10 and the title
            // is raised by 10.
            button.getTextItem(0).y = -10;
            labelWidget.position.set(labelWidget.position.x, labelWidget.position.y - 10, labelWidget.position.z);
        }

        // language 17 gets its own row layout
        boolean forceRTL;
        if (Strings.getLanguage() == 17) {
            forceRTL = true;
        } else {
            forceRTL = false;
        }

        // Both layouts use a text offset of 15. Only the right-to-left case also spreads the four
        // widgets across the button width in reversed order.
        button.adjustTextOffset(15, forceRTL);
        if (forceRTL) {
            Widget[] widgetsToLayout = { sprite2, valueWidget, sprite1, countWidget };
            LayerManager.layoutHorizontal(button.getX(), button.getWidth(), widgetsToLayout);
        }
    }

    /**
     * Opens the pack selection, either by starting the IAP flow or by showing the packs window.
     * @param currency
     *            currency shown in the packs window
     * @param startFlow
     *            true to start the IAP flow with the given exit action
     * @param exitAction
     *            action performed once the purchase finishes
     */
    public static void openPacksWithMode(String currency, boolean startFlow, int exitAction) {
        // Keeps the current m_iReturnFrom.
        openPacksWithModeAndReturn(currency, startFlow, exitAction, m_iReturnFrom);
    }

    static void openPacksWithModeAndReturn(String currency, boolean startFlow, int exitAction, int returnFrom) {
        m_iReturnFrom = returnFrom;
        // startFlow runs the state machine through openPacks with no pending pack purchase.
        // Otherwise only the packs window opens, in normal mode, for the given currency.
        if (startFlow) {
            openPacks(exitAction, false);
        } else {
            refreshGuiReset();
            openPacksWindow(false, currency);
        }
    }

    /**
     * no-op.
     */
    public static void noopOpen(boolean greyMode, int mode) {
    }

    static void openPacksWindow(boolean grey, String currency) {
        GLLib.errorLog("--- IAP GUI: guiIapPacks_Open");
        // The window is configured only when it is not already open, so a second call leaves the
        // exchange mode and currency of an open window unchanged.
        if (!LayerManager.getLayer(62).isActive()) {
            IapPacksScreen.isExchange = grey;
            IapPacksScreen.currentPack = currency;
            LayerManager.activateLayerByIndex(62);
        }
    }

    /**
     * Returns the amount part of a store price text. The checks use lower case, but the original
     * case is kept in the result.
     */
    public static String getPriceText(String description) {
        if (description == null) {
            return "";
        }
        MiscUtils.logMessage("iap: priceLong " + description);
        int sep = description.indexOf('+');
        // A '+' ends the amount, so "$1.99 + tax" gives "$1.99".
        if (sep >= 0)
            return description.substring(0, sep).trim();
        // For a "Bs" or "Bs." prefix, the amount ends at the first space after the prefix. "Bs. 12
        // extra" gives "Bs. 12", because a prefix length of 4 includes the space. If there is no
        // such space, the next rule applies.
        if (description.toLowerCase().startsWith("bs")) {
            int prefixLen = 3;
            if (description.toLowerCase().startsWith("bs."))
                prefixLen = 4;
            String rest = description.substring(prefixLen).trim();
            int spacePos = rest.indexOf(' ');
            if (spacePos >= 0)
                return description.substring(0, prefixLen) + rest.substring(0, spacePos);
        }
        // A " (" ends the amount, so "1,99 € (incl. VAT)" gives "1,99 €". With no marker at all,
        // the whole text is returned trimmed.
        if (description.toLowerCase().indexOf(" (") != -1) {
            sep = description.indexOf('(');
            if (sep >= 0)
                return description.substring(0, sep).trim();
        }
        return description.trim();
    }

    /**
     * Returns the part that getPriceText cuts off, using the same markers. "$1.99 + tax" gives "+
     * tax", "Bs. 12 extra" gives "extra", and "1,99 € (incl. VAT)" gives "(incl. VAT)". With no
     * marker, it returns an empty string.
     */
    public static String getPriceSuffix(String description) {
        if (description == null) {
            return "";
        }
        int plus = description.indexOf('+');
        if (plus >= 0)
            return description.substring(plus).trim();
        if (description.toLowerCase().startsWith("bs")) {
            int prefixLen = 3;
            if (description.toLowerCase().startsWith("bs."))
                prefixLen = 4;
            int space = description.indexOf(' ', prefixLen);
            if (space >= 0) {
                return description.substring(space + 1).trim();
            }
        }
        if (description.toLowerCase().indexOf(" (") != -1) {
            int open = description.indexOf('(');
            if (open >= 0) {
                return description.substring(open).trim();
            }
        }
        return "";
    }

    /**
     * Returns the first non-empty billing type among the pack's items, or an empty string when
     * there are no items or all are empty.
     */
    public static String getBillingType(String pack) {
        getIap();
        int dataSize = GLLib.iapGetItemCount(pack);
        for (int i = 0; i < dataSize; i++) {
            String billingtype = getIap().iapGetItemBillingType(i, pack);
            GLLib.errorLog("------------- IapMgr_GetBillingType : " + billingtype + "; currency = " + pack);
            if (billingtype != null && !"".equals(billingtype))
                return billingtype;
        }
        return "";
    }

    /**
     * Same scan as getBillingType, without logging.
     */
    static String getBillingName(String currency) {
        int dataSize = GLLib.iapGetItemCount(currency);
        for (int i = 0; i < dataSize; i++) {
            String billingName = getIap().iapGetItemBillingType(i, currency);
            if (billingName != null && !"".equals(billingName))
                return (billingName);
        }
        return "";
    }

    /**
     * @return 1 (Cash), 0 (Coin), or -1 (unknown).
     */
    public static int getCurrencyCode(String currencyName) {
        if ("Cash".equals(currencyName))
            return 1;
        else if ("Coin".equals(currencyName))
            return 0;
        else
            return -1;
    }

    /**
     * Starts the state machine from scratch: m_iState becomes -1 and polling is allowed again. Any
     * failure while setting the user id is swallowed, so the IAP flow still starts without it. The
     * first processStates pass runs immediately.
     */
    static void startIap(boolean pendingPackPurchase) {
        refreshGuiReset();
        m_bActive = true;
        m_bPendingPackPurchase = pendingPackPurchase;
        m_iState = -1;
        m_bRequestInProgress = false;
        m_bConnectingToDC = false;
        try {
            String onlineId = OnlineManager.getInstance().getOnlineId();
            GLLib.iapSetUserId(onlineId);
        } catch (Throwable e) {
        }

        updateIap();
    }

    /**
     * Closes the packs and restarts the flow with exit action 2 (buy Coin afterwards) when
     * exitAction is true, and 0 otherwise.
     */
    public static void finishIapOpen(boolean exitAction) {
        closePacks();
        noopHook();
        if (exitAction) {
            openPacks(2, false);
        } else {
            openPacks(0, false);
        }
    }

    public static void onBuyResult(boolean success) {
        // On success, reports the completed click, restores the test values, and sends the
        // purchase request through doBuy. On failure, it marks the feed ready and reports the
        // not-completed click.
        if (success) {
            MiscUtils.logHeader("IAP ErrorCode: " + getIap().iapGetError());
            MiscUtils.logHeader("TRACKING CLICK 555");
            
            AnalyticsTracker.trackClick(m_iSelectedIndex, m_currencyPack, 121025, 0);
            m_bTestRepeatFlag = false;
            m_iTestAckTimestamp = -100;
            
            doBuy();
        } else {
            m_bFeedReady = true;
            MiscUtils.logHeader("IAP ErrorCode: " + getIap().iapGetError());
            MiscUtils.logHeader("TRACKING CLICK 666");
            
            AnalyticsTracker.trackClick(m_iSelectedIndex, m_currencyPack, m_bTestRepeatFlag ? 121027 : 121026, 
                                m_iTestAckTimestamp);
        }
    }

    public static void openLoading(boolean withAction) {
        // Both variants store the popup so clearPending can close it. Only the variant with an
        // action carries the retry callback.
        if (withAction) {
            m_loadingWidget = LayerManager.addMessage(7, Strings.getString(6144), m_ExitProcessTutorial);
        } else {
            m_loadingWidget = LayerManager.addNamedLayer(7, Strings.getString(6188));
        }
        refreshIapGui();
    }

    /**
     * Runs when the polled state has not changed. In a feed-ready state, a deferred feed request
     * is sent once the feed was ready.
     */
    static void updateState(int newState) {
        switch (newState) {
        case 6: // IAP_REQUEST_READY
        case 10: // IAP_FEED_READY
            if (m_bFeedDownloadPending && m_bFeedReady) {
                m_bFeedDownloadPending = false;
                m_bRequestInProgress = false;
                requestFeed();
            }
            break;
        default:
            break;
        }
        if (newState == 9) // IAP_WAITING_FOR_FEED
        {
            // Adds each frame's duration while waiting for the feed, to be reported on exit.
            m_lFeedWaitTime += (long) GLLib.frameDuration;
        }
    }

    // Utilities

    public static String getStateName(int state) {
        switch (state) {
        case 0:
            return "IAP_REQUEST_NONE";
        case 1:
            return "IAP_REQUEST_WAITING";
        case 2:
            return "IAP_REQUEST_SENT";
        case 3:
            return "IAP_REQUEST_FAILED";
        case 4:
            return "IAP_REQUEST_NEED_REGION";
        case 5:
            return "IAP_REQUEST_NEED_CARRIER";
        case 6:
            return "IAP_REQUEST_READY";
        case 7:
            return "IAP_ITEM_PURCHASED";
        case 8:
            return "IAP_REDEEM_REQUEST_FAILED";
        case 9:
            return "IAP_WAITING_FOR_FEED";
        case 10:
            return "IAP_FEED_READY";
        case 11:
            return "IAP_FEED_UNAVAILABLE";
        case 12:
            return "IAP_SILENT_READY";
        case 13:
            return "IAP_MO1_READY";
        case 14:
            return "IAP_MO2_READY";
        case 15:
            return "IAP_PROMO_INPUT_CODE";
        case 16:
            return "IAP_PROMO_REQUEST_WAITING";
        case 17:
            return "IAP_PROMO_REQUEST_FAILED";
        case 18:
            return "IAP_PROMO_REQUEST_SUCCESS";
        default:
            return "< Unknown State >";
        }
    }

    static String getErrorString(int errorCode) {
        MiscUtils.logHeader("IAP IapMgr_GetErrorString code: " + errorCode);
        String str;
        // Each library error code maps to a localized text. -3 and -8 give an empty message, and
        // unknown codes give string 6254.
        switch (errorCode) {
        case -1:
            str = Strings.getString(6223);
            break;
        case -2:
            str = Strings.getString(6224);
            break;
        default:
            str = Strings.getString(6254);
            break;
        case -14:
            str = Strings.getString(6148);
            break;
        case -7:
            str = Strings.getString(6228);
            break;
        case -13:
            str = Strings.getString(6600);
            break;
        case -3:
        case -8:
            str = "";
            break;
        case -4:
            str = Strings.getString(6225);
            break;
        case -5:
            str = Strings.getString(6226);
            break;
        case -6:
            str = Strings.getString(6227);
            break;
        case -9:
            str = Strings.getString(6229);
            break;
        case -10:
            str = Strings.getString(6230);
            break;
        }
        return str;
    }

    public static void unlockCode(int code) {
        MiscUtils.logMessage("iap: unlock code " + code);
        // A true result from kd allows polling again and selects the options path. A false result
        // shows an error box.
        if (getIap().kd(code)) {
            m_bRequestInProgress = false;
            m_bShowAnything = true;
        } else {
            SoundManager.playSoundId(113);
            LayerManager.addMessageBoxWithButton(3, Strings.getString(6251), Strings.getString(6196), new CloseDialogAction());
        }
    }

    public static int otherCurrencyIndex(int i) {
        // Flips the lowest bit: 0 becomes 1 and 1 becomes 0. Any other int maps by parity, so 2
        // gives 1.
        return (i+1)&1;
    }

    static int getCurrencyBalance(int currencyIndex) {
        // Index 0 is premium currency and any other index is soft, which matches adjustCurrency
        // for indexes 0 and 1.
        if (currencyIndex == 0) {
            return EconomyManager.getInstance().getPremiumCurrency();
        }
        return EconomyManager.getInstance().getSoftCurrency();
    }

    /**
     * Always reports unlocked.
     */
    public static boolean isItemLocked(ShopItem item) {
        return false;
    }

    /**
     * Starts the purchase flow for the product set by setProductId and comes back to returnFrom.
     */
    public static void openIap(boolean pendingPackPurchase, int returnFrom) {
        // Exit action 0 means finishPurchase takes its default branch.
        m_iReturnFrom = returnFrom;
        openPacks(0, pendingPackPurchase);
    }

    public static void setProductId(int index, String productId) {
        m_iSelectedIndex = index;
        m_currencyPack = productId;
    }

    /**
     * The item's price against the coins held.
     */
    public static boolean canAfford(ShopItem item) {
        return EconomyManager.getInstance().canAfford(item.getDiscountedPrice());
    }

    /**
     * Stores the exit action that finishPurchase will use, then starts the state machine.
     */
    public static void openPacks(int type, boolean iap) {
        m_iExitAction = type;
        startIap(iap);
    }

    // internal helpers

    private static void showPurchaseError(SessionStep onDismiss) {
        // onDismiss may be null, which is what selectPack passes.
        SoundManager.playSoundId(113);
        LayerManager.addMessageBoxWithButton(3, Strings.getString(4105), Strings.getString(6225), onDismiss);
    }

    public static boolean isEnabled() {
        // Computed once: IAP needs the setting "IAP-EnableIAP" to equal "1" and the library to
        // report IAP as enabled. A false result is cached as well.
        if (!m_bInitialized) {
            m_bInitialized = true;
            MiscUtils.logMessage("iap: java");
            m_bEnabled = MiscUtils.isSameSetting("IAP-EnableIAP", "1") && getIap().iapIsEnabled();
            MiscUtils.logMessage("iap: enabled = " + m_bEnabled);
        }
        return m_bEnabled;
    }

    public static GLLib getIap() {
        return getIapHandle();
    }

    static GLLib getIapHandle() {
        return MiscUtils.getGLLib();
    }

    static void noopHook() {
    }

    // reset / close actions

    public static void closePacks() {
        GLLib.errorLog("--- IAP GUI: guiIapPacks_Close");
        // Layers 62 and 67 are closed together, and only when the packs layer is open. The return
        // context is always cleared.
        if (LayerManager.getLayer(62).isActive()) {
            LayerManager.deactivateLayerByIndex(62);
            LayerManager.deactivateLayerByIndex(67);
            closeGuiHook();
        }
        m_iReturnFrom = 0;
    }

    public static void openOptions() {
        GLLib.errorLog("--- IAP GUI: guiIapOptions_Open");
        if (!LayerManager.getLayer(63).isActive()) {
            LayerManager.activateLayerByIndex(63);
        }
        // The options also show a second layer: 162 when GameLifecycle is initialized, 121
        // otherwise.
        if (GameLifecycle.isInitialized()) {
            if (!LayerManager.getLayer(162).isActive()) {
                LayerManager.getLayer(162).applyVisibility(true, false);
            }
        } else if (!LayerManager.getLayer(121).isActive()) {
            LayerManager.getLayer(121).applyVisibility(true, false);
        }
    }

    public static void closeOptions() {
        GLLib.errorLog("--- IAP GUI: guiIapOptions_Close");
        if (LayerManager.getLayer(63).isActive()) {
            closeGuiHook();
            LayerManager.deactivateLayerByIndex(63);
        }
    }

    public static void openCodeEntry() {
        GLLib.errorLog("--- IAP GUI: guiIapCodeEntry_Open");
        if (!LayerManager.getLayer(64).isActive()) {
            LayerManager.activateLayerByIndex(64);
            // In the main state, the top bar is refreshed with flags 1439.
            if (GameStateManager.getInstance().getCurrentState().equals(MainState.getInstance())) {
                TopBarScreen.setFlagsAndRefresh(1439);
            }
        }
    }

    public static void closeCodeEntry() {
        GLLib.errorLog("--- IAP GUI: guiIapCodeEntry_Close");
        if (LayerManager.getLayer(64).isActive()) {
            closeGuiHook();
            LayerManager.deactivateLayerByIndex(64);
        }
    }

    static void openGotBuyMode() {
        GLLib.errorLog("--- IAP GUI: guiIapGot_OpenBuyMode");
        // buyMode true is the Cash result view, which handleLastItemBought picks when no item was
        // granted. Both result modes close the loading popup.
        PurchaseResultScreen.buyMode = true;
        LayerManager.activateLayerByIndex(65);
        clearPending();
        refreshIapGui();
    }

    static void openGotDiapBuyMode() {
        GLLib.errorLog("--- IAP GUI: guiIapGot_OpenDIAPBuyMode");
        PurchaseResultScreen.buyMode = false;
        LayerManager.activateLayerByIndex(65);
        clearPending();
        refreshIapGui();
    }

    // update entry points

    /**
     * Updates the promo timer and, while active, the IAP state machine.
     */
    public static void updateIap() {
        // The promo timer is updated even while the state machine is inactive.
        updatePromo();
        if (!m_bActive) {
            return;
        }
        processStates();
    }

    /**
     * Launches the datacenter feed query path.
     */
    public static void launchGetFeed() {
        // Unlike requestFeed, this sends the request without checking whether the library is busy
        // and without setting any pending flag.
        m_lIapFeedRequestTime = GLLib.getCurrentTime();
        noopFeedHook();
        MiscUtils.logMessage("------- IAP_GetDatacenter() from IapMgr_LaunchGetDIAPFeed() = " + GLLib.iapGetDatacenter());
        getIap().iapRequestFeed();
        getIap().iapRestoreState();
    }

    public static void idleUpdate() {
    }

    /**
     * Runs state transitions until no state asks for another pass.
     */
    static void processStates() {
        int query;
        do {
            // Each pass starts without a restart request. Only an enter that sets
            // m_bFinishAndRestart causes another pass.
            m_bFinishAndRestart = false;
            query = m_iState;
            // A forced re-request is seen as state 7. A frozen request keeps the current state, so
            // no transition happens and updateState runs instead.
            if (m_bReRequest) {
                m_bReRequest = false;
                query = 7;
            } else if (!m_bRequestInProgress) {
                query = getIap().iapGetState();
            }
            if (query != m_iState) {
                MiscUtils.logMessage("iap: state change " + getStateName(m_iState) + " ->  " + getStateName(query));
                if (m_iState == 9) {
                }
                if (m_iState == 1) {
                }
                // exit sees the new state before enter runs with the old one. m_iState is updated
                // only after both have run.
                exit(m_iState, query);
                enter(query, m_iState);
                m_iState = query;
            } else {
                updateState(query);
            }
        } while (m_bFinishAndRestart);
    }

    public static void requestFeed() {
        int query = getIap().iapGetState();
        // While the library is in state 1, 12, 2 or 7, the request is deferred and marked pending.
        // State 7 also forces a re-request.
        if (query == 1 || query == 12 || query == 2 || query == 7) {
            m_bFeedDownloadPending = true;
            if (query == 7) {
                m_bReRequest = true;
            } else {
                // The manager takes the library's state, so the next poll finds no change for that
                // state.
                m_iState = query;
            }
        } else {
            getIap();
            // Price points are initialized before the feed is requested, and the request time is
            // recorded.
            GLLib.iapInitPricePoints();
            MiscUtils.logMessage("------- IAP_GetDatacenter() = " + GLLib.iapGetDatacenter());
            MiscUtils.logEvent(false, "GETTING FEED, before IAP_GetFeed() - iapState = " + query);
            getIap().iapRequestFeed();
            getIap().iapRestoreState();
            m_lIapFeedRequestStartTime = GLLib.getCurrentTime();
            m_bFeedDownloadInitiated = true;
        }
    }

    static void buyCoin() {
        // Resets the manager, then shows the Coin packs window without restarting the state
        // machine.
        reset();
        refreshGuiReset();
        openPacksWindow(false, "Coin");
    }

    /**
     * Pack in-GUI price label.
     */
    public static String getPriceDisplay(int packIndex, String currency) { 
        getIap();
        int requestState = GLLib.iapGetResult();
        // Result codes pick the label: 2, 5 and 4 give 6211; 6 gives 6213 for a pending item and
        // 6212 otherwise; 9 and 1 give 6214 in parentheses; 12 gives 6149. Any other code shows
        // the suffix of the item's price text.
        if (requestState == 2 || requestState == 5 || requestState == 4) {
            return Strings.getString(6211);
        } else if (requestState == 6) {
            getIap();
            if (GLLib.iapGetItemPendingFlag(packIndex, currency) == 1) {
                return Strings.getString(6213);
            }
            return Strings.getString(6212);
        } else if (requestState == 9 || requestState == 1) {
            return "(" + Strings.getString(6214) + ")";
        } else if (requestState == 12) {
            return Strings.getString(6149);
        }
        return getPriceSuffix(getIap().iapGetItemPriceText(packIndex, currency));
    }

    static void finishPurchase() {
        MiscUtils.logHeader("IAP IapMgr_FinishPurchase IapMgr_exitAction: " + m_iExitAction);
        switch (m_iExitAction) {
        case 1:
            reset();
            break;
        case 4:
            MiscUtils.logMessage("------ IapMgr_FinishPurchase() - IAP_ACTION_OPEN_PROMO_CUE");
            LayerManager.getLayer(137).setActive(true);
            break;
        case 5:
            MiscUtils.logMessage("------ IapMgr_FinishPurchase() - IAP_ACTION_OPEN_PROMO_CHATPACK");
            LayerManager.getLayer(139).setActive(true);
            break;
        case 2:
            buyCoin();
            break;
        case 6:
            MiscUtils.logMessage("------ IapMgr_FinishPurchase() - IAP_ACTION_OPEN_PROMO_POWERUP");
            LayerManager.getLayer(140).setActive(true);
            break;
        case 7:
            MiscUtils.logMessage("------ IapMgr_FinishPurchase() - IAP_ACTION_OPEN_PROMO_TABLE");
            LayerManager.getLayer(138).setActive(true);
            break;
        case 3:
            reset();
            GameStateManager.getInstance().requestSwitch(MainState.getInstance());
            break;
        default:
            m_bRequestInProgress = false;
            break;
        }
        // Polling is allowed again whatever the exit action was.
        m_bRequestInProgress = false;
        // Both values are read before reset, because reset closes the code entry layer 64.
        boolean noPrevCategory = ShopState.getInstance().prevCategory == -1;
        boolean fromExternalIAP = LayerManager.getLayer(64).isActive();
        reset();
        // Sends a nav-back when the shop was entered for missing resources, when there is no
        // previous category and the code entry was open, or when promo category 5 has run out of
        // promo time.
        if (ShopState.getInstance().fromNotEnoughResources || (noPrevCategory && fromExternalIAP)
                || (ShopState.getInstance().category == 5 && m_lIapPromoTimeLeft <= 0)) {
            GameStateManager.getInstance().sendMessage(-1, null);
        }
        if (GameStateManager.getInstance().getCurrentState().equals(MainState.getInstance())) {
            TopBarScreen.setFlagsAndRefresh(414);
        }
    }

    static void redeemPurchase() {
        // The code entry closes before finishPurchase checks whether layer 64 is active.
        getIap().iapClearStoredState();
        closeCodeEntry();
        finishPurchase();
        m_bShowAnything = true;
    }

    static void doBuy() {
        MiscUtils.logHeader("IAP IapMgr_DoBuy IapMgr_selectedItemIndex: " + m_iSelectedIndex + ", IapMgr_selectedCurrency: " + m_currencyPack);
        m_bClickTracked = true;
        // Polling resumes so the library's purchase states can reach enter.
        getIap().iapRequestPurchase(m_iSelectedIndex, m_currencyPack);
        m_bRequestInProgress = false;
    }

    // Payment GUI flows

    public static void requestUnlock() {
        getIap();
        // Result 7 asks for confirmation through a message box. Any other result resets straight
        // away.
        if (GLLib.iapGetResult() == 7) {
            LayerManager.addMessageBoxWithButton(4, null, Strings.getString(6210), m_close2);
        } else {
            clearUnlock();
        }
    }

    static void clearUnlock() {
        // Sends states 2 and 8 down the code-entry path, then resets the library state.
        m_bShowAnything = false;
        m_bRequestInProgress = false;
        getIap().iapResetState();
    }

    static void handleLastItemBought() {
        // Polling stays stopped until finishPurchase clears the flag.
        m_bRequestInProgress = true;
        MiscUtils.logMessage("--------------------------- IAP LAST ITEM BOUGHT DATA --------------------------------");
        getIap();
        MiscUtils.logMessage("iap: item type: " + GLLib.iapGetPurchasedItemType());
        getIap();
        MiscUtils.logMessage("iap: last price point -1: " + (GLLib.iapGetLastPricePoint() - 1));
        getIap();
        MiscUtils.logMessage("iap: pack id: " + GLLib.iapGetLastPackId());
        getIap();
        MiscUtils.logMessage("iap: last billing type: " + GLLib.iapGetLastBillingType());
        getIap();
        MiscUtils.logMessage("iap: last content id: " + GLLib.iapGetLastContentId());
        getIap();
        String type = GLLib.iapGetPurchasedItemType();
        MiscUtils.logMessage("iap: item purchased type " + type);

        // Cash credits the library's cash amount to currency code 1, which adjustCurrency treats
        // as soft currency. m_LastBoughtItem is left unchanged on this path.
        if (type.equals("Cash")) {
            getIap();
            int currencyCount = (int) GLLib.getCashAmount();
            adjustCurrency(getCurrencyCode(type), currencyCount);
            ShopManager.refreshFlags();
        } else {
            m_LastBoughtItem = ShopManager.getDiapItemByType(type);
            // A type 2 item is an ActionItem: id 5 grants the starter powerups and any other id is
            // refilled. Other types go through buyItem.
            if (m_LastBoughtItem.getType() == 2) {
                if (m_LastBoughtItem.getId() == 5) {
                    ShopManager.grantStarterPowerups((ActionItem) m_LastBoughtItem);
                } else {
                    InventoryManager.refillItem((ActionItem) m_LastBoughtItem);
                }
            } else {
                InventoryManager.buyItem(m_LastBoughtItem);
            }
            ShopManager.refreshFlags();
            ShopLayer.openCurrentCategory();
        }

        AnalyticsTracker.trackIAPPackPurchased();
        // Every purchase is saved locally and to the cloud under the key "IAP" before the result
        // screen opens.
        CloudSaveManager.getInstance().saveAllComponents();
        CloudSaveManager.getInstance().saveCloudWithKey("IAP");

        if (m_LastBoughtItem != null) {
            openGotDiapBuyMode();
        } else {
            openGotBuyMode();
        }
    }

    public static void finishPurchaseAction() {
        finishPurchase();
    }

    public static String getCoinBillingType() {
        // Falls back to the Cash billing type when no Coin item has one. getCoinBillingName uses
        // the same fallback.
        String type = getBillingType("Coin");
        if ("".equals(type)) {
            type = getBillingType("Cash");
        }
        return type;
    }

    public static String getCoinBillingName() {
        String type = getBillingName("Coin");
        if ("".equals(type)) {
            type = getBillingName("Cash");
        }
        return type;
    }

    public static long resetPromoDuration() {
        m_lIapPromoTimeLeft = 0L;
        return m_lIapPromoTimeLeft;
    }

    public static void updatePromo() {
        // Runs only when promo time is set.
        if (m_lIapPromoTimeLeft != 0) {
            resetPromoDuration();
            if (m_lIapPromoTimeLeft != 0) {
                if (ShopManager.firstEffect == null) {
                    ButtonWidget button = LayerManager.getLayer(121).getButton(6);
                    m_TmpV3.set(button.position);
                    ShopManager.firstEffect = EffectManager.spawnEffect(
                                m_TmpV3.add(ShopManager.firstPosition), SpriteManager.getSprite(26, 1), 1, -1, 0);
                    ShopManager.firstEffect.setTargetId(121);
                }
                ShopManager.firstEffect.setActive(true);
            } else {
                // Asks the promo screen to load, passing true unless its countdown is active. In
                // the shop outside promo category 5, it also sends a nav-back, and it hides the
                // first-purchase effect.
                PromoScreen.requestLoad(!PromoScreen.countdownActive);
                if (GameStateManager.getInstance().getCurrentState().equals(ShopState.getInstance())
                        && ShopState.getInstance().category != 5) {
                    MiscUtils.logMessage("------------- IapMgr_UpdatePromo() sending NAV_BACK event  - IapMgr_promo_duration = " + m_lIapPromoTimeLeft);
                    GameStateManager.getInstance().sendMessage(-1, null);
                }
                if (ShopManager.firstEffect != null) {
                    ShopManager.firstEffect.setActive(false);
                }
            }
        }
    }

    /**
     * Refreshes the top bar with state flags 399.
     */
    public static void refreshIapGui() {
        ((TopBarScreen) LayerManager.getLayer(1)).setStateFlags(399);
    }

    public static void closeGuiHook() {
    }

    /**
     * Resets alpha animation counter and refreshes.
     */
    static void refreshGuiReset() {
        m_iAlphaAnim = 0;
        refreshIapGui();
    }

    /**
     * no-op.
     */
    public static void noopFeedHook() {
    }

    /**
     * Closes the loading popup and clears pending shop state.
     */
    public static void clearPending() {
        // Closes the loading popup when one was opened.
        if (m_loadingWidget != null) {
            LayerManager.setLayerInactive(m_loadingWidget);
        }
        ShopManager.noop();
        closeGuiHook();
    }

    public static boolean isPurchaseDone() {
        return m_bPurchaseDone;
    }

    public static boolean isNotSupported() {
        return false;
    }

    public static boolean isWapBilling() {
        // True when the Cash billing type contains "wap". The check is case-sensitive.
        int withCash = getBillingType("Cash").indexOf("wap");
        return withCash != -1 ? true : false;
    }

    public static void selectPack(int packId, String currencyPack) {
        // Offline with billing type "cc_2d", an error is shown and no purchase starts. Otherwise
        // the pack and currency are stored and doBuy sends the purchase request.
        if (!MiscUtils.isConnected() && getCoinBillingType().equals("cc_2d")) {
            showPurchaseError(null);
        } else {
            m_iSelectedIndex = packId;
            m_currencyPack = currencyPack;
            getIap();
            int irequestCodeState = GLLib.iapGetResult();
            String message = Strings.getString(6221);
            if (irequestCodeState == 2 || irequestCodeState == 5) {
                message = Strings.getString(6207);
            } else if (irequestCodeState == 3) {
                message = Strings.getString(6208);
                if (Strings.getLanguage() == 7) {
                    message = message + "\n";
                }
            } else if (irequestCodeState == 4) {
                message = Strings.getString(6206);
            } else if (irequestCodeState == 6) {
                getIap();
                if (GLLib.iapGetItemPendingFlag(packId, currencyPack) == 1) {
                    message = Strings.getString(6209);
                } else {
                    message = Strings.getString(6209);
                }
            } else if (irequestCodeState == 9) {
                message = Strings.getString(6218) + " %s0" + " (" + Strings.getString(6219) + ")"; 
            } else if (irequestCodeState == 12) {
                message = Strings.getString(6218) + " %s0" + " (" + Strings.getString(6149) + ")"; 
            } else if (irequestCodeState == 7 || irequestCodeState == 8) {
                message = Strings.getString(6218) + " %s0";
            } else if (irequestCodeState == 16) {
                message = Strings.getString(6218) + " %s0" + " (" + Strings.getString(6155) + ")" + '\n' + Strings.getString(6156);
            } else if (irequestCodeState == 10) {
                message = Strings.getString(6160);
            } else if (irequestCodeState == 11) {
                message = Strings.getString(6159);
            }

            doBuy();
        }
    }
}
