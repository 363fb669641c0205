/*
 * Shows the messenger messages as a modal scrolling list. show sets the modal state, optionally
 * shows the top bar, takes scroll container 4 and builds the rows through populateRewards. Rows
 * live in layer 132 with four widgets per message: button at id i*4, icon at i*4+1, title at i*4+2
 * and check button at i*4+3. This is the same numbering that RewardClaimScreen decodes from its
 * choice ids.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.messages.MessengerManager;
import com.solsatra.android.GAND.messages.OnlineMessage;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressIndicator;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;

public class RewardListScreen extends GuiLayer {

    /**
     * Assigned in show; populateRewards and onHide read it, so show (called by onInit) must run
     * first.
     */
    public ScrollContainer rewardList;

    public RewardListScreen(int resourceId, short[][] attachers) {
        super(resourceId, attachers);
    }

    public void show(boolean showTopBar) {
        setModal(true);
        if (showTopBar)
            TopBarScreen.showTopBar(415, true, false);
        rewardList = getScrollData(4);
        populateRewards();
        LayerManager.reorderLayers();
    }

    @Override
    public void onClick(int selectedChoice) {
        switch (selectedChoice) {
        case 6:
            SoundManager.playSoundId(109);
            // Without a messenger thread, choice 6 shows message box 3 with strings 4105 and 4310;
            // otherwise it calls forceRefresh with true and then with false.
            if (OnlineManager.getInstance().messengerThread == null) {
                String s = Strings.getString(4105);
                String s2 = Strings.getString(4310);
                LayerManager.addMessageDefault(3, s, s2);
            } else {
                OnlineManager.getInstance().messengerThread.forceRefresh(true);
                OnlineManager.getInstance().messengerThread.forceRefresh(false);
            }
            break;
        }
    }

    @Override
    public void onInit() {
        show(true);
    }

    @Override
    public void onHide() {
        ProgressIndicator pi = getScrollbar(5);
        ScrollContainer sc = rewardList;
        pi.setProgressPercent(rewardList.getScrollPercentY());
    }

    public void populateRewards() {
        // Resets the container and row layer 132, then sizes the container for the current message
        // count.
        rewardList.reset();
        GuiLayer lyrGreeting = LayerManager.getLayer(132);
        lyrGreeting.reset();
        int rewardCount = MessengerManager.getMessageCount();
        rewardList.init(rewardCount);
        ButtonWidget pnlReceive = lyrGreeting.getButton(0);
        for (int i = 0; i < rewardCount; i++) {
            // Message i uses widget ids i*4 to i*4+3, so message 2 uses ids 8 to 11.
            TextArea reward = lyrGreeting.getTextArea(i * 4 + 2);
            SpriteItem message = lyrGreeting.getGraphItem(i * 4 + 1);
            ButtonWidget av = lyrGreeting.getButton(i * 4 + 0);
            ButtonWidget chkButton = lyrGreeting.getButton(i * 4 + 3);
            OnlineMessage textPayload = MessengerManager.getMessage(i);
            reward.setString(textPayload.getTitle());
            boolean alreadyRead = textPayload.isRead();
            // The check button shows only on read messages.
            chkButton.setVisible(alreadyRead);
            // Read rows get icon frame 113 and button attributes 53/1/1; unread rows get frame 112
            // and 26/44/44. Both current and default attribute values are written.
            if (alreadyRead) {
                message.setFrameId(113);
                av.setAttribute(6, 53);
                av.setAttribute(7, 1);
                av.setAttribute(9, 1);
                av.setDefaultAttribute(6, 53);
                av.setDefaultAttribute(7, 1);
                av.setDefaultAttribute(9, 1);
            } else {
                message.setFrameId(112);
                av.setAttribute(6, 26);
                av.setAttribute(7, 44);
                av.setAttribute(9, 44);
                av.setDefaultAttribute(6, 26);
                av.setDefaultAttribute(7, 44);
                av.setDefaultAttribute(9, 44);
            }
            if (textPayload.getType().equals("reset") || !textPayload.getType().equals("coins")) {
            }
            // For language id 17, the icon, title and check button are laid out in that order
            // across button 0's x and its width minus 3.
            if (Strings.getLanguage() == 17) {
                LayerManager.layoutHorizontal(pnlReceive.getX(), pnlReceive.getWidth() - 3.0F,
                        new Widget[] { message, reward, chkButton });
            }
        }
    }
}
