/*
 * Shows the outcome of a finished match. On entry it registers the result layers, spends one
 * selected stick if a reward is owed and picks the music. Depending on the match mode and the
 * Arena.isBusy() outcome, it grants currency, leaderboard, friend-level and experience updates,
 * then activates one result layer. rewardPending gates every one-time grant and is cleared at the
 * end of onEnter, so a later re-entry shows results without paying again unless something sets it
 * back to true. Each frame only updates input, layers and entities and draws the layers. onExit
 * plays a closing sound unless the next state is OnlineMatchState.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.LevelStats;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.android.GAND.leaderboard.LeaderboardManager;
import com.solsatra.android.GAND.layout.Dimensions;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.screens.BattleSetupScreen;
import com.solsatra.android.GAND.ui.screens.ResultScreen;
import com.solsatra.android.GAND.ui.screens.RewardPanel;

public class OnlineMatchResultState extends LoadingState {
    public static boolean debugOverride = false;
    static OnlineMatchResultState instance = null;
    /**
     * While true, onEnter applies stick consumption, currency, leaderboard, friend-level, profile
     * and experience grants; onEnter sets it false when done.
     */
    public static boolean rewardPending = true;
    /**
     * One entry per network counter, holding the counter's index and value. Filled by initStats on
     * each enter.
     */
    private Dimensions[] stats;
    /**
     * Records the flag last passed to computeTotalScore.
     */
    public boolean bonusMode = false;

    public static synchronized OnlineMatchResultState getInstance() {
        OnlineMatchResultState onlineMatchResultState;
        synchronized (OnlineMatchResultState.class) {
            if (instance == null) {
                instance = new OnlineMatchResultState();
            }
            onlineMatchResultState = instance;
        }
        return onlineMatchResultState;
    }

    private void initStats() {
        int[] pack = Arena.getInstance().network.getCounters();
        this.stats = new Dimensions[pack.length];
        for (int i = 0; i < pack.length; i++) {
            this.stats[i] = new Dimensions(i, pack[i]);
        }
    }

    @Override // com.solsatra.android.GAND.game.state.LoadingState
    public int getStateId() {
        // isSameState compares this id.
        return 15;
    }

    @Override // com.solsatra.android.GAND.game.state.LoadingState
    void onMessage(int msg, Object param) {
    }

    @Override // com.solsatra.android.GAND.game.state.LoadingState
    void onEnter() {
        // With saved conflict data, entry is deferred to ConflictState, set to return here.
        // Nothing below runs, so rewardPending stays set and the grants apply on the return.
        if (ConflictState.getInstance().hasSavedData()) {
            ConflictState.getInstance().setReturnStateDefault(this);
            GameStateManager.getInstance().requestSwitch(ConflictState.getInstance());
            return;
        }
        // All result layers are registered here. The branches below decide which one to activate.
        LayerManager.clearLayers();
        LayerManager.addLayerByIndex(2);
        LayerManager.addLayerByIndex(15);
        LayerManager.addLayerByIndex(25);
        LayerManager.addLayerByIndex(26);
        LayerManager.addLayerByIndex(8);
        LayerManager.addLayerByIndex(68);
        LayerManager.addLayerByIndex(93);
        LayerManager.addLayerByIndex(34);
        LayerManager.addLayerByIndex(35);
        LayerManager.addLayerByIndex(19);
        LayerManager.addLayerByIndex(41);
        LayerManager.addLayerByIndex(43);
        LayerManager.addLayerByIndex(44);
        LayerManager.addLayerByIndex(92);
        LayerManager.addLayerByIndex(106);
        LayerManager.addLayerByIndex(126);
        if (TutorialState.tutorialStep1Done) {
            DistrictScreen.refreshSelection();
        }
        initStats();
        int roomLvl = OnlineMatchState.getInstance().getRulesetLevel();
        MissionSlot rs = OnlineMatchState.getInstance().getRuleset();
        int resType = OnlineMatchState.getInstance().getGameMode();
        OnlineMatchState.getInstance().getGameType();
        MiscUtils.logMessage("Should get reward this time? " + rewardPending);
        // The count check keeps consumption from running when the selected stick has no stock.
        if (rewardPending && InventoryManager.getSelectedStick().getCount() > 0) {
            InventoryManager.consumeOne(InventoryManager.getSelectedStick());
        }
        // Track 1 plays when the game mode is 1 or Arena.isBusy() is true, otherwise track 0.
        if (OnlineMatchState.getInstance().getGameMode() == 1) {
            SoundManager.playTrack(1, 0);
        } else if (Arena.getInstance().isBusy()) {
            SoundManager.playTrack(1, 0);
        } else {
            SoundManager.playTrack(0, 0);
        }
        if (OnlineMatchState.getInstance().isOnlineMatch()) {
            // In an online match, ruleset kinds 0 and 5 show layer 25. Mode 2 or kinds 1 and 2
            // show layer 8, with a leaderboard move and battle setup only when a reward is
            // pending, the map event's status is 0 and Arena.isBusy() holds.
            if (rs.getKind(roomLvl) == 0 || rs.getKind(roomLvl) == 5) {
                LayerManager.activateLayerByIndex(25);
            } else if (resType == 2 || rs.getKind(roomLvl) == 1 || rs.getKind(roomLvl) == 2) {
                if (rewardPending) {
                    if (ManagerHolder.getProvider().getEvent(OnlineMatchState.getInstance().getMapRow(), OnlineMatchState.getInstance().getMapCol(), OnlineMatchState.getInstance().getMapIndex()).getStatus() == 0 && Arena.getInstance().isBusy()) {
                        LeaderboardManager.getInstance().moveEntry(LeaderboardManager.getInstance().findEntry(OnlineMatchState.getInstance().getMapRow(), OnlineMatchState.getInstance().getMapCol(), OnlineMatchState.getInstance().getMapIndex()), LeaderboardManager.getInstance().getLocalEntry());
                        BattleSetupScreen.openBattleSetup();
                    }
                }
                LayerManager.activateLayerByIndex(8);
            } else {
                MiscUtils.logEvent(false, "Unexpected case of win result.");
            }
        } else if (!TutorialState.tutorialStep1Done) {
            LayerManager.activateLayerByIndex(8);
        } else if (resType == 0) {
            int score = Arena.getInstance().readSaveSlotB();
            if (Arena.getInstance().isBusy()) {
                if (rewardPending) {
                    // Example: a score of 100 with a stick bonus of 20 adds 120 soft currency and
                    // dispatches achievement event 6 with 0 and 120. Outside friend matches it
                    // also records a leaderboard win of 120.
                    int newStick = Arena.getInstance().isBusy() ? InventoryManager.getSelectedStick().computeBonus(score) : 0;
                    RewardPanel.selectIndex(newStick);
                    EconomyManager.getInstance().addSoftCurrency(score + newStick);
                    AchievementManager.dispatchEvent(6, new IntBox(0), new IntBox(score + newStick));
                    if (!OnlineManager.withFriend) {
                        Leaderboard.recordWin(newStick + score);
                    }
                }
            } else {
                // When Arena.isBusy() is false, the reward panel shows index 0 and no currency is
                // granted.
                RewardPanel.selectIndex(0);
            }
            MiscUtils.logTagged("ONLINE-RESULT", "The match has ended. Were you playing with a friend? " + OnlineManager.withFriend);
            MiscUtils.logTagged("ONLINE-RESULT", "The match has ended. The rules were: " + OnlineMatchState.modeIdToCode(OnlineManager.getLocalLevel()));
            LevelStats stats = Arena.getInstance().network;
            if (stats != null && Arena.getInstance().isBusy()) {
                stats.setSpeed(score);
            }
            // Non-friend matches update the profile and offer the stats to every registered event.
            // Friend matches send the score as positive when Arena.isBusy() holds and as negative
            // otherwise, so 50 becomes 50 or -50.
            if (!OnlineManager.withFriend) {
                if (rewardPending) {
                    ManagerHolder.getProfile().applyMatchResult(stats);
                    OnlineEvent.forEachRegistered(new ResultEventListener(this, stats));
                }
            } else if (rewardPending) {
                if (Arena.getInstance().isBusy()) {
                    MiscUtils.logTagged("ONLINE-FRIENDS", "Friend Match Finished: Now I should record that I won " + score + " against " + Arena.getInstance().getPlayerSource() + ", winning " + score);
                    OnlineManager.requestFriendLevel(Arena.getInstance().getPlayerSource(), score);
                } else {
                    MiscUtils.logTagged("ONLINE-FRIENDS", "Friend Match Finished: Now I should record that I lost " + score + " against " + Arena.getInstance().getPlayerSource() + ", losing " + (-score));
                    OnlineManager.requestFriendLevel(Arena.getInstance().getPlayerSource(), -score);
                }
            }
            // XP is the total of all counters, or 0 when there are no stats.
            int awardXp = stats != null ? stats.getCounterTotal() : 0;
            MiscUtils.logTagged("ONLINE-FRIENDS", "After a multiplayer match I should get XP: " + awardXp);
            ResultScreen res = (ResultScreen) LayerManager.getLayer(15);
            if (res != null) {
                int porcent = ManagerHolder.getProfile().getLevelProgress();
                // The result screen receives the level and progress before the award, and
                // addExperience runs only afterwards.
                res.setProgressState(ManagerHolder.getProfile().getLevel(), porcent, awardXp);
            }
            if (rewardPending) {
                ManagerHolder.getProfile().addExperience(awardXp);
            }
            LayerManager.activateLayerByIndex(15);
        } else if (resType == 2) {
            LayerManager.activateLayerByIndex(8);
        } else if (resType == 1) {
            LayerManager.activateLayerByIndex(93);
        } else {
            LayerManager.activateLayerByIndex(92);
        }
        // Returning from a Facebook state skips achievement event 3 and entity event 111, so they
        // are not dispatched again.
        if (Arena.getInstance().isBusy() && !(GameStateManager.getInstance().getPreviousState() instanceof FacebookManager) && !(GameStateManager.getInstance().getPreviousState() instanceof FacebookLinkState)) {
            AchievementManager.dispatchEvent(3, null, null);
            if (OnlineMatchState.getInstance().isOnlineMatch()) {
                EntityManager.broadcastEvent(111, 0, 0, 0, 0);
            }
        }
        AchievementManager.refreshByType(2);
        EntityManager.broadcastEvent(110, 0, 0, 0, 0);
        // Cleared after all grants, so any later entry without a reset grants nothing.
        rewardPending = false;
        SoundManager.stopSoundWithFade(14);
    }

    @Override // com.solsatra.android.GAND.game.state.LoadingState
    void onUpdate() {
        VirtualPad.update();
        LayerManager.update();
        EntityManager.getInstance().update();
    }

    @Override // com.solsatra.android.GAND.game.state.LoadingState
    void onDraw() {
        LayerManager.drawLayers();
    }

    @Override // com.solsatra.android.GAND.game.state.LoadingState
    void onExit() {
        SoundManager.stopCurrentWithFade();
        // Uses the manager's nextState, which is still set while onExit runs. Sound 11 plays for
        // ruleset kinds 1 or 2 when Arena.isBusy() holds, and sound 12 otherwise.
        if (GameStateManager.getInstance().nextState != OnlineMatchState.getInstance()) {
            int roomLvl = OnlineMatchState.getInstance().getRulesetLevel();
            MissionSlot rs = OnlineMatchState.getInstance().getRuleset();
            if (rs != null && (rs.getKind(roomLvl) == 1 || rs.getKind(roomLvl) == 2) && Arena.getInstance().isBusy()) {
                SoundManager.playSound(11);
            } else {
                SoundManager.playSound(12);
            }
        }
    }

    @Override // com.solsatra.android.GAND.game.state.LoadingState
    void setupSteps() {
    }

    public Dimensions[] getStats() {
        return this.stats;
    }

    /**
     * Requires at least ten stats. Slot 9 contributes its selection when bonus is true and its
     * totalZ otherwise, while slots 0 to 8 always contribute totalZ. Example: with bonus false,
     * the result is the sum of totalZ over slots 0 through 9.
     */
    public int computeTotalScore(boolean bonus) {
        int totalScore = 0;
        this.bonusMode = bonus;
        int i = 0;
        if (bonus) {
            totalScore = 0 + getStats()[9].getSelection();
        } else {
            totalScore = 0 + getStats()[9].totalZ();
        }
        while (i < 10) {
            if (i != 9) {
                totalScore += getStats()[i].totalZ();
            }
            i++;
        }
        return totalScore;
    }
}
