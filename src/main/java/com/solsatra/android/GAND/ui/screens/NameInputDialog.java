package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

/**
 * Dialog with text an 2 buttons: OK and CANCEL
 */
public class NameInputDialog extends GuiLayer {
	/**
	 * OK is button 4 and cancel is button 5. Text is set immediately by the setters and set again
	 * on init.
	 */
	private String title;
	private SessionStep cancelListener;
	private SessionStep okListener;
	private String message;

	public NameInputDialog() {
		super(4);
	}

	public NameInputDialog(int id) {
		super(id);
	}

	public NameInputDialog(int id, short[][] buttonLayouts) {
		super(id, buttonLayouts);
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

				// Strings are matched exactly against string 263. Canceling that dialog by back or
				// by button 5 sets both shop flags first.
				if (title != null &&
						title.compareTo(Strings.getString(263)) == 0) {
					ShopState.getInstance().fromNotEnoughResources = true;
					ShopState.getInstance().pendingFlag = false;
				}

				// cancelListener has no null check, so set it before the dialog can receive a back
				// event or a click.
				cancelListener.execute(this);
				handled = true;
				break;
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
		TextArea textArea2 = getTextArea(2);
		textArea2.setString(this.message);
	}

	public void setOkText(String text) {
		// Replaces the button label directly, with no string lookup.
		getButton(4).setText(text);
	}

	public void setCancelText(String text) {
		getButton(5).setText(text);
	}

	/**
	 * Set confirm (OK) callback.
	 *
	 * @param listener Callback to run when OK button is pressed.
	 */
	public void setOkListener(SessionStep listener) {
		this.okListener = listener;
	}

	@Override
	public void onSelect(int id) {

	}

	@Override
	public void onDeselect(int id) {

	}

	@Override
	public void onClick(int widgetId) {
		switch (widgetId) {
			case 4:
				SoundManager.playSoundId(109);
				// okListener has no null check, so it must be set before button 4 can be clicked.
				okListener.execute(this);
				break;
			case 5:
				SoundManager.playSoundId(102);

				if (title != null &&
						title.compareTo(Strings.getString(263)) == 0) {
					ShopState.getInstance().fromNotEnoughResources = true;
					ShopState.getInstance().pendingFlag = false;
				}

				cancelListener.execute(this);
				break;
		}
	}

	@Override
	public void onPress(int id) {

	}

	@Override
	public void onRelease(int id) {

	}

	/**
	 * Set cancel (close) callback.
	 *
	 * @param listener Callback to run when close/cancel button is pressed.
	 */
	public void setCancelListener(SessionStep listener) {
		this.cancelListener = listener;
	}

	@Override
	public void onInit() {
		setFlag2(true);

		TextArea textArea2 = getTextArea(2);
		// Init writes the stored strings again through setLocalizedText, replacing what the
		// setters wrote.
		textArea2.setLocalizedText(message);

		TextArea textArea3 = getTextArea(3);
		textArea3.setLocalizedText(title);
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDispose() {

	}
}
