package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.achievement.Achievement;
import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;

/**
 * Layer displaying an item slot that can be claimed.
 */
public class ItemPanelScreen extends GuiLayer {

    /**
     * Creates a new ItemPanelScreen.
     */
    public ItemPanelScreen(int id, short[][] components) {
        super(id, components);
    }

    /**
     * empty dummy
     */
    @Override
    public void onInit() {}

    /**
     * Handles a button or widget activation event.
     *
     * @param widgetId packed {@code achievementIndex * 10 + componentId} of the activated widget
     */
    @Override
    public void onClick(int widgetId) {
        // The widget id packs the achievement index above the units digit and the component id in
        // it. For example, 37 gives index 3 and component 7.
        int achievementIndex = widgetId / 10;
        int buttonType = widgetId % 10;
        switch(buttonType) {
            case 5: {
                SoundManager.playSoundId(110);
                Achievement reward = AchievementManager.sortedAchievements.get(achievementIndex);
                reward.claimReward();
                // Component 2 of the same achievement group is shown, and the claim button is
                // hidden so it cannot be pressed again.
                this.getGraphItem((achievementIndex * 10) + 2).setVisible(true);
                this.getButton(widgetId).setVisible(false);
                AnalyticsTracker.trackItemStatus(reward, true);
                break;
            }

            default: {
            }
        }
    }

    @Override
    public void onHide() {
    }

}
