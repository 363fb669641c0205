/*
 * Lets the player drag an aim point. enter resets the game, shows a rectangle or circle outline
 * for the current placement scene, disables buttons 22 and 23 and shows marker sprite 13. Each
 * update places the target piece at the virtual pad cursor, moves the marker to its screen
 * position and throttles pointer messages in game mode 0. It switches back to the previous state
 * once dragging stops outside the pause menu. exit sends a final forced update and undoes the UI
 * changes.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.gameplay.CircularPlacement;
import com.solsatra.android.GAND.gameplay.RectPlacement;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.online.message.InputMessage;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.CircleWidget;
import com.solsatra.android.GAND.ui.Rectangle;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.gllib.GLLib;

import java.io.Serializable;

/**
 * Aim point selection state with live pointer sync.
 */
public class TargetingState extends GameState implements Serializable {
    /**
     * lastX and lastY hold the values last sent, so an unmoved piece sends nothing unless the send
     * is forced.
     */
    private float lastX;
    private float lastY;

    private float savedX = 0.0f;
    private float savedY = 0.0f;
    /**
     * The send interval is measured from this time, which starts at 0, so the first unforced check
     * sees a large gap.
     */
    private long lastSendTime;

    static TargetingState instance = null;

    private TargetingState() {
    }

    public static TargetingState getInstance() {
        ensureInstance();
        return instance;
    }

    // Sends the target piece position when forced, or when it moved and the send interval has passed
    private void sendPointerUpdate(boolean force) {
        long now = GLLib.getCurrentTime();
        long dt = now - lastSendTime;

        // && binds tighter than ||, so force alone is enough; otherwise the piece must have moved
        // and more than connectTimeout must have passed since the last send.
        if (force
                || (Arena.getTargetPiece().velocity.x != lastX
                        || Arena.getTargetPiece().velocity.y != lastY)
                        && dt > OnlineManager.connectTimeout) {
            // The reported frame time is capped at 500: a gap of 1200 sends 500, and a gap of 80
            // sends 80.
            long frameTime = dt > 500 ? 500 : dt;
            InputMessage msg = new InputMessage(
                    Arena.getTargetPiece().velocity.x,
                    Arena.getTargetPiece().velocity.y,
                    frameTime);
            OnlineManager.getInstance().sendMessage(msg);
            lastX = Arena.getTargetPiece().velocity.x;
            lastY = Arena.getTargetPiece().velocity.y;
            // GLLib.getCurrentTime() is read again after the send rather than reusing now.
            lastSendTime = GLLib.getCurrentTime();
        }
    }

    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new TargetingState();
        }
    }

    @Override
    void enter() {

        Arena.hideAllAndGauge();

        Arena.resetGame();
        Arena.getArena().shotState.setOffset(0.0f);

        // The outline matches the placement bounds. For example, a RectPlacement spanning 10 to
        // 110 in x sets attribute 6 to a width of 100. Other scene types show no outline.
        if (Arena.currentScene instanceof RectPlacement rp) {
            Rectangle rect = LayerManager.getLayer(11).getRect(15);
            rect.setVisible(true);
            rect.position.x = rp.minX;
            rect.position.y = rp.minY;
            rect.setAttribute(6, (int)(rp.maxX - rp.minX));
            rect.setAttribute(7, (int)(rp.maxY - rp.minY));
        } else if (Arena.currentScene instanceof CircularPlacement cr) {
            CircleWidget circle = LayerManager.getLayer(11).getCircArc(32);
            circle.setVisible(true);
            circle.position.x = cr.centerX;
            circle.position.y = cr.centerY;
            circle.setRadius((int)cr.radius);
            circle.setAttribute(7, 90);
            circle.setAttribute(8, 180);
        }

        // The elapsed time and the saved cursor are cleared on each entry.
        GameStateManager.getInstance().elapsedTime = 0;
        savedX = 0.0f;
        savedY = 0.0f;

        AnimationTrack layer = (AnimationTrack) LayerManager.getLayer(11);
        layer.getButton(22).setEnabled(false);
        layer.getButton(23).setEnabled(false);

        SpriteItem graphItem = LayerManager.getLayer(11).getGraphItem(13);
        graphItem.setSpriteId(29);
        graphItem.setFrameId(16);
        // The marker is shown at scale 200 here, and exit sets it back to 100.
        graphItem.setScale(200, 200);
        graphItem.setVisible(true);

        SoundManager.playSoundId(87);
    }

    @Override
    void update() {
        // Aim at the cursor position
        savedX = VirtualPad.prevCursorX;
        savedY = VirtualPad.prevCursorY;

        // currentScene must be non-null here, since place is called on it without a check.
        Arena.currentScene.place(Arena.getTargetPiece(), savedX, savedY);

        SpriteItem graphItem = LayerManager.getLayer(11).getGraphItem(13);
        // The marker follows the target piece's velocity vector, read after place and converted
        // with worldToScreen.
        Vector2 gameCoordinate = BallRenderer.worldToScreen(Arena.getTargetPiece().velocity);

        graphItem.position.x = gameCoordinate.x;
        graphItem.position.y = gameCoordinate.y;

        if (OnlineMatchState.getInstance().getGameMode() == 0) {
            sendPointerUpdate(false);
            // In mode 0, elapsedTime is held at 0 on every update while aiming.
            GameStateManager.getInstance().elapsedTime = 0L;
        }

        // Once the pad stops dragging and the pause menu is closed, control returns to whichever
        // state was active before.
        if (!OnlineMatchState.getInstance().isInPauseMenu() && !VirtualPad.isDragging()) {
            GameStateManager.getInstance()
                    .requestSwitch(GameStateManager.getInstance().getPrevious());
        }
    }

    @Override
    void exit() {
        if (OnlineMatchState.getInstance().getGameMode() == 0) {
            // The forced send delivers the final aim point even if the send interval has not yet
            // passed.
            sendPointerUpdate(true);
        }

        LayerManager.getLayer(11).getRect(15).setVisible(false);
        LayerManager.getLayer(11).getCircArc(32).setVisible(false);

        SpriteItem graphItem = LayerManager.getLayer(11).getGraphItem(13);
        graphItem.setScale(100, 100);
        graphItem.setVisible(false);

        LayerManager.getLayer(11).getButton(22).setEnabled(true);
        LayerManager.getLayer(11).getButton(23).setEnabled(true);

        SoundManager.playSoundId(88);
    }
}
