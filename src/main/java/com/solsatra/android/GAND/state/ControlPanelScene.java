/*
 * Sets up each new turn of a match as a one-shot state: enter resets the arena's turn, selection
 * and ball state, applies mode- and power-dependent tweaks, and refreshes the power indicators on
 * the mode's HUD layer. It then asks the state manager to switch onward, so update and exit do
 * nothing. The next state is RotateWheelScene for the host or in match type 1, and SteeringState
 * otherwise. One lazily created instance is shared through getInstance.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.device.GameSettings;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.EffectSprite;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;

import java.io.Serializable;

public class ControlPanelScene extends GameState implements Serializable
{
    /**
     * Created by ensureInstance on the first getInstance call and reused afterward.
     */
    static ControlPanelScene instance;

    private ControlPanelScene()
    {
    }

    public static ControlPanelScene getInstance()
    {
        ensureInstance();
        return instance;
    }

    /**
     * Picks the HUD layer and the four item ids of its power indicators from the game mode, then
     * shows or hides the items in two pairs. Modes other than 0, 1, 2, 3, 4, 5, 9 and 10 leave
     * layer null, so nothing changes.
     */
    private void updatePowerButtons()
    {
        final Arena arena = Arena.getInstance();
        final boolean isHost = Arena.getInstance().isHost;
        final int gameMode = OnlineMatchState.getInstance().getGameMode();
        GuiLayer layer = null;
        int[] array = new int[4];
        switch (gameMode)
        {
            case 3:
            {
                layer = LayerManager.getLayer(88);
                array[0] = 22;
                array[1] = 23;
                array[2] = 24;
                array[3] = 25;
                break;
            }
            case 4:
            {
                layer = LayerManager.getLayer(89);
                array[0] = 34;
                array[1] = 35;
                array[2] = 36;
                array[3] = 37;
                break;
            }
            case 5:
            {
                layer = LayerManager.getLayer(87);
                array[0] = 58;
                array[1] = 59;
                array[2] = 60;
                array[3] = 61;
                break;
            }
            case 2:
            {
                layer = LayerManager.getLayer(86);
                array[0] = 60;
                array[1] = 61;
                array[2] = 62;
                array[3] = 63;
                break;
            }
            case 0:
            case 1:
            case 9:
            case 10:
            {
                layer = LayerManager.getLayer(5);
                array[0] = 50;
                array[1] = 51;
                array[2] = 52;
                array[3] = 53;
                break;
            }
        }
        if (layer != null)
        {
            // Host and guest see the pairs swapped: for the host the first pair follows
            // activePowerB and the second follows activePowerA, and for the guest it is the
            // reverse. Example: a host with activePowerA 2 and activePowerB 0 hides array[0] and
            // array[1] and shows array[2] and array[3].
            boolean show1 = (isHost && arena.activePowerB == 2) || (!isHost && arena.activePowerA == 2);
            boolean show2 = (isHost && arena.activePowerA == 2) || (!isHost && arena.activePowerB == 2);
            layer.getGraphItem(array[0]).setVisible(show1);
            layer.getGraphItem(array[1]).setVisible(show1);
            layer.getGraphItem(array[2]).setVisible(show2);
            layer.getGraphItem(array[3]).setVisible(show2);
        }
    }

    /**
     * Synchronized so that two threads calling getInstance at once still create only one instance.
     */
    private static synchronized void ensureInstance()
    {
        if (instance == null)
        {
            instance = new ControlPanelScene();
        }
    }

    @Override
    void enter()
    {
        if (Arena.getInstance().isHost)
        {
            // Only the host starts network timing.
            Arena.getInstance().network.startTiming();
        }
        final int matchType = OnlineMatchState.getInstance().getGameMode();
        final int gameMode = OnlineMatchState.getInstance().getGameMode();
        // The cue ball is reset after an attack or when the target piece is pocketed, but mode 4
        // skips this reset.
        if (gameMode != 4 && (Arena.getInstance().attackDone || Arena.getTargetPiece().isInPocket()))
        {
            Arena.getInstance().resetCueBall();
        }
        Arena.getInstance().resetTurnState();
        Arena.getInstance().clearAllSelections();
        Arena.resetGame();
        Arena.hideAllAndGauge();
        Arena.getInstance().gauge.setVisible(true);
        Arena.getInstance().toggleConnection();
        if (Arena.getInstance().activePowerB == 2 && Arena.getInstance().activePowerC == 2)
        {
            // Applied only when activePowerB and activePowerC are both 2.
            Arena.getInstance().setTimeBudget(10000);
        }
        if (GameSettings.isCheatsUnlocked())
        {
            Arena.currentScene = LevelManager.getGuideB();
        }
        if (matchType == 2)
        {
            Arena.getInstance().buildTargetLists();
        }
        Ball.removeForbidden();
        EffectSprite.deactivateAll();
        Ball.updateAll();
        if (gameMode == 5)
        {
            Arena.getInstance().updateIndicators();
        }
        // The host, or any player in match type 1, goes to the rotation step, and a guest in other
        // modes goes to SteeringState.
        if (Arena.getInstance().isHost || matchType == 1)
        {
            GameStateManager.getInstance().requestSwitch(RotateWheelScene.getInstance());
        }
        else
        {
            GameStateManager.getInstance().requestSwitch(SteeringState.getInstance());
        }
        final AnimationTrack animationTrack = (AnimationTrack)LayerManager.getLayer(11);
        // Maps activePowerA to the navigation bar's button mode: 1 gives 1, 4 gives 0, and
        // anything else gives -1.
        switch (Arena.getInstance().activePowerA)
        {
            case 1:
            {
                animationTrack.updateButtons(1);
                break;
            }
            case 4:
            {
                animationTrack.updateButtons(0);
                break;
            }
            default:
            {
                animationTrack.updateButtons(-1);
                break;
            }
        }
        this.updatePowerButtons();
        Arena.getInstance().resetColumn(0);
        // Clears layer 143, the overlay that TouchGuardScene shows, at the start of the turn.
        LayerManager.deactivateLayerByIndex(143);
        OnlineManager.shareEnabled = Arena.getInstance().isBlocked;
    }

    @Override
    void update()
    {
    }

    @Override
    void exit()
    {
    }
}
