package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

/**
 * Dialog with text an 2 buttons: OK and CANCEL
 */
public class YesNoDialog extends GuiLayer {
	/**
	 * Same pattern as ConfirmDialog. Yes is widget 5, cancel is widget 6, and the message goes to
	 * text area 4.
	 */
	private String title;
	private SessionStep cancelListener;
	private SessionStep yesListener;
	private String message;

	public YesNoDialog() {
		// With no id given, the layer id defaults to 147.
		super(147);
	}

	public YesNoDialog(int id) {
		super(id);
	}

	/**
	 * Handle global dialog events (back button, etc).
	 */
	@Override
	public boolean onEvent(int id, int... params) {
		boolean handled = false;

		switch (id) {
			case -1:
				SoundManager.playSoundId(109);
				// cancelListener has no null check, so it must be set before the dialog receives a
				// back event.
				cancelListener.execute(this);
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
	}

	/**
	 * Set the message/text of this dialog.
	 *
	 * @param message Message to show.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Set confirm (OK) callback.
	 *
	 * @param listener Callback to run when OK button is pressed.
	 */
	public void setYesListener(SessionStep listener) {
		this.yesListener = listener;
	}

	@Override
	public void onSelect(int id) {

	}

	@Override
	public void onDeselect(int id) {

	}

	@Override
	public void onClick(int i) {
		switch (i) {
			case 5:
				SoundManager.playSoundId(109);
				// The listeners get this layer and must close the dialog themselves.
				yesListener.execute(this);
				break;
			case 6:
				SoundManager.playSoundId(109);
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
		// The title and message set earlier appear only here, at init.
		setFlag2(true);

		TextArea textScript = getTextArea(4);
		textScript.setString(message);

		TextArea textTitle = getTextArea(3);
		textTitle.setString(title);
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
