/*
 * District overview menu that shows, for each district of the World from
 * ManagerHolder.getProvider, either a locked sprite or a progress bar with a level count. It also
 * shows overall progress and a statistics block written into layer 164. onInit runs initLayout for
 * the scroll area and statistics, then refreshStats for district rows and totals. Buttons 12 to 18
 * open the matching district in DistrictScreen, and onHide keeps row highlights and the scrollbar
 * in step with the buttons and the scroll container.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.LeaderboardState;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.world.World;

public class UpgradeMenu extends GuiLayer {

    public UpgradeMenu(int id, short[][] segs) {
        super(id, segs);
    }

    private void refreshItem(int i, boolean z) {
        // Each district index maps to fixed widget ids: button 12+i, sprites 5+i and 26+i, text
        // 19+i, and a block of three starting at 33+3i. For i = 2 that is button 14, sprites 7 and
        // 28, text 21, then sprite 39, bar 40 and text 41.
        int i2 = i + 12;
        getButton(i2).setVisible(!z);
        getGraphItem(i + 5).setVisible(!z);
        // For a locked district only sprite 26+i shows, and every other widget in the row shows
        // only when the district is unlocked.
        getGraphItem(i + 26).setVisible(z);
        getTextArea(i + 19).setVisible(!z);
        int i3 = (i * 3) + 33;
        getGraphItem(i3).setVisible(!z);
        getProgressBar(i3 + 1).setVisible(!z);
        getTextArea(i3 + 2).setVisible(!z);
        if (!z) {
            int compositeLevel = ManagerHolder.getProvider().getDistrict(i).sumLevelCount();
            int maxLevel = DistrictScreen.getInstance().getTotalProgress(i);
            getTextArea(i3 + 2).setString(Strings.replaceTokens(Strings.replaceTokens(Strings.getString(71), '#', new String[]{Strings.formatNumber(compositeLevel)}), '%', new String[]{Strings.formatNumber(maxLevel)}));
            ProgressBar progressBar = getProgressBar(i3 + 1);
            // The level count is multiplied by 100 before the integer division, so 7 of 20 levels
            // gives 35.
            progressBar.setProgress((compositeLevel * 100) / maxLevel);
            // animate the bar from 0 up to the value it was just given
            IntBox intBox = new IntBox(progressBar.getProgress());
            progressBar.setProgress(0);
            TweenManager.startTween(progressBar.progress, intBox, 0, 1000.0f, 100.0f);
            if (Strings.getLanguage() == 17) {
                progressBar.setFlipped(true);
            }
        }
    }

    private void updateHeader() {
        LayerManager.getLayer(164).getTextArea(29).setString(PlayerProfileScreen.buildSummaryText());
    }

    @Override
    public void onClick(int i) {
        int i2;
        switch (i) {
            // Buttons 12 to 18 map to district indexes 0 to 6, matching the 12+i button ids used
            // in refreshItem.
            case 12:
                i2 = 0;
                break;
            case 13:
                i2 = 1;
                break;
            case 14:
                i2 = 2;
                break;
            case 15:
                i2 = 3;
                break;
            case 16:
                i2 = 4;
                break;
            case 17:
                i2 = 5;
                break;
            case 18:
                i2 = 6;
                break;
            // Button 62 only sets leaderboard mode 0 and plays the sound, and the -1 result skips
            // the district branch.
            case 62:
                LeaderboardState.setMode(0);
                SoundManager.playSoundId(109);
                i2 = -1;
                break;
            default:
                i2 = -1;
                break;
        }
        if (i2 != -1) {
            DistrictScreen.getInstance().setDistrict(i2);
            SoundManager.playSoundId(109);
            DistrictScreen.getInstance().showCompleteHint = false;
            DistrictScreen.openDistrictMenu();
        }
    }

    @Override
    public void onInit() {
        setFlag2(true);
        initLayout();
        refreshStats();
        // This is set after the layout and stats are filled, and onShow clears it again.
        DistrictScreen.getInstance().showCompleteHint = true;
    }

    @Override
    public void onShow() {
        DistrictScreen.getInstance().showCompleteHint = false;
    }

    @Override
    public void onHide() {
        ButtonWidget button = getButton(12);
        ButtonWidget button2 = getButton(13);
        ButtonWidget button3 = getButton(14);
        ButtonWidget button4 = getButton(15);
        ButtonWidget button5 = getButton(16);
        ButtonWidget button6 = getButton(17);
        ButtonWidget button7 = getButton(18);
        SpriteItem spriteItem = getGraphItem(5);
        SpriteItem spriteItem2 = getGraphItem(6);
        SpriteItem spriteItem3 = getGraphItem(7);
        SpriteItem spriteItem4 = getGraphItem(8);
        SpriteItem spriteItem5 = getGraphItem(9);
        SpriteItem spriteItem6 = getGraphItem(10);
        SpriteItem spriteItem7 = getGraphItem(11);
        // Every row sprite is cleared first. Then at most one is tinted white at alpha 96: the
        // sprite for the first pressed button in the order 12 to 18, where button 12+i pairs with
        // sprite 5+i.
        spriteItem.setPressed2(false);
        spriteItem2.setPressed2(false);
        spriteItem3.setPressed2(false);
        spriteItem4.setPressed2(false);
        spriteItem5.setPressed2(false);
        spriteItem6.setPressed2(false);
        spriteItem7.setPressed2(false);
        if (button.isPressed()) {
            spriteItem.setPlainColor(255, 255, 255, 96);
        } else if (button2.isPressed()) {
            spriteItem2.setPlainColor(255, 255, 255, 96);
        } else if (button3.isPressed()) {
            spriteItem3.setPlainColor(255, 255, 255, 96);
        } else if (button4.isPressed()) {
            spriteItem4.setPlainColor(255, 255, 255, 96);
        } else if (button5.isPressed()) {
            spriteItem5.setPlainColor(255, 255, 255, 96);
        } else if (button6.isPressed()) {
            spriteItem6.setPlainColor(255, 255, 255, 96);
        } else if (button7.isPressed()) {
            spriteItem7.setPlainColor(255, 255, 255, 96);
        }
        // Scrollbar 61 is kept at the vertical scroll percent of container 60 on each call.
        getScrollbar(61).setProgressPercent(getScrollData(60).getScrollPercentY());
    }

    public void refreshStats() {
        World world = ManagerHolder.getProvider();
        int districtCount = world.getDistrictCount();
        // Rows are refreshed for each district the world reports, and each district's lock state
        // decides which of its widgets show.
        for (int i2 = 0; i2 < districtCount; i2++) {
            refreshItem(i2, world.getDistrict(i2).isLocked());
        }
        ProgressBar progressBar = getProgressBar(56);
        progressBar.setProgress(world.getPercentProgress());
        // This uses the same animation as refreshItem: the overall bar restarts from 0 and tweens
        // toward the world's percent.
        IntBox intBox = new IntBox(progressBar.getProgress());
        progressBar.setProgress(0);
        TweenManager.startTween(progressBar.progress, intBox, 0, 1000.0f, 100.0f);
        // String 71 is reused for each "count of total" text, with '#' taking the count and '%'
        // the total.
        getTextArea(59).setString(Strings.replaceTokens(Strings.replaceTokens(Strings.getString(71), '#', new String[]{Strings.formatNumber(ManagerHolder.getProvider().getTotalValue())}), '%', new String[]{Strings.formatNumber(world.getTotalCapacity())}));
        GuiLayer layer = LayerManager.getLayer(164);
        layer.getTextArea(30).setString(Strings.replaceTokens(Strings.replaceTokens(Strings.getString(71), '#', new String[]{Strings.formatNumber(world.getUnlockedDistrictCount())}), '%', new String[]{Strings.formatNumber(world.getDistrictCount())}));
    }

    public void initLayout() {
        World world = ManagerHolder.getProvider();
        GuiLayer layer = LayerManager.getLayer(164);
        ScrollContainer scrollData2 = getScrollData(60);
        // The indicator is attached after init(1), so scrollbar 61 follows the container as it now
        // stands.
        scrollData2.init(1);
        scrollData2.setIndicator(getScrollbar(61));
        if (Strings.getLanguage() == 17) {
            // For language 17, text areas 6 to 16 of layer 164 swap positions with 20 to 30, areas
            // 17 to 19 toggle alignment and bar 56 is flipped. Only positions move, so the values
            // below still go to ids 20 to 28.
            for (int i = 0; i <= 10; i++) {
                LayerManager.swapPositions(layer.getTextArea(i + 6), layer.getTextArea(i + 20));
            }
            for (int i2 = 17; i2 <= 19; i2++) {
                layer.getTextArea(i2).toggleAlignment();
            }
            getProgressBar(56).setFlipped(true);
        }
        layer.getTextArea(20).setString(Strings.formatNumber(world.getNeighbourhoodsOwned()));
        layer.getTextArea(21).setString(Strings.formatNumber(world.getNeighbourhoodsOwnedA()));
        layer.getTextArea(22).setString(Strings.formatNumber(world.getNeighbourhoodsOwnedB()));
        layer.getTextArea(24).setString(Strings.formatNumber(world.getPoints()));
        layer.getTextArea(25).setString(Strings.formatNumber(world.getReputation()));
        layer.getTextArea(26).setString(Strings.formatNumber(world.getProgressCounter()));
        layer.getTextArea(27).setString(Strings.formatNumber(world.getCashLimit()));
        layer.getTextArea(28).setString(Strings.formatTime((int) world.getElapsedTime(), false));
        layer.getTextArea(23).setString(Strings.replaceTokens(Strings.getString(69), '#', new String[]{Strings.formatAmount(world.getAverageRevenue())}));
        // Header text 29 on layer 164 is rebuilt last, from PlayerProfileScreen.buildSummaryText.
        updateHeader();
    }
}
