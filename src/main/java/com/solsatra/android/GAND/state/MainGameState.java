/*
 * Runs the shot when entered. enter may vibrate, then refreshScene does the work: on the host it
 * counts the shot, and in every case it plays a situation sound and resets the gauge and shot
 * counter. It then adds force pairs to the target piece's motion and applies them, syncs the scene
 * to the opponent, and slides layer 11. Finally it requests the next state chosen by game type. A
 * non-host in game mode 0 gets no switch. update and exit do nothing.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.message.JumpStateMessage;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.gllib.GLLib;

import java.io.Serializable;

/**
 * Applies the current shot and moves on to the state for the game type.
 */
public class MainGameState extends GameState implements Serializable {
    static MainGameState instance = null;
    public static float defaultScale = 37.0F;
    /**
     * In drag mode pathMain is overwritten with the arena's side wall B vector before nudge and
     * addForce use it.
     */
    private Vector3 pathMain = new Vector3();
    private Vector3 pathSide = new Vector3();
    private Vector3 pathAlt = new Vector3();
    private Vector3 pathExtra = new Vector3();
    private boolean routeEnabled = false;
    private boolean routeFlag = false;
    private float cameraOffset = 0.0F;

    private MainGameState() {
    }

    public static MainGameState getInstance() {
        ensureInstance();
        return instance;
    }

    private void refreshScene() {
        // The shot is counted (ending the aim time) and achievement event 9 fires only on the host.
        if (Arena.getArena().isHost) {
            Arena.getArena().network.addShot();

            AchievementManager.dispatchEvent(9, null, null);
        }

        SoundManager.playSituationSound(PowerController.getInstance().getPower(),
                Arena.getArena().isEndless,
                Arena.getArena().isBonusDisabled,
                Arena.getArena().getWindScaled(),
                Arena.getTargetPiece());

        // The gauge and markers are hidden and the counters are reset before any force is added,
        // so the HUD is cleared even when the ready check below skips the motion.
        Arena.hideAllAndGauge();
        Arena.setShotCounter(300);
        Arena.getArena().removeMarkerFirst();
        Arena.getArena().shotState.setOffset(0.0f);

        Ball cueBall = Arena.getTargetPiece();

        // When isNotReady is true, no forces are added or applied, but the sync, the layer slide
        // and the state switch below still run.
        if (!Arena.isNotReady()) {
            BallRenderer.resetAimLine();

            // isBonusOff selects the four-pair branch, and the same flag is sent in sendSceneSync.
            if (Arena.getArena().isBonusOff()) {
                pathMain = Arena.getArena().getSideWallB();

                if (Arena.getArena().isHost) {

                    // Example: if GLLib.getScreenWidth() gives 800 and the gauge is 64 wide, screenToPlane
                    // gets x 464. Only the x of its result is used.
                    float halfWidth = GLLib.getScreenWidth() * 0.5F;
                    Arena.getArena().nudge(pathMain,
                            BallRenderer.screenToPlane(halfWidth + Arena.getArena().gauge.getX(), 0.0F).x);
                }

                // Drag mode adds four force pairs, the other branch two; both then apply them.
                cueBall.listener.getMotion().addForce(pathMain,
                        Arena.getArena().getSideWallA());
                cueBall.listener.getMotion().addForce(Arena.getArena().getAimOrigin(),
                        Vector3.ZERO);
                cueBall.listener.getMotion().addForce(Arena.getArena().getBallPosition(),
                        Arena.getArena().getCeilingArea());
                cueBall.listener.getMotion().addForce(Arena.getArena().getDragOffset(),
                        Arena.getArena().getAnchorPoint());

                // apply follows the last addForce, after all four pairs have been queued.
                Arena.getTargetPiece().listener.getMotion().apply();
            } else {

                cueBall.listener.getMotion().addForce(Arena.getArena().getSideWallB(),
                        Arena.getArena().getSideWallA());
                cueBall.listener.getMotion().addForce(Arena.getArena().getBoundsA(),
                        Arena.getArena().getBoundsB());
                cueBall.listener.getMotion().apply();
            }
        }

        // The aim line is reset again here, so it is cleared even when the ready check above
        // skipped the first reset.
        BallRenderer.resetAimLine();

        // This runs after the motion step, so the vectors it reads are the same ones the forces
        // were built from.
        if (OnlineMatchState.getInstance().getGameMode() == 0
                && Arena.getArena().isHost) {
            sendSceneSync();
        }

        AnimationTrack layer = (AnimationTrack) LayerManager.getLayer(11);
        layer.shiftLeft(120);
        layer.slideAuxOut();
        // canSelectAll is reopened and isWon is cleared each time this state is entered.
        Arena.getArena().canSelectAll = true;

        if (Arena.getArena().isWon) {
            Arena.getArena().isWon = false;
        }

        // Only the host, or a player outside game mode 0, picks the next state. Example: game type
        // 4 switches to ReplayTurnState, and types outside 0 to 8 request no switch.
        if (Arena.getArena().isHost
                || OnlineMatchState.getInstance().getGameMode() != 0) {

            int gameType = OnlineMatchState.getInstance().getGameType();
            switch (gameType) {
                case 0:
                    GameStateManager.getInstance()
                            .requestSwitch(OpponentTurnState.getInstance());
                    break;
                case 1:
                    GameStateManager.getInstance()
                            .requestSwitch(PlayerTurnState.getInstance());
                    break;
                case 2:
                    GameStateManager.getInstance().requestSwitch(RetryState.getInstance());
                    return;
                case 3:
                    GameStateManager.getInstance().requestSwitch(ResultState2.getInstance());
                    return;
                case 4:
                    GameStateManager.getInstance().requestSwitch(ReplayTurnState.getInstance());
                    return;
                case 5:
                    GameStateManager.getInstance().requestSwitch(ReviveState.getInstance());
                    return;
                case 6:
                    GameStateManager.getInstance().requestSwitch(RetryState2.getInstance());
                    return;
                case 7:
                    GameStateManager.getInstance().requestSwitch(ExitState.getInstance());
                    return;
                case 8:
                    GameStateManager.getInstance().requestSwitch(LifeLossState.getInstance());
                    return;
            }
        }
    }

    /**
     * Packs into one JumpStateMessage the wall, bounds, aim, ball, ceiling, drag and anchor
     * vectors used for the forces. It also carries the target piece's velocity x and y, the gauge
     * rotation and the isBonusOff flag.
     */
    private void sendSceneSync() {

        JumpStateMessage message = new JumpStateMessage(
                Arena.getArena().getSideWallB(),
                Arena.getArena().getBoundsA(),
                Arena.getArena().getSideWallA(),
                Arena.getArena().getBoundsB(),
                Arena.getTargetPiece().velocity.x,
                Arena.getTargetPiece().velocity.y,
                Arena.getArena().gauge.getRotation(),
                Arena.getArena().isBonusOff(),
                Arena.getArena().getAimOrigin(),
                Arena.getArena().getBallPosition(),
                Arena.getArena().getCeilingArea(),
                Arena.getArena().getDragOffset(),
                Arena.getArena().getAnchorPoint());
        OnlineManager.getInstance().sendMessage(message);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new MainGameState();
        }
    }

    @Override
    void enter() {
        // The vibration plays only when cancelling is allowed and a special ball is present.
        if (OnlineMatchState.getInstance().isCanCancel()
                && Arena.getArena().hasSpecialBall) {
            GLLib.vibrate(250);
        }

        // The scene is refreshed before event 106 is broadcast and before the match's shot counter
        // is reset.
        refreshScene();
        EntityManager.broadcastEvent(106, 0, 0, 0, 0);

        OnlineMatchState.getInstance().resetShotCounter();
    }

    @Override
    void update() {
    }

    @Override
    void exit() {
    }
}
