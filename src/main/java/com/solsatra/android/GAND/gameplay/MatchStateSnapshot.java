/*
 * Captures the running match into one Java-serialized object and rebuilds the match from those
 * bytes. save() discards the shared instance, fills a fresh one from the Arena singleton,
 * BallRenderer and GameStateManager, and writes it with ObjectOutputStream. restore(byte[]) reads
 * such an object back as the new shared instance. It then reconciles local balls against the
 * stored per-ball states through compareStates and checkBall, copies counters, flags and vectors
 * into the Arena, and requests a state switch. In game mode 0 the saved host flag is inverted, and
 * for the resulting non-host side the left and right values are swapped.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.state.ControlPanelScene;
import com.solsatra.android.GAND.state.GameState;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.state.MainGameState;
import com.solsatra.android.GAND.state.OpponentTurnState;
import com.solsatra.android.GAND.state.PlayerTurnState;
import com.solsatra.android.GAND.state.ReplayTurnState;
import com.solsatra.android.GAND.state.ResultState2;
import com.solsatra.android.GAND.state.RetryState;
import com.solsatra.android.GAND.state.ReviveState;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class MatchStateSnapshot implements Serializable {
    /**
     * Scratch vector that checkBall uses to pass the remote position to respawn; it is a
     * non-transient field, so it is serialized with the rest.
     */
    private com.solsatra.android.GAND.math.Vector3 tempVector;
    public BallPlacement playerSetupA;
    public BallPlacement playerSetupB;
    public int scoreCount;
    public boolean soundOn;
    public boolean musicOn;
    public boolean vibrationOn;
    public boolean tutorialDone;
    public boolean hasLowColor;
    public boolean pauseOnLoss;
    public boolean hintsOn;
    public boolean autoAim;
    public boolean gridVisible;
    public boolean scoreboardOn;
    /**
     * Per-ball states for every rendered ball: eighteen slots, filled by loadBall at the index of
     * each ball's color number or at the next free slot.
     */
    public com.solsatra.android.GAND.online.message.BallState[] ballStates;
    public com.solsatra.android.GAND.math.Vector3 positionVector;
    public com.solsatra.android.GAND.math.Vector2 matrixA;
    public boolean matchFinished;
    public com.solsatra.android.GAND.math.Vector3 velocityVector;
    public com.solsatra.android.GAND.math.Vector2 matrixB;
    public com.solsatra.android.GAND.math.Vector3 accelVector;
    public com.solsatra.android.GAND.online.message.BallState[] ballStatesA;
    public boolean isNetworkMatch;
    public com.solsatra.android.GAND.online.message.BallState[] cueBallA;
    public com.solsatra.android.GAND.online.message.BallState[] cueBallB;
    public com.solsatra.android.GAND.online.message.BallState[] extraBallA;
    public com.solsatra.android.GAND.online.message.BallState[] extraBallB;
    public int leftCounter;
    public int rightCounter;
    public boolean ballsLocked;
    public boolean aimLocked;
    public boolean lineDrawn;
    public com.solsatra.android.GAND.online.message.BallState[] extraBallC;
    public boolean chainActive;
    public int leftScore;
    public int rightScore;
    public int leftFouls;
    public int rightFouls;
    public com.solsatra.android.GAND.online.message.BallState[] ballStatesB;
    public int leftGoals;
    public int rightGoals;
    public int leftAssists;
    public int rightAssists;
    public boolean hasSavedRound;
    public boolean powerupActive;
    public boolean canFire;
    public boolean leftReserve;
    public boolean rightReserve;
    public int leftShots;
    public int rightShots;
    public int frameNumber;
    public int turnNumber;
    public int roundNumber;
    /**
     * Game state active at save time; restore compares it by reference against state singletons to
     * decide whether the non-host side resumes.
     */
    public GameState savedMode;
    /**
     * Shared snapshot; being static it is not part of the serialized form, and both save and
     * restore replace it.
     */
    static MatchStateSnapshot instance = null;
    private MatchStateSnapshot() {
        // Fresh arrays hold only nulls, which loadBall relies on when it probes for free slots;
        // compareStates always reads indices 0 to 17 of the eighteen-slot arrays.
        ballStates = new com.solsatra.android.GAND.online.message.BallState[18];
        tempVector = new com.solsatra.android.GAND.math.Vector3();
        positionVector = new com.solsatra.android.GAND.math.Vector3();
        matrixA = new com.solsatra.android.GAND.math.Vector2();
        velocityVector = new com.solsatra.android.GAND.math.Vector3();
        matrixB = new com.solsatra.android.GAND.math.Vector2();
        accelVector = new com.solsatra.android.GAND.math.Vector3();
        ballStatesA = new com.solsatra.android.GAND.online.message.BallState[18];
        ballStatesB = new com.solsatra.android.GAND.online.message.BallState[18];
        // One-slot holders for single arena references; save nulls a holder when its reference is
        // absent.
        cueBallA = new com.solsatra.android.GAND.online.message.BallState[1];
        cueBallB = new com.solsatra.android.GAND.online.message.BallState[1];
        extraBallA = new com.solsatra.android.GAND.online.message.BallState[1];
        extraBallB = new com.solsatra.android.GAND.online.message.BallState[1];
        extraBallC = new com.solsatra.android.GAND.online.message.BallState[1];
    }
    public boolean usesOnlineMode;
    public int leftActivePower;
    public int leftPowerUses;
    public LevelStats network;
    public boolean needsRefresh;
    public int rightActivePower;
    public int rightPowerUses;

    /**
     * Synchronized lazy creation; getInstance calls it on every access, so the lock is taken each
     * time.
     */
    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new MatchStateSnapshot();
        }
    }

    public static MatchStateSnapshot getInstance() {
        ensureInstance();
        return instance;
    }

    /**
     * Finds the first ball in list whose getColor2() equals the state's number, and returns true
     * as soon as one is found, whether or not its values agreed. On disagreement the ball is
     * corrected: equal states only copy posX/posY into velocity x/y, while a different remote
     * state drives the ball through the arena (0 respawn at the remote position, 1 recycle, 2 mark
     * hit, 3 deactivate and park). Other state values leave the ball unchanged. Returns false,
     * after logging, when no ball has that color.
     */
    private boolean checkBall(com.solsatra.android.GAND.online.message.BallState ballState, ArrayList<Ball> list) {
        boolean found = false;
        int i = 0;
        while (true) {
            if (i >= list.size()) {
                break;
            }
            Ball ball = list.get(i);
            if (ball.getColor2() != ballState.number) {
                i++;
            } else {
                // The ball's index is read before any change so that case 2 can put it back after
                // markHit.
                int index = ball.getIndex();
                if (ballState.matches(ball.velocity.x, ball.velocity.y, ball.state, index)) {
                    found = true;
                } else {
                    com.solsatra.android.GAND.tween.MiscUtils.logTagged("ONLINE-STATECMP", "PositionX: " + ball.velocity.x + " / " + ballState.posX);
                    com.solsatra.android.GAND.tween.MiscUtils.logTagged("ONLINE-STATECMP", "PositionY: " + ball.velocity.y + " / " + ballState.posY);
                    com.solsatra.android.GAND.tween.MiscUtils.logTagged("ONLINE-STATECMP", "State: " + ball.state + " / " + ballState.state);
                    // Same state means only the coordinates differed, so they are overwritten in
                    // place with no arena call.
                    if (ballState.state == ball.state) {
                        ball.velocity.x = ballState.posX;
                        ball.velocity.y = ballState.posY;
                        ball.state = ballState.state;
                    } else {
                        switch (ballState.state) {
                            case 0:
                                // No remote z is stored, so the respawn point is placed at z = 0.
                                tempVector.set(ballState.posX, ballState.posY, 0.0f);
                                Arena.getInstance().respawn(ball, tempVector);
                                break;
                            case 1:
                                Arena.getInstance().recycle(ball);
                                break;
                            case 2:
                                ball.state = 2;
                                if (!Arena.isNotReady()) {
                                    Arena.getInstance();
                                    Arena.markHit(ball);
                                }
                                ball.setIndex(index);
                                break;
                            case 3:
                                ball.setActive(false);
                                ball.state = 3;
                                // A deactivated ball's velocity is set to the plane point for
                                // screen position (0, 0).
                                ball.velocity.set(BallRenderer.screenToPlane(0.0f, 0.0f));
                                break;
                        }
                    }
                    // A color match counts as found even when it needed correcting, so
                    // compareStates only reports states with no color match at all.
                    found = true;
                }
                return found;
            }
        }
        // Reached only when the loop ran out of balls, since a match returns from inside it; found
        // is always false here.
        if (!found) {
            com.solsatra.android.GAND.tween.MiscUtils.logTagged("ONLINE-STATECMP", "Could not find a valid pair for: " + ballState.number);
        }
        return found;
    }

    /**
     * Writes one state per ball into list; the array must start empty for each ball to land in its
     * own slot.
     */
    private void loadBalls(com.solsatra.android.GAND.online.message.BallState[] list, ArrayList<Ball> ballList) {
        for (int i = 0; i < ballList.size(); i++) {
            loadBall(list, ballList.get(i));
        }
    }

    /**
     * Pairs each non-null state with a local ball via checkBall and counts the pairs, then sets
     * the count against the size of the local list: with five local balls and four paired states
     * the log reports one failing ball. The array must have at least eighteen entries.
     */
    private void compareStates(com.solsatra.android.GAND.online.message.BallState[] ballStateArr, ArrayList<Ball> ballList) {
        int count = 0;
        for (int i = 0; i < 18; i++) {
            if (ballStateArr[i] != null) {
                if (!checkBall(ballStateArr[i], ballList)) {
                    com.solsatra.android.GAND.tween.MiscUtils.logTagged("ONLINE-STATECMP", "The states were not the same, the ball " + ballStateArr[i].toJson().toString() + "does not match");
                } else {
                    count++;
                }
            }
        }
        if (ballList.size() != count) {
            com.solsatra.android.GAND.tween.MiscUtils.logTagged("ONLINE-STATECMP", "The states dont match. Failing balls: " + (ballList.size() - count));
        } else {
            com.solsatra.android.GAND.tween.MiscUtils.logTagged("ONLINE-STATECMP", "Local and remote states are the same");
        }
    }

    /**
     * Replaces the shared snapshot with the one deserialized from savedMatch, applies it to the
     * Arena singleton and the ball lists, then requests a state switch. Read errors are logged,
     * not thrown; a null argument is not caught, since ByteArrayInputStream rejects it with a
     * NullPointerException.
     */
    public static void restore(byte[] savedMatch) {
        try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(savedMatch);
            BufferedInputStream inputStream = new BufferedInputStream(byteStream);
            ObjectInput objectInput = new ObjectInputStream(inputStream);
            try {
                // Resetting first means that if readObject throws, the shared instance is a newly
                // built empty snapshot and not the previous one.
                instance = null;
                ensureInstance();
                instance = (MatchStateSnapshot)objectInput.readObject();
                // Called before the comparison, so checkBall corrects whichever balls BallRenderer
                // lists after the refresh.
                Arena.getInstance().refreshAllUnits();
                instance.compareStates(instance.ballStates, BallRenderer.getAllBalls());
                Arena.getInstance().addSideWall(instance.positionVector);
                Arena.getInstance().addWind(instance.matrixA);
                Arena.getInstance().isEndless = instance.matchFinished;
                Arena.getInstance().addBoundsB(instance.velocityVector);
                Arena.getInstance().addOffset(instance.matrixB);
                Arena.getInstance().addBoundsC(instance.accelVector);
                // These three mirror save: roundNumber came from color0Count, turnNumber from
                // color8Count and frameNumber from actionCount.
                Arena.getInstance().color0Count = instance.roundNumber;
                Arena.getInstance().color8Count = instance.turnNumber;
                Arena.getInstance().actionCount = instance.frameNumber;
                // In game mode 0 the stored host flag is inverted. Save wrote the arena's isHost
                // into isNetworkMatch, so a snapshot saved by the host restores here with isHost
                // false and takes the swapped branch below, while one saved by the non-host
                // restores as host.
                if (OnlineMatchState.getInstance().getGameMode() == 0) {
                    Arena.getInstance().isHost = !instance.isNetworkMatch;
                    // Host side: left values go to the "my" arena fields and right values to the
                    // opponent ones, exactly as save read them.
                    if (Arena.getInstance().isHost) {
                        Arena.getInstance();
                        Arena.currentScene = instance.playerSetupA;
                        Arena.getInstance().colorFilter = instance.leftCounter;
                        Arena.getInstance().lastRowB = instance.rightCounter;
                        Arena.getInstance().isOver = instance.leftReserve;
                        Arena.getInstance().faultCount = instance.leftScore;
                        Arena.getInstance().opponentFaults = instance.rightScore;
                        Arena.getInstance().myHits = instance.leftFouls;
                        Arena.getInstance().myPenalty = instance.rightFouls;
                        Arena.getInstance().myMisses = instance.leftShots;
                        Arena.getInstance().opponentMisses = instance.rightShots;
                        Arena.getInstance().moveCount = instance.leftGoals;
                        Arena.getInstance().opponentLoss = instance.rightGoals;
                        Arena.getInstance().leftColor = instance.leftAssists;
                        Arena.getInstance().rightColor = instance.rightAssists;
                        Arena.getInstance().activePowerA = instance.leftActivePower;
                        Arena.getInstance().activePowerB = instance.rightActivePower;
                        Arena.getInstance().powerUsesA = instance.leftPowerUses;
                        Arena.getInstance().powerUsesB = instance.rightPowerUses;
                        Arena.getInstance().isWon = instance.rightReserve;
                        // applyFlags copies back the boolean options saved from the arena; every
                        // branch calls it.
                        instance.applyFlags();
                        Arena.getInstance().network = instance.network;
                        Arena.getInstance().colorFilter = instance.leftCounter;
                        Arena.getInstance().lastRowB = instance.rightCounter;
                        // The host resumes in ControlPanelScene regardless of the saved mode.
                        GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
                    } else {
                        // The non-host side resumes only when the saved mode is one of these seven
                        // state singletons, compared by reference. Otherwise no side values are
                        // applied and no switch is requested, though the ball comparisons below
                        // still run.
                        if (instance.savedMode == MainGameState.getInstance() || instance.savedMode == OpponentTurnState.getInstance() || instance.savedMode == PlayerTurnState.getInstance() ||
                                instance.savedMode == RetryState.getInstance() || instance.savedMode == ResultState2.getInstance() || instance.savedMode == ReplayTurnState.getInstance() ||
                                instance.savedMode == ReviveState.getInstance()) {
                            // Resuming as the other side: swap the left/right values
                            Arena.getInstance();
                            // playerSetupB was saved from Arena.currentPick and becomes this
                            // side's currentScene.
                            Arena.currentScene = instance.playerSetupB;
                            Arena.getInstance().colorFilter = instance.rightCounter;
                            Arena.getInstance().lastRowB = instance.leftCounter;
                            Arena.getInstance().isOver = instance.rightReserve;
                            // The reserve flags swap too: isOver takes rightReserve and isWon
                            // takes leftReserve.
                            Arena.getInstance().isWon = instance.leftReserve;
                            instance.applyFlags();
                            Arena.getInstance().faultCount = instance.rightScore;
                            Arena.getInstance().opponentFaults = instance.leftScore;
                            Arena.getInstance().myHits = instance.rightFouls;
                            Arena.getInstance().myPenalty = instance.leftFouls;
                            Arena.getInstance().myMisses = instance.rightShots;
                            Arena.getInstance().opponentMisses = instance.leftShots;
                            Arena.getInstance().moveCount = instance.rightGoals;
                            Arena.getInstance().opponentLoss = instance.leftGoals;
                            Arena.getInstance().leftColor = instance.rightAssists;
                            Arena.getInstance().rightColor = instance.leftAssists;
                            Arena.getInstance().network = instance.network;
                            Arena.getInstance().colorFilter = instance.rightCounter;
                            Arena.getInstance().lastRowB = instance.leftCounter;
                            // Jumps straight into MainGameState, marking the manager as entering
                            // and not switching.
                            GameStateManager.getInstance().requestSwitch(MainGameState.getInstance());
                            GameStateManager.getInstance().setEntering(true);
                            GameStateManager.getInstance().setSwitching(false);
                        }
                    }
                } else {
                    // Other modes keep the saved host flag unchanged and restore left values
                    // directly, as the host branch does.
                    Arena.getInstance().isHost = instance.isNetworkMatch;
                    Arena.getInstance().isWon = instance.rightReserve;
                    instance.applyFlags();
                    Arena.getInstance();
                    Arena.currentScene = instance.playerSetupA;
                    Arena.getInstance().colorFilter = instance.leftCounter;
                    Arena.getInstance().lastRowB = instance.rightCounter;
                    Arena.getInstance().isOver = instance.leftReserve;
                    Arena.getInstance().faultCount = instance.leftScore;
                    Arena.getInstance().opponentFaults = instance.rightScore;
                    Arena.getInstance().myHits = instance.leftFouls;
                    Arena.getInstance().myPenalty = instance.rightFouls;
                    Arena.getInstance().myMisses = instance.leftShots;
                    Arena.getInstance().opponentMisses = instance.rightShots;
                    Arena.getInstance().moveCount = instance.leftGoals;
                    Arena.getInstance().opponentLoss = instance.rightGoals;
                    Arena.getInstance().leftColor = instance.leftAssists;
                    Arena.getInstance().rightColor = instance.rightAssists;
                    Arena.getInstance().network = instance.network;
                    Arena.getInstance().colorFilter = instance.leftCounter;
                    Arena.getInstance().lastRowB = instance.rightCounter;
                    GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
                }
                // Each side's units are reconciled against that side's own saved eighteen-slot
                // array, after the arena fields are set.
                instance.compareStates(instance.ballStatesA, Arena.getInstance().deployedUnits);
                instance.compareStates(instance.ballStatesB, Arena.getInstance().opponentList);
                // A null holder means the arena had no such reference when saved, so the reference
                // is cleared; otherwise applyBall receives the single stored state.
                if (instance.cueBallA != null) {
                    instance.applyBall(instance.cueBallA[0], Arena.getInstance().aimBubble);
                } else {
                    Arena.getInstance().aimBubble = null;
                }
                if (instance.cueBallB != null) {
                    instance.applyBall(instance.cueBallB[0], Arena.getInstance().lastUnit);
                } else {
                    Arena.getInstance().lastUnit = null;
                }
                if (instance.extraBallA != null) {
                    Arena.getInstance();
                    instance.applyBall(instance.extraBallA[0], Arena.firstBubble);
                } else {
                    Arena.getInstance();
                    Arena.firstBubble = null;
                }
                if (instance.extraBallB != null) {
                    Arena.getInstance();
                    instance.applyBall(instance.extraBallB[0], Arena.pinnedTileB);
                } else {
                    Arena.getInstance();
                    Arena.pinnedTileB = null;
                }
                if (instance.extraBallC != null) {
                    Arena.getInstance();
                    instance.applyBall(instance.extraBallC[0], Arena.activeBubble);
                } else {
                    Arena.getInstance();
                    Arena.activeBubble = null;
                }
            } finally {
                objectInput.close();
            }
        } catch (ClassNotFoundException e) {
            // A snapshot class that cannot be found, or any stream error, is only logged; the
            // arena keeps whatever was applied before the failure.
            com.solsatra.android.GAND.tween.MiscUtils.logMessage("--------------------- ERRORACOOOOOOO sSavedMatch:  Class not found exception." + e);
        } catch (IOException e2) {
            com.solsatra.android.GAND.tween.MiscUtils.logMessage("--------------------- ERRORACOOOOOOO sSavedMatch:  Cannot perform output." + e2);
        }
    }

    /**
     * Writes each saved boolean back to the Arena field save read it from; ballSpin goes back to
     * hasBonusBall.
     */
    private void applyFlags() {
        Arena arena = Arena.getInstance();
        arena.canPlace = soundOn;
        arena.attackDone = musicOn;
        arena.bothSelected = vibrationOn;
        arena.flagB = tutorialDone;
        arena.hasLowColor = hasLowColor;
        arena.finishedTurn = pauseOnLoss;
        arena.hasColor9 = hintsOn;
        arena.hasLeftMatch = autoAim;
        arena.buffDone = gridVisible;
        arena.debuffDone = scoreboardOn;
        arena.blockedFlag = ballsLocked;
        arena.confirmPending = aimLocked;
        arena.hasSpecialBall = lineDrawn;
        arena.canFire = canFire;
        arena.hasBonusBall = ballSpin;
        arena.canSelectAll = chainActive;
        arena.needsRefresh = needsRefresh;
    }

    private void applyBall(com.solsatra.android.GAND.online.message.BallState ballState, Ball ball) {
        if (ballState != null) {
            BallRenderer.findBallByColor(ballState.number);
        }
    }

    /**
     * Stores ball's state at the index equal to its color number, which must lie in 0..length-1.
     * If that slot is taken, it probes forward with wrap-around: number 5, with slot 5 taken and 6
     * free, goes to 6. When every slot is full the probe stops back at number, that slot is still
     * occupied, and only an error is logged.
     */
    private void loadBall(com.solsatra.android.GAND.online.message.BallState[] ballStateArr, Ball ball) {
        int number = ball.getColor2();
        int index;
        if (ballStateArr[number] != null) {
            // Slot taken: look for the next free one, wrapping around the array
            for (index = (number + 1) % ballStateArr.length; ballStateArr[index] != null && index != number; index = (index + 1) % ballStateArr.length) {
            }
        } else {
            index = number;
        }
        if (ballStateArr[index] != null) {
            com.solsatra.android.GAND.tween.MiscUtils.logTagged("ONLINE-STATECMP", "ERROR: CheckStateBalls, loading ball error for ball with number " + number);
        } else {
            ballStateArr[index] = com.solsatra.android.GAND.online.message.BallState.fromBall(ball);
        }
    }

    /**
     * Builds a new snapshot from the running match and returns it serialized, or null when writing
     * fails.
     */
    public static byte[] save() {
        byte[] snapshot = null;
        // Dropping the old instance gives empty ball arrays and non-null one-slot holders for this
        // save, so earlier contents and earlier nulled holders don't carry over.
        instance = null;
        getInstance().loadBalls(getInstance().ballStates, BallRenderer.getAllBalls());
        // The current state object is stored and serialized with the snapshot; restore decides the
        // non-host resume from it.
        getInstance().savedMode = GameStateManager.getInstance().getCurrent();
        getInstance().usesOnlineMode = GameStateManager.getInstance().isSwitching();
        getInstance().hasSavedRound = GameStateManager.getInstance().isEntering();
        getInstance().positionVector = Arena.getInstance().getSideWallA();
        // Wind and offset are wrapped in new Vector2 objects; the three Vector3 fields keep the
        // references the getters return.
        getInstance().matrixA = new com.solsatra.android.GAND.math.Vector2(Arena.getInstance().getWindScaled());
        getInstance().matchFinished = Arena.getInstance().isEndless;
        getInstance().velocityVector = Arena.getInstance().getBoundsB();
        getInstance().matrixB = new com.solsatra.android.GAND.math.Vector2(Arena.getInstance().getOffsetScaled());
        getInstance().accelVector = Arena.getInstance().getBoundsA();
        Arena.getInstance();
        // Both currentScene and currentPick are stored, so restore can give the host and non-host
        // sides each their own setup.
        getInstance().playerSetupA = Arena.currentScene;
        Arena.getInstance();
        getInstance().playerSetupB = Arena.currentPick;
        // Stored under isNetworkMatch; restore inverts it in game mode 0.
        getInstance().isNetworkMatch = Arena.getInstance().isHost;
        getInstance().scoreCount = Arena.getInstance().getTimeLimit();
        getInstance().powerupActive = Arena.getInstance().isBusy();
        getInstance().soundOn = Arena.getInstance().canPlace;
        getInstance().musicOn = Arena.getInstance().attackDone;
        getInstance().vibrationOn = Arena.getInstance().bothSelected;
        getInstance().tutorialDone = Arena.getInstance().flagB;
        getInstance().hasLowColor = Arena.getInstance().hasLowColor;
        getInstance().pauseOnLoss = Arena.getInstance().finishedTurn;
        getInstance().hintsOn = Arena.getInstance().hasColor9;
        getInstance().autoAim = Arena.getInstance().hasLeftMatch;
        getInstance().gridVisible = Arena.getInstance().buffDone;
        getInstance().scoreboardOn = Arena.getInstance().debuffDone;
        getInstance().leftCounter = Arena.getInstance().colorFilter;
        getInstance().rightCounter = Arena.getInstance().lastRowB;
        getInstance().ballsLocked = Arena.getInstance().blockedFlag;
        getInstance().aimLocked = Arena.getInstance().confirmPending;
        getInstance().lineDrawn = Arena.getInstance().hasSpecialBall;
        getInstance().canFire = Arena.getInstance().canFire;
        getInstance().leftReserve = Arena.getInstance().isOver;
        getInstance().rightReserve = Arena.getInstance().isWon;
        getInstance().ballSpin = Arena.getInstance().hasBonusBall;
        getInstance().chainActive = Arena.getInstance().canSelectAll;
        getInstance().leftScore = Arena.getInstance().faultCount;
        getInstance().rightScore = Arena.getInstance().opponentFaults;
        getInstance().leftFouls = Arena.getInstance().myHits;
        getInstance().rightFouls = Arena.getInstance().myPenalty;
        getInstance().leftShots = Arena.getInstance().myMisses;
        getInstance().rightShots = Arena.getInstance().opponentMisses;
        getInstance().leftGoals = Arena.getInstance().moveCount;
        getInstance().rightGoals = Arena.getInstance().opponentLoss;
        getInstance().leftAssists = Arena.getInstance().leftColor;
        getInstance().rightAssists = Arena.getInstance().rightColor;
        getInstance().leftActivePower = Arena.getInstance().activePowerA;
        getInstance().rightActivePower = Arena.getInstance().activePowerB;
        getInstance().leftPowerUses = Arena.getInstance().powerUsesA;
        getInstance().rightPowerUses = Arena.getInstance().powerUsesB;
        getInstance().network = Arena.getInstance().network;
        getInstance().roundNumber = Arena.getInstance().color0Count;
        getInstance().turnNumber = Arena.getInstance().color8Count;
        getInstance().frameNumber = Arena.getInstance().actionCount;
        getInstance().loadBalls(getInstance().ballStatesA, Arena.getInstance().deployedUnits);
        getInstance().loadBalls(getInstance().ballStatesB, Arena.getInstance().opponentList);
        // Slot 0 gets the state of the aim reference; without one the holder itself is nulled,
        // which is why save starts from a fresh instance.
        if (Arena.getInstance().aimBubble != null) {
            getInstance().cueBallA[0] = com.solsatra.android.GAND.online.message.BallState.fromBall(Arena.getInstance().aimBubble);
        } else {
            getInstance().cueBallA = null;
        }
        if (Arena.getInstance().lastUnit != null) {
            getInstance().cueBallB[0] = com.solsatra.android.GAND.online.message.BallState.fromBall(Arena.getInstance().lastUnit);
        } else {
            getInstance().cueBallB = null;
        }
        Arena.getInstance();
        if (Arena.firstBubble != null) {
            Arena.getInstance();
            getInstance().extraBallA[0] = com.solsatra.android.GAND.online.message.BallState.fromBall(Arena.firstBubble);
        } else {
            getInstance().extraBallA = null;
        }
        Arena.getInstance();
        if (Arena.pinnedTileB != null) {
            Arena.getInstance();
            getInstance().extraBallB[0] = com.solsatra.android.GAND.online.message.BallState.fromBall(Arena.pinnedTileB);
        } else {
            getInstance().extraBallB = null;
        }
        Arena.getInstance();
        if (Arena.activeBubble != null) {
            Arena.getInstance();
            getInstance().extraBallC[0] = com.solsatra.android.GAND.online.message.BallState.fromBall(Arena.activeBubble);
        } else {
            getInstance().extraBallC = null;
        }
        getInstance().needsRefresh = Arena.getInstance().needsRefresh;
        // Every non-transient field must be serializable, including savedMode, network and the
        // placement and vector objects; otherwise writeObject throws an IOException and null is
        // returned.
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BufferedOutputStream bufferedOutput = new BufferedOutputStream(outputStream);
            ObjectOutput objectOutput = new ObjectOutputStream(bufferedOutput);
            try {
                objectOutput.writeObject(getInstance());
            } finally {
                // Closing flushes the BufferedOutputStream into the byte stream, so toByteArray
                // must run after close to get the whole object.
                objectOutput.close();
            }
            snapshot = outputStream.toByteArray();
        } catch (IOException e) {
            com.solsatra.android.GAND.tween.MiscUtils.logMessage("--------------------- ERRORACOOOOOOO:  Cannot perform output." + e.toString());
            e.printStackTrace();
        }
        return snapshot;
    }

    /**
     * Declared after the methods but serialized like any other field; saved from hasBonusBall and
     * restored by applyFlags.
     */
    public boolean ballSpin;
}
