/*
 * Singleton state for the version update screen (layer 167) together with static helpers for the
 * whole update flow. refreshUpdateStatus copies the game service status into updateStatus, where 1
 * and 4 are logged as optional updates and 2, 3 and 5 as mandatory ones. showUpdateDialog pushes
 * this state when an update applies. Each frame, onUpdate toggles the screen's widgets from
 * updateStatus and connectivity, blinks the connectivity hints, and leaves once an optional
 * download stops. executeUpdateVersion starts the download, or shows a popup when no link exists.
 * Statuses 4 and 5 switch connectivity checks to Wi-Fi only.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.LevelSelectScreen;
import com.solsatra.android.GAND.ui.screens.MinimizePopup;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.app.base.GameServiceBase;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.TextRenderer;

public class VersionUpdateState
  extends LoadingState {

    // ------------------------------------------------------------------------
    // Static
    // ------------------------------------------------------------------------

	static VersionUpdateState instance = null;
    /**
     * Once true, refreshUpdateStatus and initUpdateLink stop changing anything;
     * executeUpdateVersion resets it to false.
     */
    public static boolean updateDialogShown;
    /**
     * Set only by showUpdateDialog when neither a status with a link nor a required upgrade is
     * found.
     */
    public static boolean noUpdateRequired;
    /**
     * Always 0 to 5, because refreshUpdateStatus maps any other service status to 0.
     */
    public static int updateStatus;
    /**
     * Set for status 2 or 5 and never cleared here, so it keeps showUpdateDialog entering its
     * update branch.
     */
    public static boolean upgradeRequired;
    /**
     * Set by getConnectivityState for status 4 or 5 and never cleared in this code; after that,
     * connectivity means Wi-Fi connectivity.
     */
    public static boolean withWifi;
    public static boolean updateDialogOpened;
    public static boolean wifiActive;
    /**
     * Keeps the first non-empty asset path passed to loadGameAsset.
     */
    public static String gameAssetPath = "";
    
    
    public static int retryCount = 2;
    /**
     * Blinking hides text areas 7 and 8 only while this is above zero.
     */
    public static int remainingSeconds = -1;
    
    public static boolean hasUpdateStatus = true;

	/**
	 * While set, onUpdate blinks the connectivity hint; it is cleared as soon as connectivity
	 * reads "on".
	 */
	public static boolean wifiWaitFlag;
	/**
	 * Latched when a download is seen running, so the end of that download can be detected once.
	 */
	public static boolean waitingForDownload;
	public static long lastBlinkTime;
	/**
	 * Number of blink steps left; isBlinkOn decrements it towards zero.
	 */
	public static long blinkCounter;
	/**
	 * Localised update text from the game asset; it replaces text area 2 only when Wi-Fi is on and
	 * the text is non-empty.
	 */
	public static String nvsText = "";
    
    
    // ------------------------------------------------------------------------
    // Singleton
    // ------------------------------------------------------------------------

    private VersionUpdateState(){}
    
    private static synchronized void createInstance() {
		if (instance == null)
			instance = new VersionUpdateState();
	}
	
	public static VersionUpdateState getInstance() {
		createInstance();
		return instance;
	}
    
    // ------------------------------------------------------------------------
    // State Implementation
    // ------------------------------------------------------------------------

    @Override
    public int getStateId() {
        return 30;
    }

    @Override
    void setupSteps() {
    	
    }
    
    @Override
    void onEnter() {
    	// Marks a level as started on entry to the update screen.
    	LevelSelectScreen.levelStarted = 1;
    	LayerManager.clearLayers();
        LayerManager.addLayerByIndex(167);
        LayerManager.activateLayerByIndex(167);
        // Both connectivity hints start hidden; the blink code in onUpdate decides when they
        // appear.
        LayerManager.getLayer(167).getTextArea(7).setVisible(false);
        LayerManager.getLayer(167).getTextArea(8).setVisible(false);
    }
    
    @Override
    void onUpdate() {
    	
    	VirtualPad.update();
        LayerManager.update();
    	
    	// Each call may query the platform bridge, and this method is called twice per frame.
    	if(getConnectivityState().equals("on"))
    		wifiWaitFlag = false;
    	
    	// Mandatory statuses 2 and 5 show text area 3 and button 6 and hide area 2 with buttons 4
    	// and 5; every other status shows the reverse set.
    	if(updateStatus == 2 || updateStatus == 5)
    	{
            LayerManager.getLayer(167).getTextArea(3).setVisible(true);
            LayerManager.getLayer(167).getTextArea(2).setVisible(false);
            LayerManager.getLayer(167).getButton(5).setVisible(false);
            LayerManager.getLayer(167).getButton(4).setVisible(false);
            LayerManager.getLayer(167).getButton(6).setVisible(true);
    	} else {
    		
            if(isWifiConnected() && nvsText != null && !nvsText.equals(""))
                LayerManager.getLayer(167).getTextArea(2).setString(nvsText);

			LayerManager.getLayer(167).getTextArea(3).setVisible(false);
            LayerManager.getLayer(167).getTextArea(2).setVisible(true);
            LayerManager.getLayer(167).getButton(5).setVisible(true);
            LayerManager.getLayer(167).getButton(4).setVisible(true);
            LayerManager.getLayer(167).getButton(6).setVisible(false);

    	}
    	
    	if(GameServiceBase.isDownloading())
    		waitingForDownload = true;
    	
    	// Fires only for optional statuses 1 and 4, and only once the latched download has
    	// stopped. The exit goes to the splash state when tracking is disabled, to the main state
    	// when the previous state was main, and otherwise to the Facebook manager state.
    	if(!GameServiceBase.isDownloading() && waitingForDownload && (updateStatus == 1 || updateStatus == 4))
    	{
            GLLib.debugLog("NVS....cancel..download....");
            if(!SplashState.trackingEnabled)
                GameStateManager.getInstance().pushWithReason(SplashState.getInstance(), 1, "Loading...");
            else
            if(GameStateManager.getInstance().getPreviousState() == MainState.getInstance())
            {
                GLLib.debugLog("khoa...nvs2....multiplayer..switchstate...mainmenu");
                GameStateManager.getInstance().pushWithReason(MainState.getInstance(), 1, "Loading...");
            } else
            {
            	GameStateManager.getInstance().pushWithReason(FacebookManager.getInstance(), 1, "Loading...");
            }
            // Clearing the latch stops the exit from being pushed again on later frames.
            waitingForDownload = false;
    	}
    	
    	if(wifiWaitFlag)
    	{
            // Wi-Fi statuses 4 and 5 blink text area 8; the others blink area 7. The area is
            // hidden on an odd blink count while time remains, and shown otherwise.
            if(updateStatus == 4 || updateStatus == 5)
            {
            	GuiLayer layer = LayerManager.getLayer(167);
            	if(isBlinkOn() && remainingSeconds > 0)
            		layer.getTextArea(8).setVisible(false);
            	else
            		layer.getTextArea(8).setVisible(true);
            } else
            {
            	GuiLayer layer = LayerManager.getLayer(167);
            	if(isBlinkOn() && remainingSeconds > 0)
            		layer.getTextArea(7).setVisible(false);
            	else
            		layer.getTextArea(7).setVisible(true);
            }
    	}
    	
    	// Runs after the blink code, so being online hides button 9 and both hints even if
    	// blinking just showed one.
    	if(getConnectivityState().equals("on"))
    	{
            LayerManager.getLayer(167).getButton(9).setVisible(false);
            LayerManager.getLayer(167).getTextArea(7).setVisible(false);
            LayerManager.getLayer(167).getTextArea(8).setVisible(false);
    	}
    	ensureIdleScreen();
    }
    
    private void ensureIdleScreen() {
    	if(!SoundManager.isSoundLoaded(11) && !SoundManager.isSoundLoaded(12) && !GLLib.isInterrupted())
    		SoundManager.playSound(12);
	}

	@Override
	void onMessage(int message, Object param){}
    
    @Override
    void onDraw() {
        LayerManager.drawLayers();
    }
    
    @Override
    void onExit(){}
    
    // ------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------
    
    public static void openWifiSettings()
    {
        // The settings screen is requested through the platform bridge, followed by a short 50 ms
        // sleep; any exception, including an interrupted sleep, is only logged.
        try
        {
        	GLLib.debugLog("AndroidopenWifiSetting");
            GLLib.platformBridge.call("openWifiSetting");
            Thread.sleep(50L);
        }
        catch(Exception e)
        {
        	GLLib.debugLog("Exception: "+e);
        }
    }
    
    public static void openSettings()
    {
        try
        {
        	GLLib.debugLog("AndroidopenSetting");
            GLLib.platformBridge.call("openSetting");
            Thread.sleep(50L);
        }
        catch(Exception e)
        {
        	GLLib.debugLog("Exception: "+e);
        }
    }

    /**
     * Returns "on" or "off" from the Wi-Fi check when withWifi is set, otherwise the platform's
     * connectivity property. It returns "" when the query throws.
     */
    public static String getConnectivityState() {
        String conState = "";
        
        if (updateStatus == 5 || updateStatus == 4)
        	withWifi = true;
        
        try {
        	GLLib.debugLog("m_bWith_WIFI: "+withWifi);
        	
            if (withWifi) {
            	wifiActive = GLLib.platformBridge.call("isConnectedWifi");
            	GLLib.debugLog("s_isWIFIActive: "+wifiActive);
            	
                if (wifiActive)
                    conState = "on";
                else
                    conState = "off";
            } else {
                conState = GLLib.getPlatformProperty("connectivity");
            }
        }
        catch(Exception exception) {
        	GLLib.debugLog("Exception: "+exception);
        }
        
        return conState;
    }
    
    public static final void executeUpdateVersion() {
    	
    	GLLib.debugLog("ExecuteUpdateVersion");
    	
        // Without a usable link, the else branch shows popup 146 with string 4390 and a profile
        // reset listener instead of starting a download.
        if (hasDownloadLink()) {
        	SoundManager.clearSoundState();
            
        	// The service receives the two-letter code from languageCodeFor, for example "es" for
        	// language 20.
        	String languageCode = languageCodeFor(Strings.getLanguageIndex());
            GameServiceBase.setLanguage(languageCode);
            GLLib.debugLog("s_gameLanguage......."+languageCode);
            
            GLLib.debugLog("ExecuteUpdateVersion.......");
            // Reset so that a later refreshUpdateStatus or initUpdateLink call takes effect again.
            updateDialogShown = false;
            GameServiceBase.startUpdate(GameServiceBase.getDownloadLink());
            
            // The tracked ids depend on whether the status is optional (1 or 4) or not.
            if(updateStatus == 1 || updateStatus == 4)
            {
            	GLLib.debugLog("NVS....tracking..T4.1....");
                AnalyticsTracker.trackVisit(274647, 274649);
            } else
            {
            	GLLib.debugLog("NVS....tracking..T4.2.....");
            	AnalyticsTracker.trackVisit(274648, 274649);
            }
            
        } else {
            try {
            	
                MinimizePopup minimizePopup = new MinimizePopup(146);
                minimizePopup.setHeadline(Strings.getString(4390));
                minimizePopup.setDetail("");
                minimizePopup.setListener(new ProfileResetAction());
                
                LayerManager.addAndActivate(minimizePopup);
            } catch (Exception exception) {
            	GLLib.debugLog("m_nUpdateSTATE_MENU_CONFIRM_AUTO_UPDATE");
            }
        }
    }

    /**
     * Counts the blink counter down every 500 ms; an odd count means "hidden".
     */
    public static boolean isBlinkOn() {
        if (lastBlinkTime == 0L)
            lastBlinkTime = GLLib.getTime();
        
        if (blinkCounter != 0L && GLLib.getTime() - lastBlinkTime > 500L) {
        	lastBlinkTime = GLLib.getTime();
            --blinkCounter;
        }
        
        return blinkCounter % 2L != 0L;
    }

    /**
     * Reads the connectivity property directly, ignoring withWifi; a null property counts as not
     * connected.
     */
    public static boolean isWifiConnected() {
        String connectivity = GLLib.getPlatformProperty("connectivity");
        
        return connectivity != null && connectivity.equals("on");
    }

    /**
     * Status values 1 to 5 are copied unchanged and anything else becomes 0; for example, a status
     * of 7 gives 0 and sets hasUpdateStatus to false.
     */
    public static final void refreshUpdateStatus() {
        if (!updateDialogShown) {
            int status = GameServiceBase.getStatus();

            GLLib.debugLog("NVS....iStatus...."+status);
            
            if (status == 1)
                updateStatus = 1;
            else if (status == 2)
                updateStatus = 2;
            else if (status == 4)
                updateStatus = 4;
            else if (status == 5)
                updateStatus = 5;
            else if (status == 3)
                updateStatus = 3;
            else
                updateStatus = 0;
            
            GLLib.debugLog("NVS....m_nUpdateVersionStatus...."+updateStatus);
            
            hasUpdateStatus = updateStatus != 0;
        }
    }

    /**
     * A link that is null, empty or only whitespace counts as missing.
     */
    public static boolean hasDownloadLink()
	{
		GLLib.debugLog("loadDownloadLink....");
		boolean rc = false;
		if (GameServiceBase.getDownloadLink() != null
				&& GameServiceBase.getDownloadLink().trim().length() != 0) {
			rc = true;
			GLLib.debugLog("loadDownloadLink...." + GameServiceBase.getDownloadLink());
		}
		return rc;
	}

	public static final void initUpdateLink()
	{
		GLLib.debugLog("InitVersionUpdateStatus()");
		GLLib.debugLog("m_bWasGameUpdateDialog: " + updateDialogShown);
		if (!updateDialogShown) {
			// The link comes from the URL-UPDATE application property and is only stored before
			// the dialog has been shown.
			String link = MiscUtils.getDescriptor().getAppProperty("URL-UPDATE");
			GameServiceBase.setDownloadLink(link);
			GLLib.debugLog("link: " + link);
		}
	}

    public static final void showUpdateDialog()
    {
        refreshUpdateStatus();
        hasDownloadLink();
        
        GLLib.debugLog("NVS....m_nUpdateVersionStatus....."+updateStatus);
        GLLib.debugLog("NVS....is_upgrade_required....."+upgradeRequired);
        
        if (updateStatus == 2 || updateStatus == 5)
            upgradeRequired = true;
        
        // Grouped as (status non-zero and link present) or upgradeRequired. Examples: status 2
        // with no link still enters because upgradeRequired was just set; status 1 with no link
        // sets noUpdateRequired.
        if (updateStatus != 0 && hasDownloadLink() || upgradeRequired) {
            if (updateStatus == 1 || updateStatus == 4) {
        		GLLib.debugLog("NVS....TEXT.MENU_NVS_UPDATE_NON_MANDATORY");
        		try {
                    GameStateManager.getInstance().pushWithReason(VersionUpdateState.getInstance(), 1, "Loading...");
                }
                catch (Exception exception) {
        		GLLib.debugLog("NVS....NVStexxt...STATE_MENU_UPDATE_NVS..."+exception);
                }
        		GLLib.debugLog("NVS....tracking..T1......");
                AnalyticsTracker.trackVisit(238556, 274647);
            }
            if (updateStatus == 5 || updateStatus == 3 || updateStatus == 2) {
            	GLLib.debugLog("NVS....TEXT.MENU_NVS_UPDATE_MANDATORY");
            	try
                {
                    GameStateManager.getInstance().pushWithReason(VersionUpdateState.getInstance(), 1, "Loading...");
                }
                catch(Exception e)
                {
                	GLLib.debugLog("NVS....NVStexxt...STATE_MENU_UPDATE_NVS_MADATORY..."+e);
                }
            	GLLib.debugLog("NVS....tracking..T2.....");
                AnalyticsTracker.trackVisit(238556, 274648);
            }
            updateDialogShown = true;
            updateDialogOpened = true;
        } else {
            noUpdateRequired = true;
        }
    }

    public static void loadGameAsset(String gameasset) {
        // Only the first asset path is remembered, but every call still loads the asset it was
        // given.
        if (gameAssetPath.equals(""))
        	gameAssetPath = gameasset;
        
        String languageCode = languageCodeFor(Strings.getLanguageIndex());
        GLLib.debugLog("strGameLanguage_: "+languageCode);
        
        // The asset's text lookup uses "pt" where languageCodeFor returns "br".
        if (languageCode.equals("br"))
            languageCode = "pt";
        
        GLLib.debugLog("Got asset: "+gameasset);
        
        DeviceInfo.loadAsset(gameasset);
        nvsText = DeviceInfo.getLocalizedText(languageCode);
        // Language 17 maps to "ar"; it enables scratch rendering and reverses the text for
        // right-to-left display.
        if (Strings.getLanguageIndex() == 17) {
            TextRenderer.setScratchEnabled(true);
            nvsText = Strings.convertRightToLeft(nvsText);
        }
        
        GLLib.debugLog("NVSText: "+nvsText);
    }

	/**
	 * Several indices share a code: 4 and 20 both give "es". Indices with no case, such as 13, 14
	 * or 19, fall back to "en". Index 5 gives "br" while 6 gives "pt".
	 */
	public static String languageCodeFor(int langId) {
		String string;
		switch (langId) {
		case 5:
			string = "br";
			break;

		case 8:
	        string = "zh";
			break;
			
		case 1:
			string = "de";
			break;
			
		case 0:
	        string = "en";
	        break;
			
		case 4:
		case 20:
	        string = "es";
	        break;
			
		case 2:
	        string = "fr";
	        break;
			
		case 3:
	        string = "it";
	        break;
	        
		case 7:
	        string = "ja";
			break;
		case 9:
	        string = "kr";
			break;
			
		case 6:
	        string = "pt";
			break;
			
		case 10:
	        string = "ru";
			break;

		case 17:
	        string = "ar";
			break;
			
		case 12:
	        string = "pl";
			break;
			
		case 15:
	        string = "th";
			break;
			
		case 11:
	        string = "tr";
			break;
			
		case 18:
	        string = "us";
			break;
			
		case 16:
	        string = "vi";
			break;
			
		default:
	        string = "en";
			break;
		}
		return string;
	} 
}
