/*
 * Handles taps on message rows built by RewardListScreen, where each row owns four consecutive
 * choice ids. selectedChoice / 4 is the message index and % 4 the widget: 0 opens the message and
 * 3 deletes it. After a deletion, the list layer 131 is rebuilt through populateRewards because
 * the indices of later messages shift.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.messages.CoinsMessage;
import com.solsatra.android.GAND.messages.GlCloudMessage;
import com.solsatra.android.GAND.messages.MessengerManager;
import com.solsatra.android.GAND.messages.OnlineMessage;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

public class RewardClaimScreen extends GuiLayer {

    public RewardClaimScreen(int resourceId, short[][] attachers) {
        super(resourceId, attachers);
    }

    @Override
    public void onClick(int selectedChoice) {
        // Choice 11 gives message 2 with widget 3, a delete; choice 9 gives widget 1, which has no
        // case and is ignored.
        int rewardIndex = selectedChoice / 4;
        switch (selectedChoice % 4) {
        case 0:
            SoundManager.playSoundId(109);
            OnlineMessage reward = MessengerManager.getMessage(rewardIndex);
            // Coins messages open text box 145 with the message value and index; language id 17
            // passes the text through fixRtlText. A message is consumed only while still unread,
            // so reopening it does not consume it again.
            if (reward.getType().equals("coins")) {
                if (Strings.getLanguage() == 17)
                    LayerManager.addTextBox(145, Strings.getString(220), Strings.fixRtlText(reward.getText()),
                            ((CoinsMessage) reward).getValue(), rewardIndex);
                else
                    LayerManager.addTextBox(145, Strings.getString(220), reward.getText(),
                            ((CoinsMessage) reward).getValue(), rewardIndex);
                if (!reward.isRead())
                    reward.consumeSecured();
            } else if (reward.getType().equals("glcloud")) {
                ButtonPopup popup = (ButtonPopup) LayerManager.addMessageBoxWithType(157, Strings.getString(269),
                        Strings.getString(270), rewardIndex);
            } else if (reward.getType().equals("reset"))
                LayerManager.addMessageBoxWithType(146, Strings.getString(218), reward.getText(), rewardIndex);
            else if (reward.getType().equals("reset_age")) {
                if (!reward.isRead())
                    reward.consumeSecured();
                reward.deleteSecured();
                MessengerManager.removeMessageAt(rewardIndex);
                ((RewardListScreen) LayerManager.getLayer(131)).populateRewards();
                break;
            }
            // Every other type falls through to here. The message is marked read and its row
            // switches to the read look that populateRewards uses: icon frame 113, visible delete
            // button and button attributes 53/1/1.
            reward.markRead();
            getGraphItem(rewardIndex * 4 + 1).setFrameId(113);
            getButton(rewardIndex * 4 + 3).setVisible(true);
            ButtonWidget btn = getButton(rewardIndex * 4 + 0);
            btn.setAttribute(6, 53);
            btn.setAttribute(7, 1);
            btn.setAttribute(9, 1);
            btn.setDefaultAttribute(6, 53);
            btn.setDefaultAttribute(7, 1);
            btn.setDefaultAttribute(9, 1);
            break;

        case 3:
            SoundManager.playSoundId(109);
            OnlineMessage reward2 = MessengerManager.getMessage(rewardIndex);
            if (reward2 instanceof GlCloudMessage)
                AnalyticsTracker.trackCuteStickIf(false);
            // The message is deleted from storage and from the manager list before the rebuild, so
            // the rows match the new indices.
            reward2.deleteSecured();
            MessengerManager.removeMessageAt(rewardIndex);
            RewardListScreen rewardList = (RewardListScreen) LayerManager.getLayer(131);
            rewardList.populateRewards();
            break;
        }
    }

    @Override
    public void onInit() {
        // intentionally empty
    }

    @Override
    public void onHide() {
        // intentionally empty
    }
}
