package com.solsatra.android.wrapper;

/**
 * The wrapper's part of the game's resume: full-screen mode is restored.
 */
public class WrapperLifecycle
{
	public static void onResume()
	{
		if (DeviceInfo.getActivity() != null)
			ImmersiveModeHelper.enableImmersiveMode(DeviceInfo.getActivity());
	}
}
