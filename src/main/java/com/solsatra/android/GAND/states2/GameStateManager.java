/*
 * Runs one game state machine: a current state, a requested next state and a back stack of at most
 * ten earlier states. Callers ask for changes through requestSwitch, popState, pushWithReason or
 * popUntil, which only set fields. update then performs the exit, swap, enter and stack
 * bookkeeping on the next frame, and drives the current state's per-frame update and draw. A
 * pushed state is not entered. It is marked exited, so update shows its loading view until
 * beginEnter is called. The flags switchPending, enterPending, skipEnter, pushed and exitedState
 * carry each request into the frame that acts on it.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.device.GameSettings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.profiler.Profiler;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.gllib.GLLib;

public class GameStateManager {
    public static boolean paused = false;
    /**
     * Lazily created by createInstance on the first getInstance call and kept for the process.
     */
    static GameStateManager instance = null;
    LoadingState currentState;
    LoadingState nextState;
    LoadingState previousState;
    LoadingState[] stateStack;
    /**
     * Index of the top entry, -1 when empty, at most 9 because the array has ten slots.
     */
    int stackTop;
    long stateTime;
    /**
     * When set, the next update calls onEnter on the current state and resets stateTime.
     */
    boolean enterPending = false;
    boolean switchPending = false;
    /**
     * Set by popState so the following enter leaves the stack alone, since the popped state was
     * already removed.
     */
    boolean skipEnter = false;
    /**
     * Forces the previous state to be pushed on the next enter even if the new state is already on
     * the stack.
     */
    public boolean stackOverride = false;
    /**
     * While true, update runs only the current state's loading update and background draw instead
     * of onUpdate and onDraw.
     */
    boolean exitedState = false;
    boolean pushed = false;
    /**
     * A reason of 0 makes pushWithReasonAndDelay add and activate layer 9.
     */
    int pushReason = 0;
    String pushTag = null;
    public boolean suspended = false;

    private GameStateManager() {
    }

    public static GameStateManager getInstance() {
        createInstance();
        return instance;
    }

    /**
     * Only command 11 has an effect; all other ids are ignored.
     */
    private void handleCommand(int commandId, Object param) {
        switch (commandId) {
            case 11:
                TopBarScreen.resetRefresh();
                return;
            default:
                return;
        }
    }

    private static synchronized void createInstance() {
        synchronized (GameStateManager.class) {
            if (instance == null) {
                instance = new GameStateManager();
            }
        }
    }

    // Facebook states are never kept on the back stack.
    private static boolean isStackable(LoadingState st) {
        return (FacebookLinkState.getInstance() == st || FacebookManager.getInstance() == st) ? false : true;
    }

    /**
     * Pops until it finds an entry that is neither the current state nor a Facebook state,
     * discarding those on the way. Example: the stack holds A, B, current from bottom to top. The
     * current state is popped and skipped, B is returned, and stackTop ends at 0.
     */
    LoadingState popValidState() {
        LoadingState top = this.stateStack[this.stackTop];
        this.stackTop--;
        return (top == getCurrentState() || !isStackable(top)) ? popValidState() : top;
    }

    LoadingState peekState() {
        return this.stateStack[this.stackTop];
    }

    public void reset() {
        // Empty, as after setState: the next push lands in slot 0.
        this.stackTop = -1;
        this.stateStack = new LoadingState[10];
    }

    void beginEnter() {
        this.exitedState = false;
        this.enterPending = true;
    }

    public boolean isExited() {
        return this.exitedState;
    }

    public LoadingState getCurrentState() {
        return this.currentState;
    }

    public LoadingState getPreviousState() {
        return this.previousState;
    }

    public boolean isInGame() {
        return getCurrentState() == OnlineMatchState.getInstance() || getCurrentState() == ConfirmState.getInstance() || getCurrentState() == StoreState.getInstance() || getCurrentState() == OnlineConnectState.getInstance();
    }

    public boolean isPaused() {
        return paused;
    }

    public long getStateTime() {
        return this.stateTime;
    }

    /**
     * skipEnter makes update call onEnter on the popped state without pushing the state being left
     * back onto the stack.
     */
    public void popState() {
        this.skipEnter = true;
        requestSwitch(popValidState());
    }

    public boolean isSwitchPending() {
        return this.switchPending;
    }

    /**
     * Plain pop with no filtering, used by popUntil and by the unwind in update.
     */
    LoadingState popStack() {
        LoadingState value = this.stateStack[this.stackTop];
        this.stackTop--;
        return value;
    }

    public void pushWithReason(LoadingState state, int reason, String tag) {
        pushWithReasonAndDelay(state, reason, tag, 0L);
    }

    public void pushWithReasonAndDelay(LoadingState state, int reason, String tag, long delay) {
        // Because pushed is set, update will not enter this state. It sets exitedState instead,
        // and the state's loading steps run until beginEnter.
        requestSwitch(state);
        this.pushed = true;
        this.pushReason = reason;
        this.pushTag = tag;
        // The loading time limit is the current time plus delay, so pushWithReason gets a limit of
        // now.
        state.setTimeLimit(GLLib.getCurrentTime() + delay);
        state.reset();
        state.setupSteps();
        if (this.pushReason == 0 && !LayerManager.containsLayerAt(9)) {
            LayerManager.addLayerByIndex(9);
            LayerManager.activateLayerByIndex(9);
        }
    }

    /**
     * Switches immediately, without waiting for update. It empties the stack and enters the new
     * state, and no onExit is called on the old one.
     */
    public void setState(LoadingState state) {
        this.currentState = state;
        this.previousState = null;
        this.stateTime = 0L;
        this.stateStack = new LoadingState[10];
        this.stackTop = -1;
        this.currentState.onEnter();
    }

    public void dispatchMessage(int message, Object param) {
        handleCommand(message, param);
    }

    /**
     * Only records the target. The switch happens in the next update, and a second request before
     * then replaces this one.
     */
    public void requestSwitch(LoadingState nextState) {
        MiscUtils.logMessage("ST: Requested switch go state " + nextState);
        GLLib.clearKeys();
        this.nextState = nextState;
        this.switchPending = true;
    }

    public void sendMessage(int message, Object param) {
        this.currentState.onMessage(message, param);
    }

    /**
     * Pops from the top down to and including the first entry equal to state, or empties the stack
     * if there is none. Example: A, B, C with state B pops C, then B, and leaves only A.
     */
    public void popUntil(LoadingState state) {
        boolean found = false;
        while (this.stackTop >= 0 && !found) {
            if (peekState() == state) {
                found = true;
            }
            popStack();
        }
        requestSwitch(state);
    }

    void pushState(LoadingState state) {
        // Facebook states are never pushed.
        if (!isStackable(state)) {
            return;
        }
        if (this.stackTop < 9) {
            this.stackTop++;
            this.stateStack[this.stackTop] = state;
            return;
        }
        // Stack is full: drop the oldest entry.
        for (int i = 0; i < 9; i++) {
            this.stateStack[i] = this.stateStack[i + 1];
        }
        // When full, stackTop stays 9 and the new state takes the top slot after the shift.
        this.stateStack[this.stackTop] = state;
    }

    /**
     * Compares with equals and skips null slots, scanning from the bottom up to stackTop.
     */
    boolean stackContains(LoadingState state) {
        boolean found = false;
        int i = 0;
        while (true) {
            if (i <= this.stackTop) {
                if (this.stateStack[i] == null || !this.stateStack[i].equals(state)) {
                    i++;
                } else {
                    found = true;
                    break;
                }
            } else {
                break;
            }
        }
        return found;
    }

    /**
     * Compares state ids rather than object identity.
     */
    public boolean isSameState(LoadingState state) {
        return this.currentState.getStateId() == state.getStateId();
    }

    public void update() {
        // stateTime accumulates frame durations and is reset to 0 on each enter.
        this.stateTime += GLLib.frameDuration;
        // Layer animations advance once a frame, whatever the state; the loading screen's tween
        // is what ends a suspension.
        com.solsatra.android.GAND.online.TweenManager.updateTweens();
        if (this.switchPending) {
            GLLib.errorLog("ST: Exiting state " + this.currentState);
            // The old state's onExit runs while nextState still holds the target, so onExit can
            // inspect where the switch is going.
            this.currentState.onExit();
            this.switchPending = false;
            this.previousState = this.currentState;
            this.currentState = this.nextState;
            this.nextState = null;
            if (this.pushed) {
                // A pushed state is installed without onEnter. exitedState routes it to the
                // loading path below.
                this.exitedState = true;
                this.pushed = false;
                this.enterPending = false;
            } else {
                this.enterPending = true;
            }
        }
        if (this.enterPending) {
            this.enterPending = false;
            this.stateTime = 0L;
            GLLib.errorLog("Calling state " + this.currentState + " OnEnter()");
            this.currentState.onEnter();
            if (this.skipEnter) {
                this.skipEnter = false;
            } else {
                GLLib.errorLog("Called state " + this.currentState + " OnEnter() OK!");
                // A state not yet on the stack counts as forward navigation, so the state just
                // left is pushed. Otherwise the stack unwinds to the current state. Example: A, B
                // with current A pops B, then A, leaving the stack empty.
                if (!stackContains(this.currentState) || this.stackOverride) {
                    this.stackOverride = false;
                    pushState(this.previousState);
                } else {
                    LoadingState tmp = popStack();
                    while (!this.currentState.equals(tmp)) {
                        tmp = popStack();
                    }
                }
            }
        }
        // The normal update and draw path runs only while the state is neither exited nor
        // suspended.
        if (!this.exitedState && !this.suspended) {
            this.currentState.onUpdate();
            // The clip is reset to the full screen every frame before the state draws.
            GLLib.setClip(0, 0, GLLib.getScreenWidth(), GLLib.getScreenHeight());
            this.currentState.onDraw();
            if (GameSettings.isDebugEnabled()) {
                MiscUtils.updateFps();
                MiscUtils.drawDebugOverlay();
            }
            if (GameSettings.isOfflineMode()) {
                Profiler.drawBlockByIndex(GameSettings.getLaunchCount(), 0, 90, GLLib.getScreenWidth(), 36, GameSettings.isRatingPrompted() ? GameSettings.getCacheSizeBytes() : -1L);
                Profiler.drawSimpleTimes(GameSettings.getLaunchCount(), 175, 25, FontManager.getSmallFont());
                return;
            }
            return;
        }
        // Reached while the state is exited or suspended.
        this.currentState.updateLoading();
        this.currentState.drawBackground();
    }
}
