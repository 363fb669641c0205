/*
 * Singleton results screen built around a dual-list layer. Entering loads a sprite and stacks
 * layer 45, the top bar and layers 150 and 160. Each update stops the online messenger before
 * polling input. Message -1 moves from the right list to the left, and switches to MainState only
 * once the left list is active, so two presses are needed from the right side.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.DualListScreen;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.gllib.GLLib;

public class ResultState extends LoadingState
{

    static ResultState instance = null;
    private boolean autoConnect = true;

    private ResultState() {
    }

    private void checkIntegrity() {
        if (!SoundManager.isSoundLoaded(11) && !SoundManager.isSoundLoaded(12)) {
            if (!GLLib.isInterrupted()) {
                SoundManager.playSound(12);
            }
        }
    }

    @Override
    void onDraw() {
        LayerManager.drawLayers();
    }

    @Override
    void onEnter() {
        SpriteManager.loadSpriteDefault(19, 1);

        LayerManager.clearLayers();
        LayerManager.addLayerByIndex(45);
        LayerManager.activateLayerByIndex(45);

        // Reads autoConnect through the singleton, which is this same object once getInstance has
        // created it.
        TopBarScreen.showTopBar(447, true, instance.autoConnect);

        LayerManager.addLayerByIndex(150);
        LayerManager.addLayerByIndex(160);
    }

    @Override
    void onExit() {
    }

    @Override
    void onUpdate() {
        // Repeated on every frame rather than done once in onEnter.
        OnlineManager.getInstance().stopMessenger();

        VirtualPad.update();

        LayerManager.update();
        checkIntegrity();
    }

    @Override
    public int getStateId() {
        return 12;
    }

    @Override
    void onMessage(int id, Object obj) {
        switch (id) {
        case -1: {
            SoundManager.playSoundId(102);

            // Relies on layer 45 being the DualListScreen added in onEnter; the cast throws
            // ClassCastException if another layer type sits at that index.
            DualListScreen dualList = (DualListScreen) LayerManager.getLayer(45);
            if (dualList.isLeftActive()) {
                GameStateManager.getInstance().requestSwitch(MainState.getInstance());
            } else {
                dualList.swapSides();
            }
            break;
        }
        }
    }

    @Override
    void setupSteps() {
        // The single step id is placed in the inherited stepList for the base loading logic.
        stepList = (new int[] { 44 });
    }

    public static ResultState getInstance() {
        ensureInstance();
        return instance;
    }

    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new ResultState();
        }
    }
}
