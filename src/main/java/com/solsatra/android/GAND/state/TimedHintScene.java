/*
 * Shows HUD layer 115 for as long as this state is current: enter adds and then activates it, exit
 * deactivates and then removes it, and each update calls BallRenderer.getAllBalls and discards the
 * result.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.ui.LayerManager;

import java.io.Serializable;

public class TimedHintScene extends GameState implements Serializable
{
    /**
     * Created lazily by the synchronized ensureInstance.
     */
    private static TimedHintScene instance = null;

    private TimedHintScene() {}

    public static TimedHintScene getInstance()
    {
        ensureInstance();
        return instance;
    }

    private static synchronized void ensureInstance()
    {
        if (instance == null)
        {
            instance = new TimedHintScene();
        }
    }

    @Override
    void enter()
    {
        LayerManager.addLayerByIndex(115);
        LayerManager.activateLayerByIndex(115);
    }

    @Override
    void update()
    {
        BallRenderer.getAllBalls();
    }

    @Override
    void exit()
    {
        LayerManager.deactivateLayerByIndex(115);
        LayerManager.removeLayerByIndex(115);
    }
}
