/*
 * Builds a level grid when the layer initialises. onInit copies template button 6 once for each
 * LEVEL_POS entry whose level id Strings reports as available, and appends the copies as elements
 * from firstLevelIndex on. layoutLevels then places them five per row, with the last row centred.
 * levelButtons keeps one slot per LEVEL_POS row, null where a level is locked, and slotIndexFor
 * maps a click back to that row. Picking a level other than the current one stores it through
 * Strings.setLanguage, opens a hint popup that onHide closes after 5000 ms, may push a loading
 * state, and sets needsSave so the next onShow requests country info.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.Rect2;
import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.states2.GameLoadState;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.states2.SplashState;
import com.solsatra.android.GAND.states2.VersionUpdateState;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.Spacer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.app.push.PushNotificationHandler;
import com.solsatra.app.base.GameServiceBase;

/**
 * Level picker. Every unlocked level of {@link LevelLayout#LEVEL_POS} gets a
 * copy of the template button (id 6), laid out in a grid five columns wide.
 */
public class LevelSelectScreen extends GuiLayer {

	public static int levelStarted = 0;

	private ButtonWidget playButton;                                // template card
	private Spacer levelGrid;                                    // layout area
	private TextArea statusLabel;
	private ButtonWidget[] levelButtons;
	private int firstLevelIndex;
	private boolean needsSave;   // true → request country info on next show

	public LevelSelectScreen() { super(); }
	public LevelSelectScreen(int id, short[][] buttons) { super(id, buttons); }

	/** Shifts the buttons of the last, partly filled grid row so that row is centred. */
	private void centerButtons(int cellWidth, int cellHeight) {
		// The last row holds count % 5 buttons, gathered from the end of levelButtons backwards
		// while skipping nulls. For example, 12 unlocked levels give 2 buttons shifted right by (5
		// − 2) × cellWidth / 2. A full last row gives an empty array and no shift.
		int count = 0;
		for (int i = 0; i < levelButtons.length; i++) if (levelButtons[i] != null) count++;
		int last = levelButtons.length - 1;
		ButtonWidget[] compact = new ButtonWidget[count % 5];
		int written = 0;
		for (; written < compact.length && last >= 0; last--) {
			if (levelButtons[last] != null) compact[written++] = levelButtons[last];
		}
		int dx = (5 - compact.length) * cellWidth / 2;
		for (int i = 0; i < compact.length; i++) compact[i].position.x += dx;
	}

	/** Maps an index among the unlocked buttons to its index in levelButtons. */
	private int slotIndexFor(int slot) {
		// Counts the nulls passed while i minus that count is at most slot, then adds them to
		// slot. For example, with entries 0 and 2 null, slot 1 scans i = 0..3, finds 2 nulls and
		// returns 3, the second non-null entry. A slot past the last unlocked button yields an
		// index at or beyond the array length, which onClick rejects.
		int passes = 0;
		for (int i = 0; i - passes <= slot && i < levelButtons.length; i++) {
			if (levelButtons[i] == null) passes++;
		}
		return passes + slot;
	}

	/** Lays each unlocked tile onto the grid and tags it with its level number. */
	private void layoutLevels() {
		// The inherited bounds array is read as left, top, right, bottom, as the width and height
		// arithmetic shows. The area is then split into 5 columns and 3 rows.
		levelGrid.getBounds(bounds);
		Rect2 r = new Rect2(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
		int cellW = r.getWidth() / 5;
		int cellH = r.getHeight() / 3;
		Sprite spr = LayerManager.getImage(1, playButton.getAttribute(6));
		int spriteW = spr.getFrameWidth(0);
		int spriteH = spr.getFrameHeight(0);
		int halfW = spriteW / 2, halfH = spriteH / 2;
		// A tile's x is left + (col + 1) × cellW − (halfW + (cellW − spriteW) / 2). For example,
		// cellW 100 and spriteW 60 give ox = 30 + 20 = 50, so column 0 lands at left + 50.
		int perCellDx = (cellW - spriteW) / 2, perCellDy = (cellH - spriteH) / 2;
		int ox = halfW + perCellDx, oy = halfH + perCellDy;
		int written = 0;
		for (int i = 0, n = levelButtons.length; i < n; i++) {
			if (levelButtons[i] == null) continue;
			// The tag comes from the second column of LEVEL_POS. Row and column come from the
			// count of tiles already placed, so locked levels leave no gaps in the grid.
			int levelNumber = LevelLayout.LEVEL_POS[i][1];
			int row = written / 5;
			int col = written % 5;
			written++;
			int x = (r.getX() + col * cellW + cellW) - ox;
			int y = (r.getY() + row * cellH + cellH) - oy;
			levelButtons[i].position.set(x, y, levelButtons[i].position.z);
			levelButtons[i].setVisible(true);
			levelButtons[i].setAttribute(7, levelNumber);
			levelButtons[i].setAttribute(9, levelNumber);
			levelButtons[i].setAttribute(13, levelNumber);
		}
		// The width passed on is rebuilt from the sprite size and the margins. It equals cellW
		// when cellW − spriteW is even and is one less when that difference is odd.
		centerButtons(perCellDx * 2 + spriteW, perCellDy * 2 + spriteH);
		updateCursor();
	}

	/** Moves graph item 4 onto the button of the current level. */
	private void updateCursor() {
		// The cursor is hidden when Strings reports the hint hidden, but its position is still
		// updated. It follows the button whose LEVEL_POS id equals Strings.getLanguage(); if none
		// matches, it stays where it was.
		SpriteItem cursor = getGraphItem(4);
		if (Strings.isHintHidden()) cursor.setVisible(false);

		int currentLevel = Strings.getLanguage();

		for (int i = 0; i < levelButtons.length; i++) {
			if (LevelLayout.LEVEL_POS[i][0] != currentLevel) continue;
			cursor.position.x = levelButtons[i].position.x;
			cursor.position.y = levelButtons[i].position.y;
		}
	}

	/** Level buttons have ids from firstLevelIndex on, one per unlocked level. */
	@Override
	public void onClick(int id) {
		// Ids below firstLevelIndex belong to the layer's own elements and are ignored. The rest
		// count unlocked tiles, so id firstLevelIndex + 1 reaches the second unlocked level.
		int offset = id - firstLevelIndex;
		if (offset < 0) return;
		int k = slotIndexFor(offset);
		if (k >= levelButtons.length) return;
		// Clicking the already selected level does nothing unless the hint is hidden. Any other
		// pick resets the popup timer, stores the new level and refreshes the cursor and status
		// text.
		if (Strings.isHintHidden() || Strings.getLanguage() != LevelLayout.LEVEL_POS[k][0]) {
			SoundManager.playSoundId(109);
			elapsedMs = 0;
			hintPopup = (ChoiceDialog) LayerManager.createEmptyLayer(-1);
			hintPopup.setConfirmListener(null);
			hintPopup.setHintVisible(true);
			levelStarted = 1;
			Strings.setAutoStart(false);
			Strings.setLanguage(LevelLayout.LEVEL_POS[k][0]);
			AnalyticsTracker.trackCuteStickDefault();
			CloudSaveManager.getInstance().rewriteSystem();
			updateCursor();
			statusLabel.setString(Strings.getString(12301));
			needsSave = true;
			SplashState.cancelled = true;
			// When not in game and either Wi-Fi is connected or the service status is non-zero,
			// the game asset is loaded and the update dialog shown. A state is pushed only if no
			// update dialog is showing: the splash state when tracking is off, or another state
			// instance when tracking is on and the current state is GameLoadState.
			if (!MainState.inGame
					&& (VersionUpdateState.isWifiConnected() || GameServiceBase.getStatus() != 0)) {
				VersionUpdateState.loadGameAsset(VersionUpdateState.gameAssetPath);
				VersionUpdateState.showUpdateDialog();
			}
			if (!VersionUpdateState.updateDialogShown) {
				if (!SplashState.trackingEnabled) {
					GameStateManager.getInstance().pushWithReason(SplashState.getInstance(), 1, "Loading...");
				}
				else if (GameStateManager.getInstance().getCurrentState() == GameLoadState.getInstance()) {
					GameStateManager.getInstance().pushWithReason(FacebookManager.getInstance(), 1, "Loading...");
				}
			}
			// Locale codes "latam" and "br" are renamed for the push handler; any other code is
			// passed through unchanged.
			if (Strings.getLocaleCode().equals("latam")) {
				PushNotificationHandler.setLanguage("ES_LATAM");
			} else if (Strings.getLocaleCode().equals("br")) {
				PushNotificationHandler.setLanguage("BR");
			} else {
				PushNotificationHandler.setLanguage(Strings.getLocaleCode());
			}
		}
	}

	@Override
	public void onInit() {
		SpriteManager.loadSpriteDefault(25, 1);
		playButton = getButton(6);
		levelGrid = getRectArea(5);
		statusLabel = getTextArea(3);
		levelButtons = new ButtonWidget[LevelLayout.LEVEL_POS.length];
		if (Strings.statusHidden) statusLabel.setVisible(false);
		else statusLabel.setVisible(true);

		// firstLevelIndex is read before any copy is added, so the level buttons take element ids
		// firstLevelIndex to firstLevelIndex + unlocked − 1, in LEVEL_POS order.
		firstLevelIndex = getElementCount();
		int unlocked = 0;
		for (int i = 0, n = LevelLayout.LEVEL_POS.length; i < n; i++) {
			if (Strings.isLanguageAvailable(LevelLayout.LEVEL_POS[i][0])) {
				levelButtons[i] = (ButtonWidget) playButton.copy(true);
				unlocked++;
			}
		}
		// Room for all the copies is reserved before setElement writes them at consecutive ids.
		ensureCapacity(firstLevelIndex + unlocked);
		int written = firstLevelIndex;
		for (int i = 0, n = levelButtons.length; i < n; i++) {
			if (levelButtons[i] == null) continue;
			setElement(levelButtons[i], written);
			written++;
		}
		layoutLevels();
	}

	/** Requests country info once after a level was picked. */
	@Override
	public void onShow() {
		// The flag is cleared after one request, so country info is asked for once per pick.
		if (needsSave) {
			OnlineManager.requestCountryInfo();
			needsSave = false;
		}
		super.onShow();
	}

	private int elapsedMs;
	private ChoiceDialog hintPopup; // closed again after 5000 ms
	@Override
	public void onHide() {
		// elapsedMs grows by GLLib.frameTime on each call and resets once it passes 5000 while a
		// popup exists. Without a popup the counter keeps growing until onClick resets it.
		elapsedMs += GLLib.frameTime;
		if (hintPopup != null && elapsedMs > 5000) {
			hintPopup.setHintVisible(false);
			LayerManager.setLayerInactive(hintPopup);
			elapsedMs = 0;
		}
	}
}
