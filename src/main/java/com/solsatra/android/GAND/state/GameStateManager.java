/*
 * Runs the game's state machine as a single shared instance, alongside a static pause counter that
 * is kept separately from the states. A caller first hands the initial state to start, then calls
 * update once per frame. requestSwitch only records a pending state and raises the switching flag.
 * The next update exits the current state, enters the pending one, resets elapsedTime and pushes
 * the state just left onto a ten-slot history.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.gllib.GLLib;

public class GameStateManager {

    /**
     * Nesting counter for pause: isPaused stays true until every setPauseLevel(true) has been
     * matched by a setPauseLevel(false).
     */
    private static int pauseDepth;
    static GameStateManager instance = null;
    // active game state
    GameState current;
    // state to switch to on the next update
    GameState pending;
    // state left on the last switch
    GameState previous;
    // history of previous game states
    GameState[] stack;
    // next frame transitions
    boolean switching;
    boolean entering;
    int stackTop;
    // time spent in the current state
    public long elapsedTime;

    private GameStateManager() {
    }

    public static GameStateManager getInstance() {
        initInstance();
        return instance;
    }

    public static boolean isPaused() {
        return pauseDepth > 0;
    }

    public static void resetPause() {
        pauseDepth = 0;
    }

    /**
     * Each true adds one and each false removes one, clamped at zero. For example, two trues
     * followed by three falses leave 0, not -1.
     */
    public static void setPauseLevel(boolean toSet) {
        if (toSet) {
            pauseDepth++;
        } else {
            pauseDepth--;
            if (pauseDepth < 0)
                pauseDepth = 0;
        }
    }

    /**
     * Synchronized, so concurrent first calls create only one manager.
     */
    private static synchronized void initInstance() {
        if (instance == null)
            instance = new GameStateManager();
    }

    public boolean isSwitching() {
        return switching;
    }

    public boolean isEntering() {
        return entering;
    }

    public GameState getCurrent() {
        return current;
    }

    public GameState getPrevious() {
        return previous;
    }

    public GameState getPending() {
        return pending;
    }

    /**
     * Must run before update, because it allocates the history array that pushStack writes to. The
     * given state is entered without exiting any earlier state and without being pushed.
     */
    public void start(GameState state) {
        GLLib.debugLog("ST GAMEPLAY: Requested init Gameplay in State " + state);
        this.current = state;
        previous = null;
        elapsedTime = 0L;
        stack = new GameState[10];
        stackTop = -1;
        // enter initial state for the first time
        current.enter();
    }

    /**
     * Only records the target; exit and enter happen on the next update. If this is called twice
     * before that update, the later state wins.
     */
    public void requestSwitch(GameState state) {
        GLLib.onStateSwitch();
        this.pending = state;
        switching = true;
    }

    public void setSwitching(boolean set) {
        this.switching = set;
    }

    public void setEntering(boolean set) {
        this.entering = set;
    }

    /**
     * While fewer than ten entries are held, the state is appended. Once stackTop is 9, entries
     * 1..9 shift down to 0..8, dropping the oldest, and the new state takes index 9.
     */
    void pushStack(GameState state) {
        if (stackTop < 9) {
            stackTop++;
            stack[stackTop] = state;
        } else {
            for (int ctr = 0; ctr < 9; ctr++) {
                stack[ctr] = stack[ctr + 1];
            }
            stack[stackTop] = state;
        }
    }

    public boolean isCurrent(GameState state) {
        return (current == state);
    }

    public void update() {
        // Time is added before the switch check, but entering resets it, so a newly entered
        // state's first update sees 0.
        this.elapsedTime += (long) GLLib.frameDeltaTime;
        if (this.switching == true) {
            current.exit();
            switching = false;
            previous = current;
            current = pending;
            pending = null;
            entering = true;
        }
        // setEntering(true) can also re-enter the current state with no switch; previous is then
        // pushed again.
        if (this.entering == true) {
            this.entering = false;
            this.elapsedTime = 0;
            current.enter();
            this.pushStack(previous);
        }
        current.update();
    }

}
