/*
 * Holds one item's title, name, quantity, bonus and price, each set and read directly; ItemList
 * reads these values by slot position, and toString joins name and title with a colon.
 */
package com.solsatra.gllib.feed;

class ItemEntry {
	private String title;
	private int quantity;
	private int bonus;
	private String name;
	private int price;

	public String getTitle() {
		return title;
	}

	public int getPrice() {
		return price;
	}

	public String getName() {
		return name;
	}

	public void setTitle(String s) {
		title = s;
	}

	public void setName(String s) {
		name = s;
	}

	public void setQuantity(int n) {
		quantity = n;
	}

	public void setBonus(int n) {
		bonus = n;
	}

	public void setPrice(int n) {
		price = n;
	}

	public String toString() {
		return getName() + ":" + getTitle();
	}

	public int getQuantity() {
		return quantity;
	}

	public int getBonus() {
		return bonus;
	}
}
