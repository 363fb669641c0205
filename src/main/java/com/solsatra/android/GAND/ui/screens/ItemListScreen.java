/*
 * Shows one scrolling list of database table 9 rows on the shared ActionMenu layer 46. Factory
 * methods supply the listeners for the menu's fire and info actions. onInit loads items, sets the
 * title and then lays out rows; setupLayout needs items already filled to size the scroll. itemAt
 * resolves clicked rows, and onHide maps the scroll position back to a dot and a progress
 * indicator.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.score.entry.Bounds;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.DotScrollBar;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.online.RequestCallback;

import java.util.HashMap;

public class ItemListScreen extends GuiLayer {
	private DotScrollBar listBar;
	private ScrollContainer scrollBar;
	private HashMap<Integer, Bounds> items;

	public ItemListScreen(int id, short[][] data) {
		super(id, data);
	}

	/**
	 * Numbers rows like DualListScreen.layoutRows: widget id = base + offset, stepping by step ids
	 * per row and running backwards when reversed. Each button gets attribute 6 set to
	 * firstAttribute and attributes 7 and 9 set to secondAttribute.
	 */
	private void fillRows(GuiLayer layer, HashMap<Integer, Bounds> entries, int step, int labelBase, int iconBase, int extraBase, boolean reversed, int buttonBase, int firstAttribute, int secondAttribute) {
		int count = entries.size();
		int offset = 0;
		// When reversed, rows are filled from the last slot backwards.
		if (reversed) {
			offset = (count - 1) * step;
			step *= -1;
		}

		for (int row = 0; row < count; ++row) {
			// The dot is added before the entry lookup, so the dot count equals entries.size()
			// even when a key is missing.
			this.listBar.addDot(106, 107);
			TextArea label = layer.getTextArea(labelBase + offset);
			SpriteItem icon = layer.getGraphItem(iconBase + offset);
			ButtonWidget button = layer.getButton(buttonBase + offset);
			button.setAttribute(6, firstAttribute);
			button.setAttribute(7, secondAttribute);
			button.setAttribute(9, secondAttribute);
			Bounds entry = entries.get(new Integer(row));
			if (entry != null) {
				icon.setSpriteId(entry.left);
				icon.setFrameId((short) entry.top);
				label.setVisible(entry.height != -1);
				if (entry.height != -1) {
					label.setString(Strings.getString(entry.height));
				}
			}

			offset += step;
		}

		layer.layoutChildren();
	}

	private void loadItem(int row) {
		int value1 = DatabaseManager.getValue(9, 1, row);
		int value2 = DatabaseManager.getValue(9, 2, row);
		int value0 = DatabaseManager.getValue(9, 0, row);
		int value4 = DatabaseManager.getValue(9, 4, row);
		int value5 = DatabaseManager.getValue(9, 5, row);
		this.items.put(new Integer(row), new Bounds(value1, value2, value0, value4, value5));
	}

	private void setupLayout() {
		this.scrollBar = this.getScrollData(3);
		GuiLayer menu = LayerManager.getLayer(46);
		this.scrollBar.init(this.items.size());
		this.scrollBar.setSnapEnabled(true);
		this.listBar = this.getDotScrollBar(4);
		// Positional values: 5 ids per row, label base 2, icon base 1, button base 3, button
		// attributes 3 and 11, reversed under language id 17.
		this.fillRows(menu, this.items, 5, 2, 1, 4, Strings.getLanguage() == 17, 3, 3, 11);
		((ActionMenu) menu).setFireListener(this.createUseListener());
		((ActionMenu) menu).addElement(this.createInfoListener());
		// A reversed list opens at its last index, where entry 0 was placed.
		if (Strings.getLanguage() == 17) {
			this.scrollBar.scrollToIndex(this.items.size() - 1);
		}

		menu.layoutChildren();
	}

	private void loadItems() {
		this.items = new HashMap<>();
		int rowCount = DatabaseManager.getRowCount(9);

		for (int row = 0; row < rowCount; ++row) {
			this.loadItem(row);
		}

	}

	private void setTitle(String title) {
		this.getTextArea(2).setMode(8);
		this.getTextArea(2).setLocalizedText(title);
	}

	// Looks up an entry counting from the end of the map.
	public Bounds findItem(int index, HashMap<Integer, Bounds> entries) {
		Bounds result = null;
		if (entries != null) {
			int size = entries.size();
			if (index > -1 && index < size) {
				result = entries.get(new Integer(--size - index));
			}
		}

		return result;
	}

	@Override
	public void onInit() {
		this.loadItems();
		this.setTitle(this.getTitleText());
		this.setupLayout();
	}

	@Override
	public void onHide() {
		// Integer arithmetic: 75 percent with 5 dots gives 75*4/100 = 3.
		this.listBar.setSelectedIndex(this.scrollBar.getScrollPercentX() * (this.listBar.size() - 1) / 100);
		this.getScrollbar(5).setProgressPercent(this.getScrollData(3).getScrollPercentX());
	}

	/**
	 * Both listeners resolve rows here, so the language-17 reversal is handled once for subclasses
	 * too.
	 */
	protected Bounds itemAt(Object key) {
		return Strings.getLanguage() == 17 ? this.findItem(((Integer) key).intValue(), this.items) : this.items.get(key);
	}

	/**
	 * Override points: a subclass can change the title and both listeners without touching the
	 * layout.
	 */
	protected String getTitleText() {
		return Strings.getString(56);
	}

	protected RequestCallback createUseListener() {
		return new ItemUseListener(this);
	}

	protected RequestCallback createInfoListener() {
		return new ItemInfoListener(this);
	}
}
