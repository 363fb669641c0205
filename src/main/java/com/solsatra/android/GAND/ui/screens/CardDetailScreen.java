/*
 * Shows one selected item as a card with its quality number and title, in one of two modes chosen
 * by setSellMode before onInit. In browse mode it shows back and next buttons and always reloads
 * the item from InventoryManager.getSelectedStick. In sell mode it keeps any item already held and
 * shows the sell button plus two emitters. Clicks and the back event (-1) only play a sound and
 * hand this screen to whichever SessionStep listener was set. If no item is found on init, the
 * screen hides its card and at once runs the action listener in sell mode or the back listener
 * otherwise.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

public class CardDetailScreen extends GuiLayer {

	public CardDetailScreen() {
		super(95);
	}

	public CardDetailScreen(int id, short[][] result) {
		super(id, result);
	}

	/**
	 * Read only by onInit, so it must be set before init runs; false gives the browse layout.
	 */
	private boolean sellMode = false;

	public void setSellMode(boolean active) {
		this.sellMode = active;
	}

	private ShopItem card;
	private com.solsatra.android.GAND.ui.SpriteItem cardImage;
	private TextArea nameLabel;
	private TextArea qualityLabel;
	/**
	 * Each listener receives this screen on execute; in onClick and onEvent any listener left null
	 * is skipped.
	 */
	private SessionStep backListener, nextListener, actionListener;

	public void setNextListener(SessionStep listener) {
		this.nextListener = listener;
	}

	@Override
	public boolean onEvent(int evt, int... arguments) {
		boolean processed = false;
		// Event -1 acts like pressing button 17 when that button is visible, which is sell mode
		// after an item was shown, and like back otherwise.
		if(evt == -1) {
			if(getButton(17).isVisible()) {
				SoundManager.playSoundId(109);
				// Clearing card makes the next onInit reload the selection even in sell mode,
				// because the reload condition also tests card == null.
				card = null;
				if(this.actionListener != null) {
					this.actionListener.execute(this);
				}
			} else {
				SoundManager.playSoundId(102);
				if(this.backListener != null) {
					this.backListener.execute(this);
				}
			}
			processed = true;
		}
		return processed;
	}

	public void setBackListener(SessionStep listener) {
		this.backListener = listener;
	}

	public void setActionListener(SessionStep listener) {
		this.actionListener = listener;
	}


	@Override
	public void onClick(int aID) {
		switch(aID) {
		case 15: //BACK button
			SoundManager.playSoundId(102);
			if(this.backListener != null) {
				this.backListener.execute(this);
			}
			break;
		case 16: //Next button
			SoundManager.playSoundId(109);
			if(this.nextListener != null) {
				this.nextListener.execute(this);
			}
			break;
		case 17: //SELL CARD button
			SoundManager.playSoundId(109);
			card = null;
			if(this.actionListener != null) {
				this.actionListener.execute(this);
			}
			break;
		}  
	}

	@Override
	public void onInit() {
		// In sell mode a card kept from before survives re-init; otherwise the current selection
		// is fetched and text 5 is first set to string 4248.
		if(!sellMode || card == null) {
			card = com.solsatra.android.GAND.inventory.InventoryManager.getSelectedStick();
			getTextArea(5).setString(Strings.getString(4248));
		}

		this.cardImage = getGraphItem(10);
		this.nameLabel = getTextArea(9);
		this.qualityLabel = getTextArea(12);

		// With no item the screen leaves at once through a listener, called here without a null
		// check, so the matching listener must be set before init.
		if(card == null) {
			this.cardImage.setVisible(false);
			this.nameLabel.setVisible(false);
			if(sellMode) {
				this.actionListener.execute(this);
			} else {
				this.backListener.execute(this);
			}
		} else {
			this.cardImage.setSizeIndex(4);
			this.cardImage.setSpriteId(card.getQuality2());
			this.cardImage.setFrameId(card.getStock());
			// 1.5707964 equals π/2; ProfileScreen gives the local stick the same rotation.
			this.cardImage.setRotation(1.5707964F);

			// The cast requires the selected ShopItem to also be a UnitStats, or a
			// ClassCastException is thrown.
			this.qualityLabel.setString(Strings.formatNumber(((UnitStats)card).getQuality()));
			this.nameLabel.setString(Strings.getString(card.getTitleIndex()));
			getButton(15).setVisible(!sellMode);
			ButtonWidget nb = getButton(16);
			nb.setVisible(!sellMode);
			nb.setTextOffset(83);
			getButton(17).setVisible(sellMode);
			getTextArea(5).setString(Strings.getString(sellMode ? 4248 : 4247));
			getEmitter(18).setVisible(sellMode);
			getEmitter(19).setVisible(sellMode);
			
			// For language 17 the quality text and graphic 11 are laid out in a row that starts at
			// graphic 0's x plus its width.
			if(Strings.getLanguage() == 17) {
				com.solsatra.android.GAND.ui.SpriteItem iconQ = getGraphItem(0);
				LayerManager.layoutHorizontal(iconQ.getX(), 0 + iconQ.getWidth(), new Widget[]{getTextArea(12), getGraphItem(11)});
			}
		}
	}

}
