/*
 * Screen that highlights four shop categories and routes taps to them or to a featured item. Each
 * onInit sets a flag so that the next onShow sends one settings refresh, which BonusLoadListener
 * answers. Every frame, onUpdate rewrites the offer texts and, through updateButtons and
 * syncButton, keeps one effect beside each button whose ShopManager flag is set. Those effects
 * live in ShopManager's static fields, which PromoScreen writes too.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.EffectManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.entity.Effect;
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

public class BonusScreen extends GuiLayer {
    /**
     * Time of the last refresh request from onShow, taken from System.currentTimeMillis; it is 0
     * until the first request.
     */
    private static long lastUpdateTime;
    /**
     * Scratch vector shared by every syncButton call, so placing an effect creates no new Vector3.
     */
    private static Vector3 layoutHelper;
    /**
     * Set by onInit and cleared by the next onShow, so each showing sends at most one refresh
     * request.
     */
    private static boolean pendingLoad = false;

    public BonusScreen() {
        // Layout 162 is also the target id that syncButton gives to the effects it spawns.
        super(162);
    }

    public BonusScreen(final int layoutId, final short[][] data) {
        super(layoutId, data);
    }

    static {
        BonusScreen.layoutHelper = new Vector3();
        BonusScreen.lastUpdateTime = 0L;
    }

    /**
     * When visible, the given effect (or a newly spawned one using sprite 26,1) is activated and
     * moved to the anchor's position plus ShopManager.secondPosition. When not visible, any effect
     * is deactivated and null is returned, so a later visible call spawns a new one.
     */
    private Effect syncButton(final boolean visible, Effect effect, final ButtonWidget anchor) {
        if (visible) {
            if (effect == null) {
                BonusScreen.layoutHelper.set(anchor.position);
                effect = EffectManager.spawnEffect(BonusScreen.layoutHelper.add(ShopManager.secondPosition), SpriteManager.getSprite(26, 1), 1, -1, 0);
                effect.setTargetId(162);
            }
            effect.setActive(true);
            BonusScreen.layoutHelper.set(anchor.position);
            effect.position.set(BonusScreen.layoutHelper).add(ShopManager.secondPosition);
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
     * Flags are refreshed on every call, then each flag is paired with a button: stick promo with
     * 5, tier five with 6, MP upgrade with 7, chat upgrade with 8. Each result is stored back in
     * ShopManager, so the same effect carries over from frame to frame.
     */
    private void updateButtons() {
        ShopManager.refreshFlags();
        ShopManager.secondEffect = this.syncButton(ShopManager.hasStickPromo, ShopManager.secondEffect, this.getButton(5));
        ShopManager.thirdEffect = this.syncButton(ShopManager.hasTierFive, ShopManager.thirdEffect, this.getButton(6));
        ShopManager.fourthEffect = this.syncButton(ShopManager.hasMpUpgrade, ShopManager.fourthEffect, this.getButton(7));
        ShopManager.fifthEffect = this.syncButton(ShopManager.hasChatUpgrade, ShopManager.fifthEffect, this.getButton(8));
    }

    @Override
    public void onClick(final int buttonId) {
        // Buttons 5 to 8 switch to categories 0, 6, 3 and 2. Button 9 opens current item A. Button
        // 10 opens the starter pack, or ResultScreen2 once the special offer is claimed. Each case
        // first records the current category as prevCategory; other ids do nothing.
        switch (buttonId) {
            case 5: {
                SoundManager.playSoundId(109);
                ShopState.getInstance().prevCategory = ShopState.getInstance().category;
                this.setMode(0);
                break;
            }
            case 6: {
                SoundManager.playSoundId(109);
                ShopState.getInstance().prevCategory = ShopState.getInstance().category;
                this.setMode(6);
                break;
            }
            case 7: {
                SoundManager.playSoundId(109);
                ShopState.getInstance().prevCategory = ShopState.getInstance().category;
                this.setMode(3);
                break;
            }
            case 8: {
                SoundManager.playSoundId(109);
                ShopState.getInstance().prevCategory = ShopState.getInstance().category;
                this.setMode(2);
                break;
            }
            case 9: {
                SoundManager.playSoundId(109);
                ShopState.getInstance().prevCategory = ShopState.getInstance().category;
                this.dispatchReward(ShopManager.getCurrentItemA());
                break;
            }
            case 10: {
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
        // closeCategory runs while category still holds the old value, and subcategory restarts at
        // 0 before the new category is launched.
        ShopState.getInstance().closeCategory();
        ShopState.getInstance().category = cat;
        ShopState.getInstance().subcategory = 0;
        ShopState.getInstance().launchCategory();
    }

    public void dispatchReward(final ShopItem item) {
        // The type picks both the screen and the cast; for example, type 3 is cast to StringIdSet
        // for UpgradeItemScreen. An item whose class does not match its type throws
        // ClassCastException, and types other than 0, 2, 3 and 5 are ignored.
        switch (item.getType()) {
            case 0: {
                UnitUpgradeScreen.show((UnitStats)item);
                break;
            }
            case 3: {
                UpgradeItemScreen.show((StringIdSet)item);
                break;
            }
            case 5: {
                ItemActionScreen.open((SpriteSet)item);
                break;
            }
            case 2: {
                ItemDetailScreen.open((ActionItem)item);
                break;
            }
        }
    }

    @Override
    public void onInit() {
        // Each showing asks for one settings refresh, run by onShow.
        BonusScreen.pendingLoad = true;
    }

    @Override
    public void onShow() {
        // These flags come from the last ShopManager.refreshFlags call, since this screen
        // refreshes them only in onUpdate.
        if (ShopManager.hasStickPromo || ShopManager.hasTierFive || ShopManager.hasMpUpgrade || ShopManager.hasChatUpgrade) {
            this.getGraphItem(3).setVisible(true);
            this.getTextArea(4).setVisible(true);
            this.getTextArea(4).setString(Strings.getString(14629));
        }
        else {
            this.getGraphItem(3).setVisible(false);
            this.getTextArea(4).setVisible(false);
            // Without highlights the buttons and labels move up into the freed space
            for (int i = 5; i < 11; ++i) {
                this.getButton(i).position.y -= 70.0f;
            }
            this.getTextArea(12).position.y -= 70.0f;
            this.getTextArea(11).position.y -= 70.0f;
        }

        long lastMs = System.currentTimeMillis();
        long delta = lastMs - BonusScreen.lastUpdateTime;
        // The flag is cleared before the request goes out, so another onShow before the next
        // onInit sends nothing.
        if (BonusScreen.pendingLoad) {
            BonusScreen.pendingLoad = false;
            BonusScreen.lastUpdateTime = lastMs;
            IapManager.openLoading(true);
            OnlineManager.getInstance().refreshHestiaFlag(new BonusLoadListener(this));
        }
    }

    @Override
    public void onUpdate() {
        // Area 11 shows the cycle duration. Area 12 shows the starter pack's title once the
        // special offer is claimed, and its description otherwise.
        this.getTextArea(11).setString(ShopManager.getCycleDurationText());
        if (ShopManager.isSpecialOfferClaimed()) {
            this.getTextArea(12).setString(ShopManager.getStarterPack().getTitleText());
        }
        else {
            this.getTextArea(12).setString(ShopManager.getStarterPack().getDescriptionText());
        }
        this.updateButtons();
    }
}
