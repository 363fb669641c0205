/*
 * Runs the district selection screen as a single shared game state. onEnter rebuilds the UI layer
 * stack, maps the current district (0 to 6) to its map layer and element ids through
 * updateCurrentConfig, and shows any queued message or popup. onUpdate feeds touches to
 * handleSwipe. A horizontal drag scrolls the map through scrollBy, and once it is wider than a
 * sixth of the screen it calls goNextDistrict or goPreviousDistrict. Those record the outgoing
 * layout with updateNextConfig, tween it away, then load and tween in the new layout. refreshItems
 * and updateUnlockState turn neighbourhood status codes into effects, emitters and lock icons on
 * the current map layer.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.entity.Effect;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.EmitterWidget;
import com.solsatra.android.GAND.ui.GuiElement;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.ui.screens.ActionScreen;
import com.solsatra.android.GAND.ui.screens.EventStageScreen;
import com.solsatra.android.GAND.ui.screens.ItemDetailScreen2;
import com.solsatra.android.GAND.ui.screens.LevelSelectScreen2;
import com.solsatra.android.GAND.ui.screens.MenuPanel;
import com.solsatra.android.GAND.ui.screens.MessageDialog2;
import com.solsatra.android.GAND.ui.screens.MissionLoadScreen;
import com.solsatra.android.GAND.ui.screens.OptionsScreen;
import com.solsatra.android.GAND.ui.screens.ProgressPopup;
import com.solsatra.android.GAND.ui.screens.ShopListScreen;
import com.solsatra.android.GAND.ui.screens.ShopPageScreen;
import com.solsatra.android.GAND.ui.screens.SlidingStageInfoScreen;
import com.solsatra.android.GAND.ui.screens.StatusScreen;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.GAND.util.Dimension;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.EffectManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.world.Neighbourhood;
import com.solsatra.gllib.GLLib;

public class DistrictScreen extends LoadingState
{
    /**
     * The single instance, created lazily by createInstance. Several static helpers read this
     * field directly without calling getInstance, so they need the instance to exist already.
     */
    static DistrictScreen instance;
    /**
     * selectedChapter and selectedStage are -1 while nothing is selected. loadSelection fills them
     * with the map row and a neighbourhood index.
     */
    public int selectedChapter;
    public int selectedStage;
    /**
     * Index 0 to 6 of the district on screen. updateCurrentConfig, updateNextConfig,
     * getItemSprite, getItemCount and getTotalProgress map it to layer ids 54, 55, 21, 22, 56, 57
     * and 58, in that order.
     */
    public int district;
    /**
     * The district being left during a transition. slideInFromLeft and slideInFromRight read it to
     * know how many outgoing buttons to move.
     */
    public int previousDistrict;
    /**
     * Layer id of the current district's map, written by updateCurrentConfig and -1 until then.
     * Most layout methods start by fetching this layer.
     */
    public int mapLayerId;
    /**
     * Element ids inside the current map layer: the first neighbourhood button, the first emitter,
     * the first lock icon, the district icon and the first of four slot elements.
     * updateCurrentConfig sets them per district.
     */
    public int firstItemId;
    public int firstItemViewId;
    public int firstLockIconId;
    public int iconId;
    public int firstSlotId;
    /**
     * Ids of the outgoing district's layer and elements, written by updateNextConfig and read by
     * the slide-out methods.
     */
    public int nextTrackId;
    public int nextFirstItemId;
    public int nextIconId;
    public int nextItemViewId;
    public int nextLockIconId;
    public int unusedId;
    /**
     * handleSwipe only acts while both busy and inputEnabled are true. A district change clears
     * both.
     */
    public boolean busy;
    /**
     * Cleared at the start of each district change and set again by handleSwipe when a touch is
     * released. Because of this, one continuous drag can change the district only once.
     */
    public boolean inputEnabled;
    /**
     * When true, onEnter activates layer 20.
     */
    public boolean showCompleteHint;
    /**
     * Set by setupSteps. openDistrictMenu uses it to choose between a plain state switch and a
     * push with a reason string.
     */
    public boolean hasDistrictMusic;
    /**
     * A message queued by one of the setNoticeText methods. onEnter shows it once through
     * showMessage, which clears the flag.
     */
    private boolean hasMessage;
    private String message;
    /**
     * Counted down by GLLib.frameDuration in onUpdate. refreshItems sets it to 800 when a status-4
     * neighbourhood is found.
     */
    private int transitionDelay;
    /**
     * One-shot flag read by onEnter, which clears it and shows string 8468.
     */
    public boolean pendingNotice;
    /**
     * startTouch holds the tap point and currentTouch the latest drag point. dragOffset is their
     * difference, and it also shifts the x values of the tap-exclusion areas in handleSwipe.
     */
    Vector3 startTouch;
    Vector3 currentTouch;
    Vector3 dragOffset;
    /**
     * Four values each, passed to MiscUtils.isPointInRect by handleSwipe. They are refilled on
     * every call.
     */
    int swipeBounds[];
    int swipeBoundsAlt[];
    /**
     * 1 or -1 depending on which way the last district change went. The sign is reversed when the
     * language id is 17.
     */
    public int swipeDirection;
    /**
     * Makes onUpdate start sound 12 at most once. onEnter seeds it with whether sound 12 is
     * already loaded.
     */
    private boolean cutsceneShown;
    
    /**
     * The constructor is private, so getInstance is the only way to get an object. Every id starts
     * at -1, meaning no layout has been loaded, and the district starts at 0.
     */
    private DistrictScreen() {
        this.selectedChapter = -1;
        this.selectedStage = -1;
        this.district = 0;
        this.previousDistrict = 0;
        this.mapLayerId = -1;
        this.firstItemId = -1;
        this.firstItemViewId = -1;
        this.firstLockIconId = -1;
        this.iconId = -1;
        this.firstSlotId = -1;
        this.nextTrackId = -1;
        this.nextFirstItemId = -1;
        this.nextIconId = -1;
        this.nextItemViewId = -1;
        this.nextLockIconId = -1;
        this.unusedId = -1;
        this.busy = false;
        this.inputEnabled = false;
        this.showCompleteHint = false;
        this.hasDistrictMusic = false;
        this.hasMessage = false;
        this.message = null;
        this.transitionDelay = 0;
        this.pendingNotice = false;
        this.startTouch = new Vector3();
        this.currentTouch = new Vector3();
        this.dragOffset = new Vector3();
        this.swipeBounds = new int[4];
        this.swipeBoundsAlt = new int[4];
        this.swipeDirection = 0;
    }
    
    /**
     * Creates the instance on first use; later calls return the same object.
     */
    public static DistrictScreen getInstance() {
        createInstance();
        return DistrictScreen.instance;
    }
    
    /**
     * Synchronized so that two threads racing on first use still create only one instance.
     */
    private static synchronized void createInstance() {
        if (DistrictScreen.instance == null) {
            DistrictScreen.instance = new DistrictScreen();
        }
    }
    
    /**
     * Maps district 0 to 6 to a Dimension built from that district's layer id (the same table as
     * updateCurrentConfig) and 1. Any other value returns null.
     */
    public static Dimension createItemView(final int n) {
        Dimension dimension = null;
        switch (n) {
            case 0: {
                dimension = new Dimension(54, 1);
                break;
            }
            case 1: {
                dimension = new Dimension(55, 1);
                break;
            }
            case 2: {
                dimension = new Dimension(21, 1);
                break;
            }
            case 3: {
                dimension = new Dimension(22, 1);
                break;
            }
            case 4: {
                dimension = new Dimension(56, 1);
                break;
            }
            case 5: {
                dimension = new Dimension(57, 1);
                break;
            }
            case 6: {
                dimension = new Dimension(58, 1);
                break;
            }
        }
        return dimension;
    }
    
    /**
     * Returns the shared object to its constructed values and, through setDistrict(0), also sets
     * the OnlineMatchState map row to 0. It goes through getInstance, so it works even before
     * first use. inputEnabled, hasDistrictMusic, pendingNotice, transitionDelay, swipeDirection,
     * cutsceneShown and the touch vectors keep their current values.
     */
    public static void reset2() {
        getInstance().selectedChapter = -1;
        getInstance().selectedStage = -1;
        getInstance().setDistrict(0);
        getInstance().previousDistrict = 0;
        getInstance().mapLayerId = -1;
        getInstance().firstItemId = -1;
        getInstance().firstItemViewId = -1;
        getInstance().firstLockIconId = -1;
        getInstance().iconId = -1;
        getInstance().firstSlotId = -1;
        getInstance().nextTrackId = -1;
        getInstance().nextFirstItemId = -1;
        getInstance().nextIconId = -1;
        getInstance().nextItemViewId = -1;
        getInstance().nextLockIconId = -1;
        getInstance().unusedId = -1;
        getInstance().busy = false;
        getInstance().showCompleteHint = false;
        getInstance().hasMessage = false;
        getInstance().message = null;
    }
    
    /**
     * Makes the four slot elements starting at firstSlotId visible on the current map layer. The
     * animation methods call it for locked districts, where they hide the neighbourhood buttons
     * instead.
     */
    public static void hideLockedItems() {
        final GuiLayer layer = LayerManager.getLayer(DistrictScreen.instance.mapLayerId);
        for (int i = DistrictScreen.instance.firstSlotId; i < DistrictScreen.instance.firstSlotId + 4; ++i) {
            layer.getElement(i).setVisible(true);
        }
    }
    
    /**
     * Re-reads the selection from OnlineMatchState's current row and column.
     */
    public static void refreshSelection() {
        loadSelection(false);
    }
    
    public static void clearBusy() {
        DistrictScreen.instance.busy = false;
    }
    
    public static void setBusy() {
        DistrictScreen.instance.busy = true;
    }
    
    /**
     * After setupSteps has run, hasDistrictMusic is true and a plain switch to this state is
     * requested. Before that, the state is pushed with reason 0 and string 38.
     */
    public static void openDistrictMenu() {
        if (DistrictScreen.instance.hasDistrictMusic) {
            GameStateManager.getInstance().requestSwitch(getInstance());
        }
        else {
            GameStateManager.getInstance().pushWithReason(getInstance(), 0, Strings.getString(38));
        }
    }
    
    /**
     * Queues string 258 for onEnter to show. The three methods below do the same with strings 259,
     * 260 and 261, and a later call replaces an earlier one.
     */
    public static void setNoticeTextA() {
        DistrictScreen.instance.hasMessage = true;
        DistrictScreen.instance.message = Strings.getString(258);
    }
    
    public static void setNoticeTextB() {
        DistrictScreen.instance.hasMessage = true;
        DistrictScreen.instance.message = Strings.getString(259);
    }
    
    public static void setNoticeTextC() {
        DistrictScreen.instance.hasMessage = true;
        DistrictScreen.instance.message = Strings.getString(260);
    }
    
    public static void setNoticeTextD() {
        DistrictScreen.instance.hasMessage = true;
        DistrictScreen.instance.message = Strings.getString(261);
    }
    
    /**
     * Shows string 262 at once. Any queued message is dropped, because showMessage clears
     * hasMessage.
     */
    public static void showNotice() {
        DistrictScreen.instance.showMessage(Strings.getString(262));
    }
    
    // Places the slots after the first one at their default x plus the given offset.
    public static void shiftItems(final GuiLayer guiLayer, final float x) {
        for (int i = DistrictScreen.instance.firstSlotId + 1; i < DistrictScreen.instance.firstSlotId + 4; ++i) {
            final Widget widget = (Widget)guiLayer.getElement(i);
            // The x is assigned from default attribute 2 rather than added to, so repeated calls
            // with the same x do not add up.
            widget.position.x = widget.getDefaultAttribute(2) + x;
        }
    }
    
    /**
     * Moves the four slots n pixels from where they are and tweens them back to their starting
     * spot. n2, n3 and n4 go to TweenManager.startTween unchanged. The tweens are tagged with the
     * layer id so they are grouped with that layer.
     */
    public static void slideItems(final GuiLayer guiLayer, final int n, final int n2, final int n3, final int n4) {
        final Vector3 vector3 = new Vector3();
        for (int i = DistrictScreen.instance.firstSlotId; i < DistrictScreen.instance.firstSlotId + 4; ++i) {
            final GuiElement element = guiLayer.getElement(i);
            // Captures the position before the jump, so the tween target is the resting spot.
            vector3.set(element.position);
            final GuiElement guiElement = element;
            guiElement.position.x += n;
            TweenManager.startTween(element.position, vector3, n2, n3, n4).setTag(guiLayer.layerId);
        }
    }
    
    /**
     * The reverse of slideItems: the slots stay where they are and tween n pixels away. The
     * slide-out methods use it to carry a locked district's slots off screen.
     */
    public static void slideItemsBack(final GuiLayer guiLayer, final int n, final int n2, final int n3, final int n4) {
        final Vector3 vector3 = new Vector3();
        for (int i = DistrictScreen.instance.firstSlotId; i < DistrictScreen.instance.firstSlotId + 4; ++i) {
            final GuiElement element = guiLayer.getElement(i);
            vector3.set(element.position);
            vector3.x += n;
            TweenManager.startTween(element.position, vector3, n2, n3, n4).setTag(guiLayer.layerId);
        }
    }
    
    /**
     * With b true, the last neighbourhood of the current map row is selected; otherwise the
     * OnlineMatchState map column is used. An index at or past the neighbourhood count sets both
     * fields to -1. Example: a row with 5 neighbourhoods and column 5 gives -1 and -1, while
     * column 4 gives the row and 4.
     */
    public static void loadSelection(final boolean b) {
        final int mapRow = OnlineMatchState.getInstance().getMapRow();
        int n = 0;
        if (b) {
            n = ManagerHolder.getProvider().getDistrict(mapRow).getNeighbourhoodCount() - 1;
        }
        else {
            n = OnlineMatchState.getInstance().getMapCol();
        }
        if (n < ManagerHolder.getProvider().getDistrict(mapRow).getNeighbourhoodCount()) {
            DistrictScreen.instance.selectedChapter = mapRow;
            DistrictScreen.instance.selectedStage = n;
        }
        else {
            DistrictScreen.instance.selectedChapter = -1;
            DistrictScreen.instance.selectedStage = -1;
        }
    }
    
    /**
     * hasMessage is cleared before the dialog opens, so a later onEnter does not show the same
     * text again. 48 and 36 are passed to MessageDialog2 unchanged.
     */
    private void showMessage(final String s) {
        this.hasMessage = false;
        MessageDialog2.showMessage(s, 48, 36);
    }
    
    @Override
    public int getStateId() {
        return 8;
    }
    
    @Override
    void onEnter() {
        // Tutorial entities 4 and 5 may be activated here, before the layers are built.
        this.playIntroMusic();
        this.playDistrictMusic();
        EntityManager.broadcastEvent(109, 0, 0, 0, 0);
        EntityManager.broadcastEvent(113, 0, 0, 0, 0);
        // Both flags are set, so swipes are accepted from the first update.
        DistrictScreen.instance.busy = true;
        DistrictScreen.instance.inputEnabled = true;
        // The layer stack is rebuilt on every entry. updateCurrentConfig must run before anything
        // below reads mapLayerId.
        LayerManager.clearLayers();
        this.updateCurrentConfig();
        // All seven district map layers (58 down to 54) are added. hideCurrentTrack later
        // activates only the one for the current district.
        LayerManager.addLayerByIndex(58);
        LayerManager.addLayerByIndex(57);
        LayerManager.addLayerByIndex(56);
        LayerManager.addLayerByIndex(22);
        LayerManager.addLayerByIndex(21);
        LayerManager.addLayerByIndex(55);
        LayerManager.addLayerByIndex(54);
        LayerManager.addLayerByIndex(6);
        LayerManager.addLayerByIndex(33);
        LayerManager.addLayerByIndex(32);
        LayerManager.addLayerByIndex(37);
        LayerManager.addLayerByIndex(160);
        LayerManager.addLayerByIndex(20);
        LayerManager.addLayerByIndex(27);
        Arena.getInstance().resetSaveSlotB();
        Arena.getInstance().resetSaveSlotA();
        final LevelSelectScreen2 levelSelectScreen2 = (LevelSelectScreen2)LayerManager.getLayer(6);
        levelSelectScreen2.setSlideDirection(1);
        levelSelectScreen2.applyVisibility(true, false);
        // Tells the current district's layer to reload its contents. Each map layer id has its own
        // layer class, so this cast table must stay in step with the id table in
        // updateCurrentConfig.
        switch (this.mapLayerId) {
            case 54: {
                ((OptionsScreen)LayerManager.getLayer(this.mapLayerId)).dirty = true;
                break;
            }
            case 55: {
                ((StatusScreen)LayerManager.getLayer(this.mapLayerId)).pendingRefresh = true;
                break;
            }
            case 21: {
                ((ShopListScreen)LayerManager.getLayer(this.mapLayerId)).reloadPending = true;
                break;
            }
            case 56: {
                ((ShopPageScreen)LayerManager.getLayer(this.mapLayerId)).reloadPending = true;
                break;
            }
            case 22: {
                ((MenuPanel)LayerManager.getLayer(this.mapLayerId)).pendingSound = true;
                break;
            }
            case 58: {
                ((ProgressPopup)LayerManager.getLayer(this.mapLayerId)).needsReload = true;
                break;
            }
            case 57: {
                ((ActionScreen)LayerManager.getLayer(this.mapLayerId)).needsRefresh = true;
                break;
            }
        }
        // Activates the current map layer, then shows the top bar with 447.
        DistrictScreen.instance.hideCurrentTrack();
        TopBarScreen.showTopBar(447, true, false);
        LayerManager.addLayerByIndex(39);
        LayerManager.addLayerByIndex(76);
        LayerManager.addLayerByIndex(150);
        LayerManager.addLayerByIndex(129);
        LayerManager.addLayerByIndex(126);
        LayerManager.addLayerByIndex(148);
        LayerManager.addLayerByIndex(149);
        LayerManager.addLayerByIndex(41);
        LayerManager.addLayerByIndex(43);
        LayerManager.addLayerByIndex(44);
        // Layer 20 also blocks swiping in onUpdate while it is active.
        if (this.showCompleteHint) {
            LayerManager.activateLayerByIndex(20);
        }
        // A queued message takes priority. Otherwise the next queued popup is shown, except when
        // the match position is column 0 and index 0.
        if (this.hasMessage) {
            this.showMessage(this.message);
        }
        else if (OnlineMatchState.getInstance().getMapCol() != 0 || OnlineMatchState.getInstance().getMapIndex() != 0) {
            com.solsatra.android.GAND.gameplay.PopupQueue.showNext();
        }
        // If sound 12 is already loaded, cutsceneShown starts true, so onUpdate will not start
        // that sound again.
        this.cutsceneShown = SoundManager.isSoundLoaded(12);
        // pendingNotice is cleared before its message is shown, so it appears only once.
        if (getInstance().pendingNotice) {
            getInstance().pendingNotice = false;
            MessageDialog2.showMessage(Strings.getString(8468), 48, 35);
        }
        // The cloud save state check and OnlineManager.startOnce run at the end of every entry.
        CloudSaveManager.getInstance().checkRmsState(false);
        OnlineManager.startOnce();
    }
    
    @Override
    void onUpdate() {
        VirtualPad.update();
        // Swipes are ignored while layer 20 is active or while any blocking layer is up. Entities
        // and layers still update.
        if (!LayerManager.getLayer(20).isActive() && !LayerManager.hasBlockingLayer()) {
            this.handleSwipe();
        }
        EntityManager.getInstance().update();
        LayerManager.update();
        ItemDetailScreen2.show();
        // Sound 12 is started once, and only when neither sound 11 nor sound 12 is loaded.
        if (!SoundManager.isSoundLoaded(11) && !SoundManager.isSoundLoaded(12) && !this.cutsceneShown) {
            this.cutsceneShown = true;
            SoundManager.playSound(12);
        }
        // Counts down by GLLib.frameDuration on each update, fires sound 108 once when it reaches zero or
        // below, and clamps to 0 so it does not fire again.
        if (this.transitionDelay > 0) {
            this.transitionDelay -= GLLib.frameDuration;
            if (this.transitionDelay <= 0) {
                this.transitionDelay = 0;
                SoundManager.playSoundId(108);
            }
        }
    }
    
    @Override
    void onDraw() {
        LayerManager.drawLayers();
    }
    
    /**
     * Sets a single loading step, 6. It also sets hasDistrictMusic, so later openDistrictMenu
     * calls switch to this state directly.
     */
    @Override
    void setupSteps() {
        (this.stepList = new int[1])[0] = 6;
        this.hasDistrictMusic = true;
    }
    
    @Override
    void onMessage(final int n, final Object o) {
        switch (n) {
            // Message -1 closes the first open layer it finds among 127, 20 and 98, in that order,
            // one per message. Only when none of them is open does it go back to MainState. Sound
            // 102 plays in every case.
            case -1: {
                SoundManager.playSoundId(102);
                if (LayerManager.getLayer(127).isActive()) {
                    LayerManager.deactivateLayerByIndex(127);
                    // The top bar is refreshed with 447 after layer 127 closes.
                    TopBarScreen.setFlagsAndRefresh(447);
                    break;
                }
                if (LayerManager.getLayer(20).isActive()) {
                    LayerManager.deactivateLayerByIndex(20);
                    break;
                }
                if (LayerManager.getLayer(98).isActive()) {
                    LayerManager.deactivateLayerByIndex(98);
                    break;
                }
                GameStateManager.getInstance().requestSwitch(MainState.getInstance());
                break;
            }
        }
    }
    
    @Override
    void onExit() {
    }
    
    /**
     * Draws the previous state underneath this one. A previous state must exist when this is
     * called.
     */
    @Override
    protected void drawBackground() {
        GameStateManager.getInstance().getPreviousState().onDraw();
    }
    
    /**
     * Districts 0 to 2 share one element layout (lock icons from 11, emitters from 6, slots from
     * 16) and districts 3 to 6 share another (13, 7 and 19). Within a group only the layer id
     * differs, while firstItemId and iconId are always 1 and 0. A district outside 0 to 6 leaves
     * the previous values in place.
     */
    public void updateCurrentConfig() {
        switch (DistrictScreen.instance.district) {
            case 0: {
                DistrictScreen.instance.mapLayerId = 54;
                DistrictScreen.instance.firstItemId = 1;
                DistrictScreen.instance.iconId = 0;
                DistrictScreen.instance.firstLockIconId = 11;
                DistrictScreen.instance.firstItemViewId = 6;
                DistrictScreen.instance.firstSlotId = 16;
                break;
            }
            case 1: {
                DistrictScreen.instance.mapLayerId = 55;
                DistrictScreen.instance.firstItemId = 1;
                DistrictScreen.instance.iconId = 0;
                DistrictScreen.instance.firstLockIconId = 11;
                DistrictScreen.instance.firstItemViewId = 6;
                DistrictScreen.instance.firstSlotId = 16;
                break;
            }
            case 2: {
                DistrictScreen.instance.mapLayerId = 21;
                DistrictScreen.instance.firstItemId = 1;
                DistrictScreen.instance.iconId = 0;
                DistrictScreen.instance.firstLockIconId = 11;
                DistrictScreen.instance.firstItemViewId = 6;
                DistrictScreen.instance.firstSlotId = 16;
                break;
            }
            case 3: {
                DistrictScreen.instance.mapLayerId = 22;
                DistrictScreen.instance.firstItemId = 1;
                DistrictScreen.instance.iconId = 0;
                DistrictScreen.instance.firstLockIconId = 13;
                DistrictScreen.instance.firstItemViewId = 7;
                DistrictScreen.instance.firstSlotId = 19;
                break;
            }
            case 4: {
                DistrictScreen.instance.mapLayerId = 56;
                DistrictScreen.instance.firstItemId = 1;
                DistrictScreen.instance.iconId = 0;
                DistrictScreen.instance.firstLockIconId = 13;
                DistrictScreen.instance.firstItemViewId = 7;
                DistrictScreen.instance.firstSlotId = 19;
                break;
            }
            case 5: {
                DistrictScreen.instance.mapLayerId = 57;
                DistrictScreen.instance.firstItemId = 1;
                DistrictScreen.instance.iconId = 0;
                DistrictScreen.instance.firstLockIconId = 13;
                DistrictScreen.instance.firstItemViewId = 7;
                DistrictScreen.instance.firstSlotId = 19;
                break;
            }
            case 6: {
                DistrictScreen.instance.mapLayerId = 58;
                DistrictScreen.instance.firstItemId = 1;
                DistrictScreen.instance.iconId = 0;
                DistrictScreen.instance.firstLockIconId = 13;
                DistrictScreen.instance.firstItemViewId = 7;
                DistrictScreen.instance.firstSlotId = 19;
                break;
            }
        }
    }
    
    /**
     * Despite the "next" prefix, these fields receive the layout of the district being left:
     * callers run this before changing district, so the slide-out code can still find the outgoing
     * layer after updateCurrentConfig overwrites mapLayerId and the related ids.
     */
    public void updateNextConfig() {
        // Holds the same values as updateCurrentConfig for the same district, but without
        // firstSlotId. Keep the two tables matched when a district changes.
        switch (DistrictScreen.instance.district) {
            case 0: {
                DistrictScreen.instance.nextTrackId = 54;
                DistrictScreen.instance.nextFirstItemId = 1;
                DistrictScreen.instance.nextIconId = 0;
                DistrictScreen.instance.nextItemViewId = 6;
                DistrictScreen.instance.nextLockIconId = 11;
                break;
            }
            case 1: {
                DistrictScreen.instance.nextTrackId = 55;
                DistrictScreen.instance.nextFirstItemId = 1;
                DistrictScreen.instance.nextIconId = 0;
                DistrictScreen.instance.nextItemViewId = 6;
                DistrictScreen.instance.nextLockIconId = 11;
                break;
            }
            case 2: {
                DistrictScreen.instance.nextTrackId = 21;
                DistrictScreen.instance.nextFirstItemId = 1;
                DistrictScreen.instance.nextIconId = 0;
                DistrictScreen.instance.nextItemViewId = 6;
                DistrictScreen.instance.nextLockIconId = 11;
                break;
            }
            case 3: {
                DistrictScreen.instance.nextTrackId = 22;
                DistrictScreen.instance.nextFirstItemId = 1;
                DistrictScreen.instance.nextIconId = 0;
                DistrictScreen.instance.nextItemViewId = 7;
                DistrictScreen.instance.nextLockIconId = 13;
                break;
            }
            case 4: {
                DistrictScreen.instance.nextTrackId = 56;
                DistrictScreen.instance.nextFirstItemId = 1;
                DistrictScreen.instance.nextIconId = 0;
                DistrictScreen.instance.nextItemViewId = 7;
                DistrictScreen.instance.nextLockIconId = 13;
                break;
            }
            case 5: {
                DistrictScreen.instance.nextTrackId = 57;
                DistrictScreen.instance.nextFirstItemId = 1;
                DistrictScreen.instance.nextIconId = 0;
                DistrictScreen.instance.nextItemViewId = 7;
                DistrictScreen.instance.nextLockIconId = 13;
                break;
            }
            case 6: {
                DistrictScreen.instance.nextTrackId = 58;
                DistrictScreen.instance.nextFirstItemId = 1;
                DistrictScreen.instance.nextIconId = 0;
                DistrictScreen.instance.nextItemViewId = 7;
                DistrictScreen.instance.nextLockIconId = 13;
                break;
            }
        }
    }
    
    /**
     * Activates the layer of the current mapLayerId.
     */
    public void hideCurrentTrack() {
        LayerManager.activateLayerByIndex(DistrictScreen.instance.mapLayerId);
    }
    
    /**
     * Pushes the current district's slots left by GLLib.getScreenWidth() * 5 / 6 and its icon left by 1501,
     * then tweens them back over 400 after a 200 delay. The icon is handled inside the loop at i
     * == 0, so a district with no neighbourhoods never animates its icon.
     */
    public void animateInFromLeft() {
        final GuiLayer layer = LayerManager.getLayer(getInstance().mapLayerId);
        final Vector3 vector3 = new Vector3();
        new IntBox(0);
        final SpriteItem graphItem = layer.getGraphItem((byte)getInstance().iconId);
        final District district = ManagerHolder.getProvider().getDistrict((byte)getInstance().district);
        // For a locked district the four slots are shown and every neighbourhood button is hidden.
        // The slots join the slide through slideItems, called from the i == 0 branch.
        if (district.isLocked()) {
            hideLockedItems();
        }
        for (int i = 0; i < district.getNeighbourhoodCount(); ++i) {
            final MissionSlot trickShotButtonEx = layer.getTrickShotButtonEx(getInstance().firstItemId + i);
            if (district.isLocked()) {
                trickShotButtonEx.setVisible(false);
            }
            vector3.set(trickShotButtonEx.position);
            final MissionSlot missionSlot = trickShotButtonEx;
            // Example: on a 600-wide screen each button starts 500 to the left of its resting x.
            missionSlot.position.x -= GLLib.getScreenWidth() * 5 / 6;
            // The 0 * i term gives every button the same 200 delay, so they move together.
            final Tween tweenA = TweenManager.createTween(trickShotButtonEx.position, vector3, 2, 400, 0 * i + 200);
            tweenA.setTag(layer.layerId);
            tweenA.start();
            if (i == 0) {
                vector3.set(graphItem.position);
                final SpriteItem spriteItem = graphItem;
                spriteItem.position.x -= 1501.0f;
                final Tween tweenA2 = TweenManager.createTween(graphItem.position, vector3, 2, 400, 0 * i + 200);
                tweenA2.setTag(layer.layerId);
                if (district.isLocked()) {
                    slideItems(layer, -1501, 2, 400, 0 * i + 200);
                }
                tweenA2.start();
            }
        }
    }
    
    /**
     * Mirror of animateInFromLeft. Buttons start GLLib.getScreenWidth() * 5 / 6 to the right and
     * the icon 1501 to the right, and all tween back over 400 after a delay of 200. For a locked
     * district the slots move with slideItems(+1501), and its icon animates only if it has at
     * least one neighbourhood.
     */
    public void animateInFromRight() {
        final GuiLayer layer = LayerManager.getLayer(getInstance().mapLayerId);
        final Vector3 vector3 = new Vector3();
        final District district = ManagerHolder.getProvider().getDistrict((byte)getInstance().district);
        final SpriteItem graphItem = layer.getGraphItem((byte)getInstance().iconId);
        if (district.isLocked()) {
            hideLockedItems();
        }
        for (int i = 0; i < district.getNeighbourhoodCount(); ++i) {
            final MissionSlot trickShotButtonEx = layer.getTrickShotButtonEx(getInstance().firstItemId + i);
            if (district.isLocked()) {
                trickShotButtonEx.setVisible(false);
            }
            vector3.set(trickShotButtonEx.position);
            final MissionSlot missionSlot = trickShotButtonEx;
            missionSlot.position.x += GLLib.getScreenWidth() * 5 / 6;
            final Tween tweenA = TweenManager.createTween(trickShotButtonEx.position, vector3, 2, 400.0f, 0 * i + 200);
            tweenA.setTag(layer.layerId);
            tweenA.start();
            if (i == 0) {
                vector3.set(graphItem.position);
                final SpriteItem spriteItem = graphItem;
                spriteItem.position.x += 1501.0f;
                MiscUtils.logMessage("Current going from" + graphItem.position.x + " to " + vector3.x);
                final Tween tweenA2 = TweenManager.createTween(graphItem.position, vector3, 2, 400.0f, 0 * i + 200);
                tweenA2.setTag(layer.layerId);
                if (district.isLocked()) {
                    slideItems(layer, 1501, 2, 400, 0 * i + 200);
                }
                tweenA2.start();
            }
        }
    }
    
    /**
     * Prepares the current map's buttons for their appearance. For an unlocked district, each
     * button is hidden, its scale is set to zero, and a scale tween starts with a delay of 80
     * times its index. That tween carries a SlideInListener built with 330 and has the button as
     * user data. For a locked district, the buttons are hidden and the four slots are shown
     * instead.
     */
    public void hideItems() {
        // Once tutorial step 6 is done, busy ends false for an unlocked district and true for a
        // locked one. Before that step, busy keeps whatever value it had.
        if (TutorialState.tutorialStep6Done) {
            getInstance().busy = false;
        }
        final GuiLayer layer = LayerManager.getLayer(getInstance().mapLayerId);
        // The layer is bound before its buttons are changed.
        layer.bindLayer();
        final Vector2 vector2 = new Vector2();
        final District district = ManagerHolder.getProvider().getDistrict((byte)getInstance().district);
        if (district.isLocked()) {
            if (TutorialState.tutorialStep6Done) {
                getInstance().busy = true;
            }
            hideLockedItems();
        }
        for (int i = 0; i < district.getNeighbourhoodCount(); ++i) {
            if (district.isLocked()) {
                layer.getTrickShotButtonEx(getInstance().firstItemId + i).setVisible(false);
            }
            else {
                final MissionSlot trickShotButtonEx = layer.getTrickShotButtonEx(getInstance().firstItemId + i);
                trickShotButtonEx.setVisible(false);
                vector2.setXY(0.0f, 0.0f);
                trickShotButtonEx.scale.set(vector2);
                final SlideInListener callback = new SlideInListener(this, 330);
                // Example: the button at index 3 starts its tween after a delay of 240.
                final Tween tweenAA = TweenManager.createTween(trickShotButtonEx.scale, vector2, 1, 132, 80 * i, callback);
                tweenAA.setTag(layer.layerId);
                tweenAA.setUserData(trickShotButtonEx);
                tweenAA.start();
            }
        }
    }
    
    /**
     * Returns false and changes nothing when the district is already 6. Otherwise it clears the
     * selection and hides the info layers. It then slides the old map out toward one side and
     * brings the new map in from the other, and reactivates layer 6. Language 17 reverses every
     * direction.
     */
    public boolean goNextDistrict() {
        final boolean b = DistrictScreen.instance.district < 6;
        if (b) {
            getInstance().selectedChapter = -1;
            getInstance().selectedStage = -1;
            LayerManager.deactivateLayerByIndex(32);
            LayerManager.deactivateLayerByIndex(33);
            if (Strings.getLanguage() == 17) {
                DistrictScreen.instance.swipeDirection = 1;
            }
            else {
                DistrictScreen.instance.swipeDirection = -1;
            }
            // With both flags cleared, handleSwipe does nothing until both are set again. A touch
            // release restores inputEnabled.
            DistrictScreen.instance.busy = false;
            DistrictScreen.instance.inputEnabled = false;
            final LevelSelectScreen2 levelSelectScreen2 = (LevelSelectScreen2)LayerManager.getLayer(6);
            final GuiLayer layer = LayerManager.getLayer(37);
            final GuiLayer layer2 = LayerManager.getLayer(33);
            final GuiLayer layer3 = LayerManager.getLayer(32);
            levelSelectScreen2.applyVisibility(false, false);
            levelSelectScreen2.setSlideDirection(0);
            layer.applyVisibility(false, false);
            layer2.applyVisibility(false, false);
            layer3.applyVisibility(false, false);
            // previousDistrict and the next* ids must be recorded before the district changes,
            // because the slide-out methods read them.
            DistrictScreen.instance.previousDistrict = DistrictScreen.instance.district;
            this.updateNextConfig();
            final DistrictScreen instance = DistrictScreen.instance;
            ++instance.district;
            // The map row is set directly here rather than through setDistrict. The check at the
            // top keeps the new value within 1 to 6.
            OnlineMatchState.getInstance().setMapRow(this.district);
            if (Strings.getLanguage() == 17) {
                this.slideInFromLeft(new HideButtonListenerA(this));
            }
            else {
                this.slideInFromRight(new HideButtonListenerB(this));
            }
            // updateCurrentConfig runs only after the slide-out call, which has already used the
            // old firstSlotId in slideItemsBack. The new map layer is then activated and animated
            // in.
            this.updateCurrentConfig();
            DistrictScreen.instance.hideCurrentTrack();
            if (Strings.getLanguage() == 17) {
                this.animateInFromLeft();
            }
            else {
                this.animateInFromRight();
            }
            LayerManager.activateLayerByIndex(6);
        }
        return b;
    }
    
    /**
     * Mirror of goNextDistrict for going down one district. It returns false at district 0, and
     * swipeDirection and the slide sides are reversed.
     */
    public boolean goPreviousDistrict() {
        final boolean b = DistrictScreen.instance.district > 0;
        if (b) {
            getInstance().selectedChapter = -1;
            getInstance().selectedStage = -1;
            LayerManager.deactivateLayerByIndex(32);
            LayerManager.deactivateLayerByIndex(33);
            if (Strings.getLanguage() == 17) {
                DistrictScreen.instance.swipeDirection = -1;
            }
            else {
                DistrictScreen.instance.swipeDirection = 1;
            }
            DistrictScreen.instance.busy = false;
            DistrictScreen.instance.inputEnabled = false;
            final LevelSelectScreen2 levelSelectScreen2 = (LevelSelectScreen2)LayerManager.getLayer(6);
            final GuiLayer layer = LayerManager.getLayer(37);
            final GuiLayer layer2 = LayerManager.getLayer(33);
            final GuiLayer layer3 = LayerManager.getLayer(32);
            levelSelectScreen2.applyVisibility(false, false);
            levelSelectScreen2.setSlideDirection(0);
            layer.applyVisibility(false, false);
            layer2.applyVisibility(false, false);
            layer3.applyVisibility(false, false);
            DistrictScreen.instance.previousDistrict = DistrictScreen.instance.district;
            this.updateNextConfig();
            final DistrictScreen instance = DistrictScreen.instance;
            --instance.district;
            OnlineMatchState.getInstance().setMapRow(this.district);
            if (Strings.getLanguage() == 17) {
                this.slideInFromRight(new HideButtonListenerC(this));
            }
            else {
                this.slideInFromLeft(new HideButtonListenerD(this));
            }
            this.updateCurrentConfig();
            DistrictScreen.instance.hideCurrentTrack();
            if (Strings.getLanguage() == 17) {
                this.animateInFromRight();
            }
            else {
                this.animateInFromLeft();
            }
            LayerManager.activateLayerByIndex(6);
        }
        return b;
    }
    
    /**
     * Swipe handling runs only while both busy and inputEnabled are set. A drag wider than
     * GLLib.getScreenWidth() / 6 changes district: a positive x offset goes to the previous district, or to
     * the next one when the language id is 17.
     */
    public void handleSwipe() {
        if (DistrictScreen.instance.busy && DistrictScreen.instance.inputEnabled) {
            // swipeBounds is always 0, 0, 1, 1.
            this.swipeBounds[0] = 0;
            this.swipeBounds[1] = 0;
            this.swipeBounds[2] = 1;
            this.swipeBounds[3] = 1;
            // While layer 1 is active, the second area takes the screen width and default
            // attribute 20 of that layer's first graph item as its last two values. Otherwise it
            // is 0, 0, 1, 1 as well.
            if (LayerManager.getLayer(1).isActive()) {
                this.swipeBoundsAlt[0] = 0;
                this.swipeBoundsAlt[1] = 0;
                this.swipeBoundsAlt[2] = GLLib.getScreenWidth();
                this.swipeBoundsAlt[3] = LayerManager.getLayer(1).getGraphItem(0).getDefaultAttribute(20);
            }
            else {
                this.swipeBoundsAlt[0] = 0;
                this.swipeBoundsAlt[1] = 0;
                this.swipeBoundsAlt[2] = 1;
                this.swipeBoundsAlt[3] = 1;
            }
            // A touch inside either area resets the scroll and skips the swipe handling.
            if (MiscUtils.isPointInRect(VirtualPad.prevCursorX, VirtualPad.prevCursorY, this.swipeBounds[0] + (int)this.dragOffset.x, this.swipeBounds[1], this.swipeBounds[2] + (int)DistrictScreen.instance.dragOffset.x, this.swipeBounds[3]) || MiscUtils.isPointInRect(VirtualPad.prevCursorX, VirtualPad.prevCursorY, this.swipeBoundsAlt[0] + (int)this.dragOffset.x, this.swipeBoundsAlt[1], this.swipeBoundsAlt[2] + (int)DistrictScreen.instance.dragOffset.x, this.swipeBoundsAlt[3])) {
                // scrollBy(0) puts the map back in its resting layout before returning.
                this.scrollBy(0);
                return;
            }
            // A tap records the start point, and later drags are measured from it.
            if (VirtualPad.isTapping()) {
                DistrictScreen.instance.startTouch.set(VirtualPad.prevCursorX, VirtualPad.prevCursorY, 0.0f);
            }
            else if (VirtualPad.isDragging()) {
                DistrictScreen.instance.currentTouch.set(VirtualPad.prevCursorX, VirtualPad.prevCursorY, 0.0f);
                // The offset is computed again after scrollBy, so the threshold test uses current
                // minus start.
                DistrictScreen.instance.dragOffset.set(DistrictScreen.instance.currentTouch).subtract(DistrictScreen.instance.startTouch);
                this.scrollBy((int)DistrictScreen.instance.dragOffset.x);
                DistrictScreen.instance.dragOffset.set(DistrictScreen.instance.currentTouch).subtract(DistrictScreen.instance.startTouch);
                // A zero startTouch counts as no recorded tap, so such a drag never changes the
                // district. Example: on a 600-wide screen the threshold is 100. A drag of +120
                // goes to the previous district, or to the next one for language 17, while +90
                // only scrolls.
                if (MathUtils.abs(DistrictScreen.instance.dragOffset.x) > GLLib.getScreenWidth() / 6 && !DistrictScreen.instance.startTouch.isZero()) {
                    if (DistrictScreen.instance.dragOffset.x > 0.0f) {
                        if (Strings.getLanguage() != 17) {
                            this.goPreviousDistrict();
                        }
                        else {
                            this.goNextDistrict();
                        }
                    }
                    else if (Strings.getLanguage() != 17) {
                        this.goNextDistrict();
                    }
                    else {
                        this.goPreviousDistrict();
                    }
                }
            }
            // Releasing the touch snaps the layout back with scrollBy(0).
            if (VirtualPad.isReleasing()) {
                this.scrollBy(0);
            }
        }
        // This check sits outside the busy and inputEnabled gate, so inputEnabled comes back on
        // after a district change as soon as the touch is released.
        if (VirtualPad.isReleasing()) {
            DistrictScreen.instance.inputEnabled = true;
        }
    }
    
    /**
     * Changes the last neighbourhood of the current district to status 7. That happens when every
     * other neighbourhood's status is 4 or 5 and the last one's is 6. The last button's emitter
     * then appears at its position, and an effect with sprite 39 is spawned there for the current
     * map layer. Example: statuses 5, 4, 6 turn the last into 7, while 5, 2, 6 leave everything as
     * it is.
     */
    public void updateUnlockState() {
        final GuiLayer layer = LayerManager.getLayer(getInstance().mapLayerId);
        final District district = ManagerHolder.getProvider().getDistrict((byte)getInstance().district);
        int n = 1;
        // The loop stops at count minus one, leaving out the last neighbourhood. A district with
        // one neighbourhood passes it without any check.
        for (int i = 0; i < district.getNeighbourhoodCount() - 1; ++i) {
            final Neighbourhood neighbourhood = district.getNeighbourhood(layer.getTrickShotButtonEx(getInstance().firstItemId + i).getLevelIndex());
            if (neighbourhood.getStatus() != 5 && neighbourhood.getStatus() != 4) {
                n = 0;
                break;
            }
        }
        if (district.getNeighbourhood(district.getNeighbourhoodCount() - 1).getStatus() != 6) {
            n = 0;
        }
        // firstItemId plus count minus one is the id of the last neighbourhood button.
        final MissionSlot trickShotButtonEx = layer.getTrickShotButtonEx(getInstance().firstItemId + district.getNeighbourhoodCount() - 1);
        final Vector3 vector3 = new Vector3();
        if (n != 0) {
            district.getNeighbourhood(trickShotButtonEx.getLevelIndex()).setStatus(7);
            final EmitterWidget emitter = layer.getEmitter(getInstance().firstItemViewId + district.getNeighbourhoodCount() - 1);
            vector3.set(trickShotButtonEx.position);
            emitter.position.set(vector3);
            final short attribute = trickShotButtonEx.getAttribute(24);
            final short attribute2 = trickShotButtonEx.getAttribute(25);
            EffectManager.spawnEffect(vector3, SpriteManager.getSprite(39, 1), 0, 1, 800).setTargetId(getInstance().mapLayerId);
            emitter.setVisible(true);
        }
    }
    
    /**
     * Applies pending status changes for the current district, then calls updateUnlockState. A
     * district with status 3 moves to 1 and shows its third text once. For each neighbourhood:
     * status 2 moves to 1 and shows an effect and emitter. Status 4 attaches a lock icon and
     * spawns a sprite-28 effect aimed at the button with an ItemFlyInListener. Status 5 attaches
     * and shows the lock icon directly.
     */
    public void refreshItems() {
        // A district whose previous district is done opens here (status 3, shown below).
        ManagerHolder.getProvider().checkUnlocks();
        final GuiLayer layer = LayerManager.getLayer(getInstance().mapLayerId);
        final District district = ManagerHolder.getProvider().getDistrict((byte)getInstance().district);
        final Vector3 vector3 = new Vector3();
        if (district.getStatus() == 3) {
            district.setStatus(1);
            MessageDialog2.showMessage(district.getTextField3(), 48, MiscUtils.remapDeviceId(36));
        }
        for (int i = 0; i < district.getNeighbourhoodCount(); ++i) {
            final MissionSlot trickShotButtonEx = layer.getTrickShotButtonEx(getInstance().firstItemId + i);
            // markRunning and markDone bracket the work on each button.
            trickShotButtonEx.markRunning();
            final Neighbourhood neighbourhood = district.getNeighbourhood(trickShotButtonEx.getLevelIndex());
            if (neighbourhood.getStatus() == 2) {
                final EmitterWidget emitter = layer.getEmitter(getInstance().firstItemViewId + i);
                neighbourhood.setStatus(1);
                vector3.set(trickShotButtonEx.position);
                emitter.position.set(vector3);
                final short attribute = trickShotButtonEx.getAttribute(24);
                final short attribute2 = trickShotButtonEx.getAttribute(25);
                EffectManager.spawnEffect(vector3, SpriteManager.getSprite(39, 1), 0, 1, 800).setTargetId(getInstance().mapLayerId);
                emitter.setVisible(true);
            }
            else if (neighbourhood.getStatus() == 4) {
                final SpriteItem graphItem = layer.getGraphItem(getInstance().firstLockIconId + i);
                // nextNode links the lock icon to its button.
                trickShotButtonEx.nextNode = graphItem;
                vector3.set(trickShotButtonEx.position);
                graphItem.position.set(vector3);
                final short attribute3 = trickShotButtonEx.getAttribute(24);
                final short attribute4 = trickShotButtonEx.getAttribute(25);
                // The icon is placed at the button position plus attribute 24 in x and attribute
                // 25 in y. Example: a button at 100, 200 with 10 and -5 puts the icon at 110, 195.
                graphItem.position.x += attribute3;
                final Vector3 position = graphItem.position;
                position.y += attribute4;
                // After 800 of frame time, onUpdate plays sound 108. A second status-4
                // neighbourhood resets the delay to 800 rather than adding to it.
                this.transitionDelay = 800;
                final Effect effect = EffectManager.spawnEffect(vector3, SpriteManager.getSprite(28, 1), 0, 1, 800);
                effect.setTarget(trickShotButtonEx);
                effect.setTargetId(getInstance().mapLayerId);
                effect.setCallback(new ItemFlyInListener(this));
            }
            else if (neighbourhood.getStatus() == 5) {
                final SpriteItem graphItem2 = layer.getGraphItem(getInstance().firstLockIconId + i);
                trickShotButtonEx.nextNode = graphItem2;
                vector3.set(trickShotButtonEx.position);
                graphItem2.position.set(vector3);
                final short attribute5 = trickShotButtonEx.getAttribute(24);
                final short attribute6 = trickShotButtonEx.getAttribute(25);
                graphItem2.position.x += attribute5;
                final Vector3 position2 = graphItem2.position;
                position2.y += attribute6;
                graphItem2.setVisible(true);
            }
            trickShotButtonEx.markDone();
        }
        this.updateUnlockState();
    }
    
    /**
     * Activates tutorial entity 4 only after tutorial step 1 is done, before step 5 is done, and
     * while the entity is not yet completed.
     */
    public void playIntroMusic() {
        if (TutorialState.tutorialStep1Done && !TutorialState.tutorialStep5Done && !EntityManager.getEntity(4).isCompleted()) {
            EntityManager.getInstance().activateEntity(4);
        }
    }
    
    /**
     * Activates tutorial entity 5 only after tutorial step 5 is done, before step 6 is done, and
     * while the entity is not yet completed.
     */
    public void playDistrictMusic() {
        if (!TutorialState.tutorialStep6Done && TutorialState.tutorialStep5Done && !EntityManager.getEntity(5).isCompleted()) {
            EntityManager.getInstance().activateEntity(5);
        }
    }
    
    /**
     * Returns button n2 + 1 of district n's map layer, using the same district-to-layer table as
     * updateCurrentConfig. n2 counts from 0, while button ids start at 1.
     */
    public MissionSlot getItemSprite(final int n, final int n2) {
        int n3 = -1;
        int n4 = 1;
        switch (n) {
            case 0: {
                n3 = 54;
                break;
            }
            case 1: {
                n3 = 55;
                break;
            }
            case 2: {
                n3 = 21;
                break;
            }
            case 3: {
                n3 = 22;
                break;
            }
            case 4: {
                n3 = 56;
                break;
            }
            case 5: {
                n3 = 57;
                break;
            }
            case 6: {
                n3 = 58;
                break;
            }
            default: {
                n4 = -1;
                break;
            }
        }
        return LayerManager.getLayer(n3).getTrickShotButton(n4 + n2);
    }
    
    /**
     * Slides the outgoing district right, using the next* layout and previousDistrict. Slots move
     * GLLib.getScreenWidth() * 5 / 6 and the icon moves 1501, with no delay. The listener rides on the icon
     * tween as user data. It must run before updateCurrentConfig, because slideItemsBack reads the
     * firstSlotId that is still current.
     */
    public void slideInFromLeft(final TweenListener tweenListener) {
        final GuiLayer layer = LayerManager.getLayer(getInstance().nextTrackId);
        final Vector3 vector3 = new Vector3();
        new IntBox(0);
        final SpriteItem graphItem = layer.getGraphItem((byte)getInstance().nextIconId);
        final District district = ManagerHolder.getProvider().getDistrict((byte)getInstance().previousDistrict);
        for (int i = 0; i < district.getNeighbourhoodCount(); ++i) {
            final MissionSlot trickShotButtonEx = layer.getTrickShotButtonEx(getInstance().nextFirstItemId + i);
            vector3.set(trickShotButtonEx.position);
            vector3.x += GLLib.getScreenWidth() * 5 / 6;
            // There is no delay here, so the outgoing map starts leaving at once while the
            // incoming one waits 200.
            final Tween tweenA = TweenManager.createTween(trickShotButtonEx.position, vector3, 2, 400, 0 * i + 0);
            tweenA.setTag(layer.layerId);
            tweenA.start();
            if (i == 0) {
                vector3.set(graphItem.position);
                vector3.x += 1501.0f;
                final Tween tweenA2 = TweenManager.createTween(graphItem.position, vector3, 1, 400, 0 * i + 0);
                tweenA2.setUserData(tweenListener);
                tweenA2.setTag(layer.layerId);
                if (district.isLocked()) {
                    slideItemsBack(layer, 1501, 1, 400, 0 * i + 0);
                }
                tweenA2.start();
            }
        }
    }
    
    /**
     * Mirror of slideInFromLeft. The outgoing buttons move left by GLLib.getScreenWidth() * 5 / 6,
     * the icon by 1501, and a locked district's slots by 1501 as well. The listener is attached to
     * the icon tween as user data.
     */
    public void slideInFromRight(final TweenListener tweenListener) {
        final GuiLayer layer = LayerManager.getLayer(getInstance().nextTrackId);
        final Vector3 vector3 = new Vector3();
        final District district = ManagerHolder.getProvider().getDistrict((byte)getInstance().previousDistrict);
        final SpriteItem graphItem = layer.getGraphItem((byte)getInstance().nextIconId);
        for (int i = 0; i < district.getNeighbourhoodCount(); ++i) {
            final MissionSlot trickShotButtonEx = layer.getTrickShotButtonEx(getInstance().nextFirstItemId + i);
            vector3.set(trickShotButtonEx.position);
            vector3.x -= GLLib.getScreenWidth() * 5 / 6;
            final Tween tweenA = TweenManager.createTween(trickShotButtonEx.position, vector3, 2, 400.0f, 0 * i + 0);
            tweenA.setTag(layer.layerId);
            tweenA.start();
            if (i == 0) {
                vector3.set(graphItem.position);
                vector3.x -= 1501.0f;
                MiscUtils.logMessage("Previous going from" + graphItem.position.x + " to " + vector3.x);
                final Tween tweenA2 = TweenManager.createTween(graphItem.position, vector3, 1, 400.0f, 0 * i + 0);
                tweenA2.setTag(layer.layerId);
                tweenA2.setUserData(tweenListener);
                if (district.isLocked()) {
                    slideItemsBack(layer, -1501, 1, 400, 0 * i + 0);
                }
                tweenA2.start();
            }
        }
    }
    
    /**
     * Hides buttons 9 and 10 of layer 6 and slides layer 6 left by 800 over 300. After that it
     * runs one slide of 500 to the right, carrying tweenListener, for the first visible layer
     * among 37, 32 and 33.
     */
    public void transitionMenu(final TweenListener tweenListener) {
        final LevelSelectScreen2 levelSelectScreen2 = (LevelSelectScreen2)LayerManager.getLayer(6);
        final SlidingStageInfoScreen slidingStageInfoScreen = (SlidingStageInfoScreen)LayerManager.getLayer(37);
        final EventStageScreen eventStageScreen = (EventStageScreen)LayerManager.getLayer(32);
        final MissionLoadScreen missionLoadScreen = (MissionLoadScreen)LayerManager.getLayer(33);
        levelSelectScreen2.getButton(9).setVisible(false);
        levelSelectScreen2.getButton(10).setVisible(false);
        final Vector3 vector3 = new Vector3();
        vector3.set(levelSelectScreen2.position.x - 800.0f, levelSelectScreen2.position.y, levelSelectScreen2.position.z);
        final Tween tweenA = TweenManager.createTween(levelSelectScreen2.position, vector3, 1, 300.0f, 0.0f);
        tweenA.setTag(6);
        vector3.set(slidingStageInfoScreen.position.x + 500.0f, slidingStageInfoScreen.position.y, slidingStageInfoScreen.position.z);
        final Tween tweenAA = TweenManager.createTween(slidingStageInfoScreen.position, vector3, 1, 300.0f, 0.0f, tweenListener);
        tweenAA.setTag(37);
        vector3.set(eventStageScreen.position.x + 500.0f, eventStageScreen.position.y, eventStageScreen.position.z);
        final Tween tweenAA2 = TweenManager.createTween(eventStageScreen.position, vector3, 1, 300.0f, 0.0f, tweenListener);
        tweenAA2.setTag(32);
        vector3.set(missionLoadScreen.position.x + 500.0f, missionLoadScreen.position.y, missionLoadScreen.position.z);
        final Tween tweenAA3 = TweenManager.createTween(missionLoadScreen.position, vector3, 1, 300.0f, 0.0f, tweenListener);
        tweenAA3.setTag(33);
        // Only one follow-up is chained, checked in the order 37, 32, 33. If none of them is
        // visible, layer 6 slides on its own.
        if (slidingStageInfoScreen.isVisible()) {
            tweenA.then(tweenAA);
        }
        else if (eventStageScreen.isVisible()) {
            tweenA.then(tweenAA2);
        }
        else if (missionLoadScreen.isVisible()) {
            tweenA.then(tweenAA3);
        }
        tweenA.start();
    }
    
    /**
     * Adds up countOtherSlots over district n's neighbourhood buttons, ids 1 up to the
     * neighbourhood count, on that district's map layer.
     */
    public int getItemCount(final int n) {
        int n2 = 0;
        int n3 = -1;
        int n4 = 1;
        switch (n) {
            case 0: {
                n3 = 54;
                break;
            }
            case 1: {
                n3 = 55;
                break;
            }
            case 2: {
                n3 = 21;
                break;
            }
            case 3: {
                n3 = 22;
                break;
            }
            case 4: {
                n3 = 56;
                break;
            }
            case 5: {
                n3 = 57;
                break;
            }
            case 6: {
                n3 = 58;
                break;
            }
            default: {
                n4 = -1;
                break;
            }
        }
        final GuiLayer layer = LayerManager.getLayer(n3);
        final District district = ManagerHolder.getProvider().getDistrict(n);
        for (int i = 0; i < district.getNeighbourhoodCount(); ++i) {
            n2 += layer.getTrickShotButtonEx(n4 + i).countOtherSlots();
        }
        return n2;
    }
    
    public void setDistrict(final int district) {
        // Passes the 0 to 6 range check and its message to MiscUtils.logEvent. It then stores the
        // value and copies it into OnlineMatchState's map row.
        MiscUtils.logEvent(district >= 0 && district <= 6, "Can't set a district outside of the range [0, 6]!");
        this.district = district;
        OnlineMatchState.getInstance().setMapRow(this.district);
    }
    
    /**
     * Lays out every moving part from its default x plus a clamped offset, so scrollBy(0) restores
     * the resting layout. For example, if GLLib.getScreenWidth() is 600, the clamp is ±100: a drag of 150
     * becomes 100, the icon moves 70, buttons 9 and 10 move 80, and the info layers and the slot
     * group move 130.
     */
    public void scrollBy(final int n) {
        int n2 = 0;
        // The offset is clamped to a sixth of the screen width on each side before anything moves.
        if (n >= 0) {
            n2 = (int)MathUtils.min(n, GLLib.getScreenWidth() / 6);
        }
        else {
            n2 = (int)MathUtils.max(n, -GLLib.getScreenWidth() / 6);
        }
        final GuiLayer layer = LayerManager.getLayer(getInstance().mapLayerId);
        final LevelSelectScreen2 levelSelectScreen2 = (LevelSelectScreen2)LayerManager.getLayer(6);
        final District district = ManagerHolder.getProvider().getDistrict((byte)getInstance().district);
        final ButtonWidget button = levelSelectScreen2.getButton(9);
        final ButtonWidget button2 = levelSelectScreen2.getButton(10);
        final SpriteItem graphItem = layer.getGraphItem(getInstance().iconId);
        graphItem.position.x = graphItem.getDefaultAttribute(2) + n2 * 0.7f;
        button.position.x = button.getDefaultAttribute(2) + n2 * 0.8f;
        // For a locked district, button 10 is anchored at GLLib.getScreenWidth() - 50 instead of its default
        // x.
        if (district.isLocked()) {
            // Example: on a 600-wide screen with n2 of 100, button 10 of a locked district goes to
            // 630.
            button2.position.x = GLLib.getScreenWidth() - 50 + n2 * 0.8f;
        }
        else {
            button2.position.x = button2.getDefaultAttribute(2) + n2 * 0.8f;
        }
        ((SlidingStageInfoScreen)LayerManager.getLayer(37)).position.x = 0.0f + n2 * 1.3f;
        ((MissionLoadScreen)LayerManager.getLayer(33)).position.x = 0.0f + n2 * 1.3f;
        ((EventStageScreen)LayerManager.getLayer(32)).position.x = 0.0f + n2 * 1.3f;
        // Neighbourhood buttons move by the full offset from their default x.
        for (int i = 0; i < district.getNeighbourhoodCount(); ++i) {
            final MissionSlot trickShotButtonEx = layer.getTrickShotButtonEx(getInstance().firstItemId + i);
            trickShotButtonEx.position.x = trickShotButtonEx.getDefaultAttribute(2) + n2;
        }
        // shiftItems moves only the slots after the first one, by 1.3 times the offset. The first
        // slot stays where it is.
        shiftItems(layer, n2 * 1.3f);
    }
    
    /**
     * Integer percentage of sumLevelCount over getTotalProgress, truncated toward zero. Example: 7
     * out of 15 gives 46. getTotalProgress must not return 0, or the integer division throws
     * ArithmeticException.
     */
    public int getProgressPercent(final int n) {
        return ManagerHolder.getProvider().getDistrict(n).sumLevelCount() * 100 / this.getTotalProgress(n);
    }
    
    /**
     * Counts three per item slot, summing countItemSlots() * 3 over district n's neighbourhood
     * buttons. Example: buttons with 2 and 3 item slots give 15.
     */
    public int getTotalProgress(final int n) {
        int n2 = 0;
        int n3 = -1;
        int n4 = 1;
        switch (n) {
            case 0: {
                n3 = 54;
                break;
            }
            case 1: {
                n3 = 55;
                break;
            }
            case 2: {
                n3 = 21;
                break;
            }
            case 3: {
                n3 = 22;
                break;
            }
            case 4: {
                n3 = 56;
                break;
            }
            case 5: {
                n3 = 57;
                break;
            }
            case 6: {
                n3 = 58;
                break;
            }
            default: {
                n4 = -1;
                break;
            }
        }
        final GuiLayer layer = LayerManager.getLayer(n3);
        final District district = ManagerHolder.getProvider().getDistrict(n);
        for (int i = 0; i < district.getNeighbourhoodCount(); ++i) {
            n2 += layer.getTrickShotButtonEx(n4 + i).countItemSlots() * 3;
        }
        return n2;
    }
}
