/*
 * Launcher activity that fills the game wrapper's global settings before the game starts. onCreate
 * first sends the user to the package's SolsatraDRM activity unless MIDlet.bDb is set or the
 * launch carries pn_data_bundle or StartFromOutMem extras. Otherwise it sets static fields on
 * MIDlet, GameSettings and DeviceInfo and checks device support. When MIDlet.bCy is false it hands
 * off to an AppLauncher, then calls Pt.init. onResume repeats the AppLauncher hand-off when bCy is
 * set, and onDestroy ends the process when bCy and bCJ are both set.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.solsatra.android.wrapper.AppLauncher;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.android.wrapper.GameSettings;
import com.solsatra.android.wrapper.ImmersiveModeHelper;

import javax.microedition.app.GameActivity;
import javax.microedition.lcdui.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class Start extends GameActivity {
    public static String[] blockedModels =
            {
                    "GT-S5830I",
                    "GT-S5839I",
                    "S5839",
                    "HUAWEI Y210-0151",
                    "GT-S5360",
                    "GT-S5360L",
                    "GT-S5360B",
                    "S5360",
                    "S536",
            };

    /**
     * A model counts as blocked when any entry appears anywhere in its name, case-sensitively. For
     * example, GT-S5360B matches both GT-S5360 and S536, and the loop stops at the first hit.
     */
    public static boolean isBlockedDevice() {
        boolean blocked = false;
        String model = DeviceInfo.getDeviceName();

        for (int i = 0; i < blockedModels.length; i++) {
            if (model.indexOf(blockedModels[i]) != -1) {
                blocked = true;
                break;
            }
        }
        return blocked;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!MIDlet.bCJ) {
        }
        // When bCy is set, result 274 is returned and any sub-activity started with request code
        // 274 is finished; the activity then finishes whatever the request code was.
        if (MIDlet.bCy) {
            if (requestCode == 274) {
                setResult(274);
                finishActivity(274);
            }
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The launch counts as external when its extras hold a pn_data_bundle bundle or a
        // StartFromOutMem string; such launches skip the DRM redirect below.
        boolean fromPushNotif =
                (getIntent().getExtras() != null &&
                        (getIntent().getExtras().getBundle("pn_data_bundle") != null || getIntent().getExtras().getString("StartFromOutMem") != null));
        // Without bDb and without those extras, the activity starts SolsatraDRM in this package,
        // sets bCY and finishes. super.onCreate is still called before returning because an
        // Activity must call it.
        if (!MIDlet.bDb && !fromPushNotif) {
            Intent drmIntent = new Intent();
            drmIntent.setClassName(getPackageName(), getPackageName() + ".SolsatraDRM");
            startActivity(drmIntent);
            MIDlet.bCY = true;
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        MIDlet.launcherActivity = this;
        GameSettings.orientation = "sensorLandscape";

        String phoneModel = "Phone Model: " + Build.MODEL;
        String phoneSDK = "Phone SDK: " + Build.VERSION.SDK_INT;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int phoneWidth = display.getWidth();
        int phoneHeight = display.getHeight();
        String prop1 = "Phone Width: " + phoneWidth, prop2 = "Phone Height: " + phoneHeight;

        GameCanvas.setScale(1.0f, 1.0f);

        // Both comparisons are between literals, so singleAxisAutoAlign always ends false and
        // multipleAxisAutoAlign true; changing a literal switches the mode.
        if ("Multiple_axis_auto_align".compareTo("Single_axis_auto_align") == 0) {
            GameSettings.singleAxisAutoAlign = true;
        } else {
            GameSettings.singleAxisAutoAlign = false;
        }
        if ("Multiple_axis_auto_align".compareTo("Multiple_axis_auto_align") == 0) {
            GameSettings.multipleAxisAutoAlign = true;
        } else {
            GameSettings.multipleAxisAutoAlign = false;
        }

        GameCanvas.setBitmapFiltering(false);

        GameCanvas.setPassThroughKeys(true);
        GameCanvas.setBackKeyCode(-7);
        GameCanvas.setMenuKeyCode(-8);

        MIDlet.bBT = false;
        MIDlet.bCI = 1 == 1;

        MIDlet.bBV = false;
        MIDlet.bBW = false;
        MIDlet.bCa = false;
        MIDlet.bCH = 1 == 1;
        MIDlet.bBX = 1 == 1;
        MIDlet.bBZ = 1 == 1;
        MIDlet.bCh = false;
        MIDlet.bDc = 5;
        GameSettings.vibrateOnTouch = false;

        // Computed from DeviceInfo.getDeviceName before the AppLauncher runs.
        GameSettings.blockedDevice = isBlockedDevice();

        // The chain contains one 1 == 1 term, so analyticsEnabled is true; the adsEnabled chain is
        // all false.
        GameSettings.analyticsEnabled = false || 1 == 1 || false || false || false || false || false || false || false || false || false;
        GameSettings.adsEnabled = false || false || false;
        GameSettings.debugOverlay = false;
        GameSettings.fpsCounter = false;

        // This always yields true; UrlDownloadTask reads sensorLandscapeMode to decide whether to
        // set the sensor-landscape orientation.
        if ("sensorLandscape".compareTo("sensorLandscape") == 0) {
            GameSettings.sensorLandscapeMode = true;
        } else {
            GameSettings.sensorLandscapeMode = false;
        }

        // Input and frame counters start at zero on each launch that gets past the DRM check.
        DeviceInfo.touchX = 0;
        DeviceInfo.touchY = 0;
        DeviceInfo.pointerCount = 0;
        DeviceInfo.lastKeyCode = 0;
        DeviceInfo.frameCount = 0;

        MIDlet.bCi = false;
        MIDlet.bDh = false;
        MIDlet.bCe = false;

        MIDlet.bCf = 1 == 1;
        GameSettings.brandCode = "GAND";
        GameSettings.liveUpdate = false;
        GameSettings.offlineMode = false;
        GameSettings.codeA = "LBCL";
        GameSettings.codeB = "BFLL";
        GameSettings.codeC = "BFL4";
        GameSettings.secureMode = false;
        GameSettings.testMode = false;
        GameSettings.engineVersion = "14.0";
        GameSettings.legacyInput = false;
        MIDlet.bCB = false;
        MIDlet.bCC = false;
        // Two of the terms are 1 == 1, so bCb is true.
        MIDlet.bCb = false || 1 == 1 || false || 1 == 1;
        GameSettings.brandCode = GameSettings.brandCode;
        MIDlet.VERSION = "13200";
        MIDlet.gameVersion = "1.3.2";

        GameSettings.screenMode = 0x2;
        GameSettings.forceRestart = false;
        GameSettings.forceExit = false;
        GameSettings.noSplash = false;
        GameSettings.noTitle = false;
        GameSettings.autoStart = true;
        GameSettings.sessionIndex = 0;
        MIDlet.bCZ = false;
        GameSettings.retryCount = 0;
        GameSettings.errorCount = 0;

        // When checkSupport returns true, onCreate ends here after super.onCreate, skipping
        // immersive mode, the AppLauncher hand-off and Pt.init.
        if (DeviceInfo.checkSupport(this, "")) {
            super.onCreate(savedInstanceState);
            return;
        }

        String lmodel, lsdk;

        super.onCreate(savedInstanceState);

        lmodel = " Phone model " + Build.MODEL;
        lsdk = " Phone sdk " + Build.VERSION.SDK_INT;

        // highApi is only ever set to true here, never cleared.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            GameSettings.highApi = true;
        }
        ImmersiveModeHelper.enableImmersiveMode(this);
        // Because bCJ is cleared here, the exit branch in onDestroy runs only if bCJ is set to
        // true again after this point.
        MIDlet.bCJ = false;
        if (!MIDlet.bCJ) {
        }

        // When bCy is false the activity hands off to AppLauncher with a 1280x720 target and calls
        // finish. The statements after this block still run, so Pt.init is reached on both paths.
        if (!MIDlet.bCy) {
            AppLauncher.targetWidth = 1280;
            AppLauncher.targetHeight = 720;
            AppLauncher.appName = "GloftMPMP";
            AppLauncher.splashEnabled = 1 == 1;

            // The model list ends with a comma, and String.split drops trailing empty strings, so
            // it yields five names; splitting the empty string yields a one-element array holding
            // an empty string.
            new AppLauncher(this, 0.01f, "LG-P700,D2005,GT-S5830i,GT-S5839i,GT-S5360,".split(","), "".split(","), "com.solsatra.android.GAND.GloftMPMP");
            Display dp = ((WindowManager) getSystemService("window")).getDefaultDisplay();
            AppLauncher.checkEnvironment(getPackageManager(), dp);
            finish();
        }
        GameSettings.splashShown = false;
        GameSettings.statusText = "";
        GameSettings.errorText = "";
        GameSettings.errorReported = false;
        // init guards itself, so relaunching this activity in the same process does not start a
        // second key thread.
        Pt.getInstance().init();
    }

    @Override
    protected void onDestroy() {
        if (!MIDlet.bCJ) {
        }
        // With bCy and bCJ both set, result 274 is returned, the current AppSession is released if
        // there is one, and System.exit(0) ends the process, so super.onDestroy is never reached
        // on that path.
        if (MIDlet.bCy && MIDlet.bCJ) {
            setResult(274);
            finishActivity(274);
            if (AppSession.getCurrent() != null) {
                AppSession.getCurrent().release();
            }
            System.exit(0);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume holds the calling thread for one second before the bCy check.
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }

        if (!MIDlet.bCJ) {
        }

        // When bCy is set and the activity is not finishing, the same AppLauncher setup as in
        // onCreate runs on every resume, without a finish afterwards.
        if (MIDlet.bCy && !isFinishing()) {
            AppLauncher.targetWidth = 1280;
            AppLauncher.targetHeight = 720;
            AppLauncher.appName = "GloftMPMP";
            AppLauncher.splashEnabled = 1 == 1;

            new AppLauncher(this, 0.01f, "LG-P700,D2005,GT-S5830i,GT-S5839i,GT-S5360,".split(","), "".split(","), "com.solsatra.android.GAND.GloftMPMP");
            Display d = ((WindowManager) getSystemService("window")).getDefaultDisplay();
            AppLauncher.checkEnvironment(getPackageManager(), d);
        }
        return;
    }
}
