package com.solsatra.android.GAND.GloftMPMP;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the licence info layout: its text tells why the check failed (string
 * gloftdrm_license_error_<error code>) and its button closes the game.
 */
final class ShowLayoutTask implements Runnable
{
	final SolsatraDRM drm;
	final int layoutId;

	ShowLayoutTask(SolsatraDRM drm, int layoutId)
	{
		this.drm = drm;
		this.layoutId = layoutId;
	}

	@Override
	public void run()
	{
		drm.setContentView(layoutId);
		TextView text = (TextView) drm.findViewById(drm.getViewId("gloftdrm_text_license_info"));
		int textId = drm.getStringId("gloftdrm_license_error_" + drm.errorCode);
		if (text != null && textId != 0)
			text.setText(textId);
		View button = drm.findViewById(drm.getViewId("gloftdrm_button_exit"));
		if (button instanceof Button)
		{
			drm.getButtons().add((Button) button);
			button.setOnClickListener(drm.clickListener);
		}
	}
}
