/*
 * Lets the player pick one of three modes with buttons 2, 3 and 4, moving a marker item (graph
 * item 7) relative to an anchor item (graph item 6) and configuring Arena for that mode. Each
 * apply method updates the mode field, the Arena flags and the enabled state of the three buttons.
 * When hosting an online game in game mode 0, each apply method also sends the chosen index
 * through AimController. onInit may reapply the stored mode, mirrors the layout when online
 * interaction is possible, greys out locked buttons and then calls slideIn. animateSlideOut tweens
 * everything off-screen, and its last tween triggers SlideEndListener, which deactivates layer 28
 * and clears transitionActive.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.EffectSprite;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.state.AimController;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteButton;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.Spacer;
import com.solsatra.gllib.GLLib;

/**
 * Mode selection panel with three mode buttons and a sliding marker.
 *
 * <p>Handles panel scrolling, button locks, and mode switching.</p>
 */
public class ModeSelectLayer extends GuiLayer {

    /**
     * Selected mode index, 0 to 2 as set by the apply methods; slideIn also treats -1 like 0. It
     * is read statically through getMode(), which finds the layer at index 28.
     */
    public int mode;
    /**
     * Copy of the anchor item's position taken in the constructor, before onInit mirrors or shifts
     * anything; savePosition moves the marker back onto it.
     */
    private Vector3 savedPosition;
    /**
     * Marker item (graph item 7), placed at the anchor position plus a per-mode offset taken from
     * Arena.
     */
    private SpriteItem movingPanel;
    /**
     * Reference item (graph item 6) whose position is the origin for every marker placement.
     */
    private SpriteItem anchorPanel;
    /**
     * Lock flags. A locked button stays disabled, gets a different value for attribute 13 in
     * onInit, and its mode is skipped by dispatchMode. Button 2 belongs to mode 0, button 3 to
     * mode 1 and button 4 to mode 2.
     */
    private boolean button2Locked;
    private boolean button3Locked;
    private boolean button4Locked;
    /**
     * Shared target vector, filled just before each createTween call in the slide methods.
     */
    private Vector3 scratchVector;
    /**
     * Set to true by slideIn and set back to false by SlideEndListener when the slide-out's marker
     * tween finishes.
     */
    public static boolean transitionActive = false;

    /**
     * Creates the carousel with both moving and anchor panels.
     *
     * @param layerId     layer identifier
     * @param descriptor  layout descriptor
     */
    public ModeSelectLayer(int layerId, short[][] descriptor) {
        super(layerId, descriptor);
        this.savedPosition = new Vector3();
        this.mode = 0;
        this.scratchVector = new Vector3();
        this.movingPanel = this.getGraphItem(7);
        this.anchorPanel = this.getGraphItem(6);
        // Captured here so that savePosition returns the marker to the anchor's layout position
        // even after onInit and slideIn move the anchor.
        this.savedPosition.set(this.anchorPanel.position.x, this.anchorPanel.position.y, this.anchorPanel.position.z);
    }

    /**
     * Applies the requested mode, moving on to the next mode in the cycle 0→1→2→0 when that mode's
     * button is locked. Example: target 0 with button2Locked and button3Locked set goes to 1, then
     * to 2, and applies the third mode.
     */
    private void dispatchMode(int target) {
        switch (target) {
            case 0: {
                if (this.button2Locked) {
                    dispatchMode(1);
                    break;
                }
                applyFirstMode();
                break;
            }
            case 1: {
                if (this.button3Locked) {
                    dispatchMode(2);
                    break;
                }
                applySecondMode();
                break;
            }
            case 2: {
                if (this.button4Locked) {
                    dispatchMode(0);
                    break;
                }
                applyThirdMode();
                break;
            }
        }
    }

    /** Returns the currently selected game mode index. */
    public static int getMode() {
        // Casts the layer registered at index 28, so that index must hold a ModeSelectLayer.
        return ((ModeSelectLayer)LayerManager.getLayer(28)).mode;
    }

    /**
     * Clears forbidden balls and effect sprites, places the marker at the first-mode offset and
     * turns endless off. It disables button 2 because that button is now the active choice. Unlike
     * the other modes, it resets the game and shows the mode overlay.
     */
    private void applyFirstMode() {
        Ball.removeForbidden();
        EffectSprite.deactivateAll();
        Vector2 dest = Arena.getInstance().getFirstModeOffset();
        // While Arena reports not ready, the mode field keeps its old value, but the marker, Arena
        // and buttons are still updated.
        if (!Arena.isNotReady()) {
            this.mode = 0;
        }
        // z is forced to 0. Example: an anchor at (300, 200) with an offset of (40, -60) puts the
        // marker at (340, 140).
        this.movingPanel.position.set(this.anchorPanel.position.x + dest.x, this.anchorPanel.position.y + dest.y, 0.0f);
        Arena.getInstance().isEndless = false;
        Arena.getInstance().applyTargetMode();
        this.getButton(2).setEnabled(false);
        this.getButton(3).setEnabled(!this.button3Locked);
        // This mode zeroes the offset, the second mode zeroes the wind instead, and the third mode
        // zeroes both.
        Arena.getInstance().addOffset(Vector2.ZERO);
        this.getButton(4).setEnabled(!this.button4Locked);
        Arena.resetGame();
        Arena.showModeOverlay();
        // Only the host of an online match in game mode 0 sends the selection, passing mode index
        // 0 with a zero vector.
        if (OnlineMatchState.getInstance().getGameMode() == 0 && Arena.getInstance().isHost) {
            AimController.getInstance().sendShot(0, Vector2.ZERO, true);
        }
    }

    /**
     * Follows the same sequence as applyFirstMode, using the second-mode offset and setting
     * endless to true. It disables button 3 and hides the gauge and mode overlay instead of
     * resetting the game.
     */
    private void applySecondMode() {
        Ball.removeForbidden();
        EffectSprite.deactivateAll();
        Vector2 dest = Arena.getInstance().getSecondModeOffset();
        if (!Arena.isNotReady()) {
            this.mode = 1;
        }
        this.movingPanel.position.set(this.anchorPanel.position.x + dest.x, this.anchorPanel.position.y + dest.y, 0.0f);
        Arena.getInstance().isEndless = true;
        Arena.getInstance().applyTargetMode();
        this.getButton(2).setEnabled(!this.button2Locked);
        Arena.getInstance().addWind(Vector2.ZERO);
        this.getButton(3).setEnabled(false);
        this.getButton(4).setEnabled(!this.button4Locked);
        Arena.hideAllAndGauge();
        Arena.hideModeOverlay();
        if (OnlineMatchState.getInstance().getGameMode() == 0 && Arena.getInstance().isHost) {
            AimController.getInstance().sendShot(1, Vector2.ZERO, true);
        }
    }

    /**
     * Places the marker exactly on the anchor and calls applyFreeMode instead of applyTargetMode.
     * Unlike the other two modes, it leaves Ball and EffectSprite untouched.
     */
    private void applyThirdMode() {
        if (!Arena.isNotReady()) {
            this.mode = 2;
        }
        this.movingPanel.position.set(this.anchorPanel.position.x, this.anchorPanel.position.y, 0.0f);
        Arena.getInstance().isEndless = false;
        Arena.getInstance().applyFreeMode();
        this.getButton(2).setEnabled(!this.button2Locked);
        this.getButton(3).setEnabled(!this.button3Locked);
        this.getButton(4).setEnabled(false);
        Arena.getInstance().addOffset(Vector2.ZERO);
        Arena.getInstance().addWind(Vector2.ZERO);
        Arena.hideAllAndGauge();
        Arena.hideModeOverlay();
        if (OnlineMatchState.getInstance().getGameMode() == 0 && Arena.getInstance().isHost) {
            AimController.getInstance().sendShot(2, Vector2.ZERO, true);
        }
    }

    @Override
    public void onClick(int id) {
        // Buttons 2, 3 and 4 select the first, second and third mode. Each plays sound 111,
        // applies its mode and replaces any queued dialog with that mode's text; other ids do
        // nothing.
        switch (id) {
            default: {
                break;
            }
            case 2: {
                SoundManager.playSoundId(111);
                applyFirstMode();
                DialogQueue.clearQueue();
                DialogQueue.showDialog(Strings.getString(254), null, null);
                break;
            }
            case 3: {
                SoundManager.playSoundId(111);
                applySecondMode();
                DialogQueue.clearQueue();
                DialogQueue.showDialog(Strings.getString(252), null, null);
                break;
            }
            case 4: {
                SoundManager.playSoundId(111);
                this.applyThirdMode();
                DialogQueue.clearQueue();
                DialogQueue.showDialog(Strings.getString(253), null, null);
                break;
            }
        }
    }

    // ------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------

    @Override
    public void onInit() {
        this.setFlag2(true);
        // The stored mode is reapplied only when Arena is ready, and it goes through dispatchMode
        // so a locked mode is skipped. slideIn below applies the mode again without that lock
        // check.
        if (!Arena.isNotReady()) {
            this.dispatchMode(this.mode);
        }
        SpriteButton modeContainer2 = this.getClipArea(1);
        ButtonWidget button4 = this.getButton(4);
        ButtonWidget button3 = this.getButton(3);
        ButtonWidget button2 = this.getButton(2);
        SpriteItem movingPanel = this.getGraphItem(7);
        SpriteItem anchorPanel = this.getGraphItem(6);
        Spacer muteButtonBg = this.getRectArea(0);
        // Mirrors the layout horizontally: x becomes getScreenWidth() minus x minus the item width. With getScreenWidth()
        // 800, x 100 and width 50, the item moves to 650. The two panels are mirrored about their
        // own x, with no width subtracted.
        if (OnlineMatchState.getInstance().isCanInteract()) {
            button4.position.x = GLLib.getScreenWidth() - button4.position.x - button4.getContentWidth() + 0.0f;
            button3.position.x = GLLib.getScreenWidth() - button3.position.x - button3.getContentWidth() + 0.0f;
            button2.position.x = GLLib.getScreenWidth() - button2.position.x - button2.getContentWidth() + 0.0f;
            modeContainer2.position.x = GLLib.getScreenWidth() - modeContainer2.position.x - modeContainer2.getWidth();
            movingPanel.position.x = GLLib.getScreenWidth() - movingPanel.position.x + 0.0f;
            anchorPanel.position.x = GLLib.getScreenWidth() - anchorPanel.position.x + 0.0f;
            muteButtonBg.position.x = GLLib.getScreenWidth() - muteButtonBg.position.x - muteButtonBg.getWidth();
        }
        // These locks are applied after dispatchMode, so a locked button ends up disabled even if
        // applying the mode just enabled it.
        if (this.button4Locked) {
            ButtonWidget button = this.getButton(4);
            button.setAttribute(13, 55);
            button.setEnabled(false);
        }
        if (this.button2Locked) {
            ButtonWidget button = this.getButton(2);
            button.setAttribute(13, 54);
            button.setEnabled(false);
        }
        if (this.button3Locked) {
            ButtonWidget button = this.getButton(3);
            button.setAttribute(13, 53);
            button.setEnabled(false);
        }
        // slideIn runs after the mirroring, so its slide direction and start positions match the
        // final layout.
        this.slideIn();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        // Only while AimController is the current game state does hiding this layer sync the
        // marker's visibility with Arena.isMarkerHidden(); otherwise visibility is left as it is.
        if (GameStateManager.getInstance().getCurrent() == AimController.getInstance()) {
            if (Arena.getInstance().isMarkerHidden()) {
                this.getGraphItem(7).setVisible(false);
            } else {
                this.getGraphItem(7).setVisible(true);
            }
        }
    }

    // ------------------------------------------------------------------
    // Slide animation helpers
    // ------------------------------------------------------------------

    /** Restores the saved panel position after scrolling. */
    public void savePosition() {
        // The saved value came from the anchor at construction, so the marker lands on the
        // unmirrored anchor spot, which is the third mode's placement in the default layout.
        this.movingPanel.position.set(this.savedPosition);
    }

    /** Resets mode selection to the default mode. */
    public void resetMode() {
        // Only sets the field; Arena and the buttons keep the previous mode until slideIn or
        // dispatchMode applies it.
        this.mode = 0;
    }

    /** Starts a slide-out animation for all mode panels. */
    public void animateSlideOut() {
        // The marker's offset from the anchor is handed to layer 11 as a scroll offset before the
        // items slide away. Example: a marker at (340, 140) and an anchor at (300, 200) give (40,
        // -60).
        float deltaX = this.movingPanel.position.x - this.anchorPanel.position.x;
        float deltaY = this.movingPanel.position.y - this.anchorPanel.position.y;
        ((AnimationTrack)LayerManager.getLayer(11)).setScrollOffset(deltaX, deltaY);
        // This listener is attached only to the marker's tween, so the layer is deactivated once
        // that last tween completes.
        SlideEndListener onComplete = new SlideEndListener(this);
        // In the mirrored layout, items slide 250 to the right; in the normal layout, they slide
        // 250 to the left. In both cases the marker is hidden first.
        if (OnlineMatchState.getInstance().isCanInteract()) {
            Vector3 pos2 = this.getButton(2).position;
            Vector3 pos4 = this.getButton(4).position;
            Vector3 pos3 = this.getButton(3).position;
            Vector3 pos6 = this.getGraphItem(6).position;
            Vector3 pos7 = this.getGraphItem(7).position;
            this.getGraphItem(7).setVisible(false);
            TweenManager.createTween(pos2, this.scratchVector.set(pos2.x + 250.0f, pos2.y, pos2.z), 0, 500.0f, 0.0f).start();
            TweenManager.createTween(pos4, this.scratchVector.set(pos4.x + 250.0f, pos4.y, pos4.z), 0, 500.0f, 0.0f).start();
            TweenManager.createTween(pos3, this.scratchVector.set(pos3.x + 250.0f, pos3.y, pos3.z), 0, 500.0f, 0.0f).start();
            TweenManager.createTween(pos6, this.scratchVector.set(pos6.x + 250.0f, pos6.y, pos6.z), 0, 500.0f, 0.0f).start();
            TweenManager.createTween(pos7, this.scratchVector.set(pos7.x + 250.0f, pos7.y, pos7.z), 0, 500.0f, 0.0f, onComplete).start();
        } else {
            // In the normal layout, each item is reset before its position is read, so the slide
            // starts from wherever reset puts it, not from the current position.
            this.getButton(2).reset();
            Vector3 pos2 = this.getButton(2).position;
            this.getButton(4).reset();
            Vector3 pos4 = this.getButton(4).position;
            this.getButton(3).reset();
            Vector3 pos3 = this.getButton(3).position;
            this.getGraphItem(6).reset();
            Vector3 pos6 = this.getGraphItem(6).position;
            this.getGraphItem(7).reset();
            Vector3 pos7 = this.getGraphItem(7).position;
            this.getGraphItem(7).setVisible(false);
            TweenManager.createTween(pos2, this.scratchVector.set(pos2.x - 250.0f, pos2.y, pos2.z), 0, 500.0f, 0.0f).start();
            TweenManager.createTween(pos4, this.scratchVector.set(pos4.x - 250.0f, pos4.y, pos4.z), 0, 500.0f, 0.0f).start();
            TweenManager.createTween(pos3, this.scratchVector.set(pos3.x - 250.0f, pos3.y, pos3.z), 0, 500.0f, 0.0f).start();
            TweenManager.createTween(pos6, this.scratchVector.set(pos6.x - 250.0f, pos6.y, pos6.z), 0, 500.0f, 0.0f).start();
            TweenManager.createTween(pos7, this.scratchVector.set(pos7.x - 250.0f, pos7.y, pos7.z), 0, 500.0f, 0.0f, onComplete).start();
        }
    }

    /** Starts a slide-in animation for the current mode panels. */
    public void slideIn() {
        transitionActive = true;
        int offsetX;
        // offsetX sets the direction of travel: items start shifted by -offsetX and tween by
        // +offsetX back to where they were. Example: in the normal layout, a button at x 100
        // starts at -150 and ends at 100; in the mirrored layout, it starts at 350 and ends at
        // 100.
        if (OnlineMatchState.getInstance().isCanInteract()) {
            offsetX = -250;
        } else {
            offsetX = 250;
        }
        Vector3 modeContainer2 = this.getButton(2).position;
        modeContainer2.x -= (float)offsetX;
        Vector3 pos4 = this.getButton(4).position;
        pos4.x -= (float)offsetX;
        Vector3 pos3 = this.getButton(3).position;
        pos3.x -= (float)offsetX;
        Vector3 pos6 = this.getGraphItem(6).position;
        pos6.x -= (float)offsetX;
        this.getButton(2).setEnabled(false);
        Vector2 offset = Vector2.ZERO;
        // Applying the mode rewrites all three button states, so disabling button 2 above only
        // lasts when mode holds a value outside -1 to 2.
        switch (this.mode) {
            case -1:
            case 0: {
                this.applyFirstMode();
                offset = Arena.getInstance().getFirstModeOffset();
                DialogQueue.clearQueue();
                DialogQueue.showDialog(Strings.getString(254), null, null);
                break;
            }
            case 1: {
                this.applySecondMode();
                offset = Arena.getInstance().getSecondModeOffset();
                DialogQueue.clearQueue();
                DialogQueue.showDialog(Strings.getString(252), null, null);
                break;
            }
            case 2: {
                this.applyThirdMode();
                offset = Vector2.ZERO;
                DialogQueue.clearQueue();
                DialogQueue.showDialog(Strings.getString(253), null, null);
                break;
            }
            default: {
                break;
            }
        }
        // The marker is rebuilt from its reset position rather than the one the apply call just
        // set. It is mirrored when needed, moved by the same per-mode offset, then shifted to the
        // slide start like the other items.
        this.getGraphItem(7).reset();
        if (OnlineMatchState.getInstance().isCanInteract()) {
            this.getGraphItem(7).position.x = GLLib.getScreenWidth() - this.getGraphItem(7).position.x;
        }
        Vector3 pos7 = this.getGraphItem(7).position;
        pos7.x += offset.x;
        pos7.y += offset.y;
        pos7.x -= (float) offsetX;
        // Each tween moves its item by offsetX back to its resting position. None carries a
        // listener, so transitionActive stays true after the slide-in ends.
        TweenManager.createTween(modeContainer2, this.scratchVector.set(modeContainer2.x + (float)offsetX, modeContainer2.y, modeContainer2.z), 0, 500.0f, 0.0f).start();
        TweenManager.createTween(pos4, this.scratchVector.set(pos4.x + (float)offsetX, pos4.y, pos4.z), 0, 500.0f, 0.0f).start();
        TweenManager.createTween(pos3, this.scratchVector.set(pos3.x + (float)offsetX, pos3.y, pos3.z), 0, 500.0f, 0.0f).start();
        TweenManager.createTween(pos6, this.scratchVector.set(pos6.x + (float)offsetX, pos6.y, pos6.z), 0, 500.0f, 0.0f).start();
        TweenManager.createTween(pos7, this.scratchVector.set(pos7.x + (float)offsetX, pos7.y, pos7.z), 0, 500.0f, 0.0f).start();
    }

    // ------------------------------------------------------------------
    // Button locking
    // ------------------------------------------------------------------

    /** Marks mode button 4 as locked. */
    public void lockButton4() {
        this.button4Locked = true;
    }

    /** Marks mode button 2 as locked. */
    public void lockButton2() {
        this.button2Locked = true;
    }

    /** Marks mode button 3 as locked. */
    public void lockButton3() {
        this.button3Locked = true;
    }

    /** Re-enables all mode selection buttons. */
    public void unlockAllButtons() {
        // Also enables the current mode's button, which the apply methods normally keep disabled,
        // until the next mode is applied.
        this.button4Locked = false;
        this.button2Locked = false;
        this.button3Locked = false;
        this.getButton(4).setEnabled(true);
        this.getButton(2).setEnabled(true);
        this.getButton(3).setEnabled(true);
    }
}
