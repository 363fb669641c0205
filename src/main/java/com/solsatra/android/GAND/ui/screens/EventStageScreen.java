/*
 * Drives the stage picker for one event. openEvent stores the MissionSlot on the shared layer 32
 * and shows it, and onInit lays out one button per slot, picks a starting stage and calls
 * refreshStages. refreshStages styles the buttons and fills either the progress panel (kinds 0 and
 * 5) or the collection panel (other kinds). Buttons 9 to 11 switch stage; button 6 locks input,
 * sets actionPending and runs a menu transition whose StageLoadListener later calls enterStage.
 * enterStage configures OnlineMatchState by stage kind and then starts a match, a confirm state,
 * queued popups or a low-funds message box whose StageRetryListener reopens this screen.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.world.Event;
import com.solsatra.android.GAND.world.Neighbourhood;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.PowerUpConfig;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states.BettingContext;
import com.solsatra.android.GAND.states2.ConfirmState;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.Widget;

public class EventStageScreen extends GuiLayer
{
    public EventStageScreen(int id, short[][] elements) {
        super(id, elements);
    }
    
    /**
     * Set by the launch button (6) and cleared by onInit; while true, the stage buttons 9 to 11
     * ignore clicks, so the selection cannot change during a pending launch.
     */
    public boolean actionPending = false;

    /**
     * Resets and shows or hides elements 12 to 16 inclusive, the range that holds the widgets
     * updateStageInfo writes for the non-progress kinds.
     */
    private void setFirstGroupVisible(boolean b) {
        for (int n = 12; n <= 16; n++) {
            this.elements[n].reset();
            this.elements[n].setVisible(b);
        }
    }

    /**
     * Resets and shows or hides elements 17 to 28 inclusive, which hold the three progress marks
     * and values written by updateLockedStageInfo; the reset here clears marks left over from a
     * previously selected stage.
     */
    private void setSecondGroupVisible(boolean b) {
        for (int n = 17; n <= 28; n++) {
            this.elements[n].reset();
            this.elements[n].setVisible(b);
        }
    }

    /**
     * Works on the layer-32 instance rather than on a receiver, so callers such as
     * StageRetryListener can reopen the screen with only the slot; layers 37 and 33 are
     * deactivated before it is shown.
     */
    public static void openEvent(final MissionSlot eventData, final boolean needsLayout) {
        LayerManager.deactivateLayerByIndex(37);
        LayerManager.deactivateLayerByIndex(33);
        EventStageScreen eventStageScreen;
        (eventStageScreen = (EventStageScreen)LayerManager.getLayer(32)).eventData = eventData;
        eventStageScreen.needsLayout = needsLayout;
        eventStageScreen.applyVisibility(true, false);
    }

    /**
     * The event being shown; onInit, refreshStages and enterStage all read it, so openEvent must
     * set it before the layer initialises.
     */
    public MissionSlot eventData;
    /**
     * Index of the chosen stage within eventData's slots; button i+9 corresponds to index i.
     */
    public int selectedEventIndex;
    /**
     * Event for selectedEventIndex, reloaded by refreshStages; StageLoadListener passes its id to
     * enterStage.
     */
    public Event stage;

    /**
     * Restyles every slot button, then reloads stage for selectedEventIndex and switches between
     * the two info panels according to that slot's kind.
     */
    public void refreshStages(final boolean b) {
        this.getGraphItem(16).reset();
        this.getTextArea(14).reset();
        for (int i = 0; i < this.eventData.countSlots(); ++i) {
            final Event event = ManagerHolder.getProvider().getEvent(this.eventData.getGroupId(), this.eventData.getLevelIndex(), i);
            final ButtonWidget button = this.getButton(i + 9);
            // The selected stage's button is disabled and fully opaque while the others stay
            // clickable at alpha 120, so clicking the current stage again does nothing.
            if (i == this.selectedEventIndex) {
                button.setEnabled(false);
                button.setAlpha(new IntBox(255));
            }
            else {
                button.setEnabled(true);
                button.setAlpha(new IntBox(120));
            }
            button.setVisible(true);
            button.setAttribute(20, this.eventData.getIconValueA(i));
            button.setAttribute(21, this.eventData.getIconValueB(i));
            // A status of 0 overrides the styling above: the button is disabled at full alpha with
            // text alignment -1, whether or not it is selected.
            if (event.getStatus() == 0) {
                button.setTextAlign(-1);
                button.setEnabled(false);
                button.setAlpha(new IntBox(255));
            }
            else {
                button.setTextAlign(0);
            }
        }
        this.stage = ManagerHolder.getProvider().getEvent(this.eventData.getGroupId(), this.eventData.getLevelIndex(), this.selectedEventIndex);
        MiscUtils.logMessage("Stars of current Event = " + this.stage.getLevel());
        this.getTextArea(5).setString(this.eventData.getTitle(this.selectedEventIndex));
        // Kinds 0 and 5 show the progress panel (elements 17 to 28); every other kind shows the
        // collection panel (elements 12 to 16).
        if (this.eventData.getKind(this.selectedEventIndex) == 0 || this.eventData.getKind(this.selectedEventIndex) == 5) {
            this.setFirstGroupVisible(false);
            this.setSecondGroupVisible(true);
            this.updateLockedStageInfo();
        }
        else {
            this.setFirstGroupVisible(true);
            this.setSecondGroupVisible(false);
            this.updateStageInfo();
        }
    }

    @Override
    public void onInit() {
        this.layoutStageButtons();
        final Neighbourhood neighbourhood = ManagerHolder.getProvider().getNeighbourhood(this.eventData.getGroupId(), this.eventData.getLevelIndex());
        this.getTextArea(4).setString(neighbourhood.getDescription());
        // Attributes 6 and 7 of the slot give the sprite and frame of header graph item 3.
        final short attribute = this.eventData.getAttribute(6);
        final short attribute2 = this.eventData.getAttribute(7);
        this.getGraphItem(3).setSpriteId(attribute);
        this.getGraphItem(3).setFrameId(attribute2);
        // selectedEventIndex has to be set before refreshStages, which reads it to style the buttons
        // and pick the stage. Clearing actionPending afterwards re-enables stage selection.
        this.selectedEventIndex = this.findFirstAvailableStage();
        this.refreshStages(false);
        this.actionPending = false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onClick(final int n) {
        switch (n) {
            default: {
                break;
            }
            // Buttons 9, 10 and 11 select stage indices 0, 1 and 2; each plays sound 112 and
            // refreshes, and all three are ignored while actionPending is set.
            case 9:
                if (!this.actionPending) {
                    SoundManager.playSoundId(112);
                    this.selectedEventIndex = 0;
                    this.refreshStages(true);
                    break;
                }
                break;
            case 10:
                if (!this.actionPending) {
                    SoundManager.playSoundId(112);
                    this.selectedEventIndex = 1;
                    this.refreshStages(true);
                    break;
                }
                break;
            case 11:
                if (!this.actionPending) {
                    SoundManager.playSoundId(112);
                    this.selectedEventIndex = 2;
                    this.refreshStages(true);
                    break;
                }
                break;
            // Launch: disables info button 7 and sets actionPending so neither info nor stage
            // switching can run during the transition; LevelSelectScreen2 input stays locked until
            // StageLoadListener unlocks it after enterStage.
            case 6:
                SoundManager.playSoundId(109);
                this.getButton(7).setEnabled(false);
                this.actionPending = true;
                AnalyticsTracker.resetLoadingTimer();
                LevelSelectScreen2.setInputLocked(true);
                final StageLoadListener tweenListener = new StageLoadListener(this);
                DistrictScreen.getInstance().transitionMenu(tweenListener);
                break;
            // Opens an info layer chosen by the selected slot's kind: kind 0 opens layer 39, kind
            // 5 layer 76, any other kind layer 150; each is added and activated before being bound
            // to the data.
            case 7:
                SoundManager.playSoundId(112);
                if (this.eventData.getKind(this.selectedEventIndex) == 0) {
                    final ItemListDialog itemListDialog;
                    LayerManager.addLayer(itemListDialog = (ItemListDialog)LayerManager.getLayer(39));
                    LayerManager.activateLayerByIndex(39);
                    itemListDialog.bind(this.stage, this.eventData, this.selectedEventIndex);
                    break;
                }
                if (this.eventData.getKind(this.selectedEventIndex) == 5) {
                    final StatsScreen3 statsScreen3;
                    LayerManager.addLayer(statsScreen3 = (StatsScreen3)LayerManager.getLayer(76));
                    LayerManager.activateLayerByIndex(76);
                    statsScreen3.setData(this.eventData, this.selectedEventIndex);
                    break;
                }
                final TipsScreen tipsScreen;
                LayerManager.addLayer(tipsScreen = (TipsScreen)LayerManager.getLayer(150));
                LayerManager.activateLayerByIndex(150);
                tipsScreen.loadFromSource(this.eventData, this.selectedEventIndex);
                break;
        }
    }

    /**
     * Called by StageLoadListener with the stage id. Group, level, kind and the three data ids are
     * read at index i from the layer-32 instance, while titles, icon values, int values and reward
     * text are read at selectedEventIndex from this instance. Kinds other than 0, 3, 4 and 5 only
     * get the match and online flag set.
     */
    final void enterStage(int i) {
        final EventStageScreen eventStageScreen = (EventStageScreen)LayerManager.getLayer(32);
        int groupId = eventStageScreen.eventData.getGroupId();
        final int levelIndex = eventStageScreen.eventData.getLevelIndex();
        final int kind = eventStageScreen.eventData.getKind(i);
        final int dataIdA = eventStageScreen.eventData.getDataIdA(i);
        final int dataIdB = eventStageScreen.eventData.getDataIdB(i);
        final int dataIdC = eventStageScreen.eventData.getDataIdC(i);
        // The match is recorded and marked online for every kind before the kind-specific setup
        // below.
        OnlineMatchState.getInstance().setMatch(groupId, levelIndex, i, this.eventData, this.selectedEventIndex);
        OnlineMatchState.getInstance().setOnlineMatch(true);
        // Kind 0 uses game mode 3 with game type 6 and the three data ids as scores, then pushes
        // the match with reason 1 and a loading message.
        if (kind == 0) {
            OnlineMatchState.getInstance().setGameMode(3);
            OnlineMatchState.getInstance().setGameType(6);
            OnlineMatchState.getInstance().setScores(dataIdA, dataIdB, dataIdC);
            GameStateManager.getInstance().pushWithReason(OnlineMatchState.getInstance(), 1, "Loading...");
        }
        else if (kind == 5) {
            OnlineMatchState.getInstance().setGameMode(3);
            OnlineMatchState.getInstance().setGameType(this.eventData.getIntValueA(this.selectedEventIndex));
            GameStateManager.getInstance().requestSwitch(OnlineMatchState.getInstance());
        }
        else if (kind == 3 || kind == 4) {
            OnlineMatchState.getInstance().setGameMode(2);
            Arena.getInstance().setFriendPhotoId(this.eventData.getRewardText(this.selectedEventIndex));
            OnlineMatchState.getInstance().setGameType(this.eventData.getIntValueA(this.selectedEventIndex));
            PowerUpConfig.setDifficulty(this.eventData.getIntValueB(this.selectedEventIndex));
            ManagerHolder.getProvider().getDistrict(groupId);
            // queue a popup for every label the stage defines; only go straight on when there is none
            int j = 0;
            // i is reused as the label index 1 to 3, so the stage id passed in is not available
            // past this point; the last enqueue argument is true only for label 1.
            i = 1;
            while (i < 4) {
                final String labelOne = this.eventData.getLabelOne(i, this.selectedEventIndex);
                if (labelOne != null) {
                    PopupScreen.enqueue(1, ConfirmState.getInstance(), this.eventData.getTitle(this.selectedEventIndex), labelOne, this.eventData.getIconValueA(this.selectedEventIndex), this.eventData.getIconValueB(this.selectedEventIndex), true, i == 1);
                    j = 1;
                }
                ++i;
            }
            if (j != 0) {
                PopupScreen.showNext();
            }
            else {
                // With no labels, the entry fee is checked against soft currency: a fee of 500
                // with 300 held shows the message box whose StageRetryListener reopens this event,
                // while holding 500 or more pushes ConfirmState.
                final int entryFee = BettingContext.getEntryFee();
                if (entryFee > EconomyManager.getInstance().getSoftCurrency()) {
                    SoundManager.playSoundId(113);
                    LayerManager.addMessageBoxWithButton(3, Strings.getString(228), Strings.format(229, Strings.formatNumber(entryFee), '%'), new StageRetryListener(this));
                }
                else {
                    GameStateManager.getInstance().pushWithReason(ConfirmState.getInstance(), 1, Strings.getString(38));
                }
            }
        }
        // Runs for every kind after the branches above.
        Arena.getInstance().addCoins(0);
    }

    /**
     * Gives each slot's button its icon attributes and over-scale 100. With exactly two slots,
     * each button moves 70 units right along x; with any other count positions stay as they are.
     * The offset is added to the current x, not assigned.
     */
    public void layoutStageButtons() {
        int n;
        if (this.eventData.countSlots() == 2) {
            n = 70;
        }
        else {
            n = 0;
        }
        for (int i = 0; i < this.eventData.countSlots(); ++i) {
            final ButtonWidget button = this.getButton(i + 9);
            button.position.x += n;
            button.setVisible(true);
            button.setAttribute(20, this.eventData.getIconValueA(i));
            button.setAttribute(21, this.eventData.getIconValueB(i));
            button.setOverScale(100);
        }
    }

    /**
     * Picks the stage to preselect; kinds 0 and 5 measure progress by getLevel, other kinds by
     * isCollected. With three kind-0 stages at levels 3, 1, 0 the first pass returns 2; at 3, 1, 3
     * the second pass returns 1; at 3, 3, 3 both passes fail and the last index, 2, is returned.
     * Events are counted from the neighbourhood while kinds come from eventData at the same index.
     */
    public int findFirstAvailableStage() {
        final Neighbourhood neighbourhood = ManagerHolder.getProvider().getNeighbourhood(this.eventData.getGroupId(), this.eventData.getLevelIndex());
        // first pass: a stage that has not been started yet
        for (int i = 0; i < neighbourhood.getEventCount(); ++i) {
            final Event event = neighbourhood.getEvent(i);
            if (this.eventData.getKind(i) == 0 || this.eventData.getKind(i) == 5) {
                if (event.getLevel() == 0) {
                    return i;
                }
            }
            else if (!event.isCollected()) {
                return i;
            }
        }
        // second pass: a stage that is not fully completed
        for (int j = 0; j < neighbourhood.getEventCount(); ++j) {
            final Event event2 = neighbourhood.getEvent(j);
            if (this.eventData.getKind(j) == 0 || this.eventData.getKind(j) == 5) {
                if (event2.getLevel() != 3) {
                    return j;
                }
            }
            else if (!event2.isCollected()) {
                return j;
            }
        }
        // Reached when no stage qualifies; with no events this returns -1.
        return neighbourhood.getEventCount() - 1;
    }

    /**
     * All three marks first get frame 63 and the growth value, then the first getLevel marks
     * switch to frame 64, their companion item (23 to 25) to frame 18, and their text to the base
     * value with max size 0. At level 2, marks 0 and 1 show the base value and mark 2 the growth
     * value. This relies on setSecondGroupVisible having reset elements 17 to 28 just before.
     */
    private void updateLockedStageInfo() {
        final int level = this.stage.getLevel();
        final int growthPerStep = this.stage.getGrowthPerStep();
        final int basePerStep = this.stage.getBasePerStep();
        for (int i = 0; i < 3; ++i) {
            this.getTextArea(i + 26).setString(Strings.formatNumber(growthPerStep));
            this.getGraphItem(i + 17).setFrameId(63);
        }
        for (int j = 0; j < level; ++j) {
            this.getGraphItem(j + 17).setFrameId(64);
            this.getGraphItem(j + 23).setFrameId(18);
            this.getTextArea(j + 26).setMaxSize(0);
            this.getTextArea(j + 26).setString(Strings.formatNumber(basePerStep));
        }
    }

    /**
     * Shows string 283 with the district's value field 8, and in graph item 12 (sprite 7) frame 72
     * when the stage is collected or 73 otherwise. For string variant 17, text area 14 and graph
     * item 16 are laid out as a chain; refreshStages resets both at its start.
     */
    private void updateStageInfo() {
        final District loadGroup = ManagerHolder.getProvider().getDistrict(this.eventData.getGroupId());
        this.getTextArea(15).setString(Strings.getString(283));
        this.getTextArea(14).setString(Strings.formatNumber(loadGroup.getValueField8()));
        this.getGraphItem(12).setSpriteId(7);
        if (this.stage.isCollected()) {
            this.getGraphItem(12).setFrameId(72);
        }
        else {
            this.getGraphItem(12).setFrameId(73);
        }
        if (Strings.getVariant() == 17) {
            LayerManager.layoutChain(new Widget[] { this.getTextArea(14), this.getGraphItem(16) });
        }
    }
}
