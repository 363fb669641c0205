/*
 * Creates and shows a new freemium dialog on the wrapper's current activity, using a borderless
 * dialog theme.
 */
package com.solsatra.android.GAND.GloftMPMP;

import com.solsatra.android.wrapper.DeviceInfo;

final class FreemiumDialogLauncher implements Runnable
{
    @Override
	public void run()
	{
		new IGPFreemiumActivity(DeviceInfo.getActivity(), R.style.NoBorderDialogTheme).show();
	}
}
