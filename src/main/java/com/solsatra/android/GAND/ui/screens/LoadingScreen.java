/*
 * Drives the loading overlay registered as layer 9, whose behaviour depends on two static flags
 * shared by every instance. While firstLoad holds, progress event 9 writes loadPercent into a
 * percent text and a scaled bar, and reaching 100 runs command 1; once onShow clears the flag, the
 * event only picks a frame for item 4. Later inits suspend the game and slide the title in with a
 * tween whose LoadingFadeListener lifts the suspension.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;

public class LoadingScreen extends GuiLayer {

    /**
     * Last progress value received by event 9 while firstLoad holds; onInit also reads it for the
     * initial percent text.
     */
    public static int loadPercent = 0;
    /**
     * True until the first onShow; selects the percent-bar mode over the frame-progress mode in
     * onEvent and onInit.
     */
    private static boolean firstLoad = true;
    /**
     * Set by startReload and cleared in onShow; while set, onInit shows item 11 and hides item 4.
     */
    private static boolean reloading = false;
    public String title;
    public String percentText;
    /**
     * Language id captured at the end of onInit; onEvent and onHide compare it with the current
     * language.
     */
    private int cachedLanguage;
    /**
     * The frame for item 4 is percent * progressScale / 100 + progressBase in integer math, so 0
     * gives frame 2, 50 gives 550 / 100 + 2 = 7, and 100 gives 13.
     */
    private final int progressBase = 2;
    private final int progressScale = 11;

    public LoadingScreen() {
        super(9);
    }

    public LoadingScreen(int layerId, short[][] layout) {
        super(layerId, layout);
    }

    public static void startReload() {
        // Assumes layer 9 is registered and is a LoadingScreen; the cast fails otherwise.
        LoadingScreen instance = (LoadingScreen)LayerManager.getLayer(9);
        reloading = true;
        instance.applyVisibility(true,false);
    }

    public static boolean isShowing() {
        LoadingScreen instance = (LoadingScreen)LayerManager.getLayer(9);
        return instance != null && LayerManager.isActiveLayer(instance);
    }

    @Override
    public boolean onEvent(int eventId, int... args) {
        boolean handled = true;
        switch (eventId) {
            case -1:
                LayerManager.addLayerByIndex(163);
                LayerManager.activateLayerByIndex(163);
                break;
            case 9:
                if (firstLoad) {
                    // Language ids 17 and 11, cached or current, put the percent sign first, so 40
                    // becomes "%40" instead of "40%".
                    boolean localized = cachedLanguage == 17 || cachedLanguage == 11 || Strings.getLanguageId() == 17 || Strings.getLanguageId() == 11;
                    String s = "iPercentLoading OnEvent:: " + loadPercent;
                    // args must hold at least one value here; args[0] is the new percentage.
                    loadPercent = args[0];
                    if (localized) {
                        percentText = "%" + loadPercent;
                    } else {
                        percentText = loadPercent + "%";
                    }

                    getTextArea(7).setString(percentText);
                    getGraphItem(9).setScaleX(args[0]);
                    // Any value of 100 or more runs command 1 on that event.
                    if (args[0] >= 100) {
                        runCommand(1);
                    }
                } else {
                    MiscUtils.logEvent(args.length >= 1, this + "OnEvent(IEvents.LOAD_PROGRESS) - Need at least 1 parameter!");
                    int frameIndex = args[0] * progressScale / 100 + progressBase;
                    getGraphItem(4).setFrameId(frameIndex);
                }
                break;
            default:
                break;
        }

        return handled;
    }

    @Override
    public void onInit() {
        String s = "Gui Layer Init :: " + this.title;
        this.setFlag2(true);
        SpriteItem s1 = this.getGraphItem(2);
        s1.setSizeIndex(2);
        s1.setSpriteId(1);
        s1.setFrameId(MiscUtils.getPlatformType());
        this.getGraphItem(0).setFrameId(MiscUtils.getPlatformFlag());
        SpriteManager.drawSpriteSimple(1, 2, MiscUtils.getPlatformType());
        SoundManager.playSound(11);
        // After the first show the percent items stay hidden and the title is animated in instead.
        if (!firstLoad) {
            this.getGraphItem(10).setVisible(false);
            this.getGraphItem(6).setVisible(false);
            this.getGraphItem(9).setVisible(false);
            this.getTextArea(7).setVisible(false);
            this.getTextArea(8).setVisible(false);
            // Both branches use the same title string; a reload also shows item 11 in place of
            // item 4.
            if (!reloading) {
                this.title = Strings.getString(6144);
            } else {
                this.title = Strings.getString(6144);
                this.getGraphItem(11).setVisible(true);
                this.getGraphItem(4).setVisible(false);
            }
            this.getTextArea(5).setString(this.title);
            // The game stays suspended until LoadingFadeListener's update callback clears the
            // flag.
            GameStateManager.getInstance().suspended = true;
            Vector3 gf = new Vector3();
            IntBox gi = new IntBox(0);
            TextArea ta = this.getTextArea(5);
            LoadingFadeListener listener = new LoadingFadeListener(this);
            // Slide the title in from 300 units below its layout position
            gf.set(ta.position);
            // gf keeps the position copied before this offset, so the tween carries the title back
            // to its layout position.
            ta.position.y = ta.position.y + 300.0F;
            Tween tween = TweenManager.createTween(ta.position, gf, 1, 600.0F, 0.0F, listener);
            tween.setTag(this.layerId);
            tween.start();
        } else {
            // First load hides the frame-progress sprite and shows percent text built from the
            // current loadPercent.
            this.getGraphItem(3).setVisible(false);
            this.getGraphItem(4).setVisible(false);
            this.getTextArea(5).setString(this.title);
            if (Strings.getLanguageId() == 17 || Strings.getLanguageId() == 11) {
                this.percentText = "%" + loadPercent;
            } else {
                this.percentText = loadPercent + "%";
            }

            this.getTextArea(7).setString(this.percentText);
        }

        cachedLanguage = Strings.getLanguageId();
    }

    @Override
    public void onPause() {
        if (firstLoad) {
        }

    }

    @Override
    public void onShow() {
        // Clearing firstLoad here moves later inits and progress events to frame-progress mode;
        // resetting reloading and items 11 and 4 undoes startReload's setup.
        if (firstLoad) {
            firstLoad = false;
        }

        reloading = false;
        this.getGraphItem(11).setVisible(false);
        this.getGraphItem(4).setVisible(true);
        super.onShow();
    }

    @Override
    public void onHide() {
        // The title is reloaded only when the language changed and 17 is the old or new id;
        // updating the cache stops a repeat.
        if (cachedLanguage != Strings.getLanguageId() && (cachedLanguage == 17 || Strings.getLanguageId() == 17)) {
            this.title = Strings.getString(6144);
            this.getTextArea(5).setString(this.title);
            cachedLanguage = Strings.getLanguageId();
        }
    }
}
