package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.achievement.Achievement;
import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.ProgressIndicator;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;

public class AchievementList extends GuiLayer {
    public ScrollContainer itemTable;

    public AchievementList(int layerId, short[][] graphData) {
        super(layerId, graphData);
    }

    /**
     * Handles events for the achievements list.
     * 
     * @param eventId Event ID; -1 plays a sound and notifies the state manager
     * @param params Extra event parameters (unused)
     * @return true if event was handled
     */
    @Override
    public boolean onEvent(int eventId, int... params) {
        boolean handled = false;
        
        if (eventId == -1) {
            SoundManager.playSoundId(102);
            GameStateManager.getInstance().sendMessage(-1, null);
            handled = true;
        }
        
        return handled;
    }

    @Override
    public void onUpdate() {
    }

    /**
     * Initializes the layer and fills the achievements table.
     */
    @Override
    public void onInit() {
        this.setFlag2(true);
        this.itemTable = this.getScrollData(4);
        this.rebuildItems();
    }

    /**
     * Copies the table's scroll position to the scroll indicator.
     */
    @Override
    public void onHide() {
        ProgressIndicator scrollbar = this.getScrollbar(5);
        ScrollContainer table = this.itemTable;
        scrollbar.setProgressPercent(this.itemTable.getScrollPercentY());
    }

    /**
     * Populates the scroll table with one entry per achievement and updates labels,
     * frames and progress indicators; for language 17 the entries are laid out manually.
     */
    public void rebuildItems() {
        // Reset table state before rebuilding content
        this.itemTable.reset();
        
        // Layer holding the per-achievement widgets
        GuiLayer achievLayer = LayerManager.getLayer(128);
        achievLayer.reset();
        
        // Sort achievements for display
        AchievementManager.sortForDisplay();
        
        // The table is sized from the sorted list, so with no achievements it is set up for zero
        // entries and the loop below does nothing.
        int achievementCount = AchievementManager.sortedAchievements.size();
        this.itemTable.init(achievementCount);
        
        // Configure each achievement entry in the table
        for (int i = 0; i < achievementCount; i++) {
            // Get widgets from layer for current item (10 widgets per item)
            TextArea categoryText = achievLayer.getTextArea(i * 10 + 3);
            // Each entry owns ten consecutive widget ids in layer 128: entry 2, for example, uses
            // ids 20 to 29. The layer must therefore hold at least ten widgets per achievement.
            TextArea subCategoryText = achievLayer.getTextArea(i * 10 + 4);
            TextArea progressText = achievLayer.getTextArea(i * 10 + 7);
            SpriteItem bgImage = achievLayer.getGraphItem(i * 10 + 0);
            SpriteItem achievImage = achievLayer.getGraphItem(i * 10 + 1);
            SpriteItem checkImage = achievLayer.getGraphItem(i * 10 + 2);
            ButtonWidget claimBtn = achievLayer.getButton(i * 10 + 5);
            ProgressBar progressBar = achievLayer.getProgressBar(i * 10 + 6);
            SpriteItem claimRewardGraph = achievLayer.getGraphItem(i * 10 + 9);
            SpriteItem claimRewardText = achievLayer.getGraphItem(i * 10 + 8);
            
            // Get achievement data from sorted list
            Achievement achiev = AchievementManager.sortedAchievements.get(i);
            
            // Set category and subcategory text
            categoryText.setTextRes(achiev.getCategory());
            subCategoryText.setTextRes(achiev.getSubCategory());
            
            if (achiev.isCompleted()) {
                // Achievement completed: show reward frame, hide progress
                achievImage.setSpriteId(51);
                // On the reward sprite, the frame index is the reward amount itself.
                achievImage.setFrameId((short) achiev.getRewardAmount());
                bgImage.setFrameId(8);
                progressText.setVisible(false);
                progressBar.setVisible(false);
                
                // Only the unclaimed branch changes the visibility of the reward graphic and text.
                if (achiev.isRewardClaimed()) {
                    // Reward already claimed: hide button, show check icon
                    claimBtn.setVisible(false);
                    checkImage.setVisible(true);
                } else {
                    // Reward available: show claim button and reward indicators
                    claimBtn.setVisible(true);
                    checkImage.setVisible(false);
                    claimRewardGraph.setVisible(true);
                    claimRewardText.setVisible(true);
                }
            } else {
                // Achievement in progress: show default image with current progress
                achievImage.setSpriteId(4);
                achievImage.setFrameId(25);
                int targetProgress = achiev.getDisplayProgress();
                // A target of zero or less is raised to 1 so the percentage below never divides by
                // zero.
                if (targetProgress <= 0) {
                    targetProgress = 1;
                }
                progressText.setVisible(true);
                progressBar.setVisible(true);
                int currentProgress = achiev.getProgress();
                // The integer division runs before the float cast, so the percentage is truncated.
                // For example, 7 of 30 gives 700 / 30 = 23. Progress beyond the target gives more
                // than 100.
                progressBar.setProgress((int)((float)(currentProgress * 100 / targetProgress)));
                // String 71 gets '#' replaced by the current progress and then '%' by the target.
                // The target shown is the clamped one, so it is at least 1.
                String progressStr = Strings.replaceToken(Strings.getString(71), '#', 
                    new String[] { Strings.formatNumber(currentProgress) });
                progressText.setString(Strings.replaceToken(progressStr, '%', 
                    new String[] { Strings.formatNumber(targetProgress) }));
            }

            // For language 17 the widgets are laid out in a row across the background width less
            // 3. The reward graphic is then placed right after the achievement image, with its
            // text 2 units further right.
            if (Strings.getLanguageId() == 17) {
                LayerManager.layoutHorizontal(bgImage.getX(),bgImage.getWidth() - 3f, new Widget[] {achievImage,checkImage,progressBar,claimBtn,progressText,subCategoryText,categoryText});
                claimRewardGraph.position.x = achievImage.getX()+ achievImage.getWidth();
                claimRewardText.position.x = claimRewardGraph.position.x+2f;
            }
        }
    }

}
