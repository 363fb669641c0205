/*
 * Entry screen that leads into the game; the no-argument constructor uses layer id 167. The back
 * event and button 4 route to SplashState when tracking is off, and otherwise to FacebookManager
 * or MainState, then record the same visit. The back event does this only for update status 1 or 4
 * and otherwise minimizes the app. Buttons 9, 5 and 6 handle version updates and connectivity
 * through static fields of VersionUpdateState.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.app.base.GameServiceBase;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.states2.SplashState;
import com.solsatra.android.GAND.states2.VersionUpdateState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.gllib.GLLib;

public class StartScreen extends GuiLayer {
    public StartScreen() {
        super(167);
    }

    public StartScreen(int layerId, short[][] sprites) {
        super(layerId, sprites);
    }

    /**
     * Only event type -1 is consumed; every other type returns false.
     */
    @Override
    public boolean onEvent(int eventType, int... args) {
        boolean consumed = true;

        switch (eventType) {
            case -1:

                GLLib.debugLog("alex...nvs2...back...");
                SoundManager.playSoundId(109);

                try {
                    if (VersionUpdateState.updateStatus == 1 || VersionUpdateState.updateStatus == 4) {
                        if (!SplashState.trackingEnabled) {
                            GLLib.debugLog("alex test agegate 555");
                            GameStateManager.getInstance().pushWithReason(SplashState.getInstance(), 1, "Loading...");
                        } else {
                            // consumePendingNotice is called only when the previous state is not
                            // MainState, because of the short-circuit; FacebookManager is chosen
                            // only if it then returns false.
                            if ((GameStateManager.getInstance().getPreviousState() != MainState.getInstance() && !OnlineManager.consumePendingNotice(false))) {
                                GLLib.debugLog("alex...nvs2...switchstate...fbwelcome");
                                GameStateManager.getInstance().pushWithReason(FacebookManager.getInstance(), 1, "Loading...");
                            } else {
                                GLLib.debugLog("alex...nvs2...switchstate...mainmenu");
                                GameStateManager.getInstance().pushWithReason(MainState.getInstance(), 1, "Loading...");
                            }
                        }
                        GLLib.debugLog("NVS....tracking..T3....back");
                        // Recorded for both destinations, after the push has been requested.
                        AnalyticsTracker.trackVisit(274647, 238556);
                    } else {
                        GLLib.platformRequest("MIDlet://minimize");
                    }
                } catch (Exception e) {
                    GLLib.debugLog("alex...nvs2...switchstate..." + e);
                }

                break;

            default:
                consumed = false;
                break;
        }

        return consumed;
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            // Same navigation as the back event, but without the update status check.
            case 0x04:
                SoundManager.playSoundId(109);
                if (!SplashState.trackingEnabled) {
                    GLLib.debugLog("alex test agegate 555");
                    GameStateManager.getInstance().pushWithReason(SplashState.getInstance(), 1, "Loading...");
                } else {
                    if ((GameStateManager.getInstance().getPreviousState() != MainState.getInstance() && !OnlineManager.consumePendingNotice(false))) {
                        GLLib.debugLog("alex...nvs2...switchstate...fbwelcome");
                        GameStateManager.getInstance().pushWithReason(FacebookManager.getInstance(), 1, "Loading...");
                    } else {
                        GLLib.debugLog("alex...nvs2...switchstate...mainmenu");
                        GameStateManager.getInstance().pushWithReason(MainState.getInstance(), 1, "Loading...");
                    }
                }
                GLLib.debugLog("NVS....tracking..T3....");
                AnalyticsTracker.trackVisit(274647, 238556);
                break;

            case 0x09:
                SoundManager.playSoundId(109);

                // Status 2 or 1 opens the general settings; any other status opens the Wi-Fi
                // settings.
                if (VersionUpdateState.updateStatus == 2 || VersionUpdateState.updateStatus == 1) {
                    VersionUpdateState.openSettings();
                } else {
                    VersionUpdateState.openWifiSettings();
                }
                break;
            // Ids 5 and 6 act only while GameServiceBase is not ready; when it is ready, neither
            // plays a sound nor starts an update.
            case 0x05:
            case 0x06:
                if (!GameServiceBase.isReady()) {
                    SoundManager.playSoundId(109);
                    // When connectivity is "on", the update starts at once and its exceptions are
                    // logged. Otherwise button 9 on layer 167 is shown, the wait flag is set,
                    // remainingSeconds is bumped and blinkCounter is reset to retryCount.
                    if (VersionUpdateState.getConnectivityState().equals("on")) {
                        VersionUpdateState.wifiWaitFlag = false;
                        try {
                            VersionUpdateState.executeUpdateVersion();
                        } catch (Exception e) {
                            GLLib.debugLog("alex...nvs2...updateversion..." + e);
                        }
                    } else {
                        GuiLayer layer = LayerManager.getLayer(167);
                        layer.getButton(9).setVisible(true);
                        VersionUpdateState.wifiWaitFlag = true;
                        VersionUpdateState.remainingSeconds++;
                        VersionUpdateState.blinkCounter = VersionUpdateState.retryCount;

                    }
                    break;
                }
        }
    }

    @Override
    public void onHide() {
    }
}
