/*
 * Builds the post-match result layer from the current match state. onInit reads the map position
 * and ruleset from OnlineMatchState and branches on Arena.isBusy() to choose widgets and text. It
 * computes and shows the gains, updates world counters and neighbourhood status, pays soft
 * currency, saves and reports analytics. If the first tutorial step is not done, showFallback runs
 * instead with fixed sprite and string ids. showBars and hideBars chain two bar tweens whose
 * listener calls flyOutSprites, and the buttons lead through showNextOrExit or showContinueDialog,
 * which reads fallbackShown as set by onInit.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.shop.OfferQueue;
import com.solsatra.android.GAND.states.BettingContext;
import com.solsatra.android.GAND.states2.ConfirmState;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.OnlineMatchResultState;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.ui.GuiElement;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.GLLib;

public class ResultMenu extends GuiLayer
{
    /**
     * Set by onInit when the tutorial fallback layout was used; when it is true, showNextOrExit
     * sends the player to DistrictScreen instead of ResultState, even for a match that is not
     * online.
     */
    private boolean fallbackShown;

    /**
     * Each world flag yields its code at most once. If firstBattle is true and flag C is clear, it
     * sets C and returns 199525. Otherwise, if flag D is clear, it sets D and returns 199526. In
     * every other case it returns 0. For example, with both flags clear and firstBattle false, the
     * first call returns 199526 and later calls return 0. Because the flags change as a side
     * effect, onInit calls this only for busy online results.
     */
    private int chooseResultCode(com.solsatra.android.GAND.ui.MissionSlot slot, int difficulty, boolean firstBattle)
    {
        int code = 0;
        com.solsatra.android.GAND.world.World world = com.solsatra.android.GAND.online.ManagerHolder.getProvider();
        if (firstBattle && !world.isFlagC())
        {
            world.setFlagC(true);
            code = 199525;
        }
        else if (!world.isFlagD())
        {
            world.setFlagD(true);
            code = 199526;
        }
        return code;
    }

    public ResultMenu()
    {
        fallbackShown = false;
    }

    public ResultMenu(int layerId, short[][] layout)
    {
        super(layerId, layout);
        fallbackShown = false;
    }

    /**
     * Event type -1 does the same thing as button 12: it plays sound 109 and leaves through
     * showNextOrExit. Any other type returns false, so the event stays unhandled.
     */
    @Override
    public boolean onEvent(int type, int... params)
    {
        boolean handled = false;
        if (type == -1)
        {
            SoundManager.playSoundId(109);
            showNextOrExit();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(int buttonId)
    {
        switch (buttonId)
        {
            // Button 12 takes the same route as event -1.
            case 12:
            {
                SoundManager.playSoundId(109);
                showNextOrExit();
                break;
            }
            case 13:
                // Before the continue flow starts, the analytics loading timer is reset.
                com.solsatra.android.GAND.analytics.AnalyticsTracker.resetLoadingTimer();
                showContinueDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInit()
    {
        // The layer can be initialised again, so the flag is cleared before the tutorial check can
        // set it.
        fallbackShown = false;
        // Until the first tutorial step is done, the fallback layout replaces all of the
        // match-based logic below, and the method returns early.
        if (!TutorialState.tutorialStep1Done)
        {
            showFallback();
            fallbackShown = true;
            return;
        }
        com.solsatra.android.GAND.world.World world = com.solsatra.android.GAND.online.ManagerHolder.getProvider();
        int district = OnlineMatchState.getInstance().getMapRow();
        int neighbourhoodIdx = OnlineMatchState.getInstance().getMapCol();
        int eventOffset = OnlineMatchState.getInstance().getMapIndex();
        com.solsatra.android.GAND.ui.MissionSlot slot = OnlineMatchState.getInstance().getRuleset();
        int slotIndex = OnlineMatchState.getInstance().getRulesetLevel();
        world.getDistrict(district);
        com.solsatra.android.GAND.world.Neighbourhood neighbourhood = world.getNeighbourhood(district, neighbourhoodIdx);
        // Starts out true only for neighbourhood status 7 or 4. This first value only feeds the
        // early setEnabled call below. Later the variable is recomputed from online/reward/busy
        // state, and button 13 is enabled again from that new value.
        boolean enableContinue;
        if (neighbourhood.getStatus() == 7 || neighbourhood.getStatus() == 4)
        {
            enableContinue = true;
        }
        else
        {
            enableContinue = false;
        }
        // Button 13 stays enabled unless this is the last neighbourhood and its status is neither
        // 7 nor 4. The setEnabled call near the end of this method overrides this setting.
        getButton(13).setEnabled(!neighbourhood.isLastNeighbourhood() || (neighbourhood.isLastNeighbourhood() && enableContinue) ? true : false);
        com.solsatra.android.GAND.world.Event event = world.getEvent(district, neighbourhoodIdx, eventOffset);
        int resultRow = 1;
        // This captures whether the event was already collected before event.collect() below can
        // change it, so computeGain works on the state from before this result.
        if (OnlineMatchResultState.rewardPending)
        {
            OnlineMatchResultState.debugOverride = event.isCollected();
        }
        // Element 9 of the stats array gets, as its selection, the computed gain when busy and 0
        // otherwise.
        com.solsatra.android.GAND.layout.Dimensions stats = OnlineMatchResultState.getInstance().getStats()[9];
        // Busy branch: shows emitters 21 and 22, hides text 11 and sprite 9, and sets the gain.
        // When a reward is pending, it increments counter A and collects the event. The other
        // branch hides text 10 and sprite 8, increments counter B when a reward is pending, and
        // switches resultRow to 2 for the label lookup below.
        if (Arena.getInstance().isBusy())
        {
            getEmitter(21).setVisible(true);
            getEmitter(22).setVisible(true);
            getTextArea(11).setVisible(false);
            getGraphItem(9).setVisible(false);
            stats.setSelection(event.computeGain(OnlineMatchResultState.debugOverride ? 1 : 0, 1));
            if (OnlineMatchResultState.rewardPending)
            {
                world.addNeighbourhoodsOwnedA(1);
                event.collect();
            }
            showBars();
        }
        else
        {
            getTextArea(10).setVisible(false);
            getGraphItem(8).setVisible(false);
            if (OnlineMatchResultState.rewardPending)
            {
                world.addNeighbourhoodsOwnedB(1);
            }
            stats.setSelection(0);
            hideBars();
            resultRow = 2;
        }
        // The district notice is flagged only when all five conditions hold: game mode 2, online
        // match, status 7, busy result and district id 6.
        if (OnlineMatchState.getInstance().getGameMode() == 2
                && OnlineMatchState.getInstance().isOnlineMatch()
                && neighbourhood.getStatus() == 7 && Arena.getInstance().isBusy()
                && neighbourhood.getDistrictId() == 6)
        {
            DistrictScreen.getInstance().pendingNotice = true;
        }
        // Game mode 2 outside an online match uses fixed string 16430 or 16431, depending on the
        // busy state. Otherwise the slot label comes from row 1 (busy) or row 2, with label four
        // for status 7 and label three for every other status. When the result is null, the title
        // and both overlay sprites are hidden.
        String resultText = null;
        if (OnlineMatchState.getInstance().getGameMode() == 2 && !OnlineMatchState.getInstance().isOnlineMatch())
        {
            resultText = Arena.getInstance().isBusy()
                    ? Strings.getString(16430)
                    : Strings.getString(16431);
        }
        else if (neighbourhood.getStatus() == 7)
        {
            resultText = slot.getLabelFour(resultRow, slotIndex);
        }
        else
        {
            resultText = slot.getLabelThree(resultRow, slotIndex);
        }
        TextArea titleArea = getTextArea(15);
        com.solsatra.android.GAND.ui.SpriteItem overlayIcon = getGraphItem(5);
        com.solsatra.android.GAND.ui.SpriteItem overlaySprite = getGraphItem(7);
        if (resultText != null)
        {
            titleArea.setString(resultText);
        }
        else
        {
            titleArea.setVisible(false);
            overlayIcon.setVisible(false);
            overlaySprite.setVisible(false);
        }

        // Holds the value returned by computeBonus, not a rate. That value is added unchanged to
        // the total and passed to RewardPanel.selectIndex, and it stays 0 when not busy.
        int bonusPercent = 0;
        // true when the slot kind is 1 or 2
        boolean rewardKind;
        // For slot kinds 1 and 2, a pending busy result moves the neighbourhood status from 1 to 6
        // or from 7 to 4. These kinds show sprite 3 with a remapped frame. The other kinds show
        // sprite 18 with the raw frame value.
        if (slot.getKind(slotIndex) == 1 || slot.getKind(slotIndex) == 2)
        {
            rewardKind = true;
            if (OnlineMatchResultState.rewardPending)
            {
                if (neighbourhood.getStatus() == 1 && Arena.getInstance().isBusy())
                {
                    neighbourhood.setStatus(6);
                }
                else if (neighbourhood.getStatus() == 7 && Arena.getInstance().isBusy())
                {
                    neighbourhood.setStatus(4);
                }
            }
            getGraphItem(3).setVisible(true);
            getGraphItem(18).setVisible(false);
            getGraphItem(3).setSpriteId(slot.getIconValueC(slotIndex));
            getGraphItem(3).setFrameId(MiscUtils.remapDeviceId((short) slot.getIconValueD(slotIndex)));
            getProgressBar(19);
            getProgressBar(20);
        }
        else
        {
            rewardKind = false;
            getGraphItem(3).setVisible(false);
            getGraphItem(18).setVisible(true);
            getGraphItem(18).setSpriteId(slot.getIconValueE(slotIndex));
            getGraphItem(18).setFrameId((short) slot.getIconValueF(slotIndex));
        }
        TextArea scoreArea = getTextArea(14);
        com.solsatra.android.GAND.ui.SpriteItem cashIcon = getGraphItem(17);
        // The order matters: save slot B is added before the bonus, so computeBonus sees the sum.
        // For example, a base score of 800 plus 200 from slot B gives computeBonus(1000), and the
        // bonus is then added on top.
        int totalGains = OnlineMatchResultState.getInstance().computeTotalScore(false);
        if (Arena.getInstance().isBusy())
        {
            totalGains += Arena.getInstance().readSaveSlotB();
        }
        if (Arena.getInstance().isBusy())
        {
            bonusPercent = InventoryManager.getSelectedStick().computeBonus(totalGains);
            totalGains += bonusPercent;
        }
        RewardPanel.selectIndex(bonusPercent);
        scoreArea.setString(Strings.formatNumber(totalGains));
        // Currency and achievement event 6 are granted only when the event's enabled value is 1
        // and a reward is pending.
        if (event.getEnabled() == 1)
        {
            if (OnlineMatchResultState.rewardPending)
            {
                EconomyManager.getInstance().addSoftCurrency(totalGains);
                AchievementManager.dispatchEvent(6, new IntBox(0), new IntBox(totalGains));
            }
        }
        // Saves every time onInit gets this far, whether or not any counter, status or currency
        // changed.
        CloudSaveManager.getInstance().saveAllComponents();
        // Continue is allowed outside online matches, for slot kinds other than 1 and 2, or when
        // not busy. For example, an online match with kind 1 and a busy result disables button 13.
        enableContinue = !OnlineMatchState.getInstance().isOnlineMatch()
                || !rewardKind
                || (rewardKind && !Arena.getInstance().isBusy());
        getButton(13).setEnabled(enableContinue);
        TextArea layoutRef = getTextArea(16);
        // Horizontal centre of text area 16, computed as x plus half the width with a shift. For
        // example, x 100 and width 240 give 220. The score text and cash icon are laid out around
        // this point, with the swap flag set for language id 17.
        int centerX = (int) layoutRef.position.x
                + (layoutRef.getBoxWidth() >> 1);
        boolean shouldSwap = Strings.getLanguageId() == 17;
        LayerManager.layoutIcon(scoreArea, cashIcon, centerX, shouldSwap, 5);
        // Online matches report a mission end, where the extra reward code comes from
        // chooseResultCode only when busy. Other matches report a mission quit. Neither call has a
        // reward amount other than totalGains.
        if (OnlineMatchState.getInstance().isOnlineMatch())
        {
            int extraReward = (Arena.getInstance().isBusy())
                    ? chooseResultCode(slot, slotIndex, rewardKind)
                    : 0;
            com.solsatra.android.GAND.analytics.AnalyticsTracker.trackMissionEnd(
                    OnlineMatchState.getInstance(),
                    Arena.getInstance().isBusy(),
                    totalGains, 0, extraReward,
                    OnlineMatchState.getInstance().getElapsedTime());
        }
        else
        {
            com.solsatra.android.GAND.analytics.AnalyticsTracker.trackMissionQuit(
                    OnlineMatchState.getInstance(),
                    Arena.getInstance().isBusy(),
                    totalGains,
                    OnlineMatchState.getInstance().getElapsedTime());
        }
    }

    /**
     * Tutorial-time result layout. It always hides button 13, uses sprite 48 with remapped frame
     * 36, and scores with computeTotalScore(true). Unlike onInit, it adds the currency and saves
     * without checking rewardPending or the event state; only the world counters depend on
     * rewardPending.
     */
    public void showFallback()
    {
        getButton(13).setVisible(false);
        com.solsatra.android.GAND.world.World world = com.solsatra.android.GAND.online.ManagerHolder.getProvider();
        int bonusPercent = 0;
        String winText;
        if (Arena.getInstance().isBusy())
        {
            getEmitter(21).setVisible(true);
            getEmitter(22).setVisible(true);
            getTextArea(11).setVisible(false);
            getGraphItem(9).setVisible(false);
            showBars();
            winText = Strings.getString(16413);
        }
        else
        {
            getTextArea(10).setVisible(false);
            getGraphItem(8).setVisible(false);
            hideBars();
            winText = Strings.getString(16414);
        }

        TextArea titleArea = getTextArea(15);
        com.solsatra.android.GAND.ui.SpriteItem overlayIcon = getGraphItem(5);
        com.solsatra.android.GAND.ui.SpriteItem overlaySprite = getGraphItem(7);
        if (winText != null)
        {
            titleArea.setString(winText);
        }
        else
        {
            titleArea.setVisible(false);
            overlayIcon.setVisible(false);
            overlaySprite.setVisible(false);
        }
        getGraphItem(3).setVisible(true);
        getGraphItem(18).setVisible(false);
        getGraphItem(3).setSpriteId(48);
        getGraphItem(3).setFrameId(MiscUtils.remapDeviceId(36));

        TextArea scoreArea = getTextArea(14);
        TextArea layoutRef = getTextArea(16);
        com.solsatra.android.GAND.ui.SpriteItem cashIcon = getGraphItem(17);
        int totalGains = OnlineMatchResultState.getInstance().computeTotalScore(true);
        // When busy, slot B and then the bonus are added, in the same order as in onInit. When not
        // busy, the raw score is shown and no bonus index is selected.
        if (Arena.getInstance().isBusy())
        {
            totalGains += Arena.getInstance().readSaveSlotB();
            if (Arena.getInstance().isBusy())
            {
                bonusPercent = InventoryManager.getSelectedStick().computeBonus(totalGains);
                totalGains += bonusPercent;
            }
            RewardPanel.selectIndex(bonusPercent);
            scoreArea.setString(Strings.formatNumber(totalGains));
            if (OnlineMatchResultState.rewardPending)
            {
                world.addNeighbourhoodsOwnedA(1);
            }
        }
        else
        {
            scoreArea.setString(Strings.formatNumber(totalGains));
            if (OnlineMatchResultState.rewardPending)
            {
                world.addNeighbourhoodsOwnedB(1);
            }
        }
        // Reports the result with fixed identifiers instead of the ones taken from the current
        // match.
        com.solsatra.android.GAND.analytics.AnalyticsTracker.trackMissionResult(
                191239, 191232, 191228, Arena.getInstance().isBusy(), 0, totalGains, 0,
                199526, OnlineMatchState.getInstance().getElapsedTime());
        int layoutCenterX = (int) layoutRef.position.x
                + (layoutRef.getBoxWidth() >> 1);
        LayerManager.layoutIcon(scoreArea, cashIcon, layoutCenterX,
                Strings.getLanguageId() == 17, 5);
        EconomyManager.getInstance().addSoftCurrency(totalGains);
        CloudSaveManager.getInstance().saveAllComponents();
    }

    /**
     * For online matches the entry fee must not exceed the soft currency balance; an equal balance
     * passes. For example, a fee of 500 with a balance of 300 plays sound 113, shows a message
     * made from strings 228 and 229 with the formatted cost, and pushes no state. Otherwise it
     * pushes ConfirmState, or OnlineMatchState directly for a match that is not online.
     */
    protected void showContinueDialog()
    {
        if (OnlineMatchState.getInstance().isOnlineMatch())
        {
            int cost = BettingContext.getEntryFee();
            if (cost > EconomyManager.getInstance().getSoftCurrency())
            {
                SoundManager.playSoundId(113);
                LayerManager.addMessageDefault(3,
                        Strings.getString(228),
                        Strings.formatText(229,
                                Strings.formatNumber(cost), '%'));
                return;
            }
            SoundManager.playSoundId(109);
            GameStateManager.getInstance().pushWithReason(
                    ConfirmState.getInstance(), 1,
                    Strings.getString(38));
        }
        else
        {
            SoundManager.playSoundId(109);
            GameStateManager.getInstance().pushWithReason(
                    OnlineMatchState.getInstance(), 1,
                    Strings.getString(38));
        }
    }

    protected void showNextOrExit()
    {
        // A non-online result that did not use the fallback goes to ResultState with no reason
        // text. Every other case goes to DistrictScreen.
        if (!OnlineMatchState.getInstance().isOnlineMatch() && !fallbackShown)
        {
            GameStateManager.getInstance().pushWithReason(com.solsatra.android.GAND.states2.ResultState.getInstance(), 1, null);
            return;
        }
        else
        {
            GameStateManager.getInstance().pushWithReason(DistrictScreen.getInstance(),
                    0, Strings.getString(38));
            // Because of short-circuit evaluation, OfferQueue.tickCooldown() runs only for
            // non-busy results, so busy results never advance that cooldown. An offer is enqueued
            // only if a ruleset is set.
            if (!Arena.getInstance().isBusy() && OfferQueue.tickCooldown())
            {
                if (OnlineMatchState.getInstance().getRuleset() != null)
                {
                    int level = OnlineMatchState.getInstance().getRulesetLevel();
                    // Both offered items are random picks of shop type 2, so the two picks can
                    // return the same item.
                    com.solsatra.android.GAND.shop.ShopItem itemA = com.solsatra.android.GAND.shop.ShopManager.getItemByType(2,
                            MathUtils.randomInt(0, 4));
                    com.solsatra.android.GAND.shop.ShopItem itemB = com.solsatra.android.GAND.shop.ShopManager.getItemByType(2,
                            MathUtils.randomInt(0, 4));
                    OfferQueue.enqueue(new com.solsatra.android.GAND.shop.ShopOffer(
                            itemA, itemB,
                            48, 36,
                            Strings.getString(14559),
                            Strings.getString(14560)));
                }
            }
        }
    }

    /**
     * Every element except indices 0, 2 and 4 slides right by a fifth of the screen width over 400
     * time units. The integer division happens before the float cast, so a width of 1283 gives a
     * shift of 256. All tweens carry layerId as their tag, and the reward panel opens after they
     * start.
     */
    public void flyOutSprites()
    {
        Vector3 flightPath = new Vector3();
        for (int i = 0; i < elements.length; i++)
        {
            if (i == 0 || i == 2 || i == 4)
            {
                continue;
            }
            GuiElement element = elements[i];
            flightPath.set(element.position);
            flightPath.x += (float) (GLLib.getScreenWidth() / 5);
            Tween tTween = TweenManager.createTween(element.position, flightPath, 0, 400, 0.0F);
            tTween.setTag(layerId);
            tTween.start();
        }
        RewardPanel.openPanel(false);
    }

    /**
     * Makes both bars visible, resets them to 0 and animates them to 100, the second tween running
     * after the first through then(). The listener on the second tween leads on to flyOutSprites.
     */
    public void showBars()
    {
        IntBox endValue = new IntBox(0);
        ProgressBar offensiveMeter = getProgressBar(19);
        ProgressBar defensiveMeter = getProgressBar(20);
        offensiveMeter.setVisible(true);
        defensiveMeter.setVisible(true);
        offensiveMeter.setProgress(0);
        defensiveMeter.setProgress(0);
        endValue.setIntValue(100);
        Tween offensiveTweenA = TweenManager.createTween(offensiveMeter.progress, endValue, 0, 300, 0.0F);
        offensiveTweenA.setTag(layerId);
        endValue.setIntValue(100);
        Tween defensiveTweenB = TweenManager.createTween(defensiveMeter.progress, endValue, 0, 300, 0.0F);
        defensiveTweenB.setListener(new ShowBarsListener(this));
        defensiveTweenB.setTag(layerId);
        offensiveTweenA.then(defensiveTweenB);
        offensiveTweenA.start();
    }

    /**
     * The bars are hidden, but the same chained tweens still run, so the HideBarsListener reaches
     * flyOutSprites after the same delay as in showBars.
     */
    public void hideBars()
    {
        IntBox endValue = new IntBox(0);
        com.solsatra.android.GAND.ui.ProgressBar offensiveMeter = getProgressBar(19);
        com.solsatra.android.GAND.ui.ProgressBar defensiveMeter = getProgressBar(20);
        offensiveMeter.setVisible(false);
        defensiveMeter.setVisible(false);
        offensiveMeter.setProgress(0);
        defensiveMeter.setProgress(0);
        endValue.setIntValue(100);
        Tween offensiveTweenA = TweenManager.createTween(offensiveMeter.progress, endValue, 0, 300, 0.0F);
        offensiveTweenA.setTag(layerId);
        endValue.setIntValue(100);
        Tween defensiveTweenB = TweenManager.createTween(defensiveMeter.progress, endValue, 0, 300, 0.0F);
        defensiveTweenB.setListener(new HideBarsListener(this));
        defensiveTweenB.setTag(layerId);
        offensiveTweenA.then(defensiveTweenB);
        offensiveTweenA.start();
    }

}
