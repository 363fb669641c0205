/*
 * Keeps ItemEntry slots addressed by position, plus tag strings, lazily created listeners, a
 * selected index and a loaded flag. reserve must run before setItem, addItem, addTag or any
 * per-position accessor, because it creates the item and tag lists. Calling reserve again discards
 * both lists.
 */
package com.solsatra.gllib.feed;

import java.util.ArrayList;

class ItemList {
	private ArrayList<PackFileEntry> listeners;
	private ArrayList<String> tags;

	private ArrayList<ItemEntry> items;
	private int selectedIndex;
	private boolean loaded;

	private ItemEntry itemAt(int i) {
		return items.get(i);
	}

	public int itemCount() {
		// Reports 0 before reserve has created the list.
		return items == null ? 0 : items.size();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public ArrayList<PackFileEntry> getListeners() {
		return listeners;
	}

	public void trimListeners() {
		if (listeners != null) {
			listeners.trimToSize();
		}
	}

	public void setItem(int pos, ItemEntry s) {
		items.set(pos, s);
	}

	public void addListener(PackFileEntry s) {
		if (listeners == null) {
			listeners = new ArrayList<PackFileEntry>();
		}
		listeners.add(s);
	}

	public void addItem(ItemEntry ie) {
		items.add(ie);
	}

	public void setLoaded(boolean b) {
		loaded = b;
	}

	public void addTag(String tagName) {
		tags.add(tagName);
	}

	public boolean hasTag(String tagName) {
		// False before reserve, since no tag list exists yet.
		return tags != null && tags.indexOf(tagName) != -1;
	}

	public int quantityAt(int i) {
		return itemAt(i).getQuantity();
	}

	// fills the list with n empty slots and starts a fresh tag list
	public void reserve(int n) {
		items = new ArrayList<ItemEntry>(n);
		// Null slots let setItem fill entries by position: after reserve(3), setItem(2, e) is
		// valid and itemCount is already 3. addItem appends after the reserved slots.
		for (int i = 0; i < n; ++i) {
			items.add(null);
		}
		tags = new ArrayList<String>();
	}

	public String nameAt(int i) {
		return itemAt(i).getName();
	}

	public int priceAt(int i) {
		return itemAt(i).getPrice();
	}

	public int bonusAt(int i) {
		return itemAt(i).getBonus();
	}

	public String titleAt(int i) {
		return itemAt(i).getTitle();
	}

	public void setSelectedIndex(int n) {
		selectedIndex = n;
	}

}
