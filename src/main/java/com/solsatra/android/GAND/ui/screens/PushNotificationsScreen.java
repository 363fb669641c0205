/*
 * An options screen with on/off button pairs for an interaction setting, a cancel setting and push
 * notifications, plus privacy, terms and option-set buttons. For each pair the setting is written,
 * saved through CloudSaveManager, then read back and both buttons redrawn with setToggleState.
 * Buttons 5, 6 and 7 choose an option set, applied at once inside a game or through a switch to
 * OptionsState outside one. Push changes go through PushNotificationsCallback, which shares
 * pushDialog and the push toggle fields with this class.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.OptionsState;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.online.RequestCallback;
import com.solsatra.gllib.GLLib;

public class PushNotificationsScreen extends GuiLayer {
    private ButtonWidget firstToggleButton;
    private ButtonWidget firstToggleOffButton;
    private ButtonWidget secondToggleButton;
    private ButtonWidget soundOffButton;
    /**
     * Package access so PushNotificationsCallback can redraw these after a push change.
     */
    ButtonWidget pushToggleButton;
    ButtonWidget pushToggleOffButton;
    private ButtonWidget privacyButton;
    private ButtonWidget termsButton;
    private SpriteItem onlineOnLabel;
    private SpriteItem onlineOffLabel;
    private RequestCallback pushCallback;
    /**
     * The dialog opened for a push change, or null; PushNotificationsCallback closes it and resets
     * it to null.
     */
    GuiLayer pushDialog;
    
    public PushNotificationsScreen() {
        super(97);
        this.pushCallback = new PushNotificationsCallback(this);
    }
    
    public PushNotificationsScreen(final int n, final short[][] array) {
        super(n, array);
        this.pushCallback = new PushNotificationsCallback(this);
    }
    
    private void updateToggles(int n) {
        // Button 11 turns interaction off and 12 turns it on; the saved value is read back so the
        // buttons show what was stored. Example: n = 11 gives setCanInteract(false), n becomes 1,
        // the first button gets true and the second false.
        final boolean b = n != 11;
        OnlineMatchState.getInstance().setCanInteract(b);
        CloudSaveManager.getInstance().saveAllComponents();
        n = (OnlineMatchState.getInstance().isCanInteract() ? 0 : 1);
        this.setToggleState(this.firstToggleButton, n != 0, 5, 7);
        this.setToggleState(this.firstToggleOffButton, n == 0, 6, 8);
    }
    
    /**
     * Sets attributes 7 and 9 of the button to the same value: n when b is true, n2 otherwise.
     * Example: (button, true, 5, 7) sets both to 5; (button, false, 5, 7) sets both to 7.
     */
    public void setToggleState(final ButtonWidget buttonWidget, final boolean b, final int n, final int n2) {
        int n3;
        if (b) {
            n3 = n;
        }
        else {
            n3 = n2;
        }
        buttonWidget.setAttribute(7, n3);
        int n4;
        if (!b) {
            n4 = n2;
        }
        else {
            n4 = n;
        }
        buttonWidget.setAttribute(9, n4);
    }
    
    @Override
    public boolean onEvent(final int n, final int... array) {
        // Event -1 is forwarded to GameStateManager and consumed; event 3 is consumed without
        // action; all others return false so they are not handled here.
        if (n == -1) {
            GameStateManager.getInstance().sendMessage(-1, null);
            return true;
        }
        if (n == 3) {
            return true;
        }
        return false;
    }
    
    @Override
    public void onClick(final int n) {
        final boolean insideGame = GameStateManager.getInstance().isInGame();
        boolean b = false;
        switch (n) {
            case 5: {
                SoundManager.playSoundId(109);
                OptionsState.getInstance().setOptionSet(8, false);
                b = true;
                break;
            }
            case 6: {
                SoundManager.playSoundId(109);
                OptionsState.getInstance().setOptionSet(5, false);
                b = true;
                break;
            }
            case 8: {
                // The privacy and terms boxes open only when checkCarrierAllowed passes; otherwise
                // only a different sound plays.
                if (OnlineManager.checkCarrierAllowed()) {
                    SoundManager.playSoundId(109);
                    LayerManager.addMessageBoxWithButton(4, "", Strings.getString(12315), new PrivacyPolicyListener(this));
                    break;
                }
                SoundManager.playSoundId(113);
                break;
            }
            case 9: {
                if (OnlineManager.checkCarrierAllowed()) {
                    SoundManager.playSoundId(109);
                    LayerManager.addMessageBoxWithButton(4, "", Strings.getString(12315), new TermsOfUseListener(this));
                    break;
                }
                SoundManager.playSoundId(113);
                break;
            }
            case 7: {
                SoundManager.playSoundId(109);
                OptionsState.getInstance().setOptionSet(10, false);
                b = true;
                break;
            }
            case 11:
            case 12: {
                // The sound plays only when the click changes the value: button 11 while
                // interaction is on, or 12 while it is off.
                if (OnlineMatchState.getInstance().isCanInteract()) {
                    if (n == 11) {
                        SoundManager.playSoundId(112);
                    }
                }
                else if (n == 12) {
                    SoundManager.playSoundId(112);
                }
                this.updateToggles(n);
                break;
            }
            case 14:
            case 15: {
                // Same rule as above: 15 while the value is true, or 14 while it is false.
                if (OnlineMatchState.getInstance().isCanCancel()) {
                    if (n == 15) {
                        SoundManager.playSoundId(112);
                    }
                }
                else if (n == 14) {
                    SoundManager.playSoundId(112);
                }
                OnlineMatchState.getInstance().setCanCancel(n == 14);
                CloudSaveManager.getInstance().saveAllComponents();
                final boolean canCancel = OnlineMatchState.getInstance().isCanCancel();
                this.setToggleState(this.secondToggleButton, canCancel, 5, 7);
                this.setToggleState(this.soundOffButton, !canCancel, 6, 8);
                // Vibrates whenever the value ends up true, including a click on 14 when it
                // already was.
                if (canCancel) {
                    GLLib.vibrate(150);
                    break;
                }
                break;
            }
            case 17:
            case 18: {
                if (OnlineManager.isPushActive()) {
                    if (n == 18) {
                        SoundManager.playSoundId(112);
                    }
                }
                else if (n == 17) {
                    SoundManager.playSoundId(112);
                }
                // Button 17 means on and 18 off; a click that matches the current state leaves
                // before any dialog opens.
                final boolean b2 = n == 17;
                if (b2 == OnlineManager.isPushActive()) {
                    break;
                }
                final String string = Strings.getString(12565);
                // The dialog text depends on the requested direction; the dialog is stored so the
                // callback can close it.
                final GuiLayer pushDialog = LayerManager.addNamedLayer(7, b2 ? string : Strings.getString(12566));
                this.pushDialog = pushDialog;
                OnlineManager.setPushActive(n == 17);
                // The callback is called directly, so the save, the toggle redraw and the dialog
                // close all happen before onClick returns.
                this.pushCallback.onSuccess(null);
                break;
            }
        }
        if (b) {
            if (insideGame) {
                OptionsState.getInstance().applyOptionSet();
            }
            else {
                GameStateManager.getInstance().requestSwitch(OptionsState.getInstance());
            }
        }
    }
    
    @Override
    public void onInit() {
        this.firstToggleButton = this.getButton(11);
        this.firstToggleOffButton = this.getButton(12);
        this.secondToggleButton = this.getButton(14);
        this.soundOffButton = this.getButton(15);
        this.pushToggleButton = this.getButton(17);
        this.pushToggleOffButton = this.getButton(18);
        this.privacyButton = this.getButton(8);
        this.termsButton = this.getButton(9);
        this.onlineOnLabel = this.getGraphItem(1);
        this.onlineOffLabel = this.getGraphItem(2);
        final OnlineMatchState instance = OnlineMatchState.getInstance();
        // The stored interaction value is inverted for the first pair, matching updateToggles,
        // where the first button is on when interaction is off.
        final boolean b = !instance.isCanInteract();
        final boolean canCancel = instance.isCanCancel();
        final boolean pushActive = OnlineManager.isPushActive();
        this.setToggleState(this.firstToggleButton, b, 5, 7);
        this.setToggleState(this.firstToggleOffButton, !b, 6, 8);
        this.setToggleState(this.secondToggleButton, canCancel, 5, 7);
        this.setToggleState(this.soundOffButton, !canCancel, 6, 8);
        this.setToggleState(this.pushToggleButton, pushActive, 5, 7);
        this.setToggleState(this.pushToggleOffButton, !pushActive, 6, 8);
        // In a game buttons 6, 7, 11, 12, 17 and 18 are disabled, privacy and terms are hidden and
        // the offline label replaces the online one; 14 and 15 stay enabled.
        if (GameStateManager.getInstance().isInGame()) {
            this.getButton(6).setEnabled(false);
            this.getButton(7).setEnabled(false);
            this.getButton(17).setEnabled(false);
            this.getButton(18).setEnabled(false);
            this.getButton(11).setEnabled(false);
            this.getButton(12).setEnabled(false);
            this.privacyButton.setVisible(false);
            this.termsButton.setVisible(false);
            this.onlineOnLabel.setVisible(false);
            this.onlineOffLabel.setVisible(true);
        }
        else {
            this.onlineOnLabel.setVisible(true);
            this.onlineOffLabel.setVisible(false);
        }
    }
}
