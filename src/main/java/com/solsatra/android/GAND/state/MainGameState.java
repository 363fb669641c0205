package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.achievements.AchievementManager;
import com.solsatra.android.GAND.arena.ArenaLayout;
import com.solsatra.android.GAND.arena.Ball;
import com.solsatra.android.GAND.arena.BallRenderer;
import com.solsatra.android.GAND.entity.EntityManager;
import com.solsatra.android.GAND.game.match.OnlineMatchState;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.message.JumpStateMessage;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.ControlPanel;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.gllib.GLLib;

import java.io.Serializable;

/**
 * Applies the current shot and moves on to the state for the game type.
 */
public class MainGameState extends GameState implements Serializable {
    /**
     * Created on first use through ensureInstance.
     */
    static MainGameState instance = null;
    public static float defaultScale = 37.0F;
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
        // Network sync and achievement event 9 happen only on the host.
        if (ArenaLayout.getArena().isHost) {
            ArenaLayout.getArena().network.sync();

            AchievementManager.dispatchEvent(9, null, null);
        }

        // The sound is chosen from power and arena flags before the UI is hidden and the shot
        // state is reset.
        SoundManager.playSituationSound(PowerController.getInstance().getPower(),
                ArenaLayout.getArena().isEndless,
                ArenaLayout.getArena().isBonusDisabled,
                ArenaLayout.getArena().getCueOffset(),
                ArenaLayout.getTargetPiece());

        ArenaLayout.hideAllAndGauge();
        ArenaLayout.setShotCounter(300);
        ArenaLayout.getArena().removeMarkerFirst();
        ArenaLayout.getArena().shotState.setValue(0.0f);

        Ball cueBall = ArenaLayout.getTargetPiece();

        // No forces are added while the layout is not ready, but the aim line is still reset
        // below.
        if (!ArenaLayout.isNotReady()) {
            BallRenderer.resetAimLine();

            if (ArenaLayout.getArena().isDragMode()) {
                // From here on, pathMain refers to the value returned by getTouchStart, and that
                // value is what nudge receives.
                pathMain = ArenaLayout.getArena().getTouchStart();

                if (ArenaLayout.getArena().isHost) {

                    // Example: if GLLib.QU() gives 800 and the gauge is 64 wide, screenToPlane
                    // gets x 464. Only the x of its result is used.
                    float halfWidth = GLLib.QU() * 0.5F;
                    ArenaLayout.getArena().nudge(pathMain,
                            BallRenderer.screenToPlane(halfWidth + ArenaLayout.getArena().gauge.getWidth(), 0.0F).x);
                }

                // Drag mode adds four force pairs and then applies them. The other branch adds two
                // pairs and calls no apply here.
                cueBall.listener.getPhysics().addForce(pathMain,
                        ArenaLayout.getArena().getAimPower());
                cueBall.listener.getPhysics().addForce(ArenaLayout.getArena().getTouchEnd(),
                        Vector3.ZERO);
                cueBall.listener.getPhysics().addForce(ArenaLayout.getArena().getBasePoint(),
                        ArenaLayout.getArena().getMarkerPoint());
                cueBall.listener.getPhysics().addForce(ArenaLayout.getArena().getDragOffset(),
                        ArenaLayout.getArena().getAnchorPoint());

                ArenaLayout.getTargetPiece().listener.getPhysics().apply();
            } else {

                cueBall.listener.getPhysics().addForce(ArenaLayout.getArena().getTouchStart(),
                        ArenaLayout.getArena().getAimPower());
                cueBall.listener.getPhysics().addForce(ArenaLayout.getArena().getAimTarget(),
                        ArenaLayout.getArena().getAimSpin());
            }
        }

        // Reset again after the forces, so the line is cleared whether or not the block above ran.
        BallRenderer.resetAimLine();

        // Only the host in mode 0 sends the shot, and only after its forces are added.
        if (OnlineMatchState.getInstance().getGameMode() == 0
                && ArenaLayout.getArena().isHost) {
            sendSceneSync();
        }

        AnimationTrack layer = (AnimationTrack) ControlPanel.getLayer(11);
        layer.shiftLeft(120);
        layer.slideAuxOut();
        ArenaLayout.getArena().canSelectAll = true;

        if (ArenaLayout.getArena().isWon) {
            ArenaLayout.getArena().isWon = false;
        }

        // A guest in mode 0 requests no switch here. Game types outside 0 to 8 also leave the
        // state unchanged.
        if (ArenaLayout.getArena().isHost
                || OnlineMatchState.getInstance().getGameMode() != 0) {

            int gameType = OnlineMatchState.getInstance().getGameType();
            switch (gameType) {
                // break and return end the method the same way, since nothing follows the switch.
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

    private void sendSceneSync() {

        // Carries the same points, power and spin that refreshScene passes to addForce, plus the
        // drag-mode flag, the target piece velocity and the gauge rotation.
        JumpStateMessage message = new JumpStateMessage(
                ArenaLayout.getArena().getTouchStart(),
                ArenaLayout.getArena().getAimTarget(),
                ArenaLayout.getArena().getAimPower(),
                ArenaLayout.getArena().getAimSpin(),
                ArenaLayout.getTargetPiece().velocity.x,
                ArenaLayout.getTargetPiece().velocity.y,
                ArenaLayout.getArena().gauge.getRotation(),
                ArenaLayout.getArena().isDragMode(),
                ArenaLayout.getArena().getTouchEnd(),
                ArenaLayout.getArena().getBasePoint(),
                ArenaLayout.getArena().getMarkerPoint(),
                ArenaLayout.getArena().getDragOffset(),
                ArenaLayout.getArena().getAnchorPoint());
        OnlineManager.getInstance().sendMessage(message);
    }

    /**
     * Synchronized so that concurrent first calls to getInstance create only one instance.
     */
    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new MainGameState();
        }
    }

    @Override
    void enter() {
        if (OnlineMatchState.getInstance().isCanCancel()
                && ArenaLayout.getArena().hasSpecialBall) {
            GLLib.jM(250);
        }

        refreshScene();
        // Event 106 and the shot counter reset come after refreshScene, which may already have
        // requested the next state.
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
