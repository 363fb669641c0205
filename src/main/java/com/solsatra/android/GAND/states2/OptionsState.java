/*
 * Singleton options state driven by three fields: optionSet, the option screen in use;
 * pendingAction, the option set to fall back to on a back message; and returnState, the state to
 * switch to on that back message. setOptionSet only records these values. applyOptionSet, which
 * runs from onEnter, turns the current optionSet into exactly one visible layer group. A -1
 * message switches to returnState and then, if pendingAction is set, makes it the new optionSet.
 * Leaving language selection (set 5) reloads online events and updates the push-notification
 * locale.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ItemMenuScreen;
import com.solsatra.android.GAND.ui.screens.PagedTextScreen;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.app.push.PushNotificationHandler;

public class OptionsState
  extends LoadingState {

    // ------------------------------------------------------------------------
    // Static
    // ------------------------------------------------------------------------
    
    private static OptionsState instance = null;
    
    /**
     * The constructor is private, so getInstance is the only way to obtain the state.
     */
    private OptionsState() {}
    
    public static OptionsState getInstance() {
    	createInstance();
    	return instance;
    }
    
    /**
     * Synchronized lazy creation; getInstance calls this on every call and then returns the shared
     * field.
     */
    private static synchronized void createInstance() {
		if (instance == null)
			instance = new OptionsState();
	}

    // ------------------------------------------------------------------------
    // Instance
    // ------------------------------------------------------------------------
    
    /**
     * Option or action currently in progress
     */
    private int optionSet = -1;
    
    /**
     * Help screen section selected
     */
    private int helpSectionIndex;
    /**
     * Defaults to the main state until setOptionSet picks a target for the current option set.
     */
    private LoadingState returnState = MainState.getInstance();
    /**
     * Holds the flag from the last setOptionSet call. onEnter passes it as the third argument of
     * showTopBar. Back navigation always resets it to false.
     */
    private boolean keepOpen;
    /**
     * Guards onUpdate so that sound 12 is started at most once per stay in this state.
     */
    private boolean wasIdle;
    /**
     * Language index captured when option set 5, 8 or 10 is chosen; on back it is compared with
     * the current index only to log whether the language changed.
     */
    private int savedLanguage;
    
    /**
     * Option set applied when backing out of this state
     */
    private int pendingAction = -1;
    
    // ------------------------------------------------------------------------
    // State Implementations
    // ------------------------------------------------------------------------
    
    @Override
    public int getStateId() {
        return 18;
    }
    
    @Override
    void onEnter() {
    	// Saved conflict data takes priority: control is diverted to the conflict state, with this
    	// state registered as its return target, and no option group is shown.
    	if(ConflictState.getInstance().hasSavedData()) {
    		ConflictState.getInstance().setReturnStateDefault(this);
    		GameStateManager.getInstance().requestSwitch(ConflictState.getInstance());
    	} else {
			applyOptionSet();
			
			// The top bar text id depends on whether tutorial step 5 is done (415) or not (1).
			if(TutorialState.tutorialStep5Done)
				TopBarScreen.showTopBar(415, true, keepOpen);
			else
				TopBarScreen.showTopBar(1, true, keepOpen);
			
			// Starts as true when sound 12 is already loaded, so onUpdate will not start it again.
			wasIdle = SoundManager.isSoundLoaded(12);
    	}
    }
    
    @Override
    void onUpdate() {
    	
    	VirtualPad.update();
        LayerManager.update();
        
        // Starts sound 12 only when neither sound 11 nor sound 12 is loaded, it has not been
        // started yet, and layer 71 (the option set 8 group) is not active.
        if(!SoundManager.isSoundLoaded(11) && !SoundManager.isSoundLoaded(12) && !wasIdle && !LayerManager.getLayer(71).isActive())
        {
        	wasIdle = true;
        	SoundManager.playSound(12);
        }
    }
    
    @Override
    void onDraw() {
        LayerManager.drawLayers();
    }
    
    @Override
    void onExit() {}
    
    @Override
    void setupSteps() {}
    
    @Override
    void onMessage(int message, Object param) {
    	
    	switch(message) {
    	
    		case -1: {
    			
            	SoundManager.playSoundId(102);
            	GameStateManager.getInstance().requestSwitch(returnState);
            	
    			// Option sets 0 and 1, and values that setOptionSet does not handle, leave
    			// pendingAction at -1, so back only performs the state switch.
    			if(pendingAction != -1) {
    				
    				// optionSet still holds the set being left here, because setOptionSet has not
    				// run yet.
    				if(optionSet == 5)
    				{
        				MiscUtils.logMessage("Exiting language selection. Lang changed? " + (savedLanguage != Strings.getLanguageIndex()));
    					
        				OnlineEventsListener oel = new OnlineEventsListener(this);
    					OnlineManager.getInstance().loadEvents(oel, true);
    					
    					// Two locale codes are renamed for push notifications: "latam" becomes
    					// "ES_LATAM" and "br" becomes "BR"; any other code is passed through
    					// unchanged.
    					if (Strings.getLocaleCode().equals("latam")) {
    						PushNotificationHandler.setLocale("ES_LATAM");
    			        } else if (Strings.getLocaleCode().equals("br")) {
    			        	PushNotificationHandler.setLocale("BR");
    			        } else {
    			        	PushNotificationHandler.setLocale(Strings.getLocaleCode());
    			        }
    				}
    				
    				// Read before setOptionSet overwrites optionSet, so it records whether the
    				// screen being left is set 8.
    				boolean leavingSet8 = optionSet == 8;
    				// Backing out chains through the pending actions. Worked example from set 6
    				// (help): pendingAction is 4, so back selects set 4, whose pendingAction is 2.
    				// Back again selects set 2, which gives pendingAction 1 in game, -1 with
    				// MainState once the game lifecycle is initialised, or 0 otherwise.
    				setOptionSet(pendingAction, false);
    				
    				if(leavingSet8)
                        SoundManager.playSound(12);
    			}
            }
    	}
    }
    
    // ------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------

    public void hideAllOptions() {
        LayerManager.removeLayerByIndex(66);
        LayerManager.removeLayerByIndex(70);
        LayerManager.removeLayerByIndex(72);
        LayerManager.removeLayerByIndex(71);
        LayerManager.removeLayerByIndex(97);
        LayerManager.removeLayerByIndex(131);
        LayerManager.removeLayerByIndex(152);
        LayerManager.removeLayerByIndex(60);
    }

    /**
     * Hides every group first, then adds, activates and flags the requested layer; calling it
     * again with another id therefore swaps the group instead of stacking it.
     */
    private void showOptionGroup(int groupId) {
        hideAllOptions();
        
        LayerManager.addLayerByIndex(groupId);
        LayerManager.activateLayerByIndex(groupId);
        LayerManager.getLayer(groupId).setFlag2(true);
    }

    /**
     * Maps optionSet to a layer group: 5 to 70, 3 to 97, 10 to 152, 6 to 66, 7 to 72, 8 to 71 and
     * 9 to 131. Every other value, including -1, 0, 1, 2 and 4, shows item menu 60 with that value
     * as its menu.
     */
    public void applyOptionSet() {
        
    	boolean activate;
        
        switch(optionSet)
        {
        
    	    case 5:
            {
        	    showOptionGroup(70);
        	    
        	    activate = true;
    	    }
    	    break;
    	
    	    case 3:
    	    {
    	    	showOptionGroup(97);
    	    	
                activate = true;
            }
    	    break;
    	
    	    case 10:
            {
	    	    showOptionGroup(152);
	    	    
    	    	activate = true;
    	    }
    	    break;
    	
    	    case 6: {
	    	    showOptionGroup(66);
	    	    // The help layer is cast to a paged text screen and loads the section stored by
	    	    // setHelpSection, so that section must be set before this runs.
	    	    GuiLayer helpScreen = LayerManager.getLayer(66);
	    	    ((PagedTextScreen)helpScreen).loadTextRange(helpSectionIndex);
	    	    
                activate = true;
    	    }
    	    break;
    	
    	    case 7: {
	    	    showOptionGroup(72);
	    	    
	    	    activate = true;
    	    }
    	    break;
    	
    	    case 8:
            {
   	    	    showOptionGroup(71);
   	    	    
   	    	    activate = true;
    	    }
            break;
        	
            case 9: {
        	    showOptionGroup(131);
        	    
                activate = true;
            }
            break;

    	    default: {
	    	    showOptionGroup(60);
	    	    GuiLayer itemMenuScreen = LayerManager.getLayer(60);
	    	    ((ItemMenuScreen)itemMenuScreen).showMenu(optionSet);
	    	    
	    	    // The item menu path is the only one that can leave the top bar inactive, and it
	    	    // does so only for set 1.
	    	    activate = optionSet != 1;
    		}
        }
        
        // Outside a game the top bar stays as onEnter set it; in game it is replaced by bar 513
        // and made non-activable.
        if(GameStateManager.getInstance().isInGame()) {
            TopBarScreen.showTopBar(513, activate, false);
            TopBarScreen.setTopBarActivable(false);
        }
    }

    public int getPendingAction() {
    	return pendingAction;
    }
    
    public int getOptionSet() {
    	return optionSet;
    }
    
    public void selectOptionSet(int newOptionSet) {
    	setOptionSet(newOptionSet, true);
    }
    
    public void setHelpSection(int section) {
    	// The logged message states the precondition that the help section is only meant to be set
    	// while option set 6 is current.
    	MiscUtils.logEvent(optionSet == 6, "Can't set the Help Section if current option set isn't so!");
        helpSectionIndex = section;
    }
    
    /**
     * Records the new option set and derives returnState and pendingAction from it, without
     * touching any layers. A value with no case leaves both fields unchanged from the previous
     * set.
     */
    public void setOptionSet(int newOptionSet, boolean keepOpen) {

    	this.keepOpen = keepOpen;
        this.optionSet = newOptionSet;
    	
        switch(this.optionSet)
        {
    	    case 0: {
	    	    returnState = MainState.getInstance();
	    	    pendingAction = -1;
	    	    return;
    	    }

    	    case 1:
    	    {
	    	    // Set 1 leaves returnState null, so a back message passes null to requestSwitch.
	    	    returnState = null;
	    	    pendingAction = -1;
	    	    return;
    	    }
    	
    	    case 2: {
	    	    returnState = this;
	    	    if(GameStateManager.getInstance().isInGame())
	    	    {
	    	    	pendingAction = 1;
	    	    	return;
	    	    }
	    	    // Outside a game, set 2 depends on the lifecycle: once it is initialised, back
	    	    // goes to the main state; otherwise it falls back to option set 0 within this
	    	    // state.
	    	    if(GameLifecycle.isInitialized()) {
	    	    	returnState = MainState.getInstance();
	    	    	pendingAction = -1;
	    	    	return;
	    	    }
	    	    pendingAction = 0;
	    	    return;
    	    }
    	
    	    case 3: {
	    	    returnState = this;
	    	    if(GameStateManager.getInstance().isInGame())
	    	    {
	    	    	pendingAction = 1;
	    	    	return;
	    	    } else {
	    	    	pendingAction = 0;
	    	    	return;
	    	    }
    	    }
    	
    	    case 4:
    	    case 7: {
	    	    returnState = this;
	    	    pendingAction = 2;
	    	    return;
    	    }
    	
    	    case 5:
    	    case 8:
    	    case 10: {
    	    	// Sets 5, 8 and 10 all capture the current language, but only set 5 reloads events
    	    	// on exit.
    	    	savedLanguage = Strings.getLanguageIndex();
                
        	    returnState = this;
        	    pendingAction = 3;
        	    return;
    	    }
    	    
    	    case 6: {
	    	    returnState = this;
	    	    pendingAction = 4;
	    	    return;
    	    }
    	
    	    case 9: {
	    	    returnState = this;
	    	    pendingAction = 0;
	    	    return;
    	    }

    	    default:
    	    break;
        }
    }
    
}
