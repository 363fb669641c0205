/*
 * Message popup that slides into place, stays for a set time and then slides back before it
 * removes itself. setText2 must be called before onInit, which copies the text, loads the 3500
 * timer and marks PopupQueue as showing. onResume starts the slide in and onDispose starts the
 * slide out. onHide advances whichever phase getState reports each time it is called.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.PopupQueue;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.gllib.GLLib;

public class MessagePopup extends GuiLayer {
    private final int displayTime = 3500;
    private String mText;
    private final int slideDistance = 50;
    private final int slideOffset = 50;
    private final int slideDuration = 300;
    private int timer;

    public MessagePopup() {
        super(23);
    }

    public MessagePopup(int id, short[][] segs) {
        super(id, segs);
    }

    public void setText2(String text) {
        this.mText = text;
    }

    @Override
    public void onClick(int i) {
    }

    @Override
    public void onInit() {
        this.timer = 3500;
        getTextArea(1).setString(this.mText);
        PopupQueue.setShowing(true);
    }

    // state 0: counting down, 1: sliding in, 2: sliding out
    @Override
    public void onHide() {
        switch (getState()) {
            case 0:
                this.timer -= GLLib.frameDuration;
                // Once the timer reaches zero or below, the layer is hidden, which ends the
                // display phase.
                if (this.timer <= 0) {
                    applyVisibility(false, true);
                    return;
                }
                return;
            case 1:
                // Integer step 50*frameDuration/300 is truncated: frameDuration 30 gives 5, while frameDuration below 6 gives 0
                // and the popup does not move.
                this.position.y -= (float) (((GLLib.frameDuration * 50) / 300));
                // Clamping to the base position removes any overshoot from the last integer step
                // before the countdown begins.
                if (this.position.y <= this.basePosition.y) {
                    this.position.y = this.basePosition.y;
                    setState(0);
                    return;
                }
                return;
            case 2:
                this.position.y += (float) (((GLLib.frameDuration * 50) / 300));
                // The showing flag is cleared on every step of the slide out, not just once the
                // popup is gone.
                PopupQueue.setShowing(false);
                // After it has moved 50 past the base y, the layer is deactivated and removed.
                if (this.position.y >= this.basePosition.y + 50.0f) {
                    LayerManager.deactivateLayerByIndex(23);
                    LayerManager.removeLayer(this);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        setState(1);
        // Starting 50 past the base y sets the distance that state 1 climbs back.
        this.position.y = this.basePosition.y + 50.0f;
    }

    @Override
    public void onDispose() {
        setState(2);
        this.position.y = this.basePosition.y;
    }
}
