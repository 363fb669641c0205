/*
 * Builds the shop's scrollable list of units, with one row for each database row in the category
 * picked by the current shop tab. Each row owns a block of 51 widget ids on GUI layer 111, and
 * every method finds a widget as index*51 + offset. rebuild resets the layer and the scroll
 * container, then fills each row's name, stat bars, price and deal tags, or its lock and
 * requirement view, from UnitStats. onClick switches the tab through selectTab and then rebuilds.
 * onInit must run before rebuild or onShow, because it assigns stickList and creates the
 * StickRefreshTask that keeps the deal timers current.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;

public class StickListScreen extends AbstractWidgetScreen {
	/**
	 * Scroll container with data id 11, assigned in onInit; rebuild sizes it to the row count and
	 * may restore its offset.
	 */
	public ScrollContainer stickList;
	/**
	 * Periodic timer created and queued in onInit; onShow deactivates it, so onShow depends on
	 * onInit having run.
	 */
	private GameTimer refreshTask;

	public StickListScreen(int numButtons, short[][] buttonData) {
		super(numButtons, buttonData);
	}

	/**
	 * Takes three row positions, not item ids: sets offset 1's frame to 0 and disables the
	 * offset-22 button in each; showSlots undoes this with frame 8 and enabled buttons.
	 */
	public static void hideSlots(int index1, int index2, int index3) {
		TutorialScreen layer = (TutorialScreen) LayerManager.getLayer(111);
		layer.getGraphItem(index1*51 + 1).setFrameId(0);
		layer.getGraphItem(index2*51 + 1).setFrameId(0);
		layer.getGraphItem(index3*51 + 1).setFrameId(0);
		layer.getButton(index1*51 + 22).setEnabled(false);
		layer.getButton(index2*51 + 22).setEnabled(false);
		layer.getButton(index3*51 + 22).setEnabled(false);
	}
	
	public static void showSlots(int index1, int index2, int index3) {
		TutorialScreen layer = (TutorialScreen) LayerManager.getLayer(111);
		layer.getGraphItem(index1*51 + 1).setFrameId(8);
		layer.getGraphItem(index2*51 + 1).setFrameId(8);
		layer.getGraphItem(index3*51 + 1).setFrameId(8);
		layer.getButton(index1*51 + 22).setEnabled(true);
		layer.getButton(index2*51 + 22).setEnabled(true);
		layer.getButton(index3*51 + 22).setEnabled(true);
	}
	
	// Maps the selected shop tab to its database list category
	public static int getTabCategory() {
		// Tabs 0 to 4 map to categories 21 to 25; any other subcategory yields -1, which callers
		// pass straight to DatabaseManager.
		switch (ShopState.getInstance().subcategory) {
			case 0:
				return 21;
				
			case 1:
				return 22;
				
			case 2:
				return 23;
				
			case 3:
				return 24;
			
			case 4:
				return 25;
				
			default:
				return -1;
		}
	}
	
	/**
	 * Only enables: rows whose unit is unlimited and not owned get their offset-39 button enabled,
	 * and no other row's button is changed.
	 */
	public static void enableUnlockedButtons() {
		int count = DatabaseManager.getRowCount(getTabCategory());
		TutorialScreen layer = (TutorialScreen) LayerManager.getLayer(111);
		for (int i = 0; i < count; ++i) {
			// Column 0 of row i holds the id used to look the unit up in shop category 0; the tab
			// category is read again on every iteration.
			UnitStats stick = (UnitStats) ShopManager.getItemByCategory(0, DatabaseManager.getValue(getTabCategory(), 0, i));
			if (stick.isUnlimited() && !stick.isOwned()) {
				layer.getButton(i*51 + 39).setEnabled(true);
			}
		}
	}
	
	/**
	 * For the same rows as enableUnlockedButtons, shows the offset-45 arrow with sprite 3 playing
	 * animation 3; other rows keep whatever state they had.
	 */
	public static void showUpgradeButtons() {
		int count = DatabaseManager.getRowCount(getTabCategory());
		TutorialScreen layer = (TutorialScreen) LayerManager.getLayer(111);
		for (int i = 0; i < count; ++i) {
			UnitStats stick = (UnitStats) ShopManager.getItemByCategory(0, DatabaseManager.getValue(getTabCategory(), 0, i));
			if (stick.isUnlimited() && !stick.isOwned()) {
				SpriteItem arrow = layer.getGraphItem(i*51 + 45);
				arrow.setSizeIndex(0);
				arrow.setSpriteId(3);
				arrow.setAnimation(3, -1);
				arrow.setVisible(true);
			}
		}
	}

	public void rebuild(boolean keepValue) {
		// The scroll position is read before reset so that it can be put back after all rows are
		// rebuilt when keepValue is true.
		int startY = keepValue ? stickList.getScrollY() : 0;
		stickList.reset();
		stickList.setIndicator(getScrollbar(3));
		GuiLayer stickLayer = LayerManager.getLayer(111);
		stickLayer.reset();
		// The row count sets both the container size and the loop bound; row index maps to widget
		// ids, so row 2's name text is 2*51 + 4 = 106.
		int count = DatabaseManager.getRowCount(getTabCategory());
		stickList.init(count);
		for (int index = 0; index < count; index++) {
			UnitStats stick = (UnitStats) ShopManager.getItemByCategory(0, DatabaseManager.getValue(getTabCategory(), 0, index));
			SpriteItem itemListSprite = stickLayer.getGraphItem(index*51 + 2);
			SpriteItem stockSprite = stickLayer.getGraphItem(index*51 + 9);
			TextArea nameText = stickLayer.getTextArea(index*51 + 4);
			TextArea qualityText = stickLayer.getTextArea(index*51 + 5);
			SpriteItem qualityIcon = stickLayer.getGraphItem(index*51 + 7);
			ButtonWidget buyButton = stickLayer.getButton(index*51 + 38);
			ButtonWidget eventDeal = stickLayer.getButton(index*51 + 39);
			ProgressBar attackBar = stickLayer.getProgressBar(index*51 + 17);
			ProgressBar defenseBar = stickLayer.getProgressBar(index*51 + 18);
			ProgressBar speedBar = stickLayer.getProgressBar(index*51 + 19);
			ProgressBar healthBar = stickLayer.getProgressBar(index*51 + 20);
			ProgressBar rangeBar = stickLayer.getProgressBar(index*51 + 21);
			SpriteItem eventIcon = stickLayer.getGraphItem(index*51 + 40);
			TextArea fullPriceLabel = stickLayer.getTextArea(index*51 + 41);
			TextArea rankText = stickLayer.getTextArea(index*51 + 42);
			SpriteItem lockIcon = stickLayer.getGraphItem(index*51 + 10);
			SpriteItem dealTag = stickLayer.getGraphItem(index*51 + 23);
			TextArea dealText = stickLayer.getTextArea(index*51 + 24);
			SpriteItem rankTag = stickLayer.getGraphItem(index*51 + 3);
			TextArea priceText = stickLayer.getTextArea(index*51 + 43);
			SpriteItem priceIcon = stickLayer.getGraphItem(index*51 + 44);
			TextArea usesText = stickLayer.getTextArea(index*51 + 30);
			TextArea rankString = stickLayer.getTextArea(index*51 + 33);
			TextArea reqIsNone = stickLayer.getTextArea(index*51 + 35);
			ButtonWidget slotButton = stickLayer.getButton(index*51 + 25);
			SpriteItem reqSprite = stickLayer.getGraphItem(index*51 + 31);
			SpriteItem slotIcon = stickLayer.getGraphItem(index*51 + 26);
			SpriteItem upArrow = stickLayer.getGraphItem(index*51 + 27);
			SpriteItem upgradeButtonSprite = stickLayer.getGraphItem(index*51 + 28);
			TextArea upgradeLabel = stickLayer.getTextArea(index*51 + 29);
			TextArea reqIsNone2 = stickLayer.getTextArea(index*51 + 34);
			SpriteItem blackCover = stickLayer.getGraphItem(index*51 + 36);
			SpriteItem reqStars = stickLayer.getGraphItem(index*51 + 37);
			TextArea attackLabel = stickLayer.getTextArea(index*51 + 46);
			TextArea defenseLabel = stickLayer.getTextArea(index*51 + 47);
			TextArea speedLabel = stickLayer.getTextArea(index*51 + 48);
			TextArea healthLabel = stickLayer.getTextArea(index*51 + 49);
			TextArea rangeLabel = stickLayer.getTextArea(index*51 + 50);
			// Same offset-2 item as itemListSprite; locked rows set its frame to 13.
			SpriteItem reqSprite2 = stickLayer.getGraphItem(index*51 + 2);

			stick.getBufferValue();
			MiscUtils.logMessage("Gerating Stick " + index + " " + stick.getTitleText());

			nameText.setString(stick.getTitleText());
			rankTag.setFrameId(stick.getIconId());
			qualityText.setString(Strings.formatNumber(stick.getQuality()));
			// Places the quality icon to the right of the quality text, shifted by the unit's
			// buffer value plus 35; the rotation below is a quarter turn (pi/2).
			qualityIcon.position.x = qualityText.position.x + stick.getBufferValue() + 35;
			qualityIcon.setSizeIndex(4);
			qualityIcon.setRotation(1.5707964F);
			qualityIcon.setSpriteId(stick.getQuality2());
			qualityIcon.setFrameId((short) stick.getStock());

			attackBar.setProgress((short) stick.getAttackPercent());
			defenseBar.setProgress((short) stick.getDefensePercent());
			speedBar.setProgress((short) stick.getSpeedPercent());
			healthBar.setProgress((short) stick.getHealthPercent());
			rangeBar.setProgress((short) stick.getRangePercent());
			// The cast applies to the getter before dividing, so a percent of 87 shows as 87/10 =
			// 8.
			attackLabel.setNumber((short)stick.getAttackPercent()/10);
			defenseLabel.setNumber((short)stick.getDefensePercent()/10);
			speedLabel.setNumber((short)stick.getSpeedPercent()/10);
			healthLabel.setNumber((short)stick.getHealthPercent()/10);
			rangeLabel.setNumber((short)stick.getRangePercent()/10);
			priceText.setVisible(false);

			// Available rows (neither locked nor requirement-none) get price or ownership widgets;
			// every other row takes the requirement view in the else branch.
			if ((!stick.isLocked()) && (!stick.isRequirementNone())) {
				// Non-unlimited units show a buy button, and their slot icon and arrow are moved
				// down 20; unlimited units go to the eventDeal path instead.
				if (!stick.isUnlimited()) {
					buyButton.setVisible(true);
					slotIcon.setVisible(true);
					upArrow.setVisible(true);
					slotIcon.position.y += 20;
					upArrow.position.y += 20;
					// A sell price of 1 shows the discounted price; any other nonzero value is
					// only logged, and 0 shows no price text.
					if (stick.getSellPrice() == 1) {
						buyButton.setText(Strings.formatNumber(stick.getDiscountedPrice()));
						buyButton.setOverlayFrames(7, 0);
						// Only one deal is shown, in this order of precedence: event promotion,
						// then promotion, then plain discount.
						if (stick.isEventPromoted()) {
							dealTag.setVisible(true);
							dealTag.setSpriteId(4);
							dealTag.setFrameId(24);
							dealText.setVisible(true);
							dealText.setString(ShopManager.getTimeTextB());
							eventIcon.setVisible(true);
							fullPriceLabel.setVisible(true);
							fullPriceLabel.setString(stick.getEventLabel());
							rankText.setVisible(true);
							priceIcon.setVisible(true);
							// Rebuilds the full price from the discounted one with integer
							// division: 75 at a 25% event discount gives 75*100/75 = 100.
							rankText.setString(Strings.formatNumber(stick.getDiscountedPrice() * 100 / (100 - stick.getEventDiscount())));
						} else if (stick.isPromoted()) {
							dealTag.setVisible(true);
							dealTag.setSpriteId(3);
							dealTag.setFrameId(19);
							dealText.setVisible(true);
							dealText.setString(ShopManager.getTimeTextA());
							eventIcon.setVisible(true);
							fullPriceLabel.setVisible(true);
							fullPriceLabel.setString(stick.getPromoLabel());
							rankText.setVisible(true);
							priceIcon.setVisible(true);
							rankText.setString(Strings.formatNumber(stick.getDiscountedPrice() * 100 / (100 - stick.getPromoDiscount())));
						} else if (stick.isDiscounted()) {
							// The countdown tag appears only while a promotion end is set (greater
							// than 0); the list price and label show either way.
							if(ShopManager.getPromoEnd() > 0) {
								dealTag.setVisible(true);
								dealTag.setSpriteId(55);
								dealTag.setFrameId(47);
								dealText.setVisible(true);
								dealText.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd()/1000));
							}
							eventIcon.setVisible(true);
							rankText.setVisible(true);
							priceIcon.setVisible(true);
							rankText.setString(Strings.formatNumber(stick.getListPrice()));
							fullPriceLabel.setVisible(true);
							fullPriceLabel.setString(stick.getDiscountLabel());
						}
					} else if (stick.getSellPrice() != 0) {
						MiscUtils.logEvent(false, "MONEY UNKNOWN " + stick.getSellPrice());
					}
					// Passes this screen to IapManager; its overrides below map a row index to
					// offsets 41, 43, 42, 44, 38 and 40 on layer 111.
					IapManager.layoutButtonRow(this, index);
				} else {
					eventDeal.setVisible(true);
					// Units with uses show a uses counter and animate each bar from its base
					// percent to its boosted target.
					if (stick.hasUses()) {
						lockIcon.setVisible(true);
						slotIcon.setVisible(true);
						usesText.setVisible(true);
						// A bar whose boosted target is 100 or more restarts from 0 before
						// setTarget.
						if (stick.getBoostedAttackPercent() >= 100) attackBar.setProgress((short) 0);
						if (stick.getBoostedDefensePercent() >= 100) defenseBar.setProgress((short) 0);
						if (stick.getBoostedSpeedPercent() >= 100) speedBar.setProgress((short) 0);
						if (stick.getBoostedHealthPercent() >= 100) healthBar.setProgress((short) 0);
						if (stick.getBoostedRangePercent() >= 100) rangeBar.setProgress((short) 0);
						attackBar.setTarget((short) stick.getBoostedAttackPercent());
						defenseBar.setTarget((short) stick.getBoostedDefensePercent());
						speedBar.setTarget((short) stick.getBoostedSpeedPercent());
						healthBar.setTarget((short) stick.getBoostedHealthPercent());
						rangeBar.setTarget((short) stick.getBoostedRangePercent());
						// String 14346 with its '#' token replaced by the formatted uses count.
						usesText.setString(Strings.replaceToken(Strings.getString(14346), Strings.formatNumber(stick.getUses()), '#'));
					} else {
						slotButton.setVisible(true);
						// A count of 1 shows the current value as a number with overlay frame 0;
						// any other count shows the description with overlay frame 1.
						if (stick.getCount() == 1) {
							slotButton.setText(Strings.formatNumber(stick.getCurrent()));
							slotButton.setOverlayFrames(7, 0);
						} else {
							slotButton.setText(stick.getDescription());
							slotButton.setOverlayFrames(7, 1);
						}
						slotIcon.setVisible(true);
						// The upgrade sprite and percent label appear only while the unit is below
						// its maximum.
						if (stick.isBelowMaximum()) {
							upgradeButtonSprite.setVisible(true);
							upgradeLabel.setVisible(true);
							upgradeLabel.setString(stick.getCurrentPercentLabel());
						}
					}
				}
			} else {
				// Requirement view: requirement-none rows show the unit's name, and other rows
				// show a covered "levels needed" message.
				reqSprite2.setFrameId(13);
				reqSprite.setVisible(true);
				reqStars.setVisible(true);
				reqIsNone2.setVisible(false);
				if (stick.isRequirementNone()) {
					reqIsNone.setVisible(true);
					reqIsNone.setString(stick.getName());
				} else {
					blackCover.setVisible(true);
					rankString.setVisible(true);
					// String 14630 with '#' replaced by the levels needed, laid out against the
					// cover around reqSprite's horizontal centre (x + width/2).
					rankString.setString(Strings.getStringWithToken(14630, Strings.formatNumber(stick.getLevelsNeeded()), '#'));
					int reqSpriteX = (int) reqSprite.position.x;
					LayerManager.layoutIcon(rankString, blackCover, reqSpriteX + (reqSprite.getWidth() >> 1), Strings.getLanguage() == 17, 15);
				}
				// Same deal-tag precedence as the available branch, but without price texts;
				// StickRefreshTask repeats these conditions, so changes must be made in both.
				if (stick.isEventPromoted()) {
					dealTag.setVisible(true);
					dealTag.setSpriteId(4);
					dealTag.setFrameId(24);
					dealText.setVisible(true);
					dealText.setString(ShopManager.getTimeTextB());
				} else if (stick.isPromoted()) {
					dealTag.setVisible(true);
					dealTag.setSpriteId(3);
					dealTag.setFrameId(19);
					dealText.setVisible(true);
					dealText.setString(ShopManager.getTimeTextA());
				} else if (stick.isDiscounted()) {
					if (ShopManager.getPromoEnd() > 0) {
						dealTag.setVisible(true);
						dealTag.setSpriteId(55);
						dealTag.setFrameId(47);
						dealText.setVisible(true);
						dealText.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd()/1000));
					}
				}
				// For language 17 the requirement text is flipped in alignment and placed flush
				// with reqSprite's right edge, minus 10.
				if (Strings.getLanguage() == 17) {
					reqIsNone.toggleAlignment();
					reqIsNone.setX(reqSprite.getX() + reqSprite.getWidth() - reqIsNone.getWidth() - 10.0F);
				}
			}
			// Without the stick promo flag, the slot, uses and upgrade widgets stay hidden
			// whatever the branches above set.
			if (!ShopManager.hasStickPromo) {
				slotIcon.setVisible(false);
				usesText.setVisible(false);
				slotButton.setVisible(false);
				upArrow.setVisible(false);
				upgradeButtonSprite.setVisible(false);
				upgradeLabel.setVisible(false);
			}

			// For language 17 the row's header widgets are laid out across the row sprite's width,
			// and the deal tag is turned by pi and moved to the row's left edge.
			if (Strings.getLanguage() == 17) {
				LayerManager.layoutHorizontal(itemListSprite.getX(), itemListSprite.getWidth(), new Widget[] {stockSprite, qualityText, nameText, dealTag, dealText});
				dealTag.setRotation(3.1415927F);
				dealTag.setX(itemListSprite.getX());
			}
		}

		// Restored only after every row is built, so the offset applies to the final content.
		if (keepValue) stickList.setOffsetY(startY);
		// The selected unit's row gets frame 9 and the offset-11 marker, and its offset-39 button
		// is hidden and given string 14615.
		int itemId = ShopManager.findSelectedStick();
		if (itemId != -1) {
			stickLayer.getGraphItem(itemId*51 + 1).setFrameId(9);
			stickLayer.getGraphItem(itemId*51 + 11).setVisible(true);
			stickLayer.getButton(itemId*51 + 39).setVisible(false);
			stickLayer.getButton(itemId*51 + 39).setText(Strings.getString(14615));
		}

		// A pending item from ShopState scrolls the list to that row once and is then cleared to
		// -1, so later rebuilds do not jump back; it overrides the keepValue offset.
		if (ShopState.getInstance().item != -1) {
			stickList.setOffsetY(stickList.offsetYForIndex(ShopState.getInstance().item));
			ShopState.getInstance().item = -1;
		}
	}

	@Override
	public void onClick(int id) {
		// Buttons 6 to 10 are the five tabs; each case selects tab id - 6 and rebuilds from the
		// top.
		switch (id) {
			case 6:
				SoundManager.playSoundId(112);
				selectTab(0);
				rebuild(false);
				break;
			case 7:
				SoundManager.playSoundId(112);
				selectTab(1);
				rebuild(false);
				break;
			case 8:
				SoundManager.playSoundId(112);
				selectTab(2);
				rebuild(false);
				break;
			case 9:
				SoundManager.playSoundId(112);
				selectTab(3);
				rebuild(false);
				break;
			case 10:
				SoundManager.playSoundId(112);
				selectTab(4);
				rebuild(false);
				break;
		}
	}

	@Override
	public TextArea getValueText(int index) {
		GuiLayer layer = LayerManager.getLayer(111);
		return layer.getTextArea(index*51 + 41);
	}

	public void selectTab(int id) {
		// Re-enables the previous tab's button and disables the new one, so the current tab is the
		// one disabled button; the button id is the subcategory + 6.
		getButton(ShopState.getInstance().subcategory + 6).setEnabled(true);
		ShopState.getInstance().subcategory = id;
		getButton(ShopState.getInstance().subcategory + 6).setEnabled(false);
	}

	@Override
	public TextArea getTitleLabel(int index) {
		GuiLayer layer = LayerManager.getLayer(111);
		return layer.getTextArea(index*51 + 43);
	}

	@Override
	public TextArea getSubtitleLabel(int index) {
		GuiLayer layer = LayerManager.getLayer(111);
		return layer.getTextArea(index*51 + 42);
	}

	@Override
	public SpriteItem getIcon(int index) {
		GuiLayer layer = LayerManager.getLayer(111);
		return layer.getGraphItem(index*51 + 44);
	}
	
	@Override
	public ButtonWidget getButton2(int index) {
		GuiLayer layer = LayerManager.getLayer(111);
		return layer.getButton(index*51 + 38);
	}
	
	@Override
	public SpriteItem getIconAlt(int index) {
		GuiLayer layer = LayerManager.getLayer(111);
		return layer.getGraphItem(index*51 + 40);
	}

	@Override
	public void onShow() {
		refreshTask.deactivate();
	}
	
	@Override
	public void onHide() {
	}

	@Override
	public void onInit() {
		stickList = getScrollData(11);
		// All five tab buttons are enabled first, and selectTab on the stored subcategory then
		// disables only the current one.
		for (int index = 0; index < 5; ++index) {
			getButton(index+6).setEnabled(true);
		}
		selectTab(ShopState.getInstance().subcategory);
		// Delay 1, period 1000; the timer is queued once here and holds this screen for its
		// redraws.
		refreshTask = new StickRefreshTask(this, 1, 1000);
		MiscUtils.getTaskQueue().addTask(refreshTask);
	}
}
