package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.gllib.GLLib;

/**
 * Layer providing a scrolling animation for text elements.
 */
public class ScrollAnimScreen extends GuiLayer {
    private int     elapsedTime = 0;
    private boolean scrolling = false;

    /**
     * Creates a new ScrollAnimScreen.
     */
    public ScrollAnimScreen(int id, short[][] components) {
        super(id, components);
    }

    /**
     * Moves items 2 to 7 down 10 per call. An item that passes item 1's bottom edge wraps to just
     * above item 1's top.
     */
    private void scrollLines() {
        for (int i = 2; i <= 7; i++) {
            getGraphItem(i).position.y += 10;
            // wrap items that leave the bottom of item 1 back above it
            if (getGraphItem(i).position.y > getGraphItem(1).getHeight() + getGraphItem(1).position.y) {
                getGraphItem(i).position.y = getGraphItem(1).position.y - getGraphItem(i).getHeight();
            }
        }
    }

    private void resetScroll(){
        elapsedTime = 0;
        scrolling = false;
    }

    /**
     * Handles a button or widget activation event.
     *
     * @param widgetId id of the activated widget
     */
    @Override
    public void onClick(int widgetId) {
        switch(widgetId) {
            // Widget 10 only sets the flag, and onHide does the scrolling.
            case 10: {
                SoundManager.playSoundId(109);
                scrolling = true;
                break;
            }

            default: {
            }
        }
    }

    @Override
    public void onInit() {
        elapsedTime = 0;
        scrolling = false;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        if(scrolling){
            // Runs until elapsedTime reaches 4000 frame-delta units, then stops and resets, so
            // widget 10 must be pressed again. The step is per call, so on-screen speed follows
            // the call rate.
            if (elapsedTime < 4000) {
                scrollLines();
                elapsedTime += GLLib.frameDelta;
            } else
                resetScroll();
        }
    }

}
