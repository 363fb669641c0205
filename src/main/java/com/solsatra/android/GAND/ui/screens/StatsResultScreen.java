/*
 * Shows the results of the finished match. onInit sets the title from the game type, hides the two
 * emitters and tweens them back in, and writes five stat rows from Arena's LevelStats into layer
 * 94. It then records the score and, on a new high score, plays a reward chain: pointer scale-up,
 * then StartRevealListener, RevealAnimationTask and HideRevealedOnFinish. Click 13 and event -1
 * switch to PromoState, and click 12 switches to OnlineMatchState.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.PromoState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.LabelFormat;
import com.solsatra.android.GAND.gameplay.LevelStats;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.score.ScoreManager;
import com.solsatra.android.GAND.ui.EmitterWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.Rectangle;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;

/**
 * The screen displaying the statistics of the finished match.
 */
public class StatsResultScreen extends GuiLayer {

	public StatsResultScreen() {
		super(92);
	}

	public StatsResultScreen(int id, short[][] result) {
		super(id, result);
	}

	private LabelFormat[] statRows;
	private EmitterWidget buttonA;
	private EmitterWidget buttonB;
	
	private SpriteItem infoPanel;
	/**
	 * Package-visible, like glowPanel, so RevealAnimationTask and HideRevealedOnFinish can tween
	 * and hide them.
	 */
	TextArea pointer;
	SpriteItem glowPanel;
	private ScrollContainer progressBar;

	/**
	 * Does nothing unless highScored; the local infoPanel is rectangle 21 and shadows the field,
	 * which holds graphic 14, and both are made visible.
	 */
	private void animateReward(boolean highScored) {
		if(highScored) {
			Rectangle infoPanel = getRect(21);
			// The pointer starts at scale 10 and grows to 100; when that tween reports,
			// StartRevealListener queues the slide-out.
			pointer.scale.setXY(10f, 10f);
			glowPanel.setVisible(true);
			pointer.setVisible(true);
			this.infoPanel.setVisible(true);
			infoPanel.setVisible(true);
			TweenManager.startTween(pointer.scale, new Vector2(100f, 100f),
					14, 1500f, 0f, new StartRevealListener(this, infoPanel));
		}

	}

	private void revealPair(final EmitterWidget a, final EmitterWidget b) {
		a.setVisible(false);
		b.setVisible(false);
		// Start and target are the same vector, so each tween only times when its listener shows
		// the emitter again.
		TweenManager.startTween(a.position, a.position,
				14, 500f, 250f, new ShowTargetOnFinish(this, a));
		TweenManager.startTween(b.position, b.position,
				14, 500f, 250f, new ShowSecondTargetOnFinish(this, b)); 
	}

	private void showSummary(OnlineMatchState instance, LevelStats stats) {
		short mapRow = (short)instance.getMapRow();
		short mapCol = (short)instance.getMapCol();
		short mapIndex = (short)instance.getMapIndex();
		// updateScore's result decides whether the reward animation plays; text 6 shows the stored
		// score for the map position and text 11 this match's score.
		boolean newHighScore = ScoreManager.getInstance().updateScore(stats.getScore());
		animateReward(newHighScore);
		getTextArea(6).setString(Strings.formatNumber(ScoreManager.getInstance().scoreOf(mapRow, mapCol, mapIndex)));
		getTextArea(11).setString(Strings.formatNumber(stats.getScore()));		
	}

	private void buildStatRows(LevelStats stats) {
		int gameType = OnlineMatchState.getInstance().getGameType();
		// Always five rows; the fifth shows elapsed time for game type 7 and gems otherwise. Times
		// are divided by 1000, so 2500 becomes 2.5.
		this.statRows = new LabelFormat[] {
				new LabelFormat(2091, stats.getShots(), -1, '\0'),
				new LabelFormat(2092, stats.getJumps(), -1, '\0'),
				new LabelFormat(2093, stats.getAccuracy(), 69, '#'),
				new LabelFormat(2094, stats.getAverageTime() / 1000f, -1, '\0'),
				(gameType == 7 ?
						new LabelFormat(2095, stats.getElapsed() / 1000f, -1, '\0') :
							new LabelFormat(2096, stats.getGems(), -1, '\0'))
		};
	}

	private void fillRows() {
		// Must match the five entries built in buildStatRows.
		int count = 5;
		GuiLayer moved = LayerManager.getLayer(94);
		// Each row uses three widgets: background, label and value
		int rowIndexer = 0;
		for(int i = 0; i < count; ++i) {
			final LabelFormat row = statRows[i];
			final TextArea label = moved.getTextArea(rowIndexer + 1);
			final TextArea info = moved.getTextArea(rowIndexer + 2);
			final Rectangle back = moved.getRect(rowIndexer + 0);
			label.setTextRes(row.stringId);
			info.setString(row.format());
			// Backgrounds show only on rows 0, 2 and 4, giving alternating stripes.
			back.setVisible(i % 2 == 0);
			if(Strings.getLanguage() == 17) {
				// For language 17 the label and value of each row swap places.
				LayerManager.swapPositions(label, info);
			}
			rowIndexer += 3;
		}
		// Layer 94 is laid out once, after all rows are filled.
		moved.layoutChildren();
	}

	@Override
	public boolean onEvent(int evt, int... arguments) {
		boolean processed = false; 
		if(evt == -1) {
			SoundManager.playSoundId(109);
			GameStateManager.getInstance().requestSwitch(PromoState.getInstance());
			processed = true;
		}
		return processed;
	}

	@Override
	public void onClick(int aID) {
		switch(aID) {
		case 13:
			SoundManager.playSoundId(109);
			GameStateManager.getInstance().requestSwitch(PromoState.getInstance());
			break;
		case 12:
			SoundManager.playSoundId(109);
			GameStateManager.getInstance().requestSwitch(OnlineMatchState.getInstance());
			break;
		}    
	}

	@Override
	public void onInit() {
		OnlineMatchState match = OnlineMatchState.getInstance();
		int id = ((match.getGameType() == 7) ?
				127 :
					128);
		getTextArea(2).setString(Strings.getString(id));

		buttonA = getEmitter(18);
		buttonB = getEmitter(17);
		revealPair(buttonA, buttonB);
		infoPanel = getGraphItem(14);
		glowPanel = getGraphItem(22);
		pointer = getTextArea(23);
		// These stats feed buildStatRows, then fillRows through statRows, then showSummary's
		// score, in that order.
		LevelStats stats = Arena.getInstance().network;
		buildStatRows(stats);

		progressBar = getScrollData(7);
		progressBar.init(5);
		fillRows();
		showSummary(match, stats);

		// Match, score and elapsed time are reported to AnalyticsTracker.trackMissionStart after
		// the screen is filled.
		AnalyticsTracker.trackMissionStart(match, stats.getScore(), OnlineMatchState.getInstance().getElapsedTime());
	}
}
