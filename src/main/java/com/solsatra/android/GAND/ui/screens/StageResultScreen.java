/*
 * Result screen shown after a match. onInit reads the event and the arena counters, raises the
 * stored level when the reached requirement level is higher, adds soft currency when the event
 * status is 1, saves, and fills the score texts. It then plays a star animation chosen by the
 * requirement level. The chained star tweens carry the Result*Listener objects, which reveal
 * further graph items, and the last listener in each chain calls showStarTrail. For level 0,
 * onInit calls showStarTrail directly. showStarTrail slides the elements and hands over to
 * RewardScreen2 or ResultPanel by game type. The listeners read needsUpgrade to decide whether to
 * play their star sounds.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.layout.Dimensions;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.shop.OfferQueue;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.shop.ShopOffer;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchResultState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.ui.GuiElement;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.world.Event;
import com.solsatra.android.GAND.world.World;
import com.solsatra.gllib.GLLib;

public class StageResultScreen extends GuiLayer {

    /**
     * Set in onInit when the reached requirement level is above the event's stored level. The star
     * listeners play their sounds only while this is true.
     */
    public boolean needsUpgrade = false;

    public StageResultScreen(int id, short[][] asset) {
        super(id, asset);
    }

    /**
     * The star listeners fetch this screen with LayerManager.getLayer(25) and cast the result, so
     * this number must match what they look up.
     */
    public StageResultScreen() {
        super(25);
    }

    @Override
    public boolean onEvent(int evtType, int... params) {
        boolean handled = false;
        // Event type -1 may queue a shop offer and then always pushes DistrictScreen with reason 0
        // and string 38. Click action 18 repeats the same steps.
        if (evtType == -1) {
            SoundManager.playSoundId(109);
            // Because of the &&, OfferQueue.tickCooldown() is evaluated only for non-busy results.
            // When the arena is busy, no offer is queued and that call is skipped.
            if (!Arena.getInstance().isBusy() && OfferQueue.tickCooldown()) {
                MissionSlot def = OnlineMatchState.getInstance().getRuleset();
                int diff = OnlineMatchState.getInstance().getRulesetLevel();
                // Both offer items come from the current ruleset: its A and B byte/short pairs,
                // picked by the ruleset level.
                ShopItem a = ShopManager.getItemByType(def.getByteA(diff), def.getShortA(diff));
                ShopItem b = ShopManager.getItemByType(def.getByteB(diff), def.getShortB(diff));
                ShopOffer offer = new ShopOffer(a, b, 48, 36, Strings.getString(14559), Strings.getString(14560));
                OfferQueue.enqueue(offer);
            }

            GameStateManager.getInstance()
                    .pushWithReason(
                            DistrictScreen.getInstance(),
                            0x00,
                            Strings.getString(38));

            handled = true;
        }
        return handled;
    }

    // Marks the first completed event of a flag mode and returns its unlock id, or 0.
    private int getUnlockCode(MissionSlot def, int diff) {
        int id = 0;
        int gametype = OnlineMatchState.getInstance().getGameType();
        // Only game types 7 and 8 can yield a code. Any other type returns 0 without touching the
        // world.
        if (gametype == 7 ||
                gametype == 8) {
            World wm = ManagerHolder.getProvider();
            // The event is looked up by the ruleset's group id and level index plus the passed
            // difficulty, not by the map row, column and index that onInit uses.
            Event e = wm.getEvent(def.getGroupId(), def.getLevelIndex(), diff);
            gametype = OnlineMatchState.getInstance().getGameType();
            if (e.getLevelCount() >= 1) {
                if (gametype == 7) {
                    // Each flag is set once. For example, the first type-7 call with a levelCount
                    // of 1 sets flag A and returns 199523, and a second call with the flag still
                    // set returns 0.
                    if (!wm.isFlagA()) {
                        wm.setFlagA(true);
                        id = 199523;
                    }
                } else if (gametype == 8) {
                    if (!wm.isFlagB()) {
                        wm.setFlagB(true);
                        id = 199524;
                    }
                }
            }
        }
        return id;
    }

    @Override
    public void onClick(int action) {
        // Action 19 pushes OnlineMatchState with reason 1, 18 does what event -1 does, and 26
        // opens the reward flow for game types 6, 7 and 8. Other actions do nothing.
        switch (action) {
            case 19: {
                AnalyticsTracker.resetLoadingTimer();
                SoundManager.playSoundId(109);
                GameStateManager.getInstance().pushWithReason(OnlineMatchState.getInstance(), 0x01,
                        "Loading...");
                // The exit flag is set after the push request, and the loading timer was reset
                // before it.
                OnlineMatchState.getInstance().setExitRequested(true);
                break;
            }
            case 18: {
                SoundManager.playSoundId(109);
                if (!Arena.getInstance().isBusy() && OfferQueue.tickCooldown()) {
                    MissionSlot def = OnlineMatchState.getInstance().getRuleset();
                    int diff = OnlineMatchState.getInstance().getRulesetLevel();
                    ShopItem a = ShopManager.getItemByType(def.getByteA(diff), def.getShortA(diff));
                    ShopItem b = ShopManager.getItemByType(def.getByteB(diff), def.getShortB(diff));
                    ShopOffer offer = new ShopOffer(a, b, 48, 36, Strings.getString(14559),
                            Strings.getString(14560));
                    OfferQueue.enqueue(offer);
                }

                GameStateManager.getInstance()
                        .pushWithReason(
                                DistrictScreen.getInstance(),
                                0x00,
                                Strings.getString(38));
                break;
            }
            case 26: {
                SoundManager.playSoundId(112);
                // Layer 34 is cast to RewardPanel to receive the session step. For a game type
                // other than 6, 7 or 8, only sound 112 plays.
                RewardPanel rewardPanel = (RewardPanel) LayerManager
                        .getLayer(34);

                if (OnlineMatchState.getInstance().getGameType() == 6) {

                    // Type 6 pairs ResultMenuListener with ResultExitListener, and types 7 and 8
                    // pair ResultQuitListener with ResultDismissListener. Both tween listeners
                    // call RewardPanel.openPanel(true).
                    rewardPanel.setSessionCallback(new ResultMenuListener(this));
                    RewardScreen2.animateIn(new ResultExitListener(this));
                } else if (OnlineMatchState.getInstance().getGameType() == 7 ||
                        OnlineMatchState.getInstance().getGameType() == 8) {

                    rewardPanel.setSessionCallback(new ResultQuitListener(this));
                    ResultPanel.playEnterAnimation(new ResultDismissListener(this));

                }
                break;
            }
        }
    }

    @Override
    public void onInit() {
        SpriteManager.loadSpriteDefault(18, 1);
        getButton(19).setEnabled(true);

        // Only game type 6 shows the rule name in text area 3. The same type later hides two texts
        // and shifts the score row.
        if (OnlineMatchState.getInstance().getGameType() == 6) {
            TextArea representa = getTextArea(3);
            representa.setVisible(true);
            representa.setString(Arena.getInstance().getRuleName());
        }

        World wm = ManagerHolder.getProvider();

        int districtId = OnlineMatchState.getInstance().getMapRow();
        int neighbourhoodId = OnlineMatchState.getInstance().getMapCol();
        int eventIndex = OnlineMatchState.getInstance().getMapIndex();
        MissionSlot def = OnlineMatchState.getInstance().getRuleset();
        int contractDifficulty = OnlineMatchState.getInstance().getRulesetLevel();

        wm.getDistrict(districtId);
        wm.getNeighbourhood(districtId, neighbourhoodId);

        // currentLevelStars is read before any change, so it keeps the old stored level even after
        // e.setLevel below. Every later comparison uses this old value.
        Event e = wm.getEvent(districtId, neighbourhoodId, eventIndex);
        int currentLevelStars = e.getLevel();
        // requirementLevel stays 0 when the arena is not busy. That sends the star switch to case
        // 0, where all three stars show at frames 3 to 5 with no tween.
        int requirementLevel = 0;
        if (Arena.getInstance().isBusy()) {
            requirementLevel = def.checkRequirement(contractDifficulty, Arena.getInstance().framesSinceStart, Arena.getInstance().myHits, Arena.getInstance().actionCount, Arena.getInstance().myMisses,
                    Arena.getInstance().slotA, Arena.getInstance().slotB, Arena.getInstance().slotC);
        }


        // Entry 9 of the match result stats gets the level gain for busy results, or selection 0
        // otherwise.
        Dimensions dimentionsA = OnlineMatchResultState.getInstance().getStats()[9];
        if (Arena.getInstance().isBusy()) {

            // Busy results hide text 17 and graph 15 and add to owned-A. Others hide text 16 and
            // graph 14 and add to owned-B.
            getTextArea(17).setVisible(false);
            getGraphItem(15).setVisible(false);

            int levelEarned = e.computeGain(currentLevelStars, requirementLevel);
            dimentionsA.setSelection(levelEarned);

            wm.addNeighbourhoodsOwnedA(1);
        } else {
            getTextArea(16).setVisible(false);
            getGraphItem(14).setVisible(false);
            wm.addNeighbourhoodsOwnedB(1);
            dimentionsA.setSelection(0);
        }

        // The flag is cleared first, so a value left from an earlier init cannot carry into this
        // result's listeners.
        needsUpgrade = false;

        // Example: stored level 1 with requirement 3 shows emitters 24 and 25, stores level 3 and
        // sets needsUpgrade. Stored 3 with requirement 2 changes nothing, and the star tweens run
        // with duration 1.
        if (currentLevelStars < requirementLevel) {
            getEmitter(24).setVisible(true);
            getEmitter(25).setVisible(true);

            e.setLevel(requirementLevel);
            needsUpgrade = true;
        }

        int score = OnlineMatchResultState.getInstance().computeTotalScore(true);

        int bonusProgress = 0;
        // The stick bonus is added only for busy results. The same amount goes to
        // RewardPanel.selectIndex, so non-busy results pass 0.
        if (Arena.getInstance().isBusy()) {
            bonusProgress = InventoryManager.getSelectedStick().computeBonus(score);
            score += bonusProgress;
        }

        RewardPanel.selectIndex(bonusProgress);

        // Currency and achievement 6 are granted only when the event status is 1. The achievement
        // receives the total, including any stick bonus.
        if (e.getStatus() == 1) {
            EconomyManager.getInstance().addSoftCurrency(score);

            AchievementManager.dispatchEvent(
                    6,
                    new IntBox(0),
                    new IntBox(score));
        }
        if (currentLevelStars < requirementLevel) {
            AnalyticsTracker.trackPlayerProgress();
        }

        // The save comes after the level, ownership-counter and currency changes above.
        CloudSaveManager.getInstance().saveAllComponents();

        TextArea timeTick = getTextArea(23);
        TextArea actionTime = getTextArea(22);
        TextArea masteryTime = getTextArea(21);
        TextArea scoreTime = getTextArea(20);
        SpriteItem scoreIcon = getGraphItem(7);

        // Text 23 shows the miss count, and text 20 shows save slot B plus this result's score.
        timeTick.setString(Strings.formatNumber(Arena.getInstance().myMisses));
        scoreTime.setString(Strings.formatNumber(Arena.getInstance()
                .readSaveSlotB() + score));

        if (OnlineMatchState.getInstance().getGameType() == 6) {
            timeTick.setVisible(false);
            actionTime.setVisible(false);

            // Integer shifts. For example, getScreenWidth() of 480 moves scoreTime and the icon 80 left and
            // masteryTime 60 left.
            int reference = GLLib.getScreenWidth() / 6;
            scoreTime.position.x -= reference;
            masteryTime.position.x -= GLLib.getScreenWidth() / 8;
            scoreIcon.position.x -= reference;
        }
        // The icon layout anchor is the horizontal centre of text 21, taken after any game type 6
        // shift. The language argument is true only for language 17.
        int refXByStr = (int) masteryTime.position.x
                + (masteryTime.getBoxWidth() / 2);
        LayerManager.layoutIcon(scoreTime, scoreIcon, refXByStr,
                Strings.getLanguage() == 17, 5);

        SpriteItem starA = getGraphItem(4);
        SpriteItem starB = getGraphItem(8);
        SpriteItem starC = getGraphItem(11);

        Vector2 point = new Vector2();
        // The case picks the animation. Case 1 tweens starA, case 2 chains starA then starB, and
        // case 3 chains starA, starB and starC. Each chain ends in a listener that calls
        // showStarTrail. Values outside 0 to 3 skip both the stars and the trail.
        switch (requirementLevel) {
            case 0:
                starA.setVisible(true);
                starB.setVisible(true);
                starC.setVisible(true);

                starA.setSpriteFrame(3);
                starB.setSpriteFrame(4);
                starC.setSpriteFrame(5);

                showStarTrail();
                break;
            case 1:
                starA.setSpriteFrame(0);
                starB.setSpriteFrame(4);
                starC.setSpriteFrame(5);

                // point stores starA's current scale, starA jumps to 300, and the tween brings it
                // back to the stored scale.
                point.setXY(starA.scale.x, starA.scale.y);
                starA.scale.setXY(300.0f, 300.0f);

                starA.setVisible(true);
                starB.setVisible(true);
                starC.setVisible(true);

                Tween starT1 = null;
                // Duration 400 is kept only when a new level was reached. Otherwise 1 makes the
                // grow-back near instant.
                int duration = 400;
                if (currentLevelStars >= requirementLevel) {
                    duration = 1;
                }

                starT1 = TweenManager.createTween(starA.scale, point,
                        13, duration, 300.0f);
                starT1.setListener(new ResultOpenListener(this));
                starT1.setTag(layerId);
                starT1.start();
                break;
            case 2:
                starA.setSpriteFrame(0);
                starB.setSpriteFrame(1);
                starC.setSpriteFrame(5);

                point.setXY(starA.scale.x, starA.scale.y);
                starA.scale.setXY(300.0f, 300.0f);

                // starB is not shown here. ResultStarListener reveals it as graph item 8 when the
                // first tween reports.
                starA.setVisible(true);
                starC.setVisible(true);

                Tween starT2A = null;
                Tween starT2B = null;

                duration = 400;
                if (currentLevelStars >= requirementLevel) {
                    duration = 1;
                }

                starT2A = TweenManager.createTween(starA.scale, point,
                        13, duration, 300.0f);
                starT2A.setListener(new ResultStarListener(this));
                starT2A.setTag(layerId);

                point.setXY(starB.scale.x, starB.scale.y);
                starB.scale.setXY(300.0f, 300.0f);

                starT2B = TweenManager.createTween(starB.scale, point,
                        13, duration, 0.0f);
                starT2B.setTag(layerId);
                starT2B.setListener(new ResultStageTwoListener(this));
                // Only starT2A is started, and starT2B is attached behind it with then().
                starT2A.then(starT2B);
                starT2A.start();
                break;
            case 3:
                starA.setSpriteFrame(0);
                starB.setSpriteFrame(1);
                starC.setSpriteFrame(2);

                point.setXY(starA.scale.x, starA.scale.y);
                starA.scale.setXY(300.0f, 300.0f);

                // Only starA is made visible here. starB (graph 8) and starC (graph 11) are shown
                // by ResultStageOneListener and ResultStageThreeListener.
                starA.setVisible(true);

                Tween starT3A = null;
                Tween starT3B = null;
                Tween starT3C = null;

                duration = 400;
                if (currentLevelStars >= requirementLevel) {
                    duration = 1;
                }

                starT3A = TweenManager.createTween(starA.scale, point,
                        13, duration, 300.0f);
                starT3A.setListener(new ResultStageOneListener(this));
                starT3A.setTag(layerId);

                point.setXY(starB.scale.x, starB.scale.y);
                starB.scale.setXY(300.0f, 300.0f);

                starT3B = TweenManager.createTween(starB.scale, point,
                        13, duration, 0.0f);
                starT3B.setListener(new ResultStageThreeListener(this));
                starT3B.setTag(layerId);

                point.setXY(starC.scale.x, starC.scale.y);
                starC.scale.setXY(300.0f, 300.0f);

                starT3C = TweenManager.createTween(starC.scale, point,
                        13, duration, 0.0f);
                starT3C.setListener(new ResultStageFourListener(this));
                starT3C.setTag(layerId);

                // The chain is built back to front, and only starT3A is started.
                starT3B.then(starT3C);
                starT3A.then(starT3B);
                starT3A.start();
                break;
        }

        // Online matches also compute the unlock code, which sets a world flag the first time it
        // matches. They then report the mission end with score, requirement level, code and
        // elapsed time.
        OnlineMatchState sMatch = OnlineMatchState.getInstance();
        if (sMatch.isOnlineMatch()) {
            int unlockCode = getUnlockCode(sMatch.getRuleset(), sMatch.getRulesetLevel());
            AnalyticsTracker.trackMissionEnd(sMatch, Arena.getInstance().isBusy(), score, requirementLevel, unlockCode, OnlineMatchState.getInstance().getElapsedTime());
        }

    }

    /**
     * Slides every element except index 0 right by getScreenWidth()/5 over 400; for example, getScreenWidth() of 480 gives
     * 96. Then it brings in the reward panel for game type 6, or the result panel for types 7 and
     * 8.
     */
    public void showStarTrail() {
        // point is reused for each element and reset to that element's own position before the
        // shift is added. Index 0 keeps its place.
        Vector3 point = new Vector3();
        for (int i = 0; i < elements.length; i++) {
            if (i == 0) {
                continue;
            }
            GuiElement item = elements[i];
            point.set(item.position);

            point.x += (GLLib.getScreenWidth() / 5);
            Tween itemTrail = TweenManager.createTween(item.position, point,
                    0, 400, 0.0f);
            itemTrail.setTag(layerId);
            itemTrail.start();
        }

        // Any other game type only slides the elements.
        if (OnlineMatchState.getInstance().getGameType() == 6) {

            RewardScreen2.animateOut();

        } else if (OnlineMatchState.getInstance().getGameType() == 7 ||
                OnlineMatchState.getInstance().getGameType() == 8) {

            ResultPanel.enterScreen();
        }
    }
}
