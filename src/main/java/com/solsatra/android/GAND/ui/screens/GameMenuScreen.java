/*
 * Runs the in-game menu layer. onInit sets up buttons 3 and 4 from the match state and pauses play
 * in every mode except mode 0. onClick maps each button to one of these: resuming, pushing a new
 * state after an entry-fee check, showing the rules, opening the leave dialog or activating layer
 * 41. The leave dialog's text comes from getStatusText, and its two answers run later in
 * ConfirmCallback and CancelCallback, which both clear the pause set here. The match state
 * singleton is looked up again on each use rather than cached.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.states.BettingContext;
import com.solsatra.android.GAND.states2.ConfirmState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

/**
 * In-game menu layer (id 42). Button 5 opens a confirmation dialog whose
 * answers are handled by {@link ConfirmCallback} and {@link CancelCallback}.
 */
public class GameMenuScreen extends GuiLayer {

    public GameMenuScreen() { super(42); }
    public GameMenuScreen(int id, short[][] buttons) { super(id, buttons); }

    /**
     * Picks the confirmation text from the current game mode and game type.
     */
    public static String getStatusText() {
        // For online matches, type 6 gives string 2055, types 7 and 8 give 2056, and any other
        // type gives 2054. Offline, mode 1 gives 2057 and mode 0 gives 2054; any other mode falls
        // back to the type 7/8 test, so mode 2 with type 7 gives 2056.
        if (OnlineMatchState.getInstance().isOnlineMatch()) {
            if (OnlineMatchState.getInstance().getGameType() == 6) {
                return Strings.getString(2055);
            }
            return (OnlineMatchState.getInstance().getGameType() == 8 || OnlineMatchState.getInstance().getGameType() == 7)
                    ? Strings.getString(2056) : Strings.getString(2054);
        }
        return (OnlineMatchState.getInstance().getGameMode() == 1) ? Strings.getString(2057)
                : (OnlineMatchState.getInstance().getGameMode() == 0) ? Strings.getString(2054)
                : ((OnlineMatchState.getInstance().getGameType() == 8 || OnlineMatchState.getInstance().getGameType() == 7)
                        ? Strings.getString(2056) : Strings.getString(2054));
    }

    @Override
    public void onInit() {
        // Button 3 is enabled here and disabled below only when tutorial step 1 is not done, so
        // each onInit works out its state afresh.
        getButton(3).setEnabled(true);
        // Mode 0 hides button 3 and does not pause. Every other mode raises the pause level, which
        // onClick cases 2 and 3 and both dialog callbacks clear again.
        if (OnlineMatchState.getInstance().getGameMode() == 0) {
            getButton(3).setVisible(false);
        } else {
            GameStateManager.setPauseLevel(true);
        }
        setFlag2(true);
        if (!TutorialState.tutorialStep1Done) {
            getButton(3).setEnabled(false);
        }
        // Button 4, which opens the rules, is shown for online types 0 to 5 and hidden for 6 to 8.
        // Any other type, and any offline match, leaves its visibility as it was.
        if (OnlineMatchState.getInstance().isOnlineMatch()) {
            switch (OnlineMatchState.getInstance().getGameType()) {
                case 0: case 1: case 2: case 3: case 4: case 5:
                    getButton(4).setVisible(true); break;
                case 6: case 7: case 8:
                    getButton(4).setVisible(false); break;
            }
        }
        SoundManager.clearSoundState();
    }

    @Override
    public void onDispose() {}

    @Override
    public void onUpdate() {}

    @Override
    public void onPress(int id) {}

    @Override
    public void onRelease(int id) {}

    @Override
    public void onSelect(int id) {}

    @Override
    public void onDeselect(int id) {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onShow() {}

    @Override
    public void onClick(int buttonId) {
        switch (buttonId) {
            // The pause raised in onInit is cleared before this layer is hidden, so the game
            // resumes as the menu closes.
            case 2:
                SoundManager.playSoundId(102);
                GameStateManager.setPauseLevel(false);
                SoundManager.playMenuSound();
                applyVisibility(false, false);
                break;
            case 3: {
                // The pause is cleared and the menu hidden before the entry-fee check. So when the
                // fee is too high and the method returns early, the player is back in unpaused
                // play with only the message box shown. For example, a fee of 500 against 300 soft
                // currency shows strings 228/229 and pushes nothing.
                SoundManager.playSoundId(109);
                applyVisibility(false, false);
                GameStateManager.setPauseLevel(false);
                SoundManager.playMenuSound();
                OnlineMatchState state = OnlineMatchState.getInstance();
                if (state.getGameMode() == 2 && state.isOnlineMatch()) {
                    int fee = BettingContext.getEntryFee();
                    // not enough currency for the entry fee
                    if (fee > EconomyManager.getInstance().getSoftCurrency()) {
                        LayerManager.addMessageDefault(3, Strings.getString(228),
                                Strings.formatWithSuffix(229, Strings.formatInt(fee), '%'));
                        return;
                    }
                    // This push goes through the states2 GameStateManager, a different class from
                    // the imported state.GameStateManager used for pausing. Online mode 2 goes to
                    // ConfirmState; every other case pushes the match state itself with a loading
                    // reason.
                    com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(ConfirmState.getInstance(), 1,
                            Strings.getString(38));
                } else {
                    com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(OnlineMatchState.getInstance(), 1, "Loading...");
                }
                break;
            }
            case 4: {
                SoundManager.playSoundId(112);
                // Layer 150 is cast to TipsScreen, so that index must hold one. It is activated
                // before the ruleset and its level are loaded into it.
                TipsScreen rules = (TipsScreen) LayerManager.getLayer(150);
                LayerManager.activateLayerByIndex(150);
                rules.loadFromSource(OnlineMatchState.getInstance().getRuleset(),
                                          OnlineMatchState.getInstance().getRulesetLevel());
                break;
            }
            case 5: {
                // Both answers get this layer as owner. The menu is hidden right after the dialog
                // is queued, and the pause stays on until one of the callbacks clears it.
                SoundManager.playSoundId(102);
                LayerManager.addMessageBoxTwoButtons(4, "",
                        getStatusText(),
                        new ConfirmCallback(this),
                        new CancelCallback(this));
                applyVisibility(false, false);
                break;
            }
            // Only activates layer 41; the pause and this menu's visibility are left unchanged.
            case 6:
                LayerManager.activateLayerByIndex(41);
                break;
        }
    }
}
