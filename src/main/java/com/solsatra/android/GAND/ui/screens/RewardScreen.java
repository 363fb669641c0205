/*
 * Shows the betting panel for a match as GUI layer 27, backed by the BettingContext singleton.
 * onInit caches widgets by id into fields, fills player names, avatars, the selected card and
 * stick and the rating and slot items, and mirrors rows for language 17. It then calls onHide,
 * which serves as the refresh step and needs stats set by onInit. Each refresh writes bet values
 * into six rows, picks rows one and two or rows three to six through updateButtons, and may show a
 * hint for the last action. Row button clicks forward actions 0, 1 and 3 to
 * BettingContext.processEvent.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states.BettingContext;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.MiscUtils;

public class RewardScreen extends GuiLayer {
    /**
     * True after construction and each onInit; showSecondHint clears it the first time it swaps
     * the amount and icon for language 17, so that swap happens once per init.
     */
    private boolean firstRun;
    /**
     * Set by setRowsVisible(false); while true, onHide's call to updateButtons hides every row.
     */
    private boolean collapsed;
    private TextArea headerText;
    private SpriteItem headerIcon;
    private TextArea headerLabel;
    private ButtonWidget rowThreeButton;
    private FacebookAvatarItem ownerPanel;
    private FacebookAvatarItem userPanel;
    private SpriteItem modeIcon;
    private SpriteItem sideIconA;
    private SpriteItem sideIconB;
    private TextArea rowOneTitle;
    private TextArea rowOneValue;
    private ButtonWidget rowOneButton;
    private SpriteItem rowOneFrame;
    private SpriteItem rowOneIcon;
    private TextArea rowTwoTitle;
    private TextArea rowTwoValue;
    private ButtonWidget rowTwoButton;
    private SpriteItem rowTwoIcon;
    private TextArea rowThreeValue;
    private TextArea rowThreeTitle;
    private SpriteItem rowThreeIcon;
    private SpriteItem rowThreeFrame;
    private TextArea rowFourValue;
    private TextArea rowFourTitle;
    private SpriteItem rowFourIcon;
    private TextArea rowFiveTitle;
    private TextArea rowFiveValue;
    private ButtonWidget rowFiveButton;
    private SpriteItem rowFiveIcon;
    private SpriteItem rowFiveFrame;
    private TextArea rowSixTitle;
    private TextArea rowSixValue;
    private SpriteItem rowSixIcon;
    private ButtonWidget rowSixButton;
    private SpriteItem slotIcon;
    private SpriteItem slotFrame;
    private TextArea slotLabel;
    /**
     * Largest bet taken from stats in onHide, -1 until the first refresh; compared with the own
     * bet to choose which rows show.
     */
    private int currentLevel;
    private SpriteItem ratingIcon;
    private SpriteItem cardIcon;
    private SpriteItem stickIcon;
    private SpriteItem stickFrame;
    private TextArea stickLabel;
    /**
     * Captured in onInit; every refresh and click reads it, so those need onInit to have run
     * first.
     */
    private BettingContext stats;

    public RewardScreen() {
        super(27);
        this.firstRun = true;
    }

    public RewardScreen(int layerId, short[][] layout) {
        super(layerId, layout);
        this.firstRun = true;
    }

    private void setTopRowsVisible(boolean visible) {
        this.rowOneTitle.setVisible(visible);
        this.rowOneValue.setVisible(visible);
        this.rowOneButton.setVisible(visible);
        this.rowOneIcon.setVisible(visible);
        this.rowOneFrame.setVisible(visible);
        this.rowTwoTitle.setVisible(visible);
        this.rowTwoValue.setVisible(visible);
        this.rowTwoIcon.setVisible(visible);
        this.rowTwoButton.setVisible(visible);
    }

    private void setLowerRowsVisible(boolean visible) {
        this.rowThreeValue.setVisible(visible);
        this.rowThreeTitle.setVisible(visible);
        this.rowThreeButton.setVisible(visible);
        this.rowThreeIcon.setVisible(visible);
        this.rowThreeFrame.setVisible(visible);
        this.rowFourTitle.setVisible(visible);
        this.rowFourValue.setVisible(visible);
        this.rowFourIcon.setVisible(visible);
        this.rowFiveTitle.setVisible(visible);
        this.rowFiveValue.setVisible(visible);
        this.rowFiveButton.setVisible(visible);
        this.rowFiveIcon.setVisible(visible);
        this.rowFiveFrame.setVisible(visible);
        this.rowSixTitle.setVisible(visible);
        this.rowSixValue.setVisible(visible);
        this.rowSixIcon.setVisible(visible);
        this.rowSixButton.setVisible(visible);
    }

    /**
     * Each flag hides its group when true: common covers items 19 and 20, firstHint text 21,
     * secondHint texts 22 and 23 and item 24; passing all true, as resetHints does, hides the
     * whole hint area.
     */
    private void setHintVisible(boolean common, boolean firstHint, boolean secondHint) {
        this.getGraphItem(19).setVisible(!common);
        this.getGraphItem(20).setVisible(!common);
        this.getTextArea(21).setVisible(!firstHint);
        this.getTextArea(22).setVisible(!secondHint);
        this.getTextArea(23).setVisible(!secondHint);
        this.getGraphItem(24).setVisible(!secondHint);
    }

    /**
     * With isAllIn true both row sets hide; otherwise draw shows rows three to six and hides rows
     * one and two, and the reverse when draw is false.
     */
    private void updateButtons(boolean draw, boolean isAllIn) {
        this.setTopRowsVisible(!draw && !isAllIn);
        this.setLowerRowsVisible(draw && !isAllIn);
        // Only the button of the visible set is checked: it is enabled when BetScreen offers a bet
        // above the larger of both sides' bets, so bets 100 and 250 look above 250.
        ButtonWidget targetButton = draw ? this.rowSixButton : this.rowTwoButton;
        int targetBet = (int) MathUtils.max(this.stats.getBet(), this.stats.getOtherBet());
        Object betOption = BetScreen.getBetsAbove(targetBet);
        targetButton.setEnabled(betOption != null);
    }

    private void resetHints() {
        this.setHintVisible(true, true, true);
    }

    /**
     * Defaults come from the arena; online matches and game mode 2 take the shot index from the
     * map neighbourhood slot and the pocket index from the ruleset entry for the current map.
     */
    private void refreshRating() {
        ShopItem shopItem;
        int lastPocketIndex = Arena.getArena().nextSlot;
        int lastShotIndex = Arena.getArena().pendingDrop;

        OnlineMatchState match = OnlineMatchState.getInstance();

        if (match.isOnlineMatch() || match.getGameMode() == 2) {
            lastShotIndex = ManagerHolder.getProvider().getNeighbourhood(match.getMapRow(), match.getMapCol()).getSlot();
            MissionSlot mapRuleset = OnlineMatchState.getInstance().getRuleset();
            lastPocketIndex = mapRuleset.getIntValueJ(match.getMapIndex());
        }

        // A pocket index of -1 falls back to item 71, and a shot index of -1 looks up item 0, so
        // neither lookup is made with -1.
        if (lastPocketIndex == -1) {
            lastPocketIndex = 71;
        }

        shopItem = ShopManager.getItemByType(5, lastShotIndex == -1 ? 0 : lastShotIndex);
        // The rating sprite shows only when a type 5 item exists, using its quality2 as sprite id
        // and its stock as frame.
        this.ratingIcon.setVisible(shopItem != null);
        if (shopItem != null) {
            this.ratingIcon.setSizeIndex(4);
            this.ratingIcon.setSpriteId(shopItem.getQuality2());
            this.ratingIcon.setFrameId((short) shopItem.getStock());
        }

        shopItem = ShopManager.getItemByType(0, lastPocketIndex);
        this.slotIcon.setVisible(shopItem != null);
        this.slotFrame.setVisible(shopItem != null);
        this.slotLabel.setVisible(shopItem != null);
        if (shopItem != null) {
            this.slotIcon.setSizeIndex(4);
            this.slotIcon.setSpriteId(shopItem.getQuality2());
            this.slotIcon.setFrameId((short) shopItem.getStock());
            // 4.712389 is 3π/2, against π/2 for the stick icon in onInit.
            this.slotIcon.setRotation(4.712389F);
            // The type 0 item is cast to UnitStats for its quality, which becomes the label text.
            this.slotLabel.setString(Strings.intToString(((UnitStats) shopItem).getQuality()));
        }
    }

    public void setHeaderVisible(boolean visible) {
        this.headerText.setVisible(visible);
        this.headerIcon.setVisible(visible);
        this.headerLabel.setVisible(visible);
    }

    public void setSideVisible(boolean visible) {
        this.sideIconA.setVisible(visible);
        this.sideIconB.setVisible(visible);
    }

    /**
     * Also records collapsed, so the next onHide keeps all rows hidden after a false call, or
     * picks one row set again after a true call.
     */
    public void setRowsVisible(boolean visible) {
        this.setTopRowsVisible(visible);
        this.setLowerRowsVisible(visible);
        this.collapsed = !visible;
    }

    /**
     * Reports event 3 as handled and no other, without acting on any event.
     */
    @Override
    public boolean onEvent(int event, int... args) {
        return event == 3;
    }

    /**
     * Button 48 (row five) sends action 1, buttons 31 and 40 (rows one and three) send 0, and
     * buttons 39 and 30 (rows six and two) send 3, each after sound 109; other ids do nothing.
     */
    @Override
    public void onClick(int id) {
        switch (id) {
            case 48:
                SoundManager.playSoundId(109);
                this.stats.processEvent(1);
                break;
            case 31:
            case 40:
                SoundManager.playSoundId(109);
                this.stats.processEvent(0);
                break;
            case 39:
            case 30:
                SoundManager.playSoundId(109);
                this.stats.processEvent(3);
                break;
        }
    }

    @Override
    public void onInit() {
        // reset runs before the widget lookups below; firstRun is set again so the language 17
        // hint swap can run once more for this init.
        this.reset();
        this.firstRun = true;
        this.stats = BettingContext.getInstance();
        this.getGraphItem(6).setVisible(true);
        this.headerText = this.getTextArea(28);
        this.headerIcon = this.getGraphItem(29);
        this.headerLabel = this.getTextArea(27);
        this.sideIconA = this.getGraphItem(26);
        this.sideIconB = this.getGraphItem(25);
        this.rowOneTitle = this.getTextArea(32);
        this.rowOneValue = this.getTextArea(33);
        this.rowOneButton = this.getButton(31);
        this.rowOneIcon = this.getGraphItem(34);
        this.rowOneFrame = this.getGraphItem(35);
        this.rowTwoTitle = this.getTextArea(36);
        this.rowTwoValue = this.getTextArea(37);
        this.rowTwoIcon = this.getGraphItem(38);
        this.rowTwoButton = this.getButton(30);
        this.rowThreeTitle = this.getTextArea(41);
        this.rowThreeValue = this.getTextArea(42);
        this.rowThreeButton = this.getButton(40);
        this.rowThreeIcon = this.getGraphItem(43);
        this.rowThreeFrame = this.getGraphItem(44);
        this.rowFourTitle = this.getTextArea(45);
        this.rowFourValue = this.getTextArea(46);
        this.rowFourIcon = this.getGraphItem(47);
        this.rowFiveTitle = this.getTextArea(49);
        this.rowFiveValue = this.getTextArea(50);
        this.rowFiveButton = this.getButton(48);
        this.rowFiveIcon = this.getGraphItem(51);
        this.rowFiveFrame = this.getGraphItem(52);
        this.rowSixTitle = this.getTextArea(53);
        this.rowSixValue = this.getTextArea(54);
        this.rowSixIcon = this.getGraphItem(55);
        this.rowSixButton = this.getButton(39);
        this.ownerPanel = this.getFacebookAvatar(12);
        this.userPanel = this.getFacebookAvatar(5);
        this.modeIcon = this.getGraphItem(13);
        this.cardIcon = this.getGraphItem(10);
        this.stickIcon = this.getGraphItem(4);
        this.stickFrame = this.getGraphItem(8);
        this.stickLabel = this.getTextArea(9);
        this.ratingIcon = this.getGraphItem(18);
        this.slotIcon = this.getGraphItem(11);
        this.slotFrame = this.getGraphItem(16);
        this.slotLabel = this.getTextArea(17);
        this.collapsed = false;
        this.currentLevel = -1;
        this.setHeaderVisible(true);
        this.setTopRowsVisible(true);
        this.setLowerRowsVisible(false);
        this.resetHints();
        // Game mode 0 shows the owner panel; other modes show the mode icon that the ruleset gives
        // for the current map index.
        boolean matchedUser = OnlineMatchState.getInstance().getGameMode() == 0;
        this.ownerPanel.setVisible(matchedUser);
        this.modeIcon.setVisible(!matchedUser);
        if (!matchedUser) {
            MissionSlot ruleset = OnlineMatchState.getInstance().getRuleset();
            this.modeIcon.setSpriteId(ruleset.getIconValueE(OnlineMatchState.getInstance().getMapIndex()));
            this.modeIcon.setFrameId(ruleset.getIconValueF(OnlineMatchState.getInstance().getMapIndex()));
        }

        // Falls back to the online display name when the arena has no local name.
        String sbname = Arena.getArena().getLocalName();
        if (sbname == null) {
            sbname = OnlineManager.getInstance().getDisplayName();
        }

        // Language 17 passes both names through Strings.localizeName.
        if (Strings.getLanguageId() == 17) {
            this.getTextArea(7).setString(Strings.localizeName(sbname));
            this.getTextArea(15).setString(Strings.localizeName(Arena.getArena().getRemoteName()));
        } else {
            this.getTextArea(7).setString(sbname);
            this.getTextArea(15).setString(Arena.getArena().getRemoteName());
        }

        // Avatars are set only while the Facebook worker reports a login.
        if (OnlineManager.facebookWorker.isLoggedIn()) {
            this.userPanel.setImageIndex(FacebookAvatarItem.indexOfAvatar(OnlineManager.facebookWorker.getUserId()));
            this.ownerPanel.setImage(Arena.getArena().loadUserPhoto());
        }

        // Card and stick icons show only when an item is selected; the stick also gets its quality
        // as a label and a π/2 rotation.
        ShopItem shopItem = InventoryManager.getSelectedCard();
        this.cardIcon.setVisible(shopItem != null);
        if (shopItem != null) {
            this.cardIcon.setSizeIndex(4);
            this.cardIcon.setSpriteId(shopItem.getQuality2());
            this.cardIcon.setFrameId((short) shopItem.getStock());
        }

        shopItem = InventoryManager.getSelectedStick();
        this.stickIcon.setVisible(shopItem != null);
        this.stickFrame.setVisible(shopItem != null);
        this.stickLabel.setVisible(shopItem != null);
        if (shopItem != null) {
            this.stickIcon.setSizeIndex(4);
            this.stickIcon.setSpriteId(shopItem.getQuality2());
            this.stickIcon.setFrameId((short) shopItem.getStock());
            this.stickIcon.setRotation(1.5707964F);
            this.stickLabel.setString(Strings.intToString(((UnitStats) shopItem).getQuality()));
        }

        // refreshRating and onHide fill every value now, so the panel is complete before its first
        // show.
        this.refreshRating();
        this.onHide();
        // Language 17 mirrors each of the six rows: title and value trade places, then the icon is
        // swapped with each of them.
        if (Strings.getLanguageId() == 17) {
            LayerManager.swapPositions(this.rowFourTitle, this.rowFourValue);
            LayerManager.swapPositions(this.rowFourIcon, this.rowFourTitle, false);
            LayerManager.swapPositions(this.rowFourIcon, this.rowFourValue, false);
            LayerManager.swapPositions(this.rowThreeTitle, this.rowThreeValue);
            LayerManager.swapPositions(this.rowThreeIcon, this.rowThreeTitle, false);
            LayerManager.swapPositions(this.rowThreeIcon, this.rowThreeValue, false);
            LayerManager.swapPositions(this.rowOneTitle, this.rowOneValue);
            LayerManager.swapPositions(this.rowOneIcon, this.rowOneTitle, false);
            LayerManager.swapPositions(this.rowOneIcon, this.rowOneValue, false);
            LayerManager.swapPositions(this.rowFiveTitle, this.rowFiveValue);
            LayerManager.swapPositions(this.rowFiveIcon, this.rowFiveTitle, false);
            LayerManager.swapPositions(this.rowFiveIcon, this.rowFiveValue, false);
            LayerManager.swapPositions(this.rowTwoTitle, this.rowTwoValue);
            LayerManager.swapPositions(this.rowTwoIcon, this.rowTwoTitle, false);
            LayerManager.swapPositions(this.rowTwoIcon, this.rowTwoValue, false);
            LayerManager.swapPositions(this.rowSixTitle, this.rowSixValue);
            LayerManager.swapPositions(this.rowSixIcon, this.rowSixTitle, false);
            LayerManager.swapPositions(this.rowSixIcon, this.rowSixValue, false);
        }

        // Level and cursor-y readouts show only outside online matches; their strings are set
        // either way.
        this.getGraphItem(56).setVisible(!OnlineMatchState.getInstance().isOnlineMatch());
        this.getGraphItem(58).setVisible(!OnlineMatchState.getInstance().isOnlineMatch());
        this.getTextArea(59).setVisible(!OnlineMatchState.getInstance().isOnlineMatch());
        this.getTextArea(57).setVisible(!OnlineMatchState.getInstance().isOnlineMatch());
        this.getTextArea(57).setString(Strings.intToString(OnlineManager.getInstance().getLevel2()));
        this.getTextArea(59).setString(Strings.intToString(Arena.getArena().getCursorY()));

    }

    @Override
    public void onShow() {
        // Showing only clears the hint area; values are refreshed in onHide.
        this.resetHints();
    }

    @Override
    public void onHide() {
        // Refreshes all displayed values and is also called from onInit; game mode 0 reloads the
        // owner photo each time.
        if (OnlineMatchState.getInstance().getGameMode() == 0) {
            this.ownerPanel.setImage(Arena.getArena().loadUserPhoto());
        }

        // The header shows the remaining time from stats, formatted as a clock.
        this.headerText.setString(MiscUtils.formatMillisClock(this.stats.getTimeLeft()));
        this.currentLevel = this.stats.getMaxOfBets();
        this.rowThreeValue.setString(Strings.intToString(this.stats.getBet()));
        this.rowFiveValue.setString(Strings.intToString(this.currentLevel));
        this.rowOneValue.setString(Strings.intToString(this.stats.getBet()));
        // Doubled rows show twice the stake: with bet 100 and max 300, rows three and one show
        // 100, five shows 300, four and two show 200, and six shows 600.
        this.rowFourValue.setString(Strings.intToString(this.stats.getBet() * 2));
        this.rowSixValue.setString(Strings.intToString(this.currentLevel * 2));
        this.rowTwoValue.setString(Strings.intToString(this.stats.getBet() * 2));
        // draw holds when the max bet exceeds zero and differs from the own bet: with bet 100 and
        // max 300 it is true, so rows three to six show; with max equal to the bet it is false.
        boolean draw = this.currentLevel > 0 && this.currentLevel != this.stats.getBet();
        this.updateButtons(draw, this.collapsed);
        if (draw) {
            // In that case row five's button also requires that stats can afford the maximum bet.
            this.rowFiveButton.setEnabled(this.stats.canAfford(this.currentLevel));
        }

        // Any recorded last action other than -1 brings up the second hint.
        if (this.stats.getLastAction() != -1) {
            this.showSecondHint();
        }

    }

    /**
     * Shows items 19 and 20 with text 21 set to string 217, and hides the second hint's widgets.
     */
    public void showFirstHint() {
        this.setHintVisible(false, false, true);
        SpriteItem icon = this.getGraphItem(19);
        icon.setVisible(true);
        this.getGraphItem(20).setVisible(true);
        TextArea text = this.getTextArea(21);
        text.setVisible(true);
        text.setString(Strings.getString(217));
    }

    /**
     * Shows the common items and the second hint's texts and icon, then fills them from the last
     * action.
     */
    public void showSecondHint() {
        this.setHintVisible(false, true, false);
        this.getGraphItem(19).setVisible(true);
        this.getGraphItem(20).setVisible(true);
        TextArea ta2 = this.getTextArea(22);
        TextArea ta3 = this.getTextArea(23);
        ta2.setVisible(true);
        ta3.setVisible(true);
        SpriteItem g = this.getGraphItem(24);
        g.setVisible(true);

        int amount;
        int key;
        switch (this.stats.getLastAction()) {
            case 0:
                amount = this.stats.getBet();
                // Action 0 shows the own bet, with key 184 when a current bet exists and differs
                // from the other side's, else 185.
                key = this.stats.getCurrentBet() != 0 && this.stats.getCurrentBet() != this.stats.getOtherBet() ? 184 : 185;
                break;
            case 1:
                // Actions 1 and 2 show the larger of the own bet and the current or other bet, so
                // current 200 and bet 150 give 200.
                amount = (int) MathUtils.max(this.stats.getCurrentBet(), this.stats.getBet());
                key = 186;
                break;
            case 2:
                amount = (int) MathUtils.max(this.stats.getOtherBet(), this.stats.getBet());
                key = 187;
                break;
            default:
                // Any other action hides the whole hint area instead.
                this.resetHints();
                return;
        }

        ta2.setString(Strings.getString(key));
        ta3.setString(Strings.intToString(amount));
        // For language 17 the amount and icon trade places only on the first hint after each
        // onInit.
        if (Strings.getLanguageId() == 17 && this.firstRun) {
            this.firstRun = false;
            LayerManager.swapPositions(g, ta3);
        }

    }
}
