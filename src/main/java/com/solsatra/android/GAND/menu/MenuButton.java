/*
 * Describes one menu entry by label id, action code, position, size and padding, and carries out
 * that action when the entry is picked. onAction switches on the action code. Option entries
 * select an OptionsState option set. Several entries open a message box whose step
 * (CcLanguageCallback, PrivacyPolicyCallback, TermsOfUseCallback, LoadingCallback,
 * LoadGameCallback) does the real work. Others close layer 60, send message 8 or open the tips
 * layer. Each of those steps keeps a reference to the button, and LoadGameCallback calls back into
 * applyDisplayFlags.
 */
package com.solsatra.android.GAND.menu;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.OptionsState;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.GameMenuScreen;
import com.solsatra.android.GAND.ui.screens.ItemMenuScreen;
import com.solsatra.android.GAND.ui.screens.PagedTextScreen;
import com.solsatra.android.GAND.ui.screens.TipsScreen;

public class MenuButton {

    /**
     * The base class never reads this label id; ToggleButton shows it while enabled.
     */
    public final int enabledLabelId;
    public final int action;
    public final int posX;
    public final int posY;
    public final int width;
    public final int height;
    public final int paddingX;
    public final int paddingY;

    /**
     * Caller-defined value; it starts at 0, is set through the chainable setTag and is returned
     * unchanged by getTag.
     */
    private int tag;
    private float progress;

    public MenuButton(int enabledLabelId, int action, int posX, int posY, int width, int height, int paddingX, int paddingY) {

        super();
        this.enabledLabelId = enabledLabelId;
        this.action = action;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        this.tag = 0;
        this.progress = 0.0f;
    }

    /**
     * Called by LoadGameCallback after it leaves a match; passes true to both the single-player
     * and the multiplayer interruption savers of AnalyticsTracker.
     */
    final void applyDisplayFlags() {
        AnalyticsTracker.saveSingleInterruption(true);
        AnalyticsTracker.saveMultiplayerInterruption(true);
    }

    /**
     * position is the entry index; only action 8 uses it, as both the help section and the text
     * range. Action codes not listed fall through the switch with no effect.
     */
    public void onAction(ItemMenuScreen menu, int position, ButtonWidget button) {

        boolean applyChanges = false;

        final GameStateManager gsm = GameStateManager.getInstance();
        // Captured before any action runs; it decides below whether changed options are applied in
        // place or through a state switch.
        final boolean isGuiState = gsm.isInGame();

        switch (this.action) {

            case 7: {
                SoundManager.playSoundId(109);
                OptionsState.getInstance().setOptionSet(4, false);
                applyChanges = true;
                break;
            }
            case 9: {
                SoundManager.playSoundId(109);
                OptionsState.getInstance().setOptionSet(7, false);
                applyChanges = true;
                break;
            }

            case 3: {
                SoundManager.playSoundId(109);
                menu.showExitDialog();
                break;
            }

            case 0: {

                SoundManager.playSoundId(109);

                // Actions 0, 1 and 2 show the same message text 12315 and differ only in the step
                // attached to the box.
                LayerManager.addMessageBoxWithButton(4, "", Strings.getString(12315), new CcLanguageCallback(this));
                break;
            }

            case 1: {
                // Actions 1 and 2 depend on the carrier check; when it fails, sound 113 plays and
                // no box opens.
                if (OnlineManager.checkCarrierAllowed()) {
                    SoundManager.playSoundId(109);
                    LayerManager.addMessageBoxWithButton(4, "", Strings.getString(12315), new PrivacyPolicyCallback(this));
                } else {
                    SoundManager.playSoundId(113);
                    break;
                }
                break;
            }

            case 2: {
                if (OnlineManager.checkCarrierAllowed()) {
                    SoundManager.playSoundId(109);
                    LayerManager.addMessageBoxWithButton(4, "", Strings.getString(12315), new TermsOfUseCallback(this));
                } else {
                    SoundManager.playSoundId(113);
                    break;
                }
                break;
            }

            case 4: {
                SoundManager.playSoundId(109);
                OptionsState.getInstance().setOptionSet(3, false);
                applyChanges = true;
                break;
            }

            case 5: {
                SoundManager.playSoundId(109);
                OptionsState.getInstance().setOptionSet(2, false);
                applyChanges = true;
                break;
            }

            case 8: {

                SoundManager.playSoundId(109);
                OptionsState.getInstance().setOptionSet(6, false);
                OptionsState.getInstance().setHelpSection(position);
                ((PagedTextScreen) LayerManager.getLayer(66)).loadTextRange(position);
                applyChanges = true;
                break;
            }

            case 17: {

                SoundManager.playSoundId(109);
                LayerManager.addMessageBoxWithButton(4, "", Strings.getString(12313), new LoadingCallback(this));
                break;
            }

            case 18: {

                SoundManager.playSoundId(109);
                // The message text is taken from GameMenuScreen.getStatusText at the moment the
                // entry is picked.
                LayerManager.addMessageBoxWithButton(4, "", GameMenuScreen.getStatusText(), new LoadGameCallback(this));
                break;

            }

            case 19: {
                SoundManager.playSoundId(109);
                LayerManager.deactivateLayerByIndex(60);
                gsm.sendMessage(8, null);
                break;
            }

            case 20: {
                SoundManager.playSoundId(102);
                gsm.sendMessage(8, null);
                break;
            }

            case 16: {

                SoundManager.playSoundId(112);
                // Layer 150 is added before it is fetched and cast to TipsScreen. The tips are
                // loaded from the current match's ruleset and level only after layer 60 is closed.
                LayerManager.addLayerByIndex(150);
                final TipsScreen tips = (TipsScreen) LayerManager.getLayer(150);
                LayerManager.activateLayerByIndex(150);
                LayerManager.deactivateLayerByIndex(60);
                tips.loadFromSource(OnlineMatchState.getInstance().getRuleset(), OnlineMatchState.getInstance().getRulesetLevel());
                break;
            }
        }

        // Only actions 4, 5, 7, 8 and 9 set this flag. Example: action 5 while gsm.isInGame() is
        // true applies option set 2 at once; when it is false, a switch to OptionsState is
        // requested instead.
        if (applyChanges) {

            if (isGuiState) {
                OptionsState.getInstance().applyOptionSet();
            } else {
                GameStateManager.getInstance().requestSwitch(OptionsState.getInstance());
            }
        }
    }

    /**
     * Does nothing here; ToggleButton overrides it to redraw its label.
     */
    public void refreshLabel(ButtonWidget button) {
    }

    /**
     * Returns this, so the call can be chained onto the constructor.
     */
    public MenuButton setTag(int t) {
        this.tag = t;
        return this;
    }

    public int getTag() {
        return tag;
    }
}
