/*
 * Routes clicks the same way as the five-id menu but with 13 ids per row. Remainder 7 plays sound
 * 109 and reports the row to the fire listener. Remainder 8 plays sound 112 and reports it to the
 * addElement listener. No analytics call is made.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.online.RequestCallback;

public class DpadMenu extends GuiLayer {
	private RequestCallback fireListener;
	private RequestCallback cancelListener;

	public DpadMenu() {
	}

	public DpadMenu(int id, short[][] data) {
		super(id, data);
	}

	public void setFireListener(RequestCallback listener) {
		this.fireListener = listener;
	}

	public void addElement(RequestCallback listener) {
		this.cancelListener = listener;
	}

	// Each row owns 13 action ids: the quotient is the row, the remainder the action.
	@Override
	public void onClick(int action) {
		int row = action / 13;
		switch (action % 13) {
			case 7:
				SoundManager.playSoundId(109);
				if (this.fireListener != null) {
					this.fireListener.onSuccess(new Integer(row));
				}
				break;
			case 8:
				SoundManager.playSoundId(112);
				if (this.cancelListener != null) {
					// Example: action 34 gives row 2 and remainder 8, so row 2 arrives here.
					this.cancelListener.onSuccess(new Integer(row));
				}
		}

	}
}
