/*
 * Fills a match progress layer. onInit sets texts, avatars and the mode-0-only items from the
 * match state and the arena. onHide pushes the arena's time limit into the progress bar as a
 * percentage. onPause draws the arena's ball shadows and calls updateLayout to swap between the
 * host and guest sides. Nothing is drawn while GameSettings reports auto save disabled. Button 38
 * is shown only while the player is in an online room and opens the story panel.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.device.GameSettings;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.batch.SpriteBatch;

/**
 * Match progress screen: shows both sides' avatars and texts and a
 * {@link com.solsatra.android.GAND.ui.ProgressBar} driven by the arena's time limit.
 */
public class ProgressScreen extends GuiLayer {

	/** The progress bar of this screen, captured in onInit. */
	private com.solsatra.android.GAND.ui.ProgressBar progressBar;

	public ProgressScreen() { super(); }
	public ProgressScreen(int id, short[][] buttons) { super(id, buttons); }

	/** Updates the bar's attribute 20 from the host flag and returns the time limit as a percentage of 40000. */
	private int getLoadPercent() {
		// Attribute 20 is 1 for a non-host and 0 for the host. The result is timeLimit × 100 /
		// 40000 in integer arithmetic, so 10000 gives 25, 40000 gives 100, and larger limits go
		// past 100.
		getProgressBar(0).setAttribute(20, !Arena.getInstance().isHost ? 1 : 0);
		return (Arena.getInstance().getTimeLimit() * 100) / 40000;
	}

	@Override
	public boolean draw(float x, float y) {
		// Because && short-circuits, super.draw runs only when auto save is enabled; otherwise the
		// result is false.
		return GameSettings.isAutoSaveEnabled() && super.draw(x, y);
	}

	@Override
	public void onClick(int id) {
		switch (id) {
			case 38:
				SoundManager.playSoundId(107);
				StoryScene.openPanel();
				break;
		}
	}

	@Override
	public void onInit() {
		TextArea topArea   = getTextArea(3);
		TextArea middleArea= getTextArea(6);
		TextArea bottomArea= getTextArea(9);
		FacebookAvatarItem remoteAvatar = getFacebookAvatar(1);
		progressBar = getProgressBar(0);
		boolean isMatchPending = OnlineManager.getInstance().isInRoom();
		getButton(38).setVisible(isMatchPending);
		// Avatar 1 gets an image index only while login is pending. Mode 0 uses the arena's player
		// uid and mode 2 uses the online id; other modes leave it unchanged.
		if (OnlineManager.isLoginPending()) {
			switch (OnlineMatchState.getInstance().getGameMode()) {
				case 0:
					remoteAvatar.setImageIndex(FacebookAvatarItem.indexOfAvatar(Arena.getInstance().getPlayerUid()));
					break;
				case 2:
					remoteAvatar.setImageIndex(FacebookAvatarItem.indexOfAvatar(OnlineManager.getInstance().getOnlineId()));
					break;
			}
		}

		topArea.setFormattedText(OnlineMatchState.getInstance().getDisplayName(), 18);
		middleArea.setFormattedText(OnlineMatchState.getInstance().getDescription(), 18);

		FacebookAvatarItem localAvatar = getFacebookAvatar(4);
		// Avatar 4 shows the user photo in mode 0. In online matches it takes the ruleset's icon
		// frame and animation for the current map index. In mode 2 it takes the same icons only
		// when a ruleset exists.
		if (OnlineMatchState.getInstance().getGameMode() == 0) {
			localAvatar.setImage(Arena.getInstance().loadUserPhoto());
		} else if (OnlineMatchState.getInstance().isOnlineMatch()) {
			MissionSlot slot = OnlineMatchState.getInstance().getRuleset();
			localAvatar.setFrame(slot.getIconValueE(OnlineMatchState.getInstance().getMapIndex()));
			localAvatar.setAnimIndex(slot.getIconValueF(OnlineMatchState.getInstance().getMapIndex()));
		} else if (OnlineMatchState.getInstance().getGameMode() == 2) {
			MissionSlot slot = OnlineMatchState.getInstance().getRuleset();
			if (slot != null) {
				localAvatar.setFrame(slot.getIconValueE(OnlineMatchState.getInstance().getMapIndex()));
				localAvatar.setAnimIndex(slot.getIconValueF(OnlineMatchState.getInstance().getMapIndex()));
			}
		}
		bottomArea.setString(Strings.formatInt(Arena.getInstance().readSaveSlotB()));
		// Graph items 39 and 41 and text areas 40 and 42 are visible only in mode 0. The areas
		// still receive the arena's cursor x and y when hidden.
		getGraphItem(39).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
		getGraphItem(41).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
		getTextArea(40).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
		getTextArea(42).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
		getTextArea(40).setString(Strings.formatInt(Arena.getInstance().getCursorX()));
		getTextArea(42).setString(Strings.formatInt(Arena.getInstance().getCursorY()));
	}

	@Override
	public void onPause() {
		// The batch is flushed first. The arena then lays out its balls, and stripe and solid
		// shadows are drawn before and after resetPlayfield. updateLayout runs last, so its sprite
		// draws follow the shadows.
		SpriteBatch.flush();
		Arena.getInstance().layoutBalls();
		BallRenderer.drawStripeShadows();
		Arena.getInstance().resetPlayfield();
		BallRenderer.drawSolidShadows();
		updateLayout();
	}

	/** Pushes the current percentage into the progress bar. */
	@Override
	public void onHide() {
		// progressBar is captured in onInit, so onInit must run before the first onHide.
		progressBar.setProgress(getLoadPercent());
	}

	/**
	 * Shows graph items 28..33 for the host or 16..21 otherwise, and swaps
	 * the enabled avatar and the text areas' sizes accordingly.
	 */
	public void updateLayout() {
		// Hiding all twelve items first leaves only the current side's set visible after a host
		// change. Each sprite that is then shown is also drawn at (0, 0) straight away.
		for (int i = 16; i <= 21; i++) getGraphItem(i).setVisible(false);
		for (int i = 28; i <= 33; i++) getGraphItem(i).setVisible(false);

		if (Arena.getInstance().isHost) {
			getFacebookAvatar(4).setEnabled(false);
			getFacebookAvatar(1).setEnabled(true);
			getTextArea(3).setMaxSize(5);
			getTextArea(6).setMaxSize(2);
			for (int i = 28; i <= 33; i++) {
				SpriteItem s = getGraphItem(i);
				s.setVisible(true);
				s.draw(0, 0);
			}
		} else {
			getFacebookAvatar(4).setEnabled(true);
			getFacebookAvatar(1).setEnabled(false);
			getTextArea(3).setMaxSize(2);
			getTextArea(6).setMaxSize(5);
			for (int i = 16; i <= 21; i++) {
				SpriteItem s = getGraphItem(i);
				s.setVisible(true);
				s.draw(0, 0);
			}
		}
	}
}
