/*
 * Holds all touch and virtual-key input in static fields and turns it into per-update state.
 * pressVKey and releaseVKey map platform key codes to bitmasks and collect them in pressedEvents,
 * releasedEvents and pendingMask. Each update call shifts the held masks, computes drag deltas and
 * the dragging flag, moves the event bits into the saved fields, and then acts on BACK and MENU
 * releases. The single instance, made by create, is checked by isActive and carries resetInput.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.states2.BootState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.LoadingState2;
import com.solsatra.android.GAND.states2.LogoState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.StartupState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.gllib.FixedMath;
import com.solsatra.gllib.GLLib;

public class VirtualPad {
    /**
     * Raw touch bits set outside this class; update copies them into heldMask without the TAP and
     * RELEASE bits.
     */
    public static int     padMask         = 0;
    /**
     * Start of the current touch. update copies it to prevTouchX/Y and measures drag distance from
     * it; resetInput sets every touch position field to -1.
     */
    public static int         touchStartX, touchStartY;
    public static int         touchX, touchY;
    public static int  touchDownX, touchDownY;
    public static int  cursorX, cursorY;
    public static int         dragStartX      = 0,  dragStartY  = 0;
    /**
     * heldMask is padMask as of the last update, minus TAP and RELEASE. prevHeldMask holds the
     * value before that, and isMaskSet reads prevHeldMask.
     */
    public static int      heldMask        = 0;
    public static int     prevHeldMask    = 0;
    public static int  prevCursorX, prevCursorY;
    public static int         prevTouchX, prevTouchY;
    public static int         lastTouchX, lastTouchY;
    public static int         lastDownX, lastDownY;
    public static int         dragDeltaX      = 0,  dragDeltaY  = 0;
    public static boolean dragging        = false;
    /**
     * Only create() builds it; resetInstance calls through it.
     */
    private static VirtualPad instance        = null;
    /**
     * While true, a BACK release minimizes the app. disableBackMinimize turns it off, giving BACK
     * its navigation handling, and nothing here turns it back on.
     */
    private static boolean    backMinimizeEnabled = true;
    /**
     * Bit values tested against the touch masks by isTapping, isDragging, isReleasing and update.
     */
    public static int TAP_MASK        = 1;
    public static int DRAG_MASK       = 2;
    public static int RELEASE_MASK    = 4;
    public static long        lastPressTime   = 0;
    public static long        lastReleaseTime = 0;
    public static int     keyEventCount   = 0;
    public static String      lastKeyName     = "";
    /**
     * Bits collected by pressVKey and releaseVKey since the last consumeEvents. pendingMask
     * instead tracks keys still down across updates.
     */
    public static int      pressedEvents   = 0;
    public static int     releasedEvents  = 0;
    public static int     pendingMask     = 0;
    /**
     * Snapshot taken by consumeEvents; update passes savedReleased to handleBackKey.
     */
    public static int         savedPressed    = 0;
    public static int        savedReleased   = 0;
    public static int     savedPending    = 0;

    /**
     * Compares against prevTouchX/Y, the touch start as of the last update, and needs both offsets
     * under 20. With prev (100,100), point (115,90) is near but (120,100) is not.
     */
    public static boolean isNearStart(int x, int y) {
        int dx = x - prevTouchX;
        int dy = y - prevTouchY;
        return FixedMath.absInt(dx) < 20 && FixedMath.absInt(dy) < 20;
    }

    public static void create() {
        createInstance();
    }

    /** The pad exists and no touch is held. */
    public static boolean isActive() {
        return instance != null && heldMask == 0;
    }

    public static boolean isMaskSet(int mask) {
        // This reads the mask from before the latest update, not heldMask.
        return (prevHeldMask & mask) != 0;
    }

    /**
     * Press hook with no body; pressVKey calls it after recording the bits.
     */
    public static void onVKeyPressed(int mask) {
    }

    public static void onVKeyReleased(int mask) {
        // During the logo, loading or boot states, a BACK release minimizes at once, without the
        // state-time guard used in handleBackKey.
        if (GameStateManager.getInstance().isSameState(LogoState.getInstance()) || GameStateManager.getInstance().isSameState(LoadingState2.getInstance()) || GameStateManager.getInstance().isSameState(BootState.getInstance())) {
            if ((mask & 0x100) != 0) {
                MiscUtils.logMessage("MINIMIZE HARD!");
                GLLib.platformRequest("MIDlet://minimize");
                return;
            }

        } else if (GameStateManager.getInstance().isSameState(StartupState.getInstance()) && (mask & 0x100) != 0) {
            // In StartupState, BACK resets input and prepares the startup state. Clearing the bits
            // from releasedEvents keeps the next update from passing this BACK on to
            // handleBackKey.
            resetInstance();
            StartupState.prepareStatic();
            VirtualPad.releasedEvents &= ~mask;
            return;
        }

    }

    // 0x100 is the BACK key mask, 0x80 the MENU key mask
    public static void handleBackKey(int mask) {
        // BACK checks run in priority order: minimizing if enabled; layer 163 if the state has
        // exited; then the layers get key -1; then the state gets message -1 if canGoBackLayer,
        // else layer 163 is shown.
        if ((mask & 0x100) != 0) {
            // A release while getStateTime() is under 200 is dropped, and the return also skips
            // any MENU bit in the same mask.
            if (GameStateManager.getInstance().getStateTime() < 200L) {
                MiscUtils.logMessage("NOT SO FAST!");
                return;
            }
            MiscUtils.logMessage("BACK RELEASED!");
            if (backMinimizeEnabled) {
                MiscUtils.logMessage("MINIMIZE!");
                SoundManager.playSoundId(109);
                GLLib.platformRequest("MIDlet://minimize");
                return;
            } else if (GameStateManager.getInstance().isExited()) {
                LayerManager.addLayerByIndex(163);
                LayerManager.activateLayerByIndex(163);
                MiscUtils.logMessage("Registering CantGoBack Layer (Loading)");
                return;
            } else if (LayerManager.getInstance().handleKey(-1, new int[0])) {
            } else {
                if (canGoBackLayer()) {
                    GameStateManager.getInstance().sendMessage(-1, null);
                } else {
                    LayerManager.addLayerByIndex(163);
                    LayerManager.activateLayerByIndex(163);
                    MiscUtils.logMessage("Registering CantGoBack Layer");
                }
            }
        }
        // MENU uses the same guard. The layers get key 3 first, then the state gets message 3 only
        // if canGoBackLayer; otherwise nothing happens.
        if ((mask & 0x80) != 0) {
            if (GameStateManager.getInstance().getStateTime() < 200L) {
                MiscUtils.logMessage("NOT SO FAST!");
                return;
            }
            if (LayerManager.getInstance().handleKey(3, new int[0])) {
            } else if (canGoBackLayer()) {
                GameStateManager.getInstance().sendMessage(3, null);
            }

        }
    }

    public static void pressVKey(int key) {
        // An unknown code gives mask 0, so no bits change, but onVKeyPressed still runs.
        int mask = vKeyToMask(key);
        pressedEvents |= mask;
        pendingMask |= mask;
        onVKeyPressed(mask);
    }

    public static void releaseVKey(int key) {
        int mask = vKeyToMask(key);
        releasedEvents |= mask;
        // Clearing pendingMask marks the key as up, while releasedEvents keeps the release until
        // consumeEvents.
        pendingMask &= ~mask;
        onVKeyReleased(mask);
    }

    /**
     * Unlisted codes return 0 and leave lastKeyName as it was. For example, -7 gives 256, the BACK
     * bit that handleBackKey tests, and -8 gives 128, the MENU bit.
     */
    private static int vKeyToMask(int key) {
        int mask = 0;
        MiscUtils.logMessage(" ---- vpad_getVKeyMask " + key);
        switch (key) {
            case -8:
                mask = 128;
                VirtualPad.lastKeyName = "MENU";
                break;

            case -7:
                mask = 256;
                VirtualPad.lastKeyName = "BACK";
                break;

            case -4:
                mask = 4;
                VirtualPad.lastKeyName = "RIGHT";
                break;

            case -3:
                mask = 8;
                VirtualPad.lastKeyName = "LEFT";
                break;

            case -2:
                mask = 2;
                VirtualPad.lastKeyName = "DOWN";
                break;

            case -1:
                mask = 1;
                VirtualPad.lastKeyName = "UP";
                break;

            case 36:
                mask = 16;
                VirtualPad.lastKeyName = "BUTTON_1";
                break;

        }

        return mask;
    }

    /**
     * Synchronized so only one instance is built; a second call reports an error and keeps the
     * first instance.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new VirtualPad();
            instance.initialize();
        } else {
            GLLib.reportError(instance.getClass().getName() + " singleton already created.");
        }
    }

    public static boolean isTapping() {
        return isMaskSet(VirtualPad.TAP_MASK);
    }

    public static boolean isDragging() {
        return isMaskSet(VirtualPad.DRAG_MASK);
    }

    public static boolean isReleasing() {
        return isMaskSet(VirtualPad.RELEASE_MASK);
    }

    public static void resetInstance() {
        // Must follow create(), since it calls through instance.
        instance.resetInput();
    }

    private VirtualPad() {
    }

    private void initialize() {
        resetInput();
    }

    /**
     * Clears the touch masks and dragging, but not positions or key events.
     */
    public static void clearAllInput() {
        padMask = 0;
        heldMask = 0;
        prevHeldMask = 0;
        dragging = false;
    }

    /**
     * Same as clearAllInput but keeps heldMask.
     */
    public static void clearPressedInput() {
        padMask = 0;
        prevHeldMask = 0;
        dragging = false;
    }

    public static void disableBackMinimize() {
        backMinimizeEnabled = false;
    }

    public static boolean canGoBackLayer() {
        // Decides whether BACK or MENU may reach the state. In OnlineMatchState this follows
        // button 11 of layer 11; in any other state, it follows whether the top bar profile button
        // is shown.
        return GameStateManager.getInstance().isSameState(OnlineMatchState.getInstance()) ? LayerManager.getLayer(11).getButton(11).isEnabled() : TopBarScreen.isProfileButtonShown();
    }

    /**
     * Moves the pressed and released bits into the saved fields, clears them, and returns whether
     * any were present. pendingMask is copied but kept, because it tracks keys still down.
     */
    public static boolean consumeEvents() {
        boolean hadEvents = pressedEvents != 0 || releasedEvents != 0;
        savedPressed = pressedEvents;
        savedReleased = releasedEvents;
        savedPending = pendingMask;
        pressedEvents = 0;
        releasedEvents = 0;
        return hadEvents;
    }

    public static int getDragDeltaX() {
        return dragDeltaX;
    }

    public static int getDragDeltaY() {
        return dragDeltaY;
    }

    public static int getCursorX() {
        return cursorX;
    }

    public static int getCursorY() {
        return cursorY;
    }

    public static int getPrevCursorX() {
        return prevCursorX;
    }

    public static int getPrevCursorY() {
        return prevCursorY;
    }

    public static void update() {
        // prevHeldMask must take the old heldMask before heldMask is refreshed from padMask,
        // because isMaskSet below reads the previous update's mask.
        prevHeldMask = heldMask;
        heldMask = padMask;
        heldMask &= ~(TAP_MASK | RELEASE_MASK);
        int curX = cursorX;
        int curY = cursorY;
        // On a tap, the delta is the stored drag start. During a drag or release, it is cursor
        // movement since the last update: prev (10,10) and now (14,7) give (4,-3). Otherwise the
        // delta is zero.
        if (isMaskSet(TAP_MASK)) {
            dragDeltaX = dragStartX;
            dragDeltaY = dragStartY;
        } else if (isMaskSet(DRAG_MASK | RELEASE_MASK)) {
            dragDeltaX = curX - prevCursorX;
            dragDeltaY = curY - prevCursorY;
        } else {
            dragDeltaX = 0;
            dragDeltaY = 0;
        }
        prevCursorX = curX;
        prevCursorY = curY;
        // A tap starts dragging. During a drag, it stays true only while the touch is within 50 of
        // touchStart on both axes, and once false it stays false until the next tap; a release
        // ends it.
        if (isMaskSet(TAP_MASK)) {
            dragging = true;
        }
        if (isMaskSet(DRAG_MASK) && dragging) {
            int dx = touchX - touchStartX;
            int dy = touchY - touchStartY;
            dragging = FixedMath.absInt(dx) < 50 && FixedMath.absInt(dy) < 50;
        }
        if (isMaskSet(RELEASE_MASK)) {
            dragging = false;
        }
        // Snapshot positions for the next update and for isNearStart.
        prevTouchX = touchStartX;
        prevTouchY = touchStartY;
        lastTouchX = touchX;
        lastTouchY = touchY;
        lastDownX = touchDownX;
        lastDownY = touchDownY;
        // consumeEvents must run before handleBackKey, so that savedReleased holds this update's
        // releases.
        consumeEvents();
        handleBackKey(savedReleased);
    }

    public void resetInput() {
        // Sets the touch fields to -1, clears drag state and saved events, and sets prevCursor to
        // the current cursor, so the next delta counts only movement after the reset. heldMask,
        // pendingMask, pressedEvents and releasedEvents are left as they were.
        MiscUtils.logMessage("Input_Reset()");
        padMask = 0;
        touchStartX = touchStartY = touchX = touchY = touchDownX = touchDownY = -1;
        dragStartX = dragStartY = 0;
        prevHeldMask = 0;
        prevCursorX = cursorX;
        prevCursorY = cursorY;
        prevTouchX = prevTouchY = lastTouchX = lastTouchY = lastDownX = lastDownY = -1;
        dragDeltaX = dragDeltaY = 0;
        dragging = false;
        resetSavedEvents();
    }

    void resetSavedEvents() {
        savedPressed = savedReleased = savedPending = 0;
    }
}
