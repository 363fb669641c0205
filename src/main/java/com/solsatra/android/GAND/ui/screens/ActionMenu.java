/*
 * Turns clicks on a menu layer into row events for two callbacks. Remainder 3 plays sound 109,
 * resets the analytics loading timer and passes the row to the listener given to setFireListener.
 * Remainder 4 plays sound 112 and passes the row to the listener given to addElement. Other
 * remainders are ignored, and an unset listener leaves only the sound.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.online.RequestCallback;

public class ActionMenu extends GuiLayer {
	private RequestCallback fireListener;
	private RequestCallback cancelListener;

	public ActionMenu() {
		super(46);
	}

	public ActionMenu(int id, short[][] data) {
		super(id, data);
	}

	public void setFireListener(RequestCallback listener) {
		this.fireListener = listener;
	}

	public void addElement(RequestCallback listener) {
		this.cancelListener = listener;
	}

	// Each row owns 5 action ids: the quotient is the row, the remainder the action.
	@Override
	public void onClick(int action) {
		int row = action / 5;
		switch (action % 5) {
			case 3:
				SoundManager.playSoundId(109);
				AnalyticsTracker.resetLoadingTimer();
				if (this.fireListener != null) {
					// Example: action 13 gives row 2 and remainder 3, so this listener receives
					// Integer 2.
					this.fireListener.onSuccess(new Integer(row));
				}
				break;
			case 4:
				SoundManager.playSoundId(112);
				if (this.cancelListener != null) {
					this.cancelListener.onSuccess(new Integer(row));
				}
		}

	}
}
