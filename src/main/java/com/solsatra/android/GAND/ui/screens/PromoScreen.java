/*
 * Screen laid out as layout 121 that highlights five shop buttons, adding an in-app purchase entry
 * to the four it shares with BonusScreen. onShow sets an input lock of 800, forces a flag refresh
 * and moves the layout up when nothing is highlighted. If requestLoad was called, onShow also
 * sends one settings refresh, which PromoLoadListener answers. onUpdate counts the lock down,
 * rewrites the offer texts, refreshes flags once 2000 of frame time has passed and runs a
 * countdown that clears pending IAP state.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.EffectManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.entity.Effect;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.gameplay.ActionItem;
import com.solsatra.android.GAND.gameplay.SpriteSet;
import com.solsatra.android.GAND.gameplay.StringIdSet;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.gllib.GLLib;

public class PromoScreen extends GuiLayer {
    /**
     * Time of the last refresh request from onShow, taken from System.currentTimeMillis.
     */
    private static long lastUpdateTime;
    /**
     * Frame time accumulated since the last flag refresh; onShow resets it, and so does
     * updateButtons once it passes 2000.
     */
    private static int refreshTimer;
    private static Vector3 layoutHelper;
    private static boolean pendingLoad = false;
    /**
     * Set to 800 in onShow and lowered by GLLib.getFrameTime each onUpdate, clamped at 0; while it
     * is positive, onEvent consumes every event.
     */
    private static int inputLockMs = 0;
    public static boolean countdownActive = false;
    private static int countdownElapsed = 0;

    public PromoScreen() {
        super(121);
    }

    public PromoScreen(int layoutId, short[][] data) {
        super(layoutId, data);
    }

    static {
        PromoScreen.layoutHelper = new Vector3();
        PromoScreen.refreshTimer = 0;
        PromoScreen.lastUpdateTime = 0L;
    }

    /**
     * Marks a refresh for the next onShow, calling IapManager.requestFeed first when feed is true.
     * Two calls before one showing still send only one request.
     */
    public static void requestLoad(final boolean feed) {
        if (feed) {
            IapManager.requestFeed();
        }
        PromoScreen.pendingLoad = true;
    }

    /**
     * Handles effects as BonusScreen.syncButton does, but spawned effects get target id 121,
     * matching this screen's layout.
     */
    private Effect syncButton(final boolean visible, Effect effect, final ButtonWidget anchor) {
        if (visible) {
            if (effect == null) {
                PromoScreen.layoutHelper.set(anchor.position);
                effect = EffectManager.spawnEffect(PromoScreen.layoutHelper.add(ShopManager.secondPosition), SpriteManager.getSprite(26, 1), 1, -1, 0);
                effect.setTargetId(121);
            }
            effect.setActive(true);
            PromoScreen.layoutHelper.set(anchor.position);
            effect.position.set(PromoScreen.layoutHelper).add(ShopManager.secondPosition);
        }
        else {
            if (effect != null) {
                effect.setActive(false);
            }
            effect = null;
        }
        return effect;
    }

    /**
     * refreshTimer accumulates GLLib.frameDuration; highlights are recomputed only once it passes 2000 or
     * when forced, then the timer restarts at 0.
     */
    private void updateButtons(final boolean forceRefresh) {
        PromoScreen.refreshTimer += GLLib.frameDuration;
        if (PromoScreen.refreshTimer > 2000 || forceRefresh) {
            PromoScreen.refreshTimer = 0;
            ShopManager.refreshFlags();
        }
        ShopManager.secondEffect = this.syncButton(ShopManager.hasStickPromo, ShopManager.secondEffect, this.getButton(2));
        ShopManager.thirdEffect = this.syncButton(ShopManager.hasTierFive, ShopManager.thirdEffect, this.getButton(3));
        ShopManager.fourthEffect = this.syncButton(ShopManager.hasMpUpgrade, ShopManager.fourthEffect, this.getButton(4));
        ShopManager.fifthEffect = this.syncButton(ShopManager.hasChatUpgrade, ShopManager.fifthEffect, this.getButton(5));
        // Button 6 is highlighted from isIapEnabled, a pairing BonusScreen does not have.
        ShopManager.sixthEffect = this.syncButton(ShopManager.isIapEnabled, ShopManager.sixthEffect, this.getButton(6));
    }

    @Override
    public boolean onEvent(final int event, final int... params) {
        // While the input lock runs every event is consumed; afterwards only back (-1) is handled
        if (PromoScreen.inputLockMs > 0) {
            return true;
        }
        if (event == -1) {
            GameStateManager.getInstance().sendMessage(-1, null);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(final int buttonId) {
        // Buttons 2 to 5 open categories 0, 6, 3 and 2. Button 6 opens category 4 with
        // fromNotEnoughResources cleared and plays no click sound. Button 7 opens current item A.
        // Button 8 opens the starter pack, or ResultScreen2 once the special offer is claimed.
        switch (buttonId) {
            case 2: {
                SoundManager.playSoundId(109);
                ShopState.getInstance().prevCategory = ShopState.getInstance().category;
                this.setMode(0);
                break;
            }
            case 3: {
                SoundManager.playSoundId(109);
                ShopState.getInstance().prevCategory = ShopState.getInstance().category;
                this.setMode(6);
                break;
            }
            case 4: {
                SoundManager.playSoundId(109);
                ShopState.getInstance().prevCategory = ShopState.getInstance().category;
                this.setMode(3);
                break;
            }
            case 5: {
                SoundManager.playSoundId(109);
                ShopState.getInstance().prevCategory = ShopState.getInstance().category;
                this.setMode(2);
                break;
            }
            case 6: {
                ShopState.getInstance().fromNotEnoughResources = false;
                ShopState.getInstance().prevCategory = ShopState.getInstance().category;
                this.setMode(4);
                break;
            }
            case 7: {
                SoundManager.playSoundId(109);
                ShopState.getInstance().prevCategory = ShopState.getInstance().category;
                this.dispatchReward(ShopManager.getCurrentItemA());
                break;
            }
            case 8: {
                SoundManager.playSoundId(109);
                ShopState.getInstance().prevCategory = ShopState.getInstance().category;
                if (ShopManager.isSpecialOfferClaimed()) {
                    ResultScreen2.reopen();
                    break;
                }
                this.dispatchReward(ShopManager.getStarterPack());
                break;
            }
        }
    }

    public void setMode(final int cat) {
        // Unlike BonusScreen.setMode, this leaves subcategory unchanged. prevCategory is set again
        // after closeCategory, from the category still in place.
        ShopState.getInstance().closeCategory();
        ShopState.getInstance().prevCategory = ShopState.getInstance().category;
        ShopState.getInstance().category = cat;
        ShopState.getInstance().launchCategory();
    }

    public void dispatchReward(final ShopItem record) {
        // Uses the same type-to-screen mapping as BonusScreen.dispatchReward; a mismatched item
        // class throws ClassCastException at the cast.
        switch (record.getType()) {
            case 0: {
                UnitUpgradeScreen.show((UnitStats)record);
                break;
            }
            case 3: {
                UpgradeItemScreen.show((StringIdSet)record);
                break;
            }
            case 5: {
                ItemActionScreen.open((SpriteSet)record);
                break;
            }
            case 2: {
                ItemDetailScreen.open((ActionItem)record);
                break;
            }
        }
    }

    @Override
    public void onShow() {
        PromoScreen.inputLockMs = 800;
        // Forcing the refresh means hasItem below reads flags computed for this showing, and the
        // effects are in place before the first frame.
        this.updateButtons(true);

        boolean hasItem = ShopManager.hasStickPromo || ShopManager.hasTierFive || ShopManager.hasMpUpgrade || ShopManager.hasChatUpgrade || ShopManager.isIapEnabled;
        if (hasItem) {
            this.getGraphItem(10).setVisible(true);
            this.getTextArea(11).setVisible(true);
            this.getTextArea(11).setString(Strings.getString(14629));
            int i = 2;
            do {
                this.getButton(i++);
            } while (i < 9);
        } else {
            this.getGraphItem(10).setVisible(false);
            this.getTextArea(11).setVisible(false);
            // Without highlights the buttons and labels move up into the freed space
            int i = 2;
            // The loop runs for i from 2 to 8, moving seven buttons up by 70.
            do {
                this.getButton(i++).position.y -= 70.0f;
            } while (i < 9);
            this.getTextArea(12).position.y -= 70.0f;
            this.getTextArea(13).position.y -= 70.0f;
        }

        final long lastMs = System.currentTimeMillis();
        long delta = lastMs - PromoScreen.lastUpdateTime;
        // Cleared here, so only the first onShow after requestLoad sends a request;
        // PromoLoadListener applies the settings on either outcome.
        if (PromoScreen.pendingLoad) {
            PromoScreen.pendingLoad = false;
            PromoScreen.lastUpdateTime = lastMs;
            IapManager.openLoading(true);
            OnlineManager.getInstance().refreshHestiaFlag(new PromoLoadListener(this));
        }
        // Timers restart with each showing. countdownElapsed is also reset when a countdown
        // ends.
        PromoScreen.refreshTimer = 0;
        PromoScreen.countdownElapsed = 0;
    }

    @Override
    public void onUpdate() {
        // With the lock at 800 and frames of 16, input opens after 50 updates; the clamp keeps the
        // value from dropping below 0.
        PromoScreen.inputLockMs -= GLLib.getFrameTime();
        if (PromoScreen.inputLockMs < 0) {
            PromoScreen.inputLockMs = 0;
        }

        // Area 13 gets the cycle duration. Area 12 gets the starter pack's title once claimed, and
        // its description otherwise; these indices are swapped relative to BonusScreen.
        this.getTextArea(13).setString(ShopManager.getCycleDurationText());
        if (ShopManager.isSpecialOfferClaimed()) {
            this.getTextArea(12).setString(ShopManager.getStarterPack().getTitleText());
        }
        else {
            this.getTextArea(12).setString(ShopManager.getStarterPack().getDescriptionText());
        }

        // Not forced, so flags are recomputed only once refreshTimer passes 2000, while effects
        // are repositioned every frame.
        this.updateButtons(false);

        // countdownActive is public and is set elsewhere. Once more than 1250 has accumulated from
        // GLLib.frameDuration, the pending IAP state is cleared and the countdown turns itself off.
        if (PromoScreen.countdownActive) {
            PromoScreen.countdownElapsed += GLLib.frameDuration;
            if (PromoScreen.countdownElapsed > 1250) {
                PromoScreen.countdownActive = false;
                PromoScreen.countdownElapsed = 0;
                IapManager.clearPending();
            }
        }
    }
}
