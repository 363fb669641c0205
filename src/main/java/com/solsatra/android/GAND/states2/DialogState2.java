/*
 * Singleton game state that, on entry, clears the layer stack, shows and activates layer 51 and
 * shows top bar 447. Each frame it updates the virtual pad and the layers, then draws them. A -1
 * message plays sound 102 and asks the state manager to switch back to whatever state it has
 * recorded as previous.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;

public class DialogState2
  extends LoadingState {

    // ------------------------------------------------------------------------
    // Public static
    // ------------------------------------------------------------------------

	static DialogState2 instance = null;
    
    /**
     * Creates the single instance on first use. The method is synchronized so that two threads
     * calling it at the same moment cannot each build their own copy.
     */
    public static synchronized DialogState2 getInstance() {
        if (instance == null)
        	instance = new DialogState2();
        
        return instance;
    }

    // ------------------------------------------------------------------------
    // Public
    // ------------------------------------------------------------------------
    
    @Override
    public int getStateId() {
        return 17;
    }
    
    @Override
    void setupSteps() {}
    
    @Override
    void onEnter() {
    	LayerManager.clearLayers();
        // The layer is added first and then activated, because clearLayers just emptied the stack
        // and there is nothing else to act on.
        LayerManager.addLayerByIndex(51);
        LayerManager.activateLayerByIndex(51);
        TopBarScreen.showTopBar(447, true, false);
    }
    
    @Override
    void onUpdate() {
    	VirtualPad.update();
        LayerManager.update();
    }
    
    @Override
    void onDraw() {
        LayerManager.drawLayers();
    }
    
    @Override
    void onExit(){}
    
    @Override
    void onMessage(int msg, Object param){
    	switch(msg) {
	    	case -1: {
	        	SoundManager.playSoundId(102);
	        	// The target is read from the manager's previousState field at the moment the
	        	// message arrives, so this dialog goes back to wherever it was opened from.
	        	GameStateManager.getInstance().requestSwitch(GameStateManager.getInstance().previousState);
	        }
	    }
    }
}
