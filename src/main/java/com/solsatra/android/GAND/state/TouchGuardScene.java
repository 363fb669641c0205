/*
 * Overlay state that shows layer 143 and waits for a release outside its first rect area. Such a
 * release plays sound 105 and returns to the previous state, or to RotateWheelScene when that
 * state was PowerController. Releases inside the area, in the pause menu or during tutorial step 6
 * do nothing, and exit hides the layer again.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.RewardMenu;
import com.solsatra.android.GAND.tween.MiscUtils;

public class TouchGuardScene extends GameState {
    static TouchGuardScene instance;
    private RewardMenu buttonGroup;
    /**
     * Reused buffer for the rect's bounds, refilled on each release so that it follows layout
     * changes.
     */
    private int[] buttonBounds;

    private TouchGuardScene() {
        this.buttonBounds = new int[4];
    }

    public static TouchGuardScene getInstance() {
        ensureInstance();
        return TouchGuardScene.instance;
    }

    private static synchronized void ensureInstance() {
        if (TouchGuardScene.instance == null) {
            TouchGuardScene.instance = new TouchGuardScene();
        }
    }

    @Override
    void enter() {
        LayerManager.showLayerByIndex(143, true);
        // The cast requires layer 143 to be a RewardMenu.
        this.buttonGroup = (RewardMenu)LayerManager.getLayer(143);
    }

    @Override
    void update() {
        if (!OnlineMatchState.getInstance().isInPauseMenu() && VirtualPad.isReleasing()) {
            final int prevCursorX = VirtualPad.prevCursorX;
            final int prevCursorY = VirtualPad.prevCursorY;
            this.buttonGroup.getRectArea(0).getBounds(this.buttonBounds);
            if (!MiscUtils.isPointInRect(prevCursorX, prevCursorY, this.buttonBounds[0], this.buttonBounds[1], this.buttonBounds[2], this.buttonBounds[3]) && !TutorialState.sessionStep6) {
                SoundManager.playSoundId(105);
                final GameState previous = GameStateManager.getInstance().getPrevious();
                GameStateManager.getInstance().requestSwitch((previous == PowerController.getInstance()) ? RotateWheelScene.getInstance() : previous);
            }
        }
    }

    @Override
    void exit() {
        LayerManager.hideLayerByIndex(143, true);
    }
}
