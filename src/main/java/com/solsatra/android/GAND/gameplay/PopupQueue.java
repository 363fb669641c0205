/*
 * First-in, first-out queue of popup layers, shown one at a time. showNext takes the head only
 * when the queue is not empty and showing is false. showing changes only through setShowing and
 * clearAll, so a caller sets it while a popup is up to keep the next one waiting.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.achievement.Achievement;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.MessagePopup;
import com.solsatra.android.GAND.ui.screens.SlideInPanel;

import java.util.ArrayList;

public class PopupQueue {
    private static boolean showing;
    private static ArrayList<GuiLayer> popups;

    static {
        popups = new ArrayList();
    }

    public static void showNext() {
        if (popups.size() == 0 || showing) {
            return;
        }
        GuiLayer guiLayer = popups.get(0);
        LayerManager.getInstance().appendLayer(guiLayer);
        guiLayer.applyVisibility(true, true);
        popups.remove(0);
    }

    public static void clearAll() {
        popups.clear();
        showing = false;
    }

    public static void setShowing(boolean bl) {
        showing = bl;
    }

    /**
     * Sound 108 plays when the achievement popup is queued, not when it is shown.
     */
    public static void addMessage(Achievement achievement) {
        SlideInPanel slideInPanel = new SlideInPanel();
        slideInPanel.setController(achievement);
        popups.add(slideInPanel);
        SoundManager.playSoundId(108);
    }

    public static void addText(String text) {
        MessagePopup messagePopup = new MessagePopup();
        messagePopup.setText2(text);
        messagePopup.getGraphItem(2).setVisible(false);
        PopupQueue.popups.add(messagePopup);
    }

}
