/*
 * Redraws the countdown deal tags of every row in the current tab each time the timer fires, so
 * the promotion timers stay current between rebuilds. It first hides each row's deal tag and text,
 * then shows them again only under the same conditions StickListScreen.rebuild uses, and updates
 * just the timer string. The sprite and frame chosen by rebuild are left as they are, so this task
 * depends on rebuild having laid out the rows with the same index*51 offsets on layer 111.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;

class StickRefreshTask extends GameTimer {
	final StickListScreen screen;

	StickRefreshTask(StickListScreen screen, int delay, int period) {
		super(delay, period);
		this.screen = screen;
	}

	@Override
	public void execute() {
		GuiLayer layer = LayerManager.getLayer(111);
		int count = DatabaseManager.getRowCount(StickListScreen.getTabCategory());
		for (int index = 0; index < count; ++index) {
			UnitStats stick = (UnitStats) ShopManager.getItemByCategory(0, DatabaseManager.getValue(StickListScreen.getTabCategory(), 0, index));
			TextArea dealText = layer.getTextArea(index*51 + 24);
			SpriteItem dealTag = layer.getGraphItem(index*51 + 23);
			// Hiding first makes a tag disappear once its promotion has ended.
			dealTag.setVisible(false);
			dealText.setVisible(false);
			
			stick.getBufferValue();
			
			// Mirrors rebuild: available, non-unlimited rows need a sell price of 1 before a tag
			// shows.
			if ((!stick.isLocked()) && (!stick.isRequirementNone())) {
				if (!stick.isUnlimited()) {
					if (stick.getSellPrice() == 1) {
						if (stick.isEventPromoted()) {
							dealTag.setVisible(true);
							dealText.setVisible(true);
							dealText.setString(ShopManager.getTimeTextB());
						} else if (stick.isPromoted()) {
							dealTag.setVisible(true);
							dealText.setVisible(true);
							dealText.setString(ShopManager.getTimeTextA());
						} else if (stick.isDiscounted() && ShopManager.getPromoEnd() > 0) {
							dealTag.setVisible(true);
							dealText.setVisible(true);
							dealText.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd()/1000));
						}
					}
				}
			} else {
				// Locked or requirement rows show a deal tag whatever their price, in the same
				// order of precedence.
				if (stick.isEventPromoted()) {
					dealTag.setVisible(true);
					dealText.setVisible(true);
					dealText.setString(ShopManager.getTimeTextB());
				} else if (stick.isPromoted()) {
					dealTag.setVisible(true);
					dealText.setVisible(true);
					dealText.setString(ShopManager.getTimeTextA());
				} else if (stick.isDiscounted()) {
					if (ShopManager.getPromoEnd() > 0) {
						dealTag.setVisible(true);
						dealText.setVisible(true);
						dealText.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd()/1000));
					}
				}
			}
		}
	}
}
