package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

/**
 * Dialog with a title, a message and an optional confirm button
 */
public class ChoiceDialog extends GuiLayer {
	private int messageStringId;
	private int titleStringId;
	private String title;
	private SessionStep confirmListener = null;
	private String message;
	private boolean hintVisible = true;
	/**
	 * Language id that the current text and layout were built for. onHide compares it with the
	 * current language.
	 */
	private int lastLayout;

	public ChoiceDialog() {
		super(7);
	}

	public ChoiceDialog(int id) {
		super(id);
	}

	public ChoiceDialog(int id, short[][] buttonLayouts) {
		super(id, buttonLayouts);
	}

	/**
	 * Layout the dialog button across the width of the background.
	 */
	private void layoutButtons() {
		SpriteItem backgroundItem = getGraphItem(1);
		float x = backgroundItem.getX();
		int width = backgroundItem.getWidth();
		// Only button 6 takes part in this layout.
		LayerManager.layoutHorizontal(x, width, new Widget[] {
				getButton(6)
		});
	}

	/**
	 * Hide the hint graphic in the dialog.
	 *
	 * @param hide Hide the hint graphic if true
	 */
	public void setHintVisible(boolean hide) {
		// The argument means hide, so true makes the hint invisible. The flag is kept so that
		// onInit can reapply it.
		hintVisible = !hide;
		getGraphItem(1).setVisible(hintVisible);
	}

	/**
	 * Hide the OK/Confirm button
	 *
	 * @param visible should the button be visible
	 */
	public void setConfirmVisible(boolean visible) {
		getButton(6).setVisible(visible);
	}

	/**
	 * Handle global dialog events (back button, etc).
	 */
	@Override
	public boolean onEvent(int id, int... params) {
		boolean handled = false;

		switch (id) {
			case -1:
				SoundManager.playSoundId(102);

				// If a confirm listener is set, back acts like button 6. If not, back opens layer
				// 163 instead of closing the dialog.
				if (confirmListener != null) {
					applyVisibility(false, false);
					confirmListener.execute(this);
				} else {
					LayerManager.addLayerByIndex(163);
					LayerManager.activateLayerByIndex(163);
				}

				handled = true;
				break;
			// Event 3 is consumed with no action.
			case 3:
				handled = true;
				break;
		}

		return handled;
	}

	/**
	 * Set the title of this dialog.
	 *
	 * @param title Title to show
	 */
	public void setTitle(String title) {
		this.title = title;
		this.titleStringId = -1;
		TextArea textArea3 = getTextArea(3);
		textArea3.setString(this.title);
	}

	/**
	 * Set the message/text of this dialog.
	 *
	 * @param message Message to show.
	 */
	public void setMessage(String message) {
		this.message = message;
		this.messageStringId = -1;
		TextArea textArea2 = getTextArea(2);
		textArea2.setString(this.message);
	}

	@Override
	public void onClick(int widgetId) {
		switch (widgetId) {
			case 6:
				SoundManager.playSoundId(102);
				applyVisibility(false, false);

				if (confirmListener != null) {
					confirmListener.execute(this);
				}

				break;
		}
	}

	/**
	 * Set the title of this dialog.
	 *
	 * @param titleId string Id of the title text to show
	 */
	public void setTitleStringId(int titleId) {
		this.titleStringId = titleId;

		// -1 means no title and shows an empty string. The id is kept so the text can be fetched
		// again after a language change.
		if (titleId == -1) {
			title = "";
		} else {
			title = Strings.getString(titleId);
		}

		TextArea textArea3 = getTextArea(3);
		textArea3.setString(title);
	}

	/**
	 * Set the message/text of this dialog.
	 *
	 * @param messageId string id of the message to show.
	 */
	public void setMessageStringId(int messageId) {
		this.messageStringId = messageId;

		if (messageId == -1) {
			message = "";
		} else {
			message = Strings.getString(messageId);
		}

		TextArea textArea2 = getTextArea(2);
		textArea2.setString(message);
	}

	/**
	 * Set confirm (OK) callback.
	 * If unspecified, clicking this button will do nothing.
	 *
	 * @param listener Callback to run when OK button is pressed.
	 */
	public void setConfirmListener(SessionStep listener) {
		this.confirmListener = listener;
		// The OK button is visible only while a listener is set.
		setConfirmVisible(confirmListener != null);
	}

	@Override
	public void onInit() {
		setFlag2(true);

		TextArea textArea2 = getTextArea(2);
		textArea2.setString(message);

		TextArea textArea3 = getTextArea(3);
		textArea3.setString(title);

		SpriteItem hintItem = getGraphItem(1);
		hintItem.setVisible(hintVisible);

		// The listener is cleared on every init. Set it after init, or the button stays hidden and
		// clicks do nothing.
		confirmListener = null;

		// language 17 needs its own button layout
		lastLayout = Strings.getLanguage();
		if (lastLayout == 17) {
			layoutButtons();
		}
	}

	@Override
	public void onHide() {
		// Button visibility is reapplied from the listener each time.
		if (confirmListener != null) {
			getButton(6).setVisible(true);
		} else {
			getButton(6).setVisible(false);
		}

		// Relayout happens only when the language has changed, layer 70 is not active, and the
		// switch goes into or out of language 17.
		if (lastLayout != Strings.getLanguage() && !LayerManager.isActiveLayer(LayerManager.getLayer(70))) {
			if (lastLayout == 17 || Strings.getLanguage() == 17) {
				if (messageStringId >= 0) {
					try {
						TextArea textArea2 = getTextArea(2);
						// Any exception from the lookup is ignored, and the old text stays.
						textArea2.setString(Strings.getString(messageStringId));
					} catch (Exception e) {
					}
				}

				if (titleStringId >= 0) {
					try {
						TextArea textArea3 = getTextArea(3);
						textArea3.setString(Strings.getString(titleStringId));
					} catch (Exception e) {
					}
				}

				// Recording the new language makes this relayout run once per change.
				lastLayout = Strings.getLanguage();
				layoutButtons();
			}
		}
	}
}
