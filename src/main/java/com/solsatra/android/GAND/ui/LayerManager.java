/*
 * Keeps one shared instance that holds a table of 168 GUI layers built from packed resources, plus
 * an ordered stack of the layers in use, where later entries sit on top. create() must run before
 * any other static method, and loadLayers() must run before the id-based helpers; both fill fields
 * that every other method reads. Each frame, update() walks the stack from top to bottom for
 * animation, input and update, and drawLayers() paints it from bottom to top. Events are also
 * passed from top to bottom, and a layer with flag 2 set stops input and events from reaching the
 * layers below it. Factory helpers build dialogs and push them onto the stack already shown, and
 * the layout helpers move widgets along the x axis.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.ui.screens.CreditsScreen;
import com.solsatra.android.GAND.ui.screens.ScrollAnimScreen;
import com.solsatra.android.GAND.ui.screens.CheatMenu;
import com.solsatra.android.GAND.ui.screens.PopupScreen;
import com.solsatra.android.GAND.ui.screens.ShopPageScreen;
import com.solsatra.android.GAND.ui.screens.ShopListScreen;
import com.solsatra.android.GAND.ui.screens.EmitterEditorLayer;
import com.solsatra.android.GAND.ui.screens.EventPanel;
import com.solsatra.android.GAND.ui.screens.EmptyEventPanel;
import com.solsatra.android.GAND.ui.screens.EventScreen;
import com.solsatra.android.GAND.ui.screens.EventItemScreen;
import com.solsatra.android.GAND.ui.screens.ShareGridScreen;
import com.solsatra.android.GAND.ui.screens.EventRewardsScreen;
import com.solsatra.android.GAND.ui.screens.TipsScreen;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.android.GAND.ui.screens.PlayerCredentialsScreen;
import com.solsatra.android.GAND.ui.screens.PagedTextScreen;
import com.solsatra.android.GAND.ui.screens.ActionScreen;
import com.solsatra.android.GAND.ui.screens.NumberEntryScreen;
import com.solsatra.android.GAND.ui.screens.InfoDialogScreen;
import com.solsatra.android.GAND.ui.screens.PurchaseResultScreen;
import com.solsatra.android.GAND.ui.screens.PackGridScreen;
import com.solsatra.android.GAND.ui.screens.MainMenuScreen;
import com.solsatra.android.GAND.ui.screens.IapPacksScreen;
import com.solsatra.android.GAND.ui.screens.IapTermsScreen;
import com.solsatra.android.GAND.ui.screens.RewardListScreen;
import com.solsatra.android.GAND.ui.screens.RewardClaimScreen;
import com.solsatra.android.GAND.ui.screens.GameMenuScreen;
import com.solsatra.android.GAND.ui.screens.ProgressScreen;
import com.solsatra.android.GAND.ui.screens.LevelSelectScreen;
import com.solsatra.android.GAND.ui.screens.LoadingScreen;
import com.solsatra.android.GAND.ui.screens.RewardScreen;
import com.solsatra.android.GAND.ui.screens.BetScreen;
import com.solsatra.android.GAND.ui.screens.BetPicker;
import com.solsatra.android.GAND.ui.screens.BalanceScreen;
import com.solsatra.android.GAND.ui.screens.NavigationScreen;
import com.solsatra.android.GAND.ui.screens.OptionsScreen;
import com.solsatra.android.GAND.ui.screens.TuningScreen;
import com.solsatra.android.GAND.ui.screens.MpLeaderboardScreen;
import com.solsatra.android.GAND.ui.screens.MultiplayerMenu;
import com.solsatra.android.GAND.ui.screens.MultiplayerMenu2;
import com.solsatra.android.GAND.ui.screens.LevelSelectScreen2;
import com.solsatra.android.GAND.ui.screens.MissionLoadScreen;
import com.solsatra.android.GAND.ui.screens.EventStageScreen;
import com.solsatra.android.GAND.ui.screens.SlidingStageInfoScreen;
import com.solsatra.android.GAND.ui.screens.ResultMenu;
import com.solsatra.android.GAND.ui.screens.TimedResultMenu;
import com.solsatra.android.GAND.ui.screens.ResultScreen;
import com.solsatra.android.GAND.ui.screens.StageResultScreen;
import com.solsatra.android.GAND.ui.screens.ProgressResultScreen;
import com.solsatra.android.GAND.ui.screens.CardDetailScreen;
import com.solsatra.android.GAND.ui.screens.StatsResultScreen;
import com.solsatra.android.GAND.ui.screens.ProfileScreen;
import com.solsatra.android.GAND.ui.screens.FriendsListScreen;
import com.solsatra.android.GAND.ui.screens.FriendsScreen;
import com.solsatra.android.GAND.ui.screens.LocalModesScreen;
import com.solsatra.android.GAND.ui.screens.StartScreen;
import com.solsatra.android.GAND.ui.screens.CareerProgressPanelA;
import com.solsatra.android.GAND.ui.screens.CareerProgressPanelB;
import com.solsatra.android.GAND.ui.screens.EightBallPanel;
import com.solsatra.android.GAND.ui.screens.OnlineDemoScreen;
import com.solsatra.android.GAND.ui.screens.OnlineTestScreen;
import com.solsatra.android.GAND.ui.screens.PushNotificationsScreen;
import com.solsatra.android.GAND.ui.screens.ItemMenuScreen;
import com.solsatra.android.GAND.ui.screens.ItemMenuRouter;
import com.solsatra.android.GAND.ui.screens.StatusScreen;
import com.solsatra.android.GAND.ui.screens.ToggleListScreen;
import com.solsatra.android.GAND.ui.screens.ToggleRowHandler;
import com.solsatra.android.GAND.ui.screens.TeamSelectScreen;
import com.solsatra.android.GAND.ui.screens.TeamSlotScreen;
import com.solsatra.android.GAND.ui.screens.PlayerProfileScreen;
import com.solsatra.android.GAND.ui.screens.BlankScreen;
import com.solsatra.android.GAND.ui.screens.ButtonPopup;
import com.solsatra.android.GAND.ui.screens.MinimizePopup;
import com.solsatra.android.GAND.ui.screens.ItemPopup;
import com.solsatra.android.GAND.ui.screens.StatsScreen;
import com.solsatra.android.GAND.ui.screens.ListScreen;
import com.solsatra.android.GAND.ui.screens.TitledScreen;
import com.solsatra.android.GAND.ui.screens.GameModePage;
import com.solsatra.android.GAND.ui.screens.StatsDialog;
import com.solsatra.android.GAND.ui.screens.TimedNotice;
import com.solsatra.android.GAND.ui.screens.InfoPopup;
import com.solsatra.android.GAND.ui.screens.SlidingPanel;
import com.solsatra.android.GAND.ui.screens.ConfirmDialog;
import com.solsatra.android.GAND.ui.screens.ItemUseDialog;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.android.GAND.ui.screens.YesNoDialog;
import com.solsatra.android.GAND.ui.screens.ItemListDialog;
import com.solsatra.android.GAND.ui.screens.NameInputDialog;
import com.solsatra.android.GAND.ui.screens.MessageDialog;
import com.solsatra.android.GAND.ui.screens.ProgressPopup;
import com.solsatra.android.GAND.ui.screens.DialogQueue;
import com.solsatra.android.GAND.ui.screens.ItemSelectScreen;
import com.solsatra.android.GAND.ui.screens.RewardMenu;
import com.solsatra.android.GAND.ui.screens.UpgradeItemScreen;
import com.solsatra.android.GAND.ui.screens.UnitUpgradeScreen;
import com.solsatra.android.GAND.ui.screens.ItemDetailScreen;
import com.solsatra.android.GAND.ui.screens.ItemActionScreen;
import com.solsatra.android.GAND.ui.screens.EntryListScreen;
import com.solsatra.android.GAND.ui.screens.NumPadMenu;
import com.solsatra.android.GAND.ui.screens.DpadMenu;
import com.solsatra.android.GAND.ui.screens.ActionMenu;
import com.solsatra.android.GAND.ui.screens.ItemListScreen;
import com.solsatra.android.GAND.ui.screens.DualListScreen;
import com.solsatra.android.GAND.ui.screens.OptionsMenuScreen;
import com.solsatra.android.GAND.ui.screens.ProfileScreen2;
import com.solsatra.android.GAND.ui.screens.InventoryScreen;
import com.solsatra.android.GAND.ui.screens.BattleSetupScreen;
import com.solsatra.android.GAND.ui.screens.ModeSelectLayer;
import com.solsatra.android.GAND.ui.screens.ShopLayer;
import com.solsatra.android.GAND.ui.screens.StickListScreen;
import com.solsatra.android.GAND.ui.screens.PromoScreen;
import com.solsatra.android.GAND.ui.screens.BonusScreen;
import com.solsatra.android.GAND.ui.screens.ItemListScreen2;
import com.solsatra.android.GAND.ui.screens.CraftScreen;
import com.solsatra.android.GAND.ui.screens.StatusScreen2;
import com.solsatra.android.GAND.ui.screens.EquipScreen;
import com.solsatra.android.GAND.ui.screens.TutorialScreen;
import com.solsatra.android.GAND.ui.screens.PowerupScreen;
import com.solsatra.android.GAND.ui.screens.PowerupClickHandler;
import com.solsatra.android.GAND.ui.screens.InventoryMenu;
import com.solsatra.android.GAND.ui.screens.ItemGrid;
import com.solsatra.android.GAND.ui.screens.AudioOptionsMenu;
import com.solsatra.android.GAND.ui.screens.ResultScreen2;
import com.solsatra.android.GAND.ui.screens.StatsScreen2;
import com.solsatra.android.GAND.ui.screens.ResultPanel;
import com.solsatra.android.GAND.ui.screens.RewardPanel;
import com.solsatra.android.GAND.ui.screens.RewardScreen2;
import com.solsatra.android.GAND.ui.screens.ConfirmDialog2;
import com.solsatra.android.GAND.ui.screens.ProgressScreen2;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.GAND.ui.screens.ItemSlotPanel;
import com.solsatra.android.GAND.ui.screens.MissionDetailScreen;
import com.solsatra.android.GAND.ui.screens.MessageDialog2;
import com.solsatra.android.GAND.ui.screens.UpgradeMenu;
import com.solsatra.android.GAND.ui.screens.SoundOptionScene;
import com.solsatra.android.GAND.ui.screens.EmptyScene;
import com.solsatra.android.GAND.ui.screens.ConflictScreen;
import com.solsatra.android.GAND.ui.screens.MenuPanel;
import com.solsatra.android.GAND.ui.screens.MessagePopup;
import com.solsatra.android.GAND.ui.screens.StoryScene;
import com.solsatra.android.GAND.ui.screens.ConfirmScene;
import com.solsatra.android.GAND.ui.screens.StatsScreen3;
import com.solsatra.android.GAND.ui.screens.ItemScene;
import com.solsatra.android.GAND.ui.screens.AchievementList;
import com.solsatra.android.GAND.ui.screens.ItemPanelScreen;
import com.solsatra.android.GAND.ui.screens.ItemDetailScreen2;
import com.solsatra.android.GAND.ui.screens.SlideInPanel;
import com.solsatra.android.GAND.ui.screens.AchievementPanel;
import com.solsatra.android.GAND.ui.screens.ReviewScene;
import com.solsatra.android.GAND.ui.screens.DialogScene;
import com.solsatra.android.GAND.ui.screens.AgeGenderScreen;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionResetAction;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.font.TextRenderer;

import java.util.ArrayList;

public class LayerManager {
	/**
	 * Stays null until create(); every static method reads through it, so calling one earlier
	 * throws a NullPointerException.
	 */
	private static LayerManager instance = null;
	/**
	 * Indexed by layer id and filled by loadLayers. After loading, every id from 0 to 167 has an
	 * entry, because createLayer falls back to EmptyGuiLayer and id 125 is built by
	 * createLayerFromGroup.
	 */
	private GuiLayer[] layers;
	/**
	 * Stacking order: index 0 is the bottom and the last entry is the top. Update, event dispatch
	 * and the blocking check walk it from the end; rendering walks it from the start.
	 */
	private ArrayList<GuiLayer> layerList = new ArrayList<GuiLayer>(42);
	/**
	 * Sprites of group 1, cached by loadLayers; getImage reads this array only for group 1.
	 */
	private Sprite[] images = null;
	/**
	 * Milliseconds per frame, using integer division: a target of 30 fps would give 33.
	 */
	public int frameDelay = (1000 / GameSettings.targetFps);
	private int[] slots = new int[4];
	private int[] flags = new int[4];
	/**
	 * Set only as the last step of loadLayers, so isLoaded reports true only after the layer table
	 * is complete.
	 */
	private boolean loaded = false;
	public int[] ints = new int[10];
	public int[] extras = new int[10];
	public String[] names = new String[10];
	public int[] counts = new int[10];
	public int[] ids = new int[10];
	public int[] offsets = new int[10];
	/**
	 * Working string that extractIconMarkers reads and rewrites in place.
	 */
	public String text;

	/**
	 * Private, so the only instance comes from initInstance.
	 */
	private LayerManager() {
	}

	/**************************** Lifecycle ****************************/
	private static synchronized void initInstance() {
		if (instance == null) {
			instance = new LayerManager();
		}
	}

	/**
	 * Must be called before any other static method of this class.
	 */
	public static void create() {
		initInstance();
	}

	/**
	 * Adds the layer on top of the layer list, moving it there if it is already
	 * present, and leaves it hidden.
	 */
	public static void addLayer(GuiLayer layer) {
		// Removing first keeps the stack free of duplicates, so re-adding a layer moves it to the
		// top instead of listing it twice; removeLayer also calls bindLayer on it.
		if (containsLayer(layer)) {
			removeLayer(layer);
		}
		instance.layerList.add(layer);

		// A newly pushed layer starts hidden; addAndActivate shows it afterwards.
		deactivateLayer(layer);
	}

	/**
	 * The id-based wrappers look the layer up through getLayer, so the id must lie in 0..167 and
	 * loadLayers must already have run.
	 */
	public static void removeLayerByIndex(int layerId) {
		removeLayer(getLayer(layerId));
	}

	public static void activateLayerByIndex(int layerId) {
		activateLayer(getLayer(layerId));
	}

	public static void deactivateLayerByIndex(int layerId) {
		deactivateLayer(getLayer(layerId));
	}

	public static javax.microedition.lcdui.Font getDefaultFont(int fontIdx) {

		return javax.microedition.lcdui.Font.create(0, 0, 16);
	}

	/**
	 * Maps index 0..4 to the small, mid, second mid, big and super big renderers; any other index
	 * returns null, which the caller has to handle.
	 */
	public static TextRenderer getTextureSet(int arg) {
		TextRenderer ts = null;
		switch (arg) {
		case 0:
			ts = FontManager.getSmallFont();
			break;
		case 1:
			ts = FontManager.getMidFont();
			break;
		case 2:
			ts = FontManager.getMidFont2();
			break;
		case 3:
			ts = FontManager.getBigFont();
			break;
		case 4:
			ts = FontManager.getSuperBigFont();
			break;
		default:
			ts = null;
		}

		return ts;
	}

	// 0:small, 1:mid, 2:mid2, 3:big, 4:superbig
	public static boolean isOptionEnabled(int optionIndex) {

		// Each index selects the matching FontManager font and returns that call's result; an
		// index outside 0..4 selects the mid font instead of failing.
		switch (optionIndex) {
		case 0:
			return FontManager.selectSmallFont();
		case 1:
			return FontManager.selectMidFont();
		case 2:
			return FontManager.selectMidFont2();
		case 3:
			return FontManager.selectBigFont();
		case 4:
			return FontManager.selectSuperBigFont();

		default:
			return FontManager.selectMidFont();
		}
	}

	/**
	 * Requires both membership in the stack and the layer's own active state, so an active layer
	 * that has been removed counts as inactive.
	 */
	public static boolean isActiveLayer(GuiLayer l) {
		return containsLayer(l) && l.isActive();
	}

	/**************************** Layer query ****************************/

	public static boolean containsLayer(GuiLayer layer) {
		// Linear search of the stack, so its cost grows with the number of pushed layers.
		return instance.layerList.contains(layer);
	}

	public static boolean containsLayerAt(int layerId) {
		return containsLayer(getLayer(layerId));
	}

	/** Returns true if layer lies above other in the layer list. */
	public static boolean isLayerAbove(GuiLayer layer, GuiLayer other) {
		// The flag is never set, so the result comes only from comparing the two indexes found
		// below.
		boolean above = false;
		int otherIndex = -1;
		// -1 marks a layer that is not in the stack. An absent layer therefore never counts as
		// above; a present layer counts as above an absent one.
		int layerIndex = -1;
		for (int i = 0; i < instance.layerList.size(); i++) {
			GuiLayer l = instance.layerList.get(i);
			if (l == layer) {
				layerIndex = i;
			}
			if (l == other) {
				otherIndex = i;
			}
		}
		// Example: with the stack [A, B], isLayerAbove(B, A) finds 1 > 0 and returns true, while
		// isLayerAbove(A, B) returns false.
		return layerIndex > otherIndex ? true : above;
	}

	/**
	 * Searches the id table, not the stack, so the result is the layer's id. Dialogs created with
	 * new in the factory helpers are not in the table and give -1.
	 */
	public static int getLayerIndex(GuiLayer layer) {
		int i;
		for (i = 0; i < instance.layers.length; i++) {
			if (instance.layers[i] == layer) {
				return i;
			}
		}
		i = -1;
		return i;
	}

	/**
	 * The bounds are strict and the margin is zero, so a point on the left or top edge counts as
	 * off screen. With a width of 480, x = 0 fails and x = 479.5 passes.
	 */
	public static boolean isOnScreen(float x, float y) {

		int mOffset = 0;

		if (x > -mOffset && x < GLLib.getScreenWidth() + mOffset) {
			if (y > -mOffset && y < GLLib.getScreenHeight() + mOffset)
				return true;
		}

		return false;
	}

	/**
	 * The margin is twice the screen width, applied on both axes. With a width of 480, x must lie
	 * strictly between -960 and 1440, and y strictly between -960 and height + 960.
	 */
	public static boolean isInsideScreen(float x, float y) {

		int mOffset = GLLib.getScreenWidth() * 2;

		if (x > -mOffset && x < GLLib.getScreenWidth() + mOffset) {
			if (y > -mOffset && y < GLLib.getScreenHeight() + mOffset)
				return true;
		}

		return false;
	}

	public static void addLayerByIndex(int layerId) {
		addLayer(getLayer(layerId));
	}

	/**
	 * Same as addLayerByIndex: the layer is moved to the top of the stack and left hidden.
	 */
	public static void registerLayer(int layerId) {
		addLayerByIndex(layerId);
	}

	/**
	 * Only makes the layer visible; its place in the stack stays the same.
	 */
	public static void focusLayer(int layerId) {
		activateLayerByIndex(layerId);
	}

	/**
	 * Same test as isLayerAbove.
	 */
	public static boolean isBefore(GuiLayer layer, GuiLayer other) {
		return isLayerAbove(layer, other);
	}

	/**************************** Layer adjustments ****************************/
	public static void removeLayer(GuiLayer layer) {
		// bindLayer runs before removal and also runs when the layer is not in the stack. A null
		// layer fails here with a NullPointerException.
		layer.bindLayer();
		instance.layerList.remove(layer);

		deactivateLayer(layer);
	}

	/**
	 * Same effect as deactivateLayer. Neither method changes the layer's position in the stack.
	 */
	public static void setLayerInactive(GuiLayer layer) {
		layer.setVisibleRecursive(false);
	}

	public static void activateLayer(GuiLayer layer) {
		layer.setVisibleRecursive(true);
	}

	public static void deactivateLayer(GuiLayer layer) {
		layer.setVisibleRecursive(false);
	}

	public static void showLayer(GuiLayer layer, boolean onTop) {
		// The second flag is passed to applyVisibility unchanged; the hide and index variants
		// forward their flag in the same way.
		layer.applyVisibility(true, onTop);
	}

	public static void hideLayer(GuiLayer layer, boolean layerLoop) {
		layer.applyVisibility(false, layerLoop);
	}

	public static void showLayerByIndex(int layerId, boolean layerLoop) {
		showLayer(getLayer(layerId), layerLoop);
	}

	public static void hideLayerByIndex(int layerId, boolean layerLoop) {
		hideLayer(getLayer(layerId), layerLoop);
	}

	public static void addAndActivate(GuiLayer layer) {
		// The order matters: addLayer hides the layer as its last step, so showing it before the
		// push would be undone.
		addLayer(layer);
		layer.setVisibleRecursive(true);
	}

	public static LayerManager getInstance() {
		// Returns null until create() has run.
		return instance;
	}

	/**
	 * Moves the topmost message box above the top bar when the top bar would
	 * otherwise cover it.
	 */
	public static boolean reorderLayers() {
		boolean success = false;
		// -1 means not found for both indexes.
		int topIndex = -1;
		int topBarIndex = -1;
		for (int i = 0; i < instance.layerList.size(); i++) {
			GuiLayer l = instance.layerList.get(i);
			// Only the lowest top bar in the stack is counted.
			if (topBarIndex == -1 && l instanceof TopBarScreen) {
				topBarIndex = i;
			}
			// The top bar's own slot is skipped; topIndex ends at the highest message-type layer,
			// since a later match overwrites an earlier one.
			if (topBarIndex != i) {
				if (l instanceof TitledScreen || l instanceof NameInputDialog || l instanceof MessageDialog
						|| l instanceof ChoiceDialog || l instanceof ButtonPopup || l instanceof MinimizePopup
						|| l instanceof ItemPopup) {
					topIndex = i;
				}
			}
		}
		// Example: the stack [Dialog, TopBar] gives topIndex 0 and topBarIndex 1, so the dialog is
		// moved to the end and the method returns true. For [TopBar, Dialog], 0 >= 1 fails and
		// nothing changes. At most one layer moves per call.
		if (topBarIndex >= topIndex && topBarIndex != -1 && topIndex != -1) {
			GuiLayer toTopLayer = instance.layerList.remove(topIndex);
			instance.layerList.add(toTopLayer);
			success = true;
		}
		return success;
	}

	public static void update() {
		// Effects are updated before the layers on every frame.
		com.solsatra.android.GAND.online.EffectManager.updateEffects();
		instance.updateLayers();
	}

	public static void drawLayers() {
		instance.renderLayers();
	}

	private void updateLayers() {
		boolean allowInputProcess = true;
		boolean allowUpdateProcess = true;

		// Walks from top to bottom so that the blocking flags found on upper layers can cut off
		// the layers below them.
		for (int i = layerList.size() - 1; i >= 0; i--) {
			GuiLayer layer = layerList.get(i);
			if (layer.isActive()) {

				// Animation runs for every active layer, whatever the flags on the layers above
				// it.
				layer.animateGraphItems();

				// Input is ignored until the current game state has been running for more than
				// 200, as reported by getStateTime.
				if (allowInputProcess && GameStateManager.getInstance().getStateTime() > 200L) {
					layer.processInput();
				}
				if (allowUpdateProcess) {
					// Command 2 runs just before each update call.
					layer.runCommand(2);
					layer.update();
				}
				// A layer with flag 2 still receives input itself but stops it for every layer
				// below. Flag 16 does the same for updates. Example with the stack [A, B(flag 2),
				// C]: C and B process input, A does not, and all three still update.
				if (layer.isFlag2Set()) {
					allowInputProcess = false;
				}
				if (layer.isFlag16Set()) {
					allowUpdateProcess = false;
				}
			}

		}
	}

	private void renderLayers() {

		// Ends as the index of the highest layer that may be drawn.
		int startIndex = layerList.size() - 1;

		// layers above the topmost visible layer with flag 4 set are not drawn
		for (int i = layerList.size() - 1; i >= 0; i--) {
			// Example: with 5 layers and a layer at index 2 that has pendingStart and flag 4 set,
			// i = 4 and i = 3 decrement the value to 2, then the loop breaks, so layers 3 and 4
			// are skipped.
			GuiLayer layer = layerList.get(i);
			if (layer.pendingStart && layer.isFlag4Set()) {
				break;
			}
			startIndex--;
		}
		// When no layer matches, the loop runs down to -1, and the reset lets the whole stack be
		// drawn.
		if (startIndex < 0) {
			// no such layer: draw all of them
			startIndex = layerList.size() - 1;
		}

		// The clip is set once for the whole pass and is not restored between layers.
		GLLib.setClip(0, 0, GLLib.getScreenWidth(),
				GLLib.getScreenHeight()); // restore entire screen
		
		boolean popupExclusive = false;
		for (int i = 0; i < layerList.size(); i++) {
			GuiLayer layer = layerList.get(i);
			if (layer.isActive()) {
				// pendingStart records whether the layer was active at the end of the previous
				// pass. A layer activated this frame is therefore first drawn on the next frame.
				if (i <= startIndex && layer.pendingStart) {
					if (!layer.drawn) {
						layer.drawn = true;
					}

					// Command 3 runs just before the draw at the origin, and command 4 runs just
					// after it.
					layer.runCommand(3);

					layer.draw(0.0F, 0.0F);

					layer.runCommand(4);

					if (layer.isFlag8Set()) {
						popupExclusive = true;
					}

				} else {
					// An active layer skipped this pass is marked as not drawn; inactive layers
					// keep their previous drawn value.
					if (layer.drawn) {
						layer.drawn = false;
					}
				}
			}
			// phase out
			if (layer.pendingStart && !layer.isActive()) {
				// A layer that was active last pass and is inactive now runs command 1 once for
				// each pending reset. Example: a resetCount of 2 gives two calls and leaves 0; a
				// count of 0 or less runs none.
				while (layer.resetCount > 0) {
					layer.resetCount--;
					layer.runCommand(1);
				}
			}
			// Stores this pass's state, which the pendingStart tests in the next pass compare
			// against.
			layer.pendingStart = layer.isActive();
		}
	}

	public static boolean hasActiveDialog() {
		boolean retval = false;
		// Scans the whole stack regardless of position; any active ChoiceDialog, including a
		// subclass, counts.
		for( int i = 0; i < instance.layerList.size(); i++ ){
			GuiLayer gl = instance.layerList.get(i);
			if( gl instanceof ChoiceDialog && gl.isActive() ){
				retval = true;
				break;
			}
		}
		return retval;
	}

	/** Returns true if an active layer blocks the input of the layers below it. */
	public static boolean hasBlockingLayer() {
		boolean retval;
		// Scans from the top and stops at the first match, using the same flag 2 that updateLayers
		// and dispatchEvent use to cut off lower layers.
		for (int i = instance.layerList.size() - 1; i >= 0; i--) {
			GuiLayer gl = instance.layerList.get(i);
			if (gl.isActive() && gl.isFlag2Set()) {
				retval = true;
				return retval;
			}
		}
		retval = false;
		return retval;
	}

	public static boolean isLoaded() {
		// False until loadLayers has finished building the table.
		return instance.loaded;
	}

	public static Sprite getImage(int group, int index) {
		// Group 1 is served from the cached array by index. Other groups go through SpriteManager,
		// which takes the index first and the group second.
		return group == 1 ? instance.images[index] : SpriteManager.getSprite(index, group);
	}

	public static void loadLayers() {

		// Caches group 1 so that getImage can serve it without a lookup.
		instance.images = SpriteManager.getSpriteArray(1);
		short[][][] layerData = new short[168][][];

		// Sets the base path before any resource is read; the pack is reset once all 168 resources
		// have been parsed.
		PackReader.setBasePath("/G");

		MiscUtils.logMessage("Aurora Levels = 168");
		// Resource j holds the data of layer id j.
		for (int j = 0; j < 168; j++) {
			MiscUtils.logMessage("Processing layer " + j);
			byte[] layerBytes = PackReader.readResourceBytes(j);
			if (layerBytes == null) {
				MiscUtils.logEvent(false, "loadGameLayers() - ERROR - This layer is null! " + j);
			}
			// each group is a 10 byte header, whose last short holds n, followed by n + 1 shorts
			int iGroups = 0;
			// First pass only counts the groups. The count n is read at byte offset 10 of a group,
			// and the group spans 10 + 2(n + 1) bytes. Example: n = 3 gives 18 bytes, so the next
			// group starts 18 bytes later.
			for (int i = 0; i < layerBytes.length;) {
				iGroups++;
				i += 10;
				int groupEntries = GLLib.readShort(layerBytes, i) + 1;
				i += groupEntries << 1;
			}

			// Needs the count from the first pass, because each group array must be allocated
			// before it is filled.
			layerData[j] = new short[iGroups][];

			int scanPos = 0;
			for (int i = 0; i < iGroups; i++) {
				// n + 6 shorts is the same span in shorts as the first pass measured in bytes.
				// Example: n = 3 gives 9 shorts, which is 18 bytes.
				int currentGroupLength = GLLib.readShort(layerBytes, scanPos + 10) + 6;

				layerData[j][i] = new short[currentGroupLength];

				// Copies the whole group, header included, so the count n ends up at element 5 of
				// each group array.
				for (int k = 0; k < currentGroupLength; k++) {
					layerData[j][i][k] = GLLib.readShort(layerBytes, scanPos);
					scanPos += 2;
				}
			}

		}

		instance.layers = new GuiLayer[168];

		int[] instantiatedLayers = new int[168];
		int count = 0;

		for (int i = 0; i < 168; i++) {
			// createLayer returns null only for id 125; that id is then built from another layer's
			// groups by createLayerFromGroup.
			GuiLayer gl = createLayer(i, layerData[i]);
			if (gl == null) {
				gl = createLayerFromGroup(i, layerData);
			}

			if (gl != null) {
				instance.layers[i] = gl;
				instantiatedLayers[count++] = i;
				// Every table entry starts inactive and reset; it only appears once it is pushed
				// with addLayer or a similar call.
				gl.setActive(false);
				gl.reset();
			}
			else {
				MiscUtils.logEvent(false, "All layers should have at least GUILayer_default class associated");
			}
		}
		PackReader.resetPack();
		// Set last, after the pack reset, so isLoaded never reports a half-built table.
		instance.loaded = true;
	}

	public static GuiLayer showSaveError() {
		// Shows the same box as createNotEnoughSpaceBox.
		return createNotEnoughSpaceBox();
	}

	public static GuiLayer createNotEnoughSpaceBox() {
		// Id 3 leads to a TitledScreen in addMessageBoxTwoButtons. Only the ProfileResetAction
		// given here is attached; the second step that the chain adds is not used for this id.
		return addMessageBoxWithButton(3, "NOT ENOUGH SPACE",
				"The game will not be saved, due to lack of space on device", new ProfileResetAction());
	}

	public static GuiLayer createLayerFromGroup(int layerId, short layerData[][][]) {
		GuiLayer gl = null;
		// Only id 125 is handled here; it receives the groups of layer 49 instead of its own.
		// Every other id gives null.
		switch (layerId) {
		case 125:
			gl = new GameModePage(layerId, layerData[49]);
			break;
		default:
			gl = null;
			break;
		}
		return gl;
	}

	/**
	 * Creates the layer class registered for the given layer id.
	 */
	public static GuiLayer createLayer(int layerId, short layerData[][]) {
		GuiLayer gl = null;

		// Ids without a case, such as 0, 36 or 144, go to the default branch. Ids 50 and 133 both
		// create an EntryListScreen.
		switch (layerId) {
		case 1:
			gl = new TopBarScreen(layerId, layerData);
			break;
		case 2:
			gl = new MultiplayerMenu(layerId, layerData);
			break;
		case 3:
			gl = new TitledScreen(layerId, layerData);
			break;
		case 4:
			gl = new NameInputDialog(layerId, layerData);
			break;
		case 5:
			gl = new PlayerCredentialsScreen(layerId, layerData);
			break;
		case 6:
			gl = new LevelSelectScreen2(layerId, layerData);
			break;
		case 7:
			gl = new ChoiceDialog(layerId, layerData);
			break;
		case 8:
			gl = new ResultMenu(layerId, layerData);
			break;
		case 9:
			gl = new LoadingScreen(layerId, layerData);
			break;
		case 10:
			gl = new LocalModesScreen(layerId, layerData);
			break;
		case 11:
			gl = new AnimationTrack(layerId, layerData);
			break;
		case 12:
			gl = new FriendsScreen(layerId, layerData);
			break;
		case 13:
			gl = new FriendsListScreen(layerId, layerData);
			break;
		case 14:
			gl = new SlidingPanel(layerId, layerData);
			break;
		case 15:
			gl = new ResultScreen(layerId, layerData);
			break;
		case 16:
			gl = new ScrollAnimScreen(layerId, layerData);
			break;
		case 17:
			gl = new PopupScreen(layerId, layerData);
			break;
		case 18:
			gl = new ItemSlotPanel(layerId, layerData);
			break;
		case 19:
			gl = new RewardScreen2(layerId, layerData);
			break;
		case 20:
			gl = new UpgradeMenu(layerId, layerData);
			break;
		case 21:
			gl = new ShopListScreen(layerId, layerData);
			break;
		case 22:
			gl = new MenuPanel(layerId, layerData);
			break;
		case 23:
			gl = new MessagePopup(layerId, layerData);
			break;
		case 24:
			gl = new StoryScene(layerId, layerData);
			break;
		case 25:
			gl = new StageResultScreen(layerId, layerData);
			break;
		case 26:
			gl = new NavigationScreen(layerId, layerData);
			break;
		case 27:
			gl = new RewardScreen(layerId, layerData);
			break;
		case 28:
			gl = new ModeSelectLayer(layerId, layerData);
			break;
		case 29:
			gl = new ConfirmScene(layerId, layerData);
			break;
		case 30:
			gl = new SoundOptionScene(layerId, layerData);
			break;
		case 31:
			gl = new ConfirmDialog(layerId, layerData);
			break;
		case 32:
			gl = new EventStageScreen(layerId, layerData);
			break;
		case 33:
			gl = new MissionLoadScreen(layerId, layerData);
			break;
		case 34:
			gl = new RewardPanel(layerId, layerData);
			break;
		case 35:
			gl = new ResultPanel(layerId, layerData);
			break;
		case 37:
			gl = new SlidingStageInfoScreen(layerId, layerData);
			break;
		case 38:
			gl = new OnlineTestScreen(layerId, layerData);
			break;
		case 39:
			gl = new ItemListDialog(layerId, layerData);
			break;
		case 40:
			gl = new DialogQueue(layerId, layerData);
			break;
		case 41:
			gl = new CheatMenu(layerId, layerData);
			break;
		case 42:
			gl = new GameMenuScreen(layerId, layerData);
			break;
		case 43:
			gl = new EmitterEditorLayer(layerId, layerData);
			break;
		case 44:
			gl = new MissionDetailScreen(layerId, layerData);
			break;
		case 45:
			gl = new DualListScreen(layerId, layerData);
			break;
		case 46:
			gl = new ActionMenu(layerId, layerData);
			break;
		case 47:
			gl = new DpadMenu(layerId, layerData);
			break;
		case 48:
			gl = new OptionsMenuScreen(layerId, layerData);
			break;
		case 49:
			gl = new ItemListScreen(layerId, layerData);
			break;
		case 50:
			gl = new EntryListScreen(layerId, layerData);
			break;
		case 51:
			gl = new OnlineDemoScreen(layerId, layerData);
			break;
		case 52:
			gl = new MessageDialog(layerId, layerData);
			break;
		case 53:
			gl = new ConflictScreen(layerId, layerData);
			break;
		case 54:
			gl = new OptionsScreen(layerId, layerData);
			break;
		case 55:
			gl = new StatusScreen(layerId, layerData);
			break;
		case 56:
			gl = new ShopPageScreen(layerId, layerData);
			break;
		case 57:
			gl = new ActionScreen(layerId, layerData);
			break;
		case 58:
			gl = new ProgressPopup(layerId, layerData);
			break;
		case 59:
			gl = new EmptyScene(layerId, layerData);
			break;
		case 60:
			gl = new ItemMenuScreen(layerId, layerData);
			break;
		case 61:
			gl = new ItemMenuRouter(layerId, layerData);
			break;
		case 62:
			gl = new IapPacksScreen(layerId, layerData);
			break;
		case 63:
			gl = new MainMenuScreen(layerId, layerData);
			break;
		case 64:
			gl = new NumberEntryScreen(layerId, layerData);
			break;
		case 65:
			gl = new PurchaseResultScreen(layerId, layerData);
			break;
		case 66:
			gl = new PagedTextScreen(layerId, layerData);
			break;
		case 67:
			gl = new PackGridScreen(layerId, layerData);
			break;
		case 68:
			gl = new TimedResultMenu(layerId, layerData);
			break;
		case 70:
			gl = new LevelSelectScreen(layerId, layerData);
			break;
		case 71:
			gl = new AudioOptionsMenu(layerId, layerData);
			break;
		case 72:
			gl = new CreditsScreen(layerId, layerData);
			break;
		case 74:
			gl = new InfoDialogScreen(layerId, layerData);
			break;
		case 75:
			gl = new IapTermsScreen(layerId, layerData);
			break;
		case 76:
			gl = new StatsScreen3(layerId, layerData);
			break;
		case 77:
			gl = new ShopLayer(layerId, layerData);
			break;
		case 78:
			gl = new TuningScreen(layerId, layerData);
			break;
		case 79:
			gl = new EventItemScreen(layerId, layerData);
			break;
		case 80:
			gl = new EventScreen(layerId, layerData);
			break;
		case 81:
			gl = new EventPanel(layerId, layerData);
			break;
		case 82:
			gl = new ShareGridScreen(layerId, layerData);
			break;
		case 83:
			gl = new EventRewardsScreen(layerId, layerData);
			break;
		case 84:
			gl = new ProfileScreen2(layerId, layerData);
			break;
		case 85:
			gl = new StatsScreen2(layerId, layerData);
			break;
		case 86:
			gl = new CareerProgressPanelA(layerId, layerData);
			break;
		case 87:
			gl = new CareerProgressPanelB(layerId, layerData);
			break;
		case 88:
			gl = new ProgressScreen2(layerId, layerData);
			break;
		case 89:
			gl = new ProgressScreen(layerId, layerData);
			break;
		case 92:
			gl = new StatsResultScreen(layerId, layerData);
			break;
		case 93:
			gl = new ProgressResultScreen(layerId, layerData);
			break;
		case 95:
			gl = new CardDetailScreen(layerId, layerData);
			break;
		case 96:
			gl = new EightBallPanel(layerId, layerData);
			break;
		case 97:
			gl = new PushNotificationsScreen(layerId, layerData);
			break;
		case 98:
			gl = new InventoryScreen(layerId, layerData);
			break;
		case 100:
			gl = new MpLeaderboardScreen(layerId, layerData);
			break;
		case 102:
			gl = new ProfileScreen(layerId, layerData);
			break;
		case 103:
			gl = new ItemScene(layerId, layerData);
			break;
		case 104:
			gl = new TeamSelectScreen(layerId, layerData);
			break;
		case 105:
			gl = new TeamSlotScreen(layerId, layerData);
			break;
		case 106:
			gl = new BattleSetupScreen(layerId, layerData);
			break;
		case 107:
			gl = new StickListScreen(layerId, layerData);
			break;
		case 108:
			gl = new StatusScreen2(layerId, layerData);
			break;
		case 109:
			gl = new PowerupScreen(layerId, layerData);
			break;
		case 110:
			gl = new ItemListScreen2(layerId, layerData);
			break;
		case 111:
			gl = new TutorialScreen(layerId, layerData);
			break;
		case 112:
			gl = new EquipScreen(layerId, layerData);
			break;
		case 113:
			gl = new PowerupClickHandler(layerId, layerData);
			break;
		case 114:
			gl = new CraftScreen(layerId, layerData);
			break;
		case 115:
			gl = new ItemSelectScreen(layerId, layerData);
			break;
		case 116:
			gl = new ConfirmDialog2(layerId, layerData);
			break;
		case 118:
			gl = new BetScreen(layerId, layerData);
			break;
		case 119:
			gl = new BalanceScreen(layerId, layerData);
			break;
		case 120:
			gl = new BetPicker(layerId, layerData);
			break;
		case 121:
			gl = new PromoScreen(layerId, layerData);
			break;
		case 123:
			gl = new PlayerProfileScreen(layerId, layerData);
			break;
		case 124:
			gl = new BlankScreen(layerId, layerData);
			break;
		case 125:
			// built from several groups by createLayerFromGroup
			gl = null;
			break;
		case 126:
			gl = new MessageDialog2(layerId, layerData);
			break;
		case 127:
			gl = new AchievementList(layerId, layerData);
			break;
		case 128:
			gl = new ItemPanelScreen(layerId, layerData);
			break;
		case 129:
			gl = new ItemDetailScreen2(layerId, layerData);
			break;
		case 130:
			gl = new EmptyEventPanel(layerId, layerData);
			break;
		case 131:
			gl = new RewardListScreen(layerId, layerData);
			break;
		case 132:
			gl = new RewardClaimScreen(layerId, layerData);
			break;
		case 133:
			gl = new EntryListScreen(layerId, layerData);
			break;
		case 134:
			gl = new NumPadMenu(layerId, layerData);
			break;
		case 135:
			gl = new InventoryMenu(layerId, layerData);
			break;
		case 136:
			gl = new ItemGrid(layerId, layerData);
			break;
		case 137:
			gl = new UnitUpgradeScreen(layerId, layerData);
			break;
		case 138:
			gl = new ItemActionScreen(layerId, layerData);
			break;
		case 139:
			gl = new UpgradeItemScreen(layerId, layerData);
			break;
		case 140:
			gl = new ItemDetailScreen(layerId, layerData);
			break;
		case 141:
			gl = new SlideInPanel(layerId, layerData);
			break;
		case 142:
			gl = new AchievementPanel(layerId, layerData);
			break;
		case 143:
			gl = new RewardMenu(layerId, layerData);
			break;
		case 145:
			gl = new ItemPopup(layerId, layerData);
			break;
		case 146:
			gl = new MinimizePopup(layerId, layerData);
			break;
		case 148:
			gl = new StatsDialog(layerId, layerData);
			break;
		case 149:
			gl = new InfoPopup(layerId, layerData);
			break;
		case 150:
			gl = new TipsScreen(layerId, layerData);
			break;
		case 151:
			gl = new ResultScreen2(layerId, layerData);
			break;
		case 152:
			gl = new ToggleListScreen(layerId, layerData);
			break;
		case 153:
			gl = new ToggleRowHandler(layerId, layerData);
			break;
		case 154:
			gl = new StatsScreen(layerId, layerData);
			break;
		case 156:
			gl = new ReviewScene(layerId, layerData);
			break;
		case 157:
			gl = new ButtonPopup(layerId, layerData);
			break;
		case 158:
			gl = new ListScreen(layerId, layerData);
			break;
		case 160:
			gl = new DialogScene(layerId, layerData);
			break;
		case 161:
			gl = new MultiplayerMenu2(layerId, layerData);
			break;
		case 162:
			gl = new BonusScreen(layerId, layerData);
			break;
		case 163:
			gl = new TimedNotice(layerId, layerData);
			break;
		case 166:
			gl = new AgeGenderScreen(layerId, layerData);
			break;
		case 167:
			gl = new StartScreen(layerId, layerData);
			break;

		default:
			MiscUtils.logMessage("Layer type not registered! " + layerId);
			// The fallback means loadLayers gets a non-null layer for every unregistered id.
			gl = new EmptyGuiLayer(layerId, layerData);
			break;
		}

		return gl;
	}

	/**
	 * Replaces every "^NN" icon marker in text by non-breaking spaces and stores
	 * the icon id followed by two layout values of the wrapped text before it in
	 * out, three entries per marker.
	 */
	public void extractIconMarkers(int width, int height, int[] out) {
		int outIndex = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '^') {
				int iconId = -1;
				try {
					// Reads the two characters after the caret. If they are not a number, the
					// NumberFormatException is caught and the id stays -1.
					iconId = Integer.parseInt(text.substring(i + 1, i + 3));
				} catch (NumberFormatException e) {
					// no valid number after the marker: icon id stays -1
				}
				int screenWidth = GLLib.getScreenWidth();
				// Screen width divided by the space width, plus 2, plus one more when the division
				// leaves a remainder. Example: width 480 and space 7 give 68 + 3 = 71 spaces, 497
				// pixels; width 480 and space 8 give 60 + 2 = 62 spaces, 496 pixels. The filler is
				// thus wider than the screen.
				int spaceCount = screenWidth / FontManager.getCurrentFont().getSpaceWidth()
						+ (screenWidth % FontManager.getCurrentFont().getSpaceWidth() != 0 ? 3 : 2);
				int spaceWidth = spaceCount * FontManager.getCurrentFont().getSpaceWidth();
				// The prefix includes the fillers already inserted for earlier markers, so later
				// positions account for them.
				String prefix = text.substring(0, i);
				for (int k = 0; k < spaceCount; k++) {
					prefix = prefix + "\u00a0";
				}
				// Wraps the prefix plus filler within the given box; the layout values for this
				// marker are taken from the result.
				short[] wrapped = FontManager.getCurrentFont().wrapText(prefix, width, height);
				// out needs room for three ints per marker.
				out[outIndex] = iconId;
				out[outIndex + 1] = wrapped[0];
				// Reads the entry at index 2 × wrapped[0], for example wrapped[6] when wrapped[0]
				// is 3, and subtracts half the filler width.
				out[outIndex + 2] = wrapped[wrapped[0] * 2] - (spaceWidth >> 1);
				// Drops the caret and its two digits. The filler holds no caret, so the scan,
				// which continues at i + 1, next finds the following marker.
				text = prefix + text.substring(i + 3);
				outIndex += 3;
			}
		}
	}

	public void insertAfter(GuiLayer layer, GuiLayer anchor) {
		// If the anchor is absent, indexOf gives -1 and the layer is inserted at index 0, the
		// bottom. Unlike addLayer, this neither removes an existing entry nor hides the layer.
		int idx = layerList.indexOf(anchor);
		layerList.add(idx + 1, layer);
	}

	/**
	 * Passes the event to the active layers from top to bottom until one handles
	 * it or a layer blocks the ones below.
	 */
	public boolean handleKey(int eventId, int... args) {
		return dispatchEvent(eventId, args);
	}

	/**
	 * Same top-to-bottom walk as the input pass in updateLayers, but without the 200 state-time
	 * check.
	 */
	public boolean dispatchEvent(int eventId, int... args) {
		for (int i = layerList.size() - 1; i >= 0; i--) {
			GuiLayer gl = layerList.get(i);
			if (gl.isActive()) {
				// The first active layer that handles the event ends the walk with true.
				if (gl.onEvent(eventId, args)) {
					return true;
				}
				// A blocking layer that did not handle the event stops it from reaching the layers
				// below.
				if (gl.isFlag2Set()) {
					return false;
				}
			}
		}
		return false;
	}

	public void appendLayer(GuiLayer gl) {
		// Pushes without the duplicate removal and hiding that addLayer performs.
		layerList.add(gl);
	}

	public static void clearLayers() {
		for (int i = 0; i < instance.layerList.size(); i++) {
			GuiLayer gl = instance.layerList.get(i);
			// Each layer gets the same bindLayer call that removeLayer makes, but its visibility
			// is left as it is.
			gl.bindLayer();
		}
		instance.layerList.clear();
		// Releases the spare capacity; the list grows again on the next push.
		instance.layerList.trimToSize();
	}

	public static GuiLayer createEmptyLayer(int errorCode) {
		// Title id -1, the error code used as the message string id, and no confirm step; the
		// dialog is pushed and shown.
		return LayerManager.addDialog(-1, errorCode, (SessionStep) null);
	}

	public static GuiLayer getLayer(int layerId) {
		// No bounds or null check: the id must lie in 0..167 and the table must already exist.
		return instance.layers[layerId];
	}

	/**************************** Layout ****************************/

	public static void layoutHorizontal(float x, float width, Widget... elems) {

		// A null or empty array leaves every widget unchanged.
		if (elems == null || elems.length == 0)
			return;

		float right = x + width;

		// mirror the elements inside [x, x + width]
		for (int i = 0; i < elems.length; i++) {
			// Mirrors each widget inside [x, x + width], keeping its distance from the edge.
			// Example: x = 100, width = 200, a widget at 120 with width 30 moves to 300 − 20 − 30
			// = 250. Because of abs, a widget left of x is mirrored as if it lay that far inside.
			Widget wid = elems[i];
			float x1 = wid.getX();
			float deltaX = MathUtils.abs(x1 - x);
			float newX = right - deltaX;
			newX -= wid.getWidth();
			wid.setX(newX);

			// Mirrored text areas toggle their alignment, and progress bars are set to flipped.
			if (wid instanceof TextArea) {
				((TextArea) wid).toggleAlignment();
			} else if (wid instanceof ProgressBar) {
				((ProgressBar) wid).setFlipped(true);
			}
		}
	}

	public static void layoutChain(Widget... elems) {
		// Fewer than two widgets leaves everything unchanged.
		if (elems == null || elems.length < 2)
			return;

		// Reverses the order of the chain from the first widget's x. Example: A(10, w 20), B(30, w
		// 40), C(70, w 15) give C.x = 10, B.x = 25, A.x = 65.
		elems[elems.length - 1].setX(elems[0].getX());
		for (int i = elems.length - 2, j = 1; j < elems.length; j++, i--) {
			float x = elems[i + 1].getX() + elems[i + 1].getWidth();
			elems[i].setX(x);

			// Every widget the loop moves toggles its alignment if it is a text area; the last
			// widget, placed before the loop, does not.
			if (elems[i] instanceof TextArea) {
				((TextArea) elems[i]).toggleAlignment();
			}
		}
	}

	public static void swapPositions(Widget first, Widget second) {
		// Realigns text areas by default.
		swapPositions(first, second, true);
	}

	public static void swapPositions(Widget first, Widget second, boolean realign) {
		Widget right;
		Widget left;
		// On equal x, first is treated as the right widget.
		if (first.position.x < second.position.x) {
			right = second;
			left = first;
		} else {
			right = first;
			left = second;
		}
		// Both x values are read before either setX, so the swap uses the original positions.
		float leftX = left.getX();
		float rightX = right.getX();
		right.setX(leftX);
		// Keeps the outer edges of the pair. Example: left at 10 with width 30 and right at 100
		// with width 50 give right.x = 10 and left.x = 50 + 100 − 30 = 120, ending at 150 as
		// before.
		left.setX(right.getWidth() + rightX - left.getWidth());
		if (left instanceof TextArea && realign) {
			((TextArea) left).toggleAlignment();
		}
		if (right instanceof TextArea && realign) {
			((TextArea) right).toggleAlignment();
		}
	}

	public static void layoutSlider(float left, int width, TextArea text, SpriteItem si) {
		boolean isOK = true;
		// Each invalid argument is logged and leaves both widgets unmoved.
		if (text == null) {
			MiscUtils.logEvent((text == null) ? false : isOK, "text is null");
		} else if (si == null) {
			MiscUtils.logEvent((si == null) ? false : isOK, "sprite is null");
		} else if (width < 0) {
			MiscUtils.logEvent((width < 0) ? false : isOK, "width < 0");
		} else {
			Widget branchX = null;
			Widget branchY = null;
			float xw = text.getX();
			float xs = si.getX();

			// branchX becomes whichever widget lies further left, and branchY the other.
			if (xw < xs) {
				branchX = text;
				branchY = si;
			} else {
				branchX = si;
				branchY = text;
			}

			float bxx = branchX.getX();
			float byx = branchY.getX();

			int bxw = branchX.getWidth();

			int byw = branchY.getWidth();

			int tw = text.measureTextWidth();

			// Gap between the two widgets, measured with the text's width before it is changed
			// below.
			int space = (int) (byx - bxx - bxw);
			int remainingSpace = width - space;

			// width of the sprite
			int bw = (branchX != text) ? bxw : byw;

			// Room left for the text after removing the gap and the sprite width from the given
			// width.
			int delta = remainingSpace - bw;
			if (tw > delta) {
				// Text that is too wide is clipped to the room left and switched to alignment 5;
				// otherwise its width shrinks to the measured text.
				if (text.getAlignment() != 5) {
					text.setAlignment(5);
				}
				text.setRawWidth(delta);
				tw = delta;
			} else
				text.setRawWidth(tw);

			// center text and sprite in the free space
			float offset = left + ((delta - tw) >> 1);

			// Centres the pair inside the width and keeps the original gap. Example: left 0, width
			// 200, text at 0 with width 50, sprite at 60 with width 20, text measuring 100: gap
			// 10, room 170, text at 35, sprite at 145.
			branchX.setX(offset);
			branchY.setX(offset + ((branchX == text) ? tw : bxw) + space);
		}
	}

	public static void layoutIcon(TextArea text, SpriteItem icon, int centerX, boolean iconLeft, int spacing) {
		// Attribute 6 is used as the sprite id and attribute 7 as the frame.
		short currentSprite = icon.getAttribute(6);
		short currentFrame = icon.getAttribute(7);

		Sprite sprite = SpriteManager.getSprite(currentSprite, icon.getSizeIndex());

		// Without a sprite, neither widget is moved.
		if (sprite != null) {
			sprite.measureFrameBounds(MiscUtils.buffer4, currentFrame, 0, 0);

			// Scale x divided by 100, so a scale of 100 keeps the frame's own size.
			float sY = icon.getScale().x / 100.0f;
			int xFrame = (int) (MiscUtils.buffer4[0] * sY);
			int xFrameEnd = (int) ((MiscUtils.buffer4[2] + MiscUtils.buffer4[0]) * sY);
			int wFrame = (int) (sY * MiscUtils.buffer4[2]);

			int t1 = (int) (text.measureTextWidth() * text.getTextScale());
			// Frame width plus scaled text width plus spacing, centred on centerX.
			int fullw = wFrame + (t1 + spacing);
			int xOffset = centerX - fullw / 2;

			// Example: centerX 200, frame width 40, frame x −20, text 100, spacing 10 give block
			// width 150 and start 125. With the icon on the left, the icon goes to 145, so its
			// frame covers 125..165, and the text goes to 175. Only x changes; y is kept,
			// truncated to int.
			if (iconLeft) {
				icon.setPosition(xOffset - xFrame, (int) icon.position.y);

				text.setPosition(fullw + xOffset - t1, (int) text.position.y);

			} else {
				text.setPosition(xOffset, (int) text.position.y);

				icon.setPosition(fullw + xOffset - xFrameEnd, (int) icon.position.y);
			}

		}
	}

	/**************************** Layer creation ****************************/

	public static GuiLayer addDialog(int titleStringId, int questionStringId, SessionStep onConfirmCallback) {
		// Built with new, not taken from the id table, then pushed and shown.
		ChoiceDialog choiceDialog = new ChoiceDialog();
		choiceDialog.setTitleStringId(titleStringId);
		choiceDialog.setMessageStringId(questionStringId);
		choiceDialog.setConfirmListener(onConfirmCallback);

		if (choiceDialog != null) {
			addAndActivate(choiceDialog);
		}

		return choiceDialog;
	}

	public static GuiLayer addMessage(int layerId, String message, SessionStep onConfirmCallback) {
		// Uses an empty title; the dialog kind follows layerId through addMessageBoxTwoButtons.
		return addMessageBoxWithButton(layerId, "", message, onConfirmCallback);
	}

	public static GuiLayer addMessageBox(int layerId, String message) {
		// Chain: empty title, ProfileResetAction as the first step and SessionResetAction as the
		// second, through addMessageDefault and addMessageBoxWithButton.
		return addNamedLayer(layerId, message);
	}

	public static GuiLayer addNamedLayer(int layerId, String name) {
		return addMessageDefault(layerId, "", name);
	}

	public static GuiLayer addMessageDefault(int layerId, String title, String message) {
		return addMessageBoxWithButton(layerId, title, message, new ProfileResetAction());
	}

	public static GuiLayer addMessageBoxWithButton(int layerId, String title, String message, SessionStep button01Step) {
		// SessionResetAction fills the second step; only ids 4, 31 and 147 use it.
		return addMessageBoxTwoButtons(layerId, title, message, button01Step, new SessionResetAction());
	}

	public static GuiLayer addMessageBoxThreeButtons(int layerId, String title, String message, SessionStep button01Step,
			SessionStep button02Step, SessionStep button03Step) {
		MessageDialog messageBox = null;
		// Only id 52 is supported; any other id is logged, nothing is pushed, and null is
		// returned.
		switch (layerId) {
		case 52:
			messageBox = new MessageDialog();
			messageBox.setTitle(title);
			messageBox.setMessage(message);
			messageBox.setYesAction(button01Step);
			messageBox.setOkAction(button02Step);
			messageBox.setCancelAction(button03Step);
			break;
		default:
			break;
		}

		if (messageBox != null) {
			addAndActivate(messageBox);
		} else {
			MiscUtils.logEvent(false, "createMsgBox type " + layerId + " is not defined");
		}

		return messageBox;
	}

	public static GuiLayer addMessageBoxWithType(int layerId, String title, String message, int messageType) {
		// Passes an empty bottom-right text.
		return addTextBox(layerId, title, message, "", messageType);
	}

	public static GuiLayer addTextBox(int layerId, String title, String message, String bottomRight, int index) {
		GuiLayer textBox = null;
		// Ids 145, 146 and 157 are supported; only ItemPopup receives the bottom-right text as its
		// price. Each supported popup gets a new ProfileResetAction as its listener. Other ids are
		// logged and give null.
		switch (layerId) {
		case 145:
			textBox = new ItemPopup(layerId);

			((ItemPopup) textBox).setHeadline(title);

			((ItemPopup) textBox).setDetail(message);
			((ItemPopup) textBox).setPrice(bottomRight);
			((ItemPopup) textBox).setIndex(index);
			((ItemPopup) textBox).setListener(new ProfileResetAction());

			break;
		case 146:
			textBox = new MinimizePopup(layerId);

			((MinimizePopup) textBox).setHeadline(title);

			((MinimizePopup) textBox).setDetail(message);
			((MinimizePopup) textBox).setIndex(index);
			((MinimizePopup) textBox).setListener(new ProfileResetAction());

			break;
		case 157:
			textBox = new ButtonPopup(layerId);

			((ButtonPopup) textBox).setHeadline(title);

			((ButtonPopup) textBox).setDetail(message);
			((ButtonPopup) textBox).setIndex(index);
			((ButtonPopup) textBox).setListener(new ProfileResetAction());
			break;
		default:
			break;
		}

		if (textBox != null) {
			addAndActivate(textBox);
		} else {
			MiscUtils.logEvent(false, "createMsgBox type " + layerId + " is not defined");
		}

		return textBox;
	}

	public static GuiLayer addMessageBoxTwoButtons(int layerId, String title, String message, SessionStep button01Step,
			SessionStep button02Step) {
		GuiLayer messageBox = null;

		// Ids 3, 4, 7, 31, 144 and 147 are supported. Ids 3, 7 and 144 use only the first step,
		// and ids 4, 31 and 147 use both. Other ids are logged and give null without a push.
		switch (layerId) {
		case 3:
			messageBox = new TitledScreen(layerId);
			((TitledScreen) messageBox).setListener(button01Step);
			((TitledScreen) messageBox).setHeadline(title);
			((TitledScreen) messageBox).setDetail(message);

			break;

		case 4:
			messageBox = new NameInputDialog(layerId);
			((NameInputDialog) messageBox).setTitle(title);
			((NameInputDialog) messageBox).setMessage(message);
			((NameInputDialog) messageBox).setOkListener(button01Step);
			((NameInputDialog) messageBox).setCancelListener(button02Step);
			break;

		case 7:
			messageBox = new ChoiceDialog(layerId);
			((ChoiceDialog) messageBox).setTitle(title);
			((ChoiceDialog) messageBox).setMessage(message);
			((ChoiceDialog) messageBox).setConfirmListener(button01Step);
			break;

		case 31:
			messageBox = new ConfirmDialog(layerId);
			((ConfirmDialog) messageBox).setTitle(title);
			((ConfirmDialog) messageBox).setMessage(message);
			((ConfirmDialog) messageBox).setConfirmListener(button01Step);
			((ConfirmDialog) messageBox).setCancelListener(button02Step);
			break;

		case 144: {
			// The message string is used as the item id, and the title is not used.
			messageBox = new ItemUseDialog(layerId);
			ItemUseDialog itemUseDialog = (ItemUseDialog) messageBox;
			itemUseDialog.setBackListener(button01Step);
			itemUseDialog.setItemId(message);
			break;
		}

		case 147:
			messageBox = new YesNoDialog(layerId);
			((YesNoDialog) messageBox).setTitle(title);
			((YesNoDialog) messageBox).setMessage(message);
			((YesNoDialog) messageBox).setYesListener(button01Step);
			((YesNoDialog) messageBox).setCancelListener(button02Step);
			break;

		default:
			break;
		}
		if (messageBox != null) {
			addAndActivate(messageBox);
		} else {
			MiscUtils.logEvent(false, "createMsgBox type " + layerId + " is not defined");
		}

		return messageBox;
	}

	public static GuiLayer addNamedMessageBox(String title, String message, String yesText, SessionStep button01Step) {
		// The yes text becomes the subtitle of this TitledScreen.
		TitledScreen mb = new TitledScreen();
		mb.setHeadline(title);
		mb.setDetail(message);
		mb.setListener(button01Step);
		mb.setSubtitle(yesText);

		if (mb != null) {
			addAndActivate(mb);
		}

		return mb;
	}

	public static GuiLayer addNamedMessageBoxPair(String title, String message, String yesText, String noText,
			SessionStep button01Step, SessionStep button02Step) {
		// The button texts are set after the push, once addAndActivate has shown the dialog.
		NameInputDialog mb = new NameInputDialog();
		mb.setTitle(title);
		mb.setMessage(message);
		mb.setOkListener(button01Step);
		mb.setCancelListener(button02Step);

		if (mb != null) {
			addAndActivate(mb);
			mb.setCancelText(noText);
			mb.setOkText(yesText);
		}

		return mb;
	}

}
