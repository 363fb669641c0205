package com.solsatra.android.GAND.GloftMPMP;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keys while the licence is being checked: back closes the game, the others are swallowed.
 */
final class ProgressKeyListener implements DialogInterface.OnKeyListener
{
	final SolsatraDRM drm;

	ProgressKeyListener(SolsatraDRM drm)
	{
		this.drm = drm;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
			drm.exitApp();
		return true;
	}
}
