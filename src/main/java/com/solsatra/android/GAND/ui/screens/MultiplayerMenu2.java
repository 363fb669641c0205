/*
 * Builds and drives the online hub screen: onInit fills the labels and button looks from the world
 * provider and OnlineManager, and onHide rechecks ban state, the event countdown and online
 * status, re-styling the multiplayer buttons only when a cached status differs from the live one.
 * Clicks go through onClick, which drops input while actionBusy is set. Most actions that pass
 * their checks set the flag and play a press effect on the button. For the listeners shown here,
 * that effect's callback then runs animateAllButtons, whose finishing listener clears the flag
 * with endAction and switches screen or state. Buttons whose world flag or online check fails get
 * a message box or error sound instead. Event -1 opens a two-button box served by
 * NetworkResetListener and CloseDialogListener.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.VersionUpdateState;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.online.EffectManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.android.GAND.world.World;
import com.solsatra.gllib.GLLib;
import com.solsatra.app.base.GameServiceBase;

/**
 * Online multiplayer hub screen.
 */
public class MultiplayerMenu2 extends GuiLayer {
    /**
     * Guards onClick: set by beginAction when an action starts its animation chain, cleared by
     * endAction in the chain's confirm listeners and by onInit and onShow; while true every click
     * is ignored, so a second tap cannot start a second chain.
     */
    private boolean actionBusy;
    /**
     * Limits OnlineManager.showBanDialog to one call while it is true; the call that shows the
     * dialog also skips the rest of onHide.
     */
    private boolean bannedPopupShown;
    /**
     * Absolute end time of the next online event, on the GLLib.getCurrentTime clock; onHide counts
     * down to it and fetches the following end once it has passed.
     */
    private long unbanEndTime;
    /**
     * Last values of allServicesConnected, isServiceUp and isFeatureFlagged seen by onHide; all
     * start false, so the first onHide where any live value is true refreshes the buttons and top
     * bar.
     */
    private boolean wasOnlineAvailable;
    private boolean wasServiceUp;
    private boolean wasRestricted;

    /**
     * Static, so it is shared by every instance; the ban-clear block in onHide only runs while it
     * is 0 and then raises it, so within this class that block runs at most once.
     */
    public static int unbanCheckCount = 0;
    /**
     * Static request for the unban message box; onHide shows it only once the first tutorial step
     * is done and clears it right after, so each request yields one box.
     */
    public static boolean showUnbanNotice = false;

    /**
     * Constructs layer from menu data descriptor.
     *
     * @param index layer index
     * @param data  menu data descriptor
     */
    public MultiplayerMenu2(int index, short[][] data) {
        super(index, data);
        // -1 marks no known end time; onInit replaces it with a value fetched from OnlineEvent.
        unbanEndTime = -1L;
    }

    /**
     * Checks if the online multiplayer feature is available.
     */
    public static boolean isMultiplayerAvailable() {
        // True only when every service is connected, the feature flag is off and
        // consumePendingNotice(false) reports nothing; updateMultiplayerButtons enables its
        // buttons on exactly this result combined with world flag E.
        return OnlineManager.allServicesConnected() &&
               !OnlineManager.isFeatureFlagged() &&
               !OnlineManager.consumePendingNotice(false);
    }

    /**
     * Sets up label, icons, countdown end, busy flag and then button styles; updateRankIcon and
     * updateButtonStates both read the world provider, so its totals and flags must be ready
     * before this runs.
     */
    @Override
    public void onInit() {
        // Label for button 6: '#' in string 71 becomes the formatted total value and each '%' the
        // formatted total capacity; with value 12 and capacity 50 the text carries 12 in place of
        // # and 50 in place of %.
        String s = Strings.replaceTokens(Strings.getStringReplacing(71,
                Strings.formatNumber(ManagerHolder.getProvider().getTotalValue()), '#'), '%',
                new String[]{Strings.formatNumber(ManagerHolder.getProvider().getTotalCapacity())});
        // Frame of graph item 0 follows the platform flag.
        getGraphItem(0).setFrameId(MiscUtils.getPlatformFlag());
        ButtonWidget buttonwidget = getButton(6);
        buttonwidget.setText(s);
        ButtonWidget buttonwidget1 = getButton(11);
        // Button 11's overlay frame goes through remapDeviceId, the same mapping updateRankIcon
        // applies to the rank frame.
        buttonwidget1.setOverlayFrame(MiscUtils.remapDeviceId(buttonwidget1.getOverlayFrame()));
        // Seeds the countdown end from the current time; onHide shows the time left until it.
        unbanEndTime = OnlineEvent.refreshNextEnd(GLLib.getCurrentTime(), true);
        actionBusy = false;
        // updateButtonStates also calls updateMultiplayerButtons, so every button look is rebuilt
        // here from current provider and online state.
        updateRankIcon();
        updateButtonStates();
        // With the service down, the manager gets its default ban message and ban flag; onHide's
        // ban check reads getBanMessage.
        if(!OnlineManager.isServiceUp()) {
            OnlineManager.getInstance().setBanMessageDefault();
            OnlineManager.getInstance().enableBanFlag();
        }
        // Language index 17 flips the alignment of text area 16, the status text set by
        // updateMultiplayerButtons.
        if(17 == Strings.getLanguageIndex())
            getTextArea(16).toggleAlignment();
        if(Strings.getLanguageIndex() != 0) {}
    }

    @Override
    public void onShow() {
        // Clearing the flag here lets clicks work again after the screen returns, even if the last
        // chain's confirm listener never ran endAction.
        actionBusy = false;
    }

    /**
     * Runs the screen's status checks in order: the ban dialog first; on any call that does not
     * show it, the unban notice, the event countdown and the online-status refresh follow.
     */
    @Override
    public void onHide() {
        AnalyticsTracker.forceCuteStick = true;
        String s = (new StringBuilder()).append("isUserBanned====").append(OnlineManager.getInstance().isPendingBanClear()).append("=m_showingBannedPopUp===").append(bannedPopupShown).toString();
        String s1 = (new StringBuilder()).append("checkUnban====").append(unbanCheckCount).append("=m_isUserBanned===").append(OnlineManager.pendingBanClear).toString();
        // Shown only while a ban clear is pending, no popup has been shown yet and a ban message
        // exists; setting bannedPopupShown stops it reappearing on later calls.
        if(OnlineManager.getInstance().isPendingBanClear() && !bannedPopupShown && OnlineManager.getInstance().getBanMessage() != null) {
            OnlineManager.showBanDialog();
            bannedPopupShown = true;
        } else {
            if(OnlineManager.banMessage == "" && unbanCheckCount == 0 && OnlineManager.pendingBanClear) {
                bannedPopupShown = false;
                OnlineManager.clearBanFlag();
                unbanCheckCount++;
            }
            // Waits for the first tutorial step; clearing showUnbanNotice after queueing the box
            // keeps it from stacking on later calls.
            if(showUnbanNotice && TutorialState.tutorialStep1Done) {
                LayerManager.addMessageBoxWithButton(3, Strings.getString(335), Strings.getString(334), new UnbanNoticeListener(this));
                showUnbanNotice = false;
            }
            // Time left until the event end. With end 5000 and now 2000, l is 3000 and
            // formatTime(3000) follows string 4147 in text area 15; at now 6000, l is -1000, so
            // the next end is fetched instead and kept only if it is positive.
            long l = unbanEndTime - GLLib.getCurrentTime();
            if(l >= 0L) {
                String s2 = Strings.formatTime(l);
                String s3 = (new StringBuilder()).append(Strings.getString(4147)).append(" ").append(s2).toString();
                getTextArea(15).setString(s3);
            } else {
                long l1 = OnlineEvent.getNextEndTime(GLLib.getCurrentTime());
                if(l1 > 0L)
                    unbanEndTime = l1;
            }
            // The countdown shows only while time strictly remains, flag E is set and
            // isMultiplayerAvailable holds; at l == 0 the text was still set above but stays
            // hidden. The false branch hides text area 15 only and leaves graph item 14 as it is.
            boolean flag = l > 0L && ManagerHolder.getProvider().isFlagE() && isMultiplayerAvailable();
            if(flag) {
                getTextArea(15).setVisible(true);
                getGraphItem(14).setVisible(true);
            } else {
                getTextArea(15).setVisible(false);
            }
            // Re-styling and the top bar refresh run only when one of the three cached states
            // differs from the live value; the snapshots are taken afterwards so the next call
            // compares against this state.
            if(OnlineManager.allServicesConnected() != wasOnlineAvailable || OnlineManager.isServiceUp() != wasServiceUp || wasRestricted != OnlineManager.isFeatureFlagged()) {
                updateMultiplayerButtons();
                TopBarScreen.refreshProfile();
                wasOnlineAvailable = OnlineManager.allServicesConnected();
                wasRestricted = OnlineManager.isFeatureFlagged();
                wasServiceUp = OnlineManager.isServiceUp();
            }
        }
    }

    /**
     * Builds 16 tweens of 2.0 each over 11 buttons, graph items 14, 17 and 18 and text areas 15
     * and 16, tags each with this layer's layerId and starts them; callers pass the confirm
     * listener that ends their chain, such as StatsOpenConfirmListener.
     */
    public void animateAllButtons(TweenListener tweenlistener) {
        Tween tween1 = getButton(2).createMoveEffect(2.0F);
        Tween tween2 = getButton(12).createMoveEffect(2.0F);
        Tween tween3 = getButton(13).createMoveEffect(2.0F);
        Tween tween4 = getButton(3).createMoveEffect(2.0F);
        Tween tween5 = getButton(4).createMoveEffect(2.0F);
        Tween tween6 = getButton(9).createMoveEffect(2.0F);
        Tween tween7 = getButton(10).createMoveEffect(2.0F);
        Tween tween8 = getButton(7).createMoveEffect(2.0F);
        Tween tween9 = getButton(8).createMoveEffect(2.0F);
        Tween tween10 = getButton(11).createMoveEffect(2.0F);
        Tween tween11 = getGraphItem(14).createMesh(2.0F);
        Tween tween12 = getTextArea(15).createMover(2.0F);
        Tween tween13 = getButton(6).createMoveEffect(2.0F);
        Tween tween14 = getTextArea(16).createMover(2.0F);
        Tween tween15 = getGraphItem(18).createMesh(2.0F);
        Tween tween16 = getGraphItem(17).createMesh(2.0F);
        tween1.setTag(layerId);
        tween2.setTag(layerId);
        tween11.setTag(layerId);
        tween12.setTag(layerId);
        tween10.setTag(layerId);
        tween14.setTag(layerId);
        tween15.setTag(layerId);
        tween16.setTag(layerId);
        tween4.setTag(layerId);
        tween3.setTag(layerId);
        tween5.setTag(layerId);
        tween6.setTag(layerId);
        tween7.setTag(layerId);
        tween8.setTag(layerId);
        tween9.setTag(layerId);
        tween13.setTag(layerId);
        tween1.start();
        tween2.start();
        tween11.start();
        tween12.start();
        tween10.start();
        tween14.start();
        tween15.start();
        tween16.start();
        tween4.start();
        tween3.start();
        tween5.start();
        tween6.start();
        tween7.start();
        tween8.start();
        tween9.start();
        tween13.start();
        // The listener fires once the button 8 tween has finished
        tween9.setListener(tweenlistener);
        tween9.start();
    }

    /**
     * Spawns a press effect at the button's position with sprite (6, 1) and makes the listener its
     * callback, so the next step of the click chain starts when the effect reports back.
     */
    public void animateButton(ButtonWidget buttonwidget, TweenListener tweenlistener) {
        EffectManager.spawnEffect(buttonwidget.position, SpriteManager.getSprite(6, 1), 6, 1, 0).setCallback(tweenlistener);
    }

    /**
     * Shared start for buttons 2 and 6: marks the match as online before the press effect, then
     * ProfileOpenListener animates all widgets and ProfileOpenConfirmListener clears the busy flag
     * and opens the district menu.
     */
    public void beginLoadingFor(int i) {
        OnlineMatchState.getInstance().setOnlineMatch(true);
        animateButton(getButton(i), new ProfileOpenListener(this));
    }

    /**
     * Picks button 2's overlay frame from the unlocked district count minus one, and sets
     * attribute 24 to 40, 15 or 10 for counts 1, 4 and 5. With 4 districts, i is 3, giving frame
     * 32 and attribute 15. A count outside 0 to 7 leaves j at -1, which still goes through
     * remapDeviceId.
     */
    private void updateRankIcon() {
        int i = ManagerHolder.getProvider().getUnlockedDistrictCount() - 1;
        int j = -1;
        ButtonWidget buttonwidget = getButton(2);
        // Reset first so counts without a case value end with 0 rather than an earlier value.
        buttonwidget.setAttribute(24, 0);
        switch(i) {
            case -1:
                j = 36;
                break;
            case 0:
                j = 31;
                buttonwidget.setAttribute(24, 40);
                break;
            case 1:
                j = 33;
                break;
            case 2:
                j = 34;
                break;
            case 3:
                j = 32;
                buttonwidget.setAttribute(24, 15);
                break;
            case 4:
                j = 30;
                buttonwidget.setAttribute(24, 10);
                break;
            case 5:
                j = 29;
                break;
            case 6:
                j = 35;
                break;
            default:
                break;
        }
        buttonwidget.setOverlayFrame(MiscUtils.remapDeviceId(j));
    }

    /**
     * Resets pressed flags on seven buttons and shows the countdown pair, then greys buttons 9,
     * 10, 7 and 8 when world flags A, B, C and D are false, the same flags onClick checks before
     * those buttons act.
     */
    private void updateButtonStates() {
        World world = ManagerHolder.getProvider();
        ButtonWidget buttonwidget = getButton(9);
        ButtonWidget buttonwidget1 = getButton(10);
        ButtonWidget buttonwidget2 = getButton(7);
        ButtonWidget buttonwidget3 = getButton(8);
        ButtonWidget buttonwidget4 = getButton(11);
        ButtonWidget buttonwidget5 = getButton(13);
        TextArea textarea = getTextArea(15);
        SpriteItem spriteitem = getGraphItem(14);
        ButtonWidget buttonwidget6 = getButton(12);
        buttonwidget.setPressedFlag(false);
        buttonwidget1.setPressedFlag(false);
        buttonwidget2.setPressedFlag(false);
        buttonwidget3.setPressedFlag(false);
        buttonwidget4.setPressedFlag(false);
        textarea.setVisible(true);
        spriteitem.setVisible(true);
        buttonwidget5.setPressedFlag(false);
        buttonwidget6.setPressedFlag(false);
        if(!world.isFlagA()) {
            buttonwidget.setPressedColor(0, 0, 0, 127);
            buttonwidget.setTextFont(2);
            buttonwidget.setSecondTextFont(2);
        }
        if(!world.isFlagB()) {
            buttonwidget1.setPressedColor(0, 0, 0, 127);
            buttonwidget1.setTextFont(2);
            buttonwidget1.setSecondTextFont(2);
        }
        if(!world.isFlagC()) {
            buttonwidget2.setPressedColor(0, 0, 0, 127);
            buttonwidget2.setTextFont(2);
            buttonwidget2.setSecondTextFont(2);
        }
        if(!world.isFlagD()) {
            buttonwidget3.setPressedColor(0, 0, 0, 127);
            buttonwidget3.setTextFont(2);
            buttonwidget3.setSecondTextFont(2);
        }
        // The service check runs last: when the service is down but the buttons are enabled,
        // updateMultiplayerButtons leaves text area 15 and graph item 14 as set visible above, so
        // they are hidden here.
        updateMultiplayerButtons();
        if(!OnlineManager.isServiceUp()) {
            textarea.setVisible(false);
            spriteitem.setVisible(false);
        }
    }

    /**
     * Chooses the status line by priority: feature flag, then pending notice, then service up; if
     * none applies it returns an empty string. With the flag set and a notice pending, only string
     * 4381 is used.
     */
    private String getStatusText() {
        String s = "";
        if(OnlineManager.isFeatureFlagged())
            s = Strings.getString(4381);
        else
        if(OnlineManager.consumePendingNotice(false))
            s = Strings.getString(4383);
        else
        if(OnlineManager.isServiceUp())
            s = Strings.getString(4382);
        return s;
    }

    /**
     * Only event -1 is handled: it plays a sound and opens a two-button box with string 10 whose
     * actions are NetworkResetListener and CloseDialogListener, then returns true; any other event
     * returns false.
     */
    @Override
    public boolean onEvent(int i, int... args) {
        if(i == -1) {
            SoundManager.playSoundId(102);
            SessionStep sessionstep = new NetworkResetListener(this);
            SessionStep sessionstep1 = new CloseDialogListener(this);
            LayerManager.addMessageBoxTwoButtons(4, "", Strings.getString(10), sessionstep, sessionstep1);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(int i) {
        // Every click is dropped while an action chain runs. Buttons that fail a check show a
        // message or play sound 113 and return without setting the busy flag.
        if(!isActionBusy()) {
            switch(i) {
                case 2:
                case 6:
                    beginAction();
                    SoundManager.playSoundId(110);
                    // Until tutorial step 5 is done, entity 4 is activated on these presses.
                    if(!TutorialState.tutorialStep5Done) {
                        EntityManager entitymanager = EntityManager.getInstance();
                        entitymanager.activateEntity(4);
                    }
                    beginLoadingFor(i);
                    break;
                case 3:
                    SoundManager.playSoundId(109);
                    beginAction();
                    animateButton(getButton(i), new StatsOpenListener(this));
                    break;
                case 4:
                    SoundManager.playSoundId(109);
                    beginAction();
                    animateButton(getButton(i), new DeferredSwitchToScreenTwo(this));
                    break;
                case 5:
                    // Button 5 activates layer 41 straight away, without sound, busy flag or press
                    // effect.
                    LayerManager.activateLayerByIndex(41);
                    break;
                // Buttons 7 to 10 share one pattern: if the matching world flag is false, a
                // message box with string 273 and a button-specific string appears and nothing
                // else happens; otherwise the busy flag is set and the press effect starts the
                // button's chain.
                case 7:
                    SoundManager.playSoundId(110);
                    if(!ManagerHolder.getProvider().isFlagC()) {
                        LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(276));
                        break;
                    }
                    beginAction();
                    animateButton(getButton(i), new DeferredAccountToggleOn(this));
                    break;
                case 8:
                    // Button 8 plays sound 110 on every press, adds 113 when flag D is false, and
                    // plays 110 a second time when it goes ahead.
                    SoundManager.playSoundId(110);
                    if(!ManagerHolder.getProvider().isFlagD()) {
                        SoundManager.playSoundId(113);
                        LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(277));
                        break;
                    }
                    SoundManager.playSoundId(110);
                    beginAction();
                    animateButton(getButton(i), new DeferredAccountToggleOff(this));
                    break;
                case 9:
                    SoundManager.playSoundId(110);
                    if(!ManagerHolder.getProvider().isFlagA()) {
                        LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(274));
                        break;
                    }
                    beginAction();
                    animateButton(getButton(i), new DeferredSettingsLink(this));
                    break;
                case 10:
                    SoundManager.playSoundId(110);
                    if(!ManagerHolder.getProvider().isFlagB()) {
                        LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(275));
                        break;
                    }
                    beginAction();
                    animateButton(getButton(i), new OnlineStartListener(this));
                    break;
                case 11:
                    // With Wi-Fi on and a nonzero service status, the update asset loads and the
                    // update dialog opens, and the click stops there unless noUpdateRequired is
                    // already true; without Wi-Fi or with status 0 the click goes straight to the
                    // checks below.
                    if(VersionUpdateState.isWifiConnected() && GameServiceBase.getStatus() != 0) {
                        VersionUpdateState.loadGameAsset(VersionUpdateState.gameAssetPath);
                        VersionUpdateState.showUpdateDialog();
                    }
                    if(!VersionUpdateState.noUpdateRequired && VersionUpdateState.isWifiConnected() && GameServiceBase.getStatus() != 0)
                        break;
                    // Buttons 11, 12 and 13 run the same checks in this order, each failure
                    // playing sound 113: world flag E with a message box, the play connection, a
                    // pending notice, and the feature flag with string 4384.
                    if(!ManagerHolder.getProvider().isFlagE()) {
                        SoundManager.playSoundId(113);
                        LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(278));
                        break;
                    }
                    if(!OnlineManager.checkConnectedForPlay()) {
                        SoundManager.playSoundId(113);
                        break;
                    }
                    if(OnlineManager.consumePendingNoticeNow()) {
                        SoundManager.playSoundId(113);
                        break;
                    }
                    if(OnlineManager.isFeatureFlagged()) {
                        LayerManager.addNamedLayer(3, Strings.getString(4384));
                        SoundManager.playSoundId(113);
                        break;
                    }
                    SoundManager.playSoundId(110);
                    beginAction();
                    animateButton(getButton(i), new DeferredPostGameLoad(this));
                    // Reset after a started action so the next press of button 11 goes through the
                    // update check again.
                    VersionUpdateState.noUpdateRequired = false;
                    break;
                case 12:
                    if(!ManagerHolder.getProvider().isFlagE()) {
                        SoundManager.playSoundId(113);
                        LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(278));
                        break;
                    }
                    if(!OnlineManager.checkConnectedForPlay()) {
                        SoundManager.playSoundId(113);
                        break;
                    }
                    if(OnlineManager.consumePendingNoticeNow()) {
                        SoundManager.playSoundId(113);
                        break;
                    }
                    if(OnlineManager.isFeatureFlagged()) {
                        LayerManager.addNamedLayer(3, Strings.getString(4384));
                        SoundManager.playSoundId(113);
                        break;
                    }
                    SoundManager.playSoundId(109);
                    beginAction();
                    // Button 12's chain continues in DeferredShowResult; button 13 below goes
                    // through PlayStartListener, whose confirm step switches the match back to
                    // offline.
                    animateButton(getButton(i), new DeferredShowResult(this));
                    break;
                case 13:
                    if(!ManagerHolder.getProvider().isFlagE()) {
                        SoundManager.playSoundId(113);
                        LayerManager.addMessageDefault(3, Strings.getString(273), Strings.getString(278));
                        break;
                    }
                    if(!OnlineManager.checkConnectedForPlay()) {
                        SoundManager.playSoundId(113);
                        break;
                    }
                    if(OnlineManager.consumePendingNoticeNow()) {
                        SoundManager.playSoundId(113);
                        break;
                    }
                    if(OnlineManager.isFeatureFlagged()) {
                        LayerManager.addNamedLayer(3, Strings.getString(4384));
                        SoundManager.playSoundId(113);
                        break;
                    }
                    SoundManager.playSoundId(109);
                    beginAction();
                    animateButton(getButton(i), new PlayStartListener(this));
                    break;
                default:
                    break;
            }
        }
    }

    protected void beginAction() {
        // Together with endAction, the only writers besides onInit and onShow; the confirm
        // listeners call endAction through their menu reference.
        actionBusy = true;
    }

    protected void endAction() {
        actionBusy = false;
    }

    protected boolean isActionBusy() {
        return actionBusy;
    }

    /**
     * Enables buttons 11, 12 and 13 only when world flag E is set and isMultiplayerAvailable
     * holds; the condition below is the exact negation of that.
     */
    public void updateMultiplayerButtons() {
        World world = ManagerHolder.getProvider();
        ButtonWidget buttonwidget = getButton(11);
        ButtonWidget buttonwidget1 = getButton(13);
        TextArea textarea = getTextArea(15);
        TextArea textarea1 = getTextArea(16);
        SpriteItem spriteitem = getGraphItem(14);
        ButtonWidget buttonwidget2 = getButton(12);
        SpriteItem spriteitem1 = getGraphItem(18);
        SpriteItem spriteitem2 = getGraphItem(17);
        MiscUtils.logTagged("UI", "Updating multiplayer buttons");
        if(!world.isFlagE() ||
                !OnlineManager.allServicesConnected() ||
                OnlineManager.isFeatureFlagged() ||
                OnlineManager.consumePendingNotice(false)) {
            // Disabled branch: greys buttons 11 and 13, gives button 12 only the grey pressed
            // colour, and hides the countdown; the status text with graph items 14, 17 and 18
            // shows only while the service is up, so with the service down none of them is
            // visible.
            buttonwidget.setPressedColor(0, 0, 0, 127);
            buttonwidget.setTextFont(2);
            buttonwidget.setSecondTextFont(2);
            textarea.setVisible(false);
            buttonwidget1.setPressedColor(0, 0, 0, 127);
            buttonwidget1.setTextFont(2);
            buttonwidget1.setSecondTextFont(2);
            buttonwidget2.setPressedColor(0, 0, 0, 127);
            if(OnlineManager.isServiceUp()) {
                String s = getStatusText();
                textarea1.setString(s);
                spriteitem1.setVisible(true);
                spriteitem2.setVisible(true);
                textarea1.setVisible(true);
                spriteitem.setVisible(true);
            } else {
                spriteitem1.setVisible(false);
                spriteitem2.setVisible(false);
                textarea1.setVisible(false);
                spriteitem.setVisible(false);
            }
        } else {
            // Enabled branch: clears pressed flags, gives button 11 fonts 0 and 1, keeps button 13
            // on font 2, and hides the status text and its two graph items; text area 15 and graph
            // item 14 are left to onHide and updateButtonStates.
            textarea1.setVisible(false);
            buttonwidget.setPressedFlag(false);
            buttonwidget.setTextFont(0);
            buttonwidget.setSecondTextFont(1);
            buttonwidget1.setPressedFlag(false);
            buttonwidget1.setTextFont(2);
            buttonwidget1.setSecondTextFont(2);
            buttonwidget2.setPressedFlag(false);
            spriteitem1.setVisible(false);
            spriteitem2.setVisible(false);
        }
    }
}
