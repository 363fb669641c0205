/*
 * Runs the multiplayer menu layer: it greys or enables buttons from world flags and online-service
 * state, keeps a countdown text tied to the end of the next online event, and turns taps into
 * animated transitions. A tap that passes its checks sets the busy flag and spawns an effect on
 * the button. That effect's listener, for example ReplayCallback, calls startButtonAnimations with
 * a matching Done listener, which clears busy and changes screens. While busy, onClick and onEvent
 * ignore input. onInit builds the layout and resets the cached state; on each call, onHide either
 * shows a one-time ban dialog or refreshes the timer, redrawing the buttons only when the online
 * state has changed.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.EffectManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.world.World;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.GLLib;

public class MultiplayerMenu extends GuiLayer {
    /**
     * Set elsewhere; when it is true and the first tutorial step is done, onHide shows the
     * leave-confirmation box and then clears the flag, so the box appears once.
     */
    public static boolean pendingNotice = false;
    /**
     * Blocks onClick and onEvent while a transition runs. It is set before each animation and
     * cleared by the Done listeners, onInit and onShow.
     */
    private boolean busy;
    /**
     * Becomes true after onHide shows the ban dialog, so that branch runs at most once between
     * calls to onInit.
     */
    private boolean notified;
    /**
     * End time of the current online event, taken from OnlineEvent; it is -1 until onInit runs,
     * and onHide counts down from it.
     */
    private long deadline;
    /**
     * Together with the next two fields, caches allServicesConnected, isFeatureFlagged and
     * isOnline from the last button refresh in onHide; onInit resets all three to false.
     */
    private boolean lastPlayable;
    private boolean lastRanked;
    private boolean lastOnline;

    public MultiplayerMenu(int layerId, short[][] data) {
        super(layerId, data);
        this.deadline = -1L;
        this.busy = false;
    }

    /**
     * True only when all services are connected, the feature flag is off and
     * consumePendingNotice(false) reports nothing; onHide uses it to decide whether the timer is
     * shown.
     */
    public static boolean isMultiplayerAvailable() {
        return OnlineManager.allServicesConnected() && !OnlineManager.isFeatureFlagged() && !OnlineManager.consumePendingNotice(false);
    }

    /**
     * Reads layer index 2 as this menu; returns false when that layer is absent.
     */
    public static boolean isMenuBusy() {
        MultiplayerMenu menu = (MultiplayerMenu)LayerManager.getLayer(2);
        return menu != null && menu.isBusy();
    }

    /**
     * Picks an overlay frame for button 2 from the unlocked district count minus one. For example,
     * 4 unlocked districts give case 3, frame 32 and attribute 24 set to 15. Attribute 24 is first
     * reset to 0, so only cases 0, 3 and 4 leave it non-zero. A count outside 0 to 7 keeps frame
     * -1, which is still passed through remapDeviceId.
     */
    private void updateStatusIcon() {
        World world = ManagerHolder.getProvider();
        int district = world.getUnlockedDistrictCount() - 1;
        int frame = -1;

        ButtonWidget statusButton = this.getButton(2);

        statusButton.setAttribute(24, 0);

        switch (district) {
            case -1: {
                frame = 36;
                break;
            }
            case 0: {
                frame = 31;
                statusButton.setAttribute(24, 40);
                break;
            }
            case 1: {
                frame = 33;
                break;
            }
            case 2: {
                frame = 34;
                break;
            }
            case 3: {
                frame = 32;
                statusButton.setAttribute(24, 0xF);
                break;
            }
            case 4: {
                frame = 30;
                statusButton.setAttribute(24, 0xA);
                break;
            }
            case 5: {
                frame = 29;
                break;
            }
            case 6: {
                frame = 35;
            }
        }

        statusButton.setOverlayFrame(MiscUtils.remapDeviceId(frame));
    }

    /**
     * Clears the pressed flags, then greys each of buttons 12, 13, 10 and 11 whose world flag (A,
     * B, C, D) is off, using an alpha 0x7F pressed colour and font 2. Buttons 6, 4 and 3 are left
     * to updateMultiplayerButtons.
     */
    private void refreshButtons() {
        World world = ManagerHolder.getProvider();

        ButtonWidget btnJoin = this.getButton(12);
        ButtonWidget btnCreate = this.getButton(13);
        ButtonWidget btnBack = this.getButton(10);
        ButtonWidget btnPrivate = this.getButton(11);
        ButtonWidget btnShop = this.getButton(6);
        ButtonWidget btnReset = this.getButton(4);

        TextArea timerText = this.getTextArea(14);
        SpriteItem timerIcon = this.getGraphItem(9);

        ButtonWidget btnReplay = this.getButton(3);

        btnJoin.setPressedFlag(false);
        btnCreate.setPressedFlag(false);
        btnBack.setPressedFlag(false);
        btnPrivate.setPressedFlag(false);
        btnShop.setPressedFlag(false);

        // The timer is made visible first so that the final check can hide it again when not all
        // services are connected; updateMultiplayerButtons, called in between, may also hide the
        // timer text.
        timerText.setVisible(true);
        timerIcon.setVisible(true);

        btnReset.setPressedFlag(false);
        btnReplay.setPressedFlag(false);

        if (!world.isFlagA()) {
            btnJoin.setPressedColor(0, 0, 0, 0x7F);
            btnJoin.setTextFont(2);
            btnJoin.setSecondTextFont(2);
        }

        if (!world.isFlagB()) {
            btnCreate.setPressedColor(0, 0, 0, 0x7F);
            btnCreate.setTextFont(2);
            btnCreate.setSecondTextFont(2);
        }

        if (!world.isFlagC()) {
            btnBack.setPressedColor(0, 0, 0, 0x7F);
            btnBack.setTextFont(2);
            btnBack.setSecondTextFont(2);
        }

        if (!world.isFlagD()) {
            btnPrivate.setPressedColor(0, 0, 0, 0x7F);
            btnPrivate.setTextFont(2);
            btnPrivate.setSecondTextFont(2);
        }

        this.updateMultiplayerButtons();

        if (!OnlineManager.allServicesConnected()) {
            timerText.setVisible(false);
            timerIcon.setVisible(false);
        }
    }

    /**
     * Chooses the notice in priority order: feature flag first, then a pending notice, then plain
     * online, and an empty string otherwise. updateMultiplayerButtons calls this only when online.
     */
    private String getStatusText() {
        if (OnlineManager.isFeatureFlagged()) {
            return Strings.getString(4381);
        }
        if (OnlineManager.consumePendingNotice(false)) {
            return Strings.getString(4383);
        }
        if (OnlineManager.isOnline()) {
            return Strings.getString(4382);
        }
        return "";
    }

    /**
     * Spawns the press effect at the button's position and gives it the listener, which starts the
     * next step of the tap chain.
     */
    public void animateButton(ButtonWidget button, TweenListener listener) {
        EffectManager.spawnEffect(button.position, SpriteManager.getSprite(6, 1), 6, 1, 0).setCallback(listener);
    }

    /**
     * Busy state is read from the layer at index 2 rather than from this object, and a busy menu
     * swallows every event. Any event other than -1 returns false, so it is passed on.
     */
    @Override
    public boolean onEvent(int event, int... args) {
        MultiplayerMenu menu = (MultiplayerMenu)LayerManager.getLayer(2);

        if (menu.isBusy()) {
            return true;
        }

        // Back key: ask for confirmation before leaving
        if (event == -1) {
            SoundManager.playSoundId(102);

            // The first callback (LogoutCallback) saves and shuts the engine down; the second
            // (DismissCallback) only closes the box.
            LayerManager.addMessageBoxTwoButtons(4, "", Strings.getString(10), new LogoutCallback(this), new DismissCallback(this));

            return true;
        }

        return false;
    }

    /**
     * Starts a 2.0 move, mesh or mover tween on each button, icon and text of the menu, and tags
     * each tween with this layer's id. The given listener is attached to the button-11 tween, so
     * it runs the Done step of whichever chain called this method.
     */
    public void startButtonAnimations(TweenListener finalCallback) {
        Tween book = this.getButton(2).createMoveEffect(2.0f);
        Tween shine = this.getButton(3).createMoveEffect(2.0f);
        Tween reset = this.getButton(4).createMoveEffect(2.0f);
        Tween back = this.getButton(5).createMoveEffect(2.0f);
        Tween join = this.getButton(12).createMoveEffect(2.0f);
        Tween create = this.getButton(13).createMoveEffect(2.0f);
        Tween backBtn = this.getButton(10).createMoveEffect(2.0f);
        Tween privateBtn = this.getButton(11).createMoveEffect(2.0f);
        Tween shop = this.getButton(6).createMoveEffect(2.0f);
        Tween timerIcon = this.getGraphItem(9).createMesh(2.0f);
        Tween timerText = this.getTextArea(14).createMover(2.0f);
        Tween replay = this.getButton(8).createMoveEffect(2.0f);
        Tween statusText = this.getTextArea(15).createMover(2.0f);
        Tween warnIcon = this.getGraphItem(17).createMesh(2.0f);
        Tween checkIcon = this.getGraphItem(16).createMesh(2.0f);

        book.setTag(this.layerId);
        shine.setTag(this.layerId);
        timerIcon.setTag(this.layerId);
        timerText.setTag(this.layerId);
        shop.setTag(this.layerId);
        statusText.setTag(this.layerId);
        warnIcon.setTag(this.layerId);
        checkIcon.setTag(this.layerId);
        back.setTag(this.layerId);
        reset.setTag(this.layerId);
        join.setTag(this.layerId);
        create.setTag(this.layerId);
        backBtn.setTag(this.layerId);
        privateBtn.setTag(this.layerId);
        replay.setTag(this.layerId);

        book.start();
        shine.start();
        timerIcon.start();
        timerText.start();
        shop.start();
        statusText.start();
        warnIcon.start();
        checkIcon.start();
        back.start();
        reset.start();
        join.start();
        create.start();
        backBtn.start();
        privateBtn.start();
        replay.start();

        // The last tween carries the completion callback
        privateBtn.setListener(finalCallback);
        privateBtn.start();
    }

    /**
     * Ignored while busy. Each branch that starts an animation sets busy first, so a second tap
     * during the effect does nothing. Branches that reject the tap play sound 113 and leave busy
     * unset.
     */
    @Override
    public void onClick(int index) {

        if (this.isBusy()) {
            return;
        }

        switch (index) {
            // Buttons 2 and 8 skip the online checks and go through openScreen; entity 4 is
            // activated only while tutorial step 5 is not done.
            case 2:
            case 8: {
                this.setBusy();
                SoundManager.playSoundId(110);

                if (TutorialState.tutorialStep5Done) {
                    this.openScreen(index);
                    return;
                }

                EntityManager.getInstance().activateEntity(4);
                this.openScreen(index);
                return;
            }

            // Buttons 3, 4 and 6 share four checks in the same order: world flag E,
            // checkConnectedForPlay, consumePendingNoticeNow and the feature flag. Only the flag-E
            // and feature-flag failures show a message; the other two only play sound 113.
            case 3: {
                if (!ManagerHolder.getProvider().isFlagE()) {
                    SoundManager.playSoundId(113);
                    LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(278));
                    return;
                }

                if (!OnlineManager.checkConnectedForPlay()) {
                    SoundManager.playSoundId(113);
                    return;
                }

                if (OnlineManager.consumePendingNoticeNow()) {
                    SoundManager.playSoundId(113);
                    return;
                }

                if (OnlineManager.isFeatureFlagged()) {
                    LayerManager.addNamedLayer(3, Strings.getString(4384));
                    SoundManager.playSoundId(113);
                    return;
                }

                SoundManager.playSoundId(109);
                this.setBusy();
                // ReplayCallback runs startButtonAnimations, whose end listener clears busy and
                // sets the leaderboard mode.
                this.animateButton(this.getButton(index), new ReplayCallback(this));
                return;
            }

            case 4: {
                if (!ManagerHolder.getProvider().isFlagE()) {
                    SoundManager.playSoundId(113);
                    LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(278));
                    return;
                }

                if (!OnlineManager.checkConnectedForPlay()) {
                    SoundManager.playSoundId(113);
                    return;
                }

                if (OnlineManager.consumePendingNoticeNow()) {
                    SoundManager.playSoundId(113);
                    return;
                }

                if (OnlineManager.isFeatureFlagged()) {
                    LayerManager.addNamedLayer(3, Strings.getString(4384));
                    SoundManager.playSoundId(113);
                    return;
                }

                SoundManager.playSoundId(109);
                this.setBusy();
                // QuitCallback ends in QuitDoneCallback, which resets the match state and enters
                // MainState.
                this.animateButton(this.getButton(index), new QuitCallback(this));
                return;
            }

            // Button 5 has no checks before its animation.
            case 5: {
                SoundManager.playSoundId(109);
                this.setBusy();
                this.animateButton(this.getButton(index), new ShowFirstHandler(this));
                return;
            }

            case 6: {
                if (!ManagerHolder.getProvider().isFlagE()) {
                    SoundManager.playSoundId(113);
                    LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(278));
                    return;
                }

                if (!OnlineManager.checkConnectedForPlay()) {
                    SoundManager.playSoundId(113);
                    return;
                }

                if (OnlineManager.consumePendingNoticeNow()) {
                    SoundManager.playSoundId(113);
                    return;
                }

                if (OnlineManager.isFeatureFlagged()) {
                    LayerManager.addNamedLayer(3, Strings.getString(4384));
                    SoundManager.playSoundId(113);
                    return;
                }

                SoundManager.playSoundId(110);
                this.setBusy();

                // ResetCallback ends in ResetDoneCallback, which sets the award flag and opens the
                // multiplayer UI.
                this.animateButton(this.getButton(index), new ResetCallback(this));
                return;
            }

            case 7: {
                // Button 7 only activates layer 41 and does not set busy.
                LayerManager.activateLayerByIndex(41);
                return;
            }

            // Buttons 10, 11, 12 and 13 each check one world flag (C, D, A, B in that order) and
            // show their own locked text (276, 277, 274, 275) under title 273.
            case 10:
                if (!ManagerHolder.getProvider().isFlagC()) {
                    SoundManager.playSoundId(113);
                    LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(276));
                    return;
                }
                SoundManager.playSoundId(110);
                this.setBusy();
                this.animateButton(this.getButton(index), new ShowSecondHandler(this));
                return;

            case 11:
                if (!ManagerHolder.getProvider().isFlagD()) {
                    SoundManager.playSoundId(113);
                    LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(277));
                    return;
                }
                SoundManager.playSoundId(110);
                this.setBusy();
                this.animateButton(this.getButton(index), new ShowThirdHandler(this));
                return;

            case 12:
                if (!ManagerHolder.getProvider().isFlagA()) {
                    SoundManager.playSoundId(113);
                    LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(274));
                    return;
                }
                SoundManager.playSoundId(110);
                this.setBusy();
                this.animateButton(this.getButton(index), new ShowFourthHandler(this));
                return;

            case 13:
                if (!ManagerHolder.getProvider().isFlagB()) {
                    SoundManager.playSoundId(113);
                    LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(275));
                    return;
                }
                SoundManager.playSoundId(110);
                this.setBusy();
                // ConnectCallback2 ends in ConnectDoneCallback, which sets mode 3 and type 8 and
                // switches to PromoState.
                this.animateButton(this.getButton(index), new ConnectCallback2(this));
                return;
        }
    }

    /**
     * Marks the match as online before the effect starts; JoinCallback then runs the menu tweens,
     * and JoinDoneCallback opens the district menu.
     */
    public void openScreen(int buttonIndex) {
        OnlineMatchState.getInstance().setOnlineMatch(true);
        this.animateButton(this.getButton(buttonIndex), new JoinCallback(this));
    }

    /**
     * Resets the cached state, fills button 8's text and the event deadline, then draws the status
     * icon and the buttons. Because the cached online fields start as false, the first refresh in
     * onHide fires whenever any of those checks is already true.
     */
    @Override
    public void onInit() {
        this.lastPlayable = false;
        this.lastRanked = false;
        this.lastOnline = false;
        this.notified = false;
        // String 71 has '#' replaced by the formatted total value and then '%' by the formatted
        // total capacity; the result becomes button 8's text.
        String goalText = Strings.getStringReplaced(71, Strings.formatNumber(ManagerHolder.getProvider().getTotalValue()), '#');

        goalText = Strings.replacePlaceholder(goalText, '%', new String[]{Strings.formatNumber(ManagerHolder.getProvider().getTotalCapacity())});

        this.getGraphItem(0).setFrameId(MiscUtils.getPlatformFlag());
        this.getButton(8).setText(goalText);

        // Button 6 keeps its own overlay frame, passed through remapDeviceId as updateStatusIcon
        // does for button 2.
        int frameId = this.getButton(6).getOverlayFrame();
        frameId = MiscUtils.remapDeviceId(frameId);
        this.getButton(6).setOverlayFrame(frameId);

        // The deadline must be set before onHide reads it; onHide loads a new one once this one
        // has passed.
        this.deadline = OnlineEvent.refreshNextEnd(GLLib.getCurrentTime(), true);
        this.busy = false;

        this.updateStatusIcon();
        this.refreshButtons();

        if (!OnlineManager.isOnline()) {
            OnlineManager.getInstance().setBanMessageDefault();
            OnlineManager.getInstance().enableBanFlag();
        }

        if (17 == Strings.getLocale()) {
            this.getTextArea(15).toggleAlignment();
        }

        if (Strings.getLocale() != 0) {
        }
    }

    /**
     * Clears busy, so a menu shown again after a transition accepts taps.
     */
    @Override
    public void onShow() {
        this.busy = false;
    }

    /**
     * Either shows the ban dialog once (a ban clear is pending, the dialog has not been shown
     * since onInit and a message exists) or runs the regular update of the notice, the timer and
     * the buttons.
     */
    @Override
    public void onHide() {
        String timeStr;

        // A pending ban message is shown once before the regular updates
        if (!OnlineManager.getInstance().isPendingBanClear() || this.notified || OnlineManager.getInstance().getBanMessage() == null) {
            // The leave notice needs both the static flag and the first tutorial step; clearing
            // the flag keeps it from reopening on the next call.
            if (pendingNotice && TutorialState.tutorialStep1Done) {

                LayerManager.addMessageBoxWithButton(
                        3,
                        Strings.getString(335),
                        Strings.getString(334),
                        new ConfirmLeaveCallback(this)
                );

                pendingNotice = false;
            }
            // For example, a deadline of 9000 and a current time of 6500 leave 2500, which is
            // formatted and placed after string 4147 in text 14.
            long remaining = this.deadline - GLLib.getCurrentTime();

            if (remaining >= 0L) {
                timeStr = Strings.formatDuration(remaining);
                String prefix = Strings.getString(4147) + " ";
                String fullText = prefix + timeStr;
                this.getTextArea(14).setString(fullText);
            } else {
                // Once the deadline has passed, a new end time is kept only if it is positive;
                // otherwise the old deadline stays, remaining stays negative, and the lookup is
                // tried again on the next call.
                long newDeadline = OnlineEvent.getNextEndTime(GLLib.getCurrentTime());

                if (newDeadline > 0L) {
                    this.deadline = newDeadline;
                }
            }

            // The timer needs strictly positive time left, flag E and isMultiplayerAvailable; at
            // exactly 0 the text is updated but hidden. The hide branch only touches text 14 and
            // leaves icon 9 as it was.
            boolean shouldShowTimer = remaining > 0L && ManagerHolder.getProvider().isFlagE() && isMultiplayerAvailable();

            if (shouldShowTimer) {
                this.getTextArea(14).setVisible(true);
                this.getGraphItem(9).setVisible(true);
            } else {
                this.getTextArea(14).setVisible(false);
            }

            // Refresh the buttons only when the online state changed
            if (OnlineManager.allServicesConnected() != this.lastPlayable || OnlineManager.isOnline() != this.lastOnline || this.lastRanked != OnlineManager.isFeatureFlagged()) {
                this.updateMultiplayerButtons();
                TopBarScreen.refreshProfile();
                this.lastPlayable = OnlineManager.allServicesConnected();
                this.lastRanked = OnlineManager.isFeatureFlagged();
                this.lastOnline = OnlineManager.isOnline();
            }
        } else {
            OnlineManager.showBanDialog();
            this.notified = true;
        }
    }

    protected void setBusy() {
        this.busy = true;
    }

    protected void clearBusy() {
        this.busy = false;
    }

    protected boolean isBusy() {
        return this.busy;
    }

    /**
     * Locks buttons 6, 4 and 3 when flag E is off, any service is disconnected, the feature flag
     * is on or a notice is pending. When locked and online, the status text from getStatusText and
     * icons 16, 17 and 9 are shown; when locked and offline they are hidden.
     */
    public void updateMultiplayerButtons() {
        World world = ManagerHolder.getProvider();

        ButtonWidget statusButton = this.getButton(6);
        ButtonWidget actionButton = this.getButton(4);
        TextArea timerText = this.getTextArea(14);
        TextArea statusText = this.getTextArea(15);
        SpriteItem timerIcon = this.getGraphItem(9);
        ButtonWidget scoreButton = this.getButton(3);
        SpriteItem warningIcon = this.getGraphItem(17);
        SpriteItem checkIcon = this.getGraphItem(16);

        MiscUtils.logTagged("UI", "Updating multiplayer buttons");

        boolean multiplayerUnlocked = world.isFlagE();

        if (!multiplayerUnlocked || !OnlineManager.allServicesConnected() || OnlineManager.isFeatureFlagged() || OnlineManager.consumePendingNotice(false)) {
            statusButton.setPressedColor(0, 0, 0, 0x7F);
            statusButton.setTextFont(2);
            statusButton.setSecondTextFont(2);
            timerText.setVisible(false);
            actionButton.setPressedColor(0, 0, 0, 0x7F);
            actionButton.setTextFont(2);
            actionButton.setSecondTextFont(2);
            scoreButton.setPressedColor(0, 0, 0, 0x7F);
            if (OnlineManager.isOnline()) {
                statusText.setString(this.getStatusText());

                warningIcon.setVisible(true);
                checkIcon.setVisible(true);
                statusText.setVisible(true);
                timerIcon.setVisible(true);
                return;
            }
            warningIcon.setVisible(false);
            checkIcon.setVisible(false);
            statusText.setVisible(false);
            timerIcon.setVisible(false);
            return;
        }
        // Unlocked path: button 6 gets fonts 0 and 1, button 4 gets font 2 for both texts, button
        // 3 only has its pressed flag cleared, and the status text and both icons are hidden.
        statusText.setVisible(false);
        statusButton.setPressedFlag(false);
        statusButton.setTextFont(0);
        statusButton.setSecondTextFont(1);
        actionButton.setPressedFlag(false);
        actionButton.setTextFont(2);
        actionButton.setSecondTextFont(2);
        scoreButton.setPressedFlag(false);
        warningIcon.setVisible(false);
        checkIcon.setVisible(false);
    }
}
