package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

/**
 * Dialog with text an 2 buttons: OK and CANCEL
 */
public class ConfirmDialog extends GuiLayer {
	private String title;
	/**
	 * Both listeners are called without a null check, so set them before the dialog can receive a
	 * back event or a click.
	 */
	private SessionStep cancelListener;
	private SessionStep confirmListener;
	private String message;

	public ConfirmDialog() {
		// With no id given, the layer id defaults to 31.
		super(31);
	}

	public ConfirmDialog(int id) {
		super(id);
	}

	public ConfirmDialog(int id, short[][] buttonLayouts) {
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
				// Back does the same as the cancel button (widget 5).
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
	public void setConfirmListener(SessionStep listener) {
		this.confirmListener = listener;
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
		// setTitle and setMessage only store the strings. They reach the text areas here, so
		// changes made after init show only on the next init.
		setFlag2(true);

		TextArea textScript = getTextArea(2);
		textScript.setString(message);

		TextArea textTitle = getTextArea(3);
		textTitle.setString(title);

		getButton(4).setTextOffset(83);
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

	@Override
	public void onSelect(int id) {

	}

	@Override
	public void onDeselect(int id) {

	}

	@Override
	public void onPress(int id) {

	}

	@Override
	public void onRelease(int id) {

	}

	@Override
	public void onClick(int widgetId) {
		switch (widgetId) {
			case 4:
				SoundManager.playSoundId(109);
				// Neither button closes the dialog. The listener receives this layer and has to
				// handle that itself.
				confirmListener.execute(this);
				break;
			case 5:
				SoundManager.playSoundId(102);
				cancelListener.execute(this);
				break;
		}
	}
}
