/*
 * Tween callback that flips the reward menu's reverseLayout flag, re-enables its button 8 and sets
 * the visibility of text areas 9 to 13 from the new flag value.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class DetailsToggleListener implements TweenListener {
    final RewardMenu screen;

    DetailsToggleListener(RewardMenu rewardMenu) {
        screen = rewardMenu;
    }

    @Override // com.solsatra.android.GAND.tween.TweenListener
    public void onTweenUpdate(Tween tween, Object obj) {
        RewardMenu rewardMenu = screen;
        // The flag is flipped first so the visibility calls below read the new value. For example,
        // false becomes true and text areas 9 through 13 are shown; on the next call they are
        // hidden again.
        rewardMenu.reverseLayout = !rewardMenu.reverseLayout;
        RewardMenu rewardMenu2 = screen;
        rewardMenu2.getButton(8).setEnabled(true);
        RewardMenu rewardMenu3 = screen;
        rewardMenu3.getTextArea(9).setVisible(screen.reverseLayout);
        RewardMenu rewardMenu4 = screen;
        rewardMenu4.getTextArea(10).setVisible(screen.reverseLayout);
        RewardMenu rewardMenu5 = screen;
        rewardMenu5.getTextArea(11).setVisible(screen.reverseLayout);
        RewardMenu rewardMenu6 = screen;
        rewardMenu6.getTextArea(12).setVisible(screen.reverseLayout);
        RewardMenu rewardMenu7 = screen;
        rewardMenu7.getTextArea(13).setVisible(screen.reverseLayout);
    }
}
