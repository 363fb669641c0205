/*
 * Message box: callers set the title, the message and up to three actions before it initialises.
 * onInit writes the texts into text areas 2 and 6. Button 5 runs the yes action, button 3 the ok
 * action and button 4 the cancel action, each after playing a sound.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

public class MessageDialog extends GuiLayer {

    private SessionStep cancelAction;
    private SessionStep okAction;
    private String message;
    private String title;
    private SessionStep yesAction;
    
    public MessageDialog() {
        super(52);
    }

    public MessageDialog(int layerId, short[][] data) {
        super(layerId, data);
    }

    @Override
    public boolean onEvent(int type, int... args) {
        boolean handled = true;
        // Event -1 behaves like the cancel button. Type 3 is consumed without any action, and
        // every other type is reported as unhandled.
        if (type == -1) {
        	SoundManager.playSoundId(109);
        	cancelAction.execute(this);
        } else if (type != 3) handled = false;
        return handled;
    }

    public void setYesAction(SessionStep action) {
        yesAction = action;
    }

    @Override
    public void onClick(int buttonId) {
        // Actions are called without a null check, so each one must be set before its button can
        // be pressed.
        switch (buttonId) {
            case 5:
                SoundManager.playSoundId(109);
                yesAction.execute(this);
                break;
            case 3:
                SoundManager.playSoundId(102);
                okAction.execute(this);
                break;
            case 4:
            	SoundManager.playSoundId(109);
                cancelAction.execute(this);
                break;
        }
    }

    public void setOkAction(SessionStep action) {
        okAction = action;
    }

    public void setCancelAction(SessionStep action) {
        cancelAction = action;
    }

    /**
     * setTitle and setMessage must be called before this runs; their values are only read here.
     */
    @Override
    public void onInit() {
        setFlag2(true);
        getTextArea(2).setString(title);
        getTextArea(6).setString(message);
    }

    public void setMessage(String msg) {
        message = msg;
    }

    public void setTitle(String title2) {
        title = title2;
    }

}
