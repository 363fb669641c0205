/*
 * Singleton state that shows layer 123 (a player profile screen) under top bar 671, keeps sound 12
 * playing while no sound is loaded, and resolves a -1 back message according to which layers are
 * active. If layer 127 is active, back either re-shows 127 or returns to 123. Otherwise it pops
 * this state and, when the previous and current states are the same, also shows layer 127 under
 * top bar 159.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.PlayerProfileScreen;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.gllib.GLLib;

public class ToggleConfirmState
  extends LoadingState {

    // ------------------------------------------------------------------------
    // Static
    // ------------------------------------------------------------------------

	private static ToggleConfirmState instance = null;

    private ToggleConfirmState(){}
    
    public static ToggleConfirmState getInstance() {
        if (instance == null)
        	instance = new ToggleConfirmState();
        
        return instance;
    }

    // ------------------------------------------------------------------------
    // State implementations
    // ------------------------------------------------------------------------

    @Override
    public int getStateId() {
        return 28;
    }
    
    @Override
    void setupSteps() {}
    
    @Override
    void onEnter() {
    	// Clearing the stack first makes layer 123 the only layer on entry.
    	LayerManager.clearLayers();
        LayerManager.addLayerByIndex(123);
        LayerManager.activateLayerByIndex(123);
        TopBarScreen.showTopBar(671, true, false);
        // The top bar is shown and then marked non-activable, so it is displayed but does not
        // respond.
        TopBarScreen.setTopBarActivable(false);
    }
    
    @Override
    void onUpdate() {
        VirtualPad.update();
        LayerManager.update();
        ensureIdleScreen();
    }

    /**
     * Called every frame, so sound 12 restarts whenever neither sound 11 nor sound 12 is loaded
     * and GLLib does not report an interruption.
     */
    private void ensureIdleScreen() {
    	if(!SoundManager.isSoundLoaded(11) && !SoundManager.isSoundLoaded(12) && !GLLib.isInterrupted())
    		SoundManager.playSound(12);
	}

	@Override
	void onDraw() {
        LayerManager.drawLayers();
    }

    @Override
    void onExit(){}

    @Override
    void onMessage(int msg, Object param) {
    	switch(msg)
        {
        	case -1:
            {
        	    SoundManager.playSoundId(102);
        	    
        	    GuiLayer layer127 = LayerManager.getLayer(127);
        	    GuiLayer layer123 = LayerManager.getLayer(123);
        	    
        	    // Layer 127 is active on top of the profile screen, so back is handled among the
        	    // layers without leaving the state.
        	    if(LayerManager.isActiveLayer(layer127)) {
        	    	
        	    	// When layer 123 is active and comes before 127 in the layer order, 127 is
        	    	// added and activated again, bringing it forward.
        	    	if(LayerManager.isActiveLayer(layer123) && LayerManager.isBefore(layer123, layer127)) {
	        	    	LayerManager.addLayerByIndex(127);
	        	    	LayerManager.activateLayerByIndex(127);
	                    TopBarScreen.showTopBar(671, true, false);
        	    	} else {
	                	// Otherwise 127 is closed, the profile screen's pending refresh is
	                	// cleared, and layer 123 becomes active again with the top bar
	                	// non-activable.
	                	LayerManager.deactivateLayerByIndex(127);
	                	((PlayerProfileScreen)LayerManager.getLayer(123)).setRefreshPending(false);
	                	LayerManager.activateLayerByIndex(123);
	                	TopBarScreen.setTopBarActivable(false);
        	    	}
                } else if(GameStateManager.getInstance().getPreviousState() == GameStateManager.getInstance().getCurrentState()) {
                	LayerManager.deactivateLayerByIndex(123);
                	GameStateManager.getInstance().popState();
                	LayerManager.addLayerByIndex(127);
                	LayerManager.activateLayerByIndex(127);
                    TopBarScreen.showTopBar(159, true, false);
                } else {
                	LayerManager.deactivateLayerByIndex(123);
                	GameStateManager.getInstance().popState();
                }
            }
        }
    }
}
