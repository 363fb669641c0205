/*
 * Holds a conflicting set of save data and the state to return to, and shows a single layer while
 * active. Callers store the data with setSavedData and the target with setReturnState or
 * setReturnStateDefault. clearSavedData later uses both, so the return state must be set before it
 * runs. The showMessage flag decides whether that resolution also uploads to the cloud.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.gllib.GLLib;

public class ConflictState extends LoadingState {

    static ConflictState instance = null;
    private byte[][] savedData;
    private LoadingState returnState;
    private boolean showConflict;

    private ConflictState() {
    }

    /**
     * Runs on every update: it plays sound 12 only when neither sound 11 nor sound 12 reports
     * loaded and GLLib is not interrupted.
     */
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

    public boolean hasSavedData() {
        return savedData != null;
    }

    @Override
    void onEnter() {
        // Clears all layers first so that only layer 53 is present and active while this state
        // runs.
        LayerManager.clearLayers();
        LayerManager.addLayerByIndex(53);
        LayerManager.activateLayerByIndex(53);
    }

    @Override
    void onExit() {
    }

    @Override
    void onUpdate() {
        VirtualPad.update();
        LayerManager.update();
        checkIntegrity();
    }

    @Override
    public int getStateId() {
        return 7;
    }

    @Override
    void onMessage(int id, Object obj) {
    }

    @Override
    void setupSteps() {
    }

    public static synchronized ConflictState getInstance() {
        if (instance == null)
            instance = new ConflictState();
        return instance;
    }

    public void setSavedData(byte[][] data) {
        savedData = data;
    }

    public byte[][] getSavedData() {
        return savedData;
    }

    public void setReturnState(LoadingState state, boolean showMessage) {
        returnState = state;
        showConflict = showMessage;
    }

    /**
     * Passes false, so resolving afterwards saves locally without the cloud upload.
     */
    public void setReturnStateDefault(LoadingState state) {
        setReturnState(state, false);
    }

    public void clearSavedData() {
        // Drops the data first so hasSavedData is false before the switch, then writes every
        // component locally and switches to returnState, which stays null unless setReturnState
        // ran.
        savedData = null;
        CloudSaveManager.getInstance().saveAllComponents();
        if (showConflict) {
            CloudSaveManager.getInstance().saveToCloudAsync("Conflict", NullCallback.getInstance());
        }
        GameStateManager.getInstance().requestSwitch(returnState);
    }

}
