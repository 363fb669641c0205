/*
 * Runs a screen with two scrolling panels drawn on shared menu layers. The left panel lists rows
 * of database table 9 on layer 46, and the right panel lists skill rows from level tables on layer
 * 47, each locked or unlocked by event collection. onInit must fill items, unlockStates and the
 * skill maps before layoutScreen, because layout sizes both scrolls from those maps and reads the
 * unlock states. Only one panel is visible at a time. swapSides tweens the visible one toward
 * targets that layoutScreen computes once and hands the rest to PanelSwitchCallback.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.score.entry.Bounds;
import com.solsatra.android.GAND.score.entry.Coordinates;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Pair2;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.DotScrollBar;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.ProgressIndicator;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.world.Event;
import com.solsatra.android.GAND.world.EventIterator;
import com.solsatra.gllib.GLLib;

import java.util.HashMap;

public class DualListScreen extends GuiLayer {
	TextArea titleLabel;
	/**
	 * Keyed by slot.getIntValueB for an event; holds whether that event is collected and the slot
	 * owning it. layoutRows looks it up by a skill entry's width.
	 */
	HashMap<Integer, Pair2<Boolean, MissionSlot>> unlockStates;
	/**
	 * Keyed 0, 1, 2… in insertion order, so layoutRows can fetch each row by index.
	 */
	HashMap<Integer, Bounds> skillItems;
	/**
	 * Keyed by level column 11; holds columns 25, 26 and 8 of the same row.
	 */
	HashMap<Integer, Coordinates> skillInfos;
	private ScrollContainer leftScroll;
	HashMap<Integer, Bounds> items;
	private ScrollContainer rightScroll;
	private DotScrollBar leftBar;
	private DotScrollBar rightBar;
	/**
	 * Resting position of the left scroll; leftScrollTrans is that point one screen height lower,
	 * where the hidden panel waits.
	 */
	Vector3 leftScrollMatrix = new Vector3();
	private Vector3 leftScrollTrans = new Vector3();
	Vector3 rightBarMatrix = new Vector3();
	private Vector3 rightBarTrans = new Vector3();
	/**
	 * The title's resting position; titleTrans lies one screen height above it.
	 */
	Vector3 titleMatrix = new Vector3();
	private Vector3 titleTrans = new Vector3();

	public DualListScreen(int id, short[][] data) {
		super(id, data);
	}

	/**
	 * Fills a menu layer with one widget row per entry. A widget's id is its base plus offset, and
	 * offset moves by step ids per row, so row r uses base + r*step. A base of -1 skips that
	 * widget. With a null unlocks map only label and icon are set; otherwise the row's unlock flag
	 * drives button, label, lock texts, rank widgets and marker.
	 */
	static void layoutRows(GuiLayer layer, HashMap<Integer, Bounds> entries, DotScrollBar dots, HashMap<Integer, Pair2<Boolean, MissionSlot>> unlocks, int step, int labelBase, int iconBase, int buttonBase, int actionButtonBase, int lockLabelBase, int lockHintBase, int rankLabelBase, int rankIconBase, int markerBase, boolean reversed) {
		int count = entries.size();
		int offset = 0;
		// When reversed, rows are filled from the last slot backwards.
		if (reversed) {
			// Example: 4 entries with step 5 give offsets 15, 10, 5, 0, so entry 0 lands in the
			// last slot.
			offset = (count - 1) * step;
			step *= -1;
		}

		// These stay null when their base is -1, which the null checks further down rely on.
		SpriteItem marker = null;
		TextArea rankLabel = null;
		SpriteItem rankIcon = null;
		TextArea lockHint = null;
		TextArea lockLabel = null;

		for (int row = 0; row < count; ++row) {
			TextArea label = layer.getTextArea(labelBase + offset);
			SpriteItem icon = layer.getGraphItem(iconBase + offset);
			ButtonWidget button = layer.getButton(buttonBase + offset);
			ButtonWidget actionButton = layer.getButton(actionButtonBase + offset);
			if (lockLabelBase != -1) {
				lockLabel = layer.getTextArea(lockLabelBase + offset);
			}

			if (lockHintBase != -1) {
				lockHint = layer.getTextArea(lockHintBase + offset);
			}

			if (rankIconBase != -1) {
				rankLabel = layer.getTextArea(rankLabelBase + offset);
			}

			if (rankLabelBase != -1) {
				rankIcon = layer.getGraphItem(rankIconBase + offset);
			}

			if (markerBase != -1) {
				marker = layer.getGraphItem(markerBase + offset);
			}

			// In layoutScreen only the left-list call passes -1 here, so only its buttons get
			// string 284.
			if (rankIconBase == -1) {
				button.setText(Strings.getString(284));
			}

			// Rows are fetched by index; a missing key leaves that row's widgets as they were,
			// though its dot is still added.
			Bounds entry = entries.get(new Integer(row));
			if (entry != null) {
				// A height of -1 means the row has no label text, so the label is hidden.
				label.setVisible(entry.height != -1);
				if (entry.height != -1) {
					label.setString(Strings.getString(entry.height));
				}

				icon.setSpriteId(entry.left);
				// Right-list frames go through MiscUtils.remapDeviceId; left-list frames are used
				// as stored.
				icon.setFrameId(unlocks == null ? entry.top : MiscUtils.remapDeviceId(entry.top));
				if (unlocks != null) {
					// Every skill entry's width must be a key of unlocks, otherwise unlock is null
					// and the next line throws.
					Pair2 unlock = (Pair2) unlocks.get(new Integer(entry.width));
					boolean unlocked = ((Boolean) unlock.first).booleanValue();
					button.setVisible(unlocked);
					if (unlocked) {
						icon.setPressed2(false);
						if (lockHintBase != -1) {
							// Spreads rows over seven ranks: with 14 entries, row 5 gives 5*7/14 =
							// 2, so frame 95 and string 10271.
							int rank = row * 7 / count;
							rankIcon.setFrameId(rank + 93);
							rankLabel.setString(Strings.getString(rank + 10269));
						}
					} else {
						icon.setPlainColor(0, 0, 0, 255);
					}

					actionButton.setEnabled(unlocked);
					label.setVisible(unlocked);
					if (lockLabel != null) {
						lockLabel.setVisible(!unlocked);
						// Fills string 233 with the title of the district that owns the row's
						// slot.
						lockLabel.setString(Strings.formatString(233, ManagerHolder.getProvider().getDistrict(((MissionSlot) unlock.second).getGroupId()).getTitle(), '%'));
					}

					if (lockHint != null) {
						lockHint.setVisible(!unlocked);
					}

					if (rankIcon != null) {
						rankIcon.setVisible(unlocked);
						if (Strings.getLanguage() == 17) {
							rankIcon.setRotation(3.1415927F);
							rankIcon.position.x += (float) rankIcon.getWidth();
							rankIcon.position.y += (float) rankIcon.getHeight();
						}
					}

					if (rankLabel != null) {
						rankLabel.setVisible(unlocked);
					}

					if (marker != null) {
						marker.setVisible(true);
					}
				}
			}

			// One dot per row, so the dot count equals entries.size(), which onHide uses to map
			// scroll percent to a dot.
			dots.addDot(106, 107);
			offset += step;
		}

		layer.layoutChildren();
	}

	/**
	 * Reads columns 1, 2, 0, 4 and 5 of table 9 for the row, in that order, into one Bounds keyed
	 * by the row.
	 */
	private void loadItem(int row) {
		int value1 = DatabaseManager.getValue(9, 1, row);
		int value2 = DatabaseManager.getValue(9, 2, row);
		int value0 = DatabaseManager.getValue(9, 0, row);
		int value4 = DatabaseManager.getValue(9, 4, row);
		int value5 = DatabaseManager.getValue(9, 5, row);
		this.items.put(new Integer(row), new Bounds(value1, value2, value0, value4, value5));
	}

	/**
	 * Keeps rows whose column 0 is 102 and column 18 is 1. Each kept row adds a Bounds under the
	 * next free index and a Coordinates keyed by column 11. A repeated column 11 therefore
	 * overwrites the earlier info, while skillItems keeps both rows.
	 */
	private void loadSkills(int table) {
		for (int row = 0; row < LevelManager.getRowCount(table); ++row) {
			switch (LevelManager.getCell(table, row, 0)) {
				case 102:
					if (LevelManager.getCell(table, row, 18) == 1) {
						int cell5 = LevelManager.getCell(table, row, 5);
						int cell6 = LevelManager.getCell(table, row, 6);
						int cell11 = LevelManager.getCell(table, row, 11);
						int cell8 = LevelManager.getCell(table, row, 8);
						int cell25 = LevelManager.getCell(table, row, 25);
						int cell26 = LevelManager.getCell(table, row, 26);
						this.skillItems.put(new Integer(this.skillItems.size()), new Bounds(cell5, cell6, cell11, cell8));
						this.skillInfos.put(new Integer(cell11), new Coordinates(cell25, cell26, cell8));
					}
			}
		}

	}

	private void loadItems() {
		this.titleLabel = this.getTextArea(6);
		this.items = new HashMap<>();
		int rowCount = DatabaseManager.getRowCount(9);

		for (int row = 0; row < rowCount; ++row) {
			this.loadItem(row);
		}

	}

	private void loadUnlocks() {
		this.unlockStates = new HashMap<>();
		// Only events whose slot kind is 1 or 2 are kept; a later event with the same key replaces
		// an earlier one.
		EventIterator events = ManagerHolder.getProvider().iterator();

		while (events.hasNext()) {
			Event event = events.nextEvent();
			MissionSlot slot = DistrictScreen.getInstance().getItemSprite(event.getDistrictId(), event.getNeighbourhoodId());
			int kind = slot.getKind(event.getId());
			if (kind != 1 && kind != 2) {
				continue;
			}

			this.unlockStates.put(new Integer(slot.getIntValueB(event.getId())), new Pair2<>(new Boolean(event.isCollected()), slot));
		}
	}

	private void initSkillMaps() {
		this.skillItems = new HashMap<>();
		this.skillInfos = new HashMap<>();

		// Tables 0 to 128 are scanned in order, which fixes the right list's row order.
		for (int table = 0; table < 129; ++table) {
			this.loadSkills(table);
		}

	}

	/**
	 * Must run after layoutScreen, because isLeftActive reads leftScroll, which layoutScreen
	 * assigns.
	 */
	final void updateTitle() {
		String title = this.isLeftActive() ? Strings.getString(282) : Strings.getString(281);
		this.titleLabel.setString(title);
	}

	// Looks up an entry counting from the end of the map.
	public Bounds findItem(int index, HashMap<Integer, Bounds> entries) {
		Bounds result = null;
		if (entries != null) {
			int size = entries.size();
			// Example: with 5 entries, index 0 returns key 4 and index 4 returns key 0;
			// out-of-range indexes and a null map give null.
			if (index > -1 && index < size) {
				result = entries.get(new Integer(--size - index));
			}
		}

		return result;
	}

	@Override
	public void onInit() {
		this.loadItems();
		this.loadUnlocks();
		this.initSkillMaps();
		this.layoutScreen();
		this.updateTitle();
	}

	@Override
	public void onHide() {
		// Scroll percent to dot index by integer division: 10 dots at 50 percent give 50*9/100 =
		// 4.
		this.leftBar.setSelectedIndex(this.leftScroll.getScrollPercentX() * (this.leftBar.size() - 1) / 100);
		this.rightBar.setSelectedIndex(this.rightScroll.getScrollPercentX() * (this.rightBar.size() - 1) / 100);
		// Indicators 7 and 8 mirror scroll containers 1 and 2; only the active side's indicator is
		// shown.
		ProgressIndicator leftProgress = this.getScrollbar(7);
		leftProgress.setProgressPercent(this.getScrollData(1).getScrollPercentX());
		ProgressIndicator rightProgress = this.getScrollbar(8);
		rightProgress.setProgressPercent(this.getScrollData(2).getScrollPercentX());
		if (this.isLeftActive()) {
			leftProgress.setVisible(true);
			rightProgress.setVisible(false);
		} else {
			leftProgress.setVisible(false);
			rightProgress.setVisible(true);
		}

	}

	public void layoutScreen() {
		this.rightScroll = this.getScrollData(2);
		this.leftScroll = this.getScrollData(1);
		this.leftBar = this.getDotScrollBar(3);
		this.rightBar = this.getDotScrollBar(4);
		GuiLayer leftMenu = LayerManager.getLayer(46);
		GuiLayer rightMenu = LayerManager.getLayer(47);
		this.leftScroll.init(this.items.size());
		this.rightScroll.init(this.skillItems.size());
		this.leftScroll.setSnapEnabled(true);
		this.rightScroll.setSnapEnabled(true);
		// Left list uses 5 ids per row with no lock or rank widgets and no unlock map. Right list
		// uses 13 ids per row with every widget. Both reverse under language id 17.
		layoutRows(leftMenu, this.items, this.leftBar, null, 5, 2, 1, 3, 4, -1, -1, -1, -1, -1, Strings.getLanguage() == 17);
		layoutRows(rightMenu, this.skillItems, this.rightBar, this.unlockStates, 13, 6, 2, 7, 8, 9, 10, 12, 11, 3, Strings.getLanguage() == 17);
		// Reversed lists start scrolled to their last index, where entry 0 sits.
		if (Strings.getLanguage() == 17) {
			this.leftScroll.scrollToIndex(this.items.size() - 1);
			this.rightScroll.scrollToIndex(this.skillItems.size() - 1);
		}

		leftMenu.layoutChildren();
		rightMenu.layoutChildren();
		// The left panel starts visible, so isLeftActive starts true.
		this.leftScroll.setVisible(true);
		this.leftBar.setVisible(true);
		this.rightScroll.setVisible(false);
		this.rightBar.setVisible(false);
		((ActionMenu) leftMenu).setFireListener(new DualListLeftListener(this));
		((ActionMenu) leftMenu).addElement(new DualListRightListener(this));
		((DpadMenu) rightMenu).setFireListener(new ItemSelectListener(this));
		((DpadMenu) rightMenu).addElement(new ItemInfoListener2(this));
		// The hidden panel waits one screen height below, the title one screen height above.
		this.leftScrollMatrix.set(this.leftScroll.position);
		// These targets are computed once here; swapSides reuses them for whichever panel is
		// currently visible.
		this.leftScrollTrans.set(this.leftScrollMatrix).add(0.0F, GLLib.getScreenHeight(), 0.0F);
		// Both bars share a target: the right bar is parked at the left bar's position plus one
		// screen height.
		this.rightBarMatrix.set(this.leftBar.position);
		this.rightBarTrans.set(this.rightBarMatrix).add(0.0F, GLLib.getScreenHeight(), 0.0F);
		// The hidden panel is parked exactly where swapSides sends the outgoing one.
		this.rightScroll.position.set(this.leftScrollTrans);
		this.rightBar.position.set(this.rightBarTrans);
		this.titleMatrix.set(this.titleLabel.position);
		this.titleTrans.set(this.titleMatrix).add(0.0F, -GLLib.getScreenHeight(), 0.0F);
	}

	/**
	 * Moves the visible scroll and bar down one screen height and the title up one, using
	 * identical tween settings so they travel together. Only the scroll tween carries
	 * PanelSwitchCallback, which receives both panels to finish the swap.
	 */
	public void swapSides() {
		ScrollContainer activeScroll;
		if (this.isLeftActive()) {
			activeScroll = this.leftScroll;
		} else {
			activeScroll = this.rightScroll;
		}

		ScrollContainer otherScroll;
		if (this.isLeftActive()) {
			otherScroll = this.rightScroll;
		} else {
			otherScroll = this.leftScroll;
		}

		DotScrollBar activeBar;
		if (this.isLeftActive()) {
			activeBar = this.leftBar;
		} else {
			activeBar = this.rightBar;
		}

		DotScrollBar otherBar;
		if (this.isLeftActive()) {
			otherBar = this.rightBar;
		} else {
			otherBar = this.leftBar;
		}

		TweenManager.startTween(activeBar.position, this.rightBarTrans, 14, 400.0F, 0.0F);
		TweenManager.startTween(this.titleLabel.position, this.titleTrans, 14, 400.0F, 0.0F);
		TweenManager.startTween(activeScroll.position, this.leftScrollTrans, 14, 400.0F, 0.0F, new PanelSwitchCallback(this, activeScroll, activeBar, otherScroll, otherBar));
	}

	/**
	 * The left scroll's visibility is the only record of the active side, so anything that hides
	 * it flips this answer.
	 */
	public boolean isLeftActive() {
		return this.leftScroll.isVisible();
	}
}
