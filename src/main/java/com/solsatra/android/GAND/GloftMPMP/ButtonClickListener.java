package com.solsatra.android.GAND.GloftMPMP;

import android.view.View;

/**
 * The licence info layout's button: the game closes.
 */
final class ButtonClickListener implements View.OnClickListener
{
	final SolsatraDRM drm;

	ButtonClickListener(SolsatraDRM drm)
	{
		this.drm = drm;
	}

	@Override
	public void onClick(View view)
	{
		drm.exitApp();
	}
}
