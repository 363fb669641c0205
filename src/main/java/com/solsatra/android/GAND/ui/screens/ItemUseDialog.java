/*
 * Dialog that shows an item id and, on widget 14, requests an item use through OnlineManager.
 * Widget 16 and the back event both run the back listener, or make the layer inactive if none is
 * set. setItemId must be called before onInit, which copies the id into text area 13 and shows six
 * emitters.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.states2.FacebookLinkState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

public class ItemUseDialog extends GuiLayer {
	private String itemId;
	private SessionStep backListener;

	/**
	 * With no explicit super call, this uses GuiLayer's no-argument constructor.
	 */
	public ItemUseDialog() {
	}

	public ItemUseDialog(int id) {
		super(id);
	}

	private void requestItemUse() {
		// The success callback is registered before the request is pushed; on success it lets the
		// result screen auto-advance. Integer.parseInt throws NumberFormatException when itemId is
		// null or not a decimal integer.
		FacebookLinkState.getInstance().setSuccessCallback(new ItemUseCallback(this));
		OnlineManager.pushLevelUp(Integer.parseInt(itemId));
	}

	@Override
	public boolean onEvent(int id, int... params) {
		boolean handled = false;

		switch (id) {
			case -1:
				SoundManager.playSoundId(109);

				if (backListener != null) {
					backListener.execute(this);
				} else {
					LayerManager.setLayerInactive(this);
				}

				handled = true;
				break;
		}

		return handled;
	}

	/**
	 * Set the Item Id to display
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	@Override
	public void onClick(int widgetId) {
		switch (widgetId) {
			case 16:
				SoundManager.playSoundId(109);

				if (backListener != null) {
					backListener.execute(this);
				} else {
					LayerManager.setLayerInactive(this);
				}

				break;
			case 14:
				SoundManager.playSoundId(109);
				requestItemUse();
				break;
		}
	}

	/**
	 * Set the callback that will be executed when the dialog is canceled.
	 * If not specified, the dialog will simply close.
	 *
	 * @param listener methodRef to call
	 */
	public void setBackListener(SessionStep listener) {
		this.backListener = listener;
	}

	@Override
	public void onInit() {
		TextArea pointsTextArea = getTextArea(13);
		pointsTextArea.setString(itemId);

		getEmitter(17).setVisible(true);

		getEmitter(8).setVisible(true);

		getEmitter(9).setVisible(true);

		getEmitter(10).setVisible(true);

		getEmitter(11).setVisible(true);

		getEmitter(18).setVisible(true);
	}
}
