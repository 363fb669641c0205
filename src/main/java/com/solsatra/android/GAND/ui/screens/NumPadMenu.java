/*
 * Routes clicks with 11 ids per row. Remainder 9 plays sound 109, resets the analytics loading
 * timer and reports the row to the fire listener. Remainder 3 plays sound 112 and reports it to
 * the addElement listener. Unset listeners are skipped.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.online.RequestCallback;

public class NumPadMenu extends GuiLayer {
	private RequestCallback fireListener;
	private RequestCallback cancelListener;

	public NumPadMenu() {
		super(134);
	}

	public NumPadMenu(int id, short[][] data) {
		super(id, data);
	}

	public void setFireListener(RequestCallback listener) {
		this.fireListener = listener;
	}

	public void addElement(RequestCallback listener) {
		this.cancelListener = listener;
	}

	// Each row owns 11 action ids: the quotient is the row, the remainder the action.
	@Override
	public void onClick(int action) {
		int row = action / 11;
		switch (action % 11) {
			case 3:
				SoundManager.playSoundId(112);
				if (this.cancelListener != null) {
					// Example: action 25 gives row 2 and remainder 3, so row 2 goes to this
					// listener.
					this.cancelListener.onSuccess(new Integer(row));
				}
				break;
			case 9:
				SoundManager.playSoundId(109);
				AnalyticsTracker.resetLoadingTimer();
				if (this.fireListener != null) {
					this.fireListener.onSuccess(new Integer(row));
				}
		}

	}
}
