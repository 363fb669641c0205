package com.solsatra.android.GAND.GloftMPMP;

/**
 * Shows the "checking licence" spinner on the UI thread.
 */
final class LicenseCheckStartTask implements Runnable
{
	final SolsatraDRM drm;

	LicenseCheckStartTask(SolsatraDRM drm)
	{
		this.drm = drm;
	}

	@Override
	public void run()
	{
		drm.showCheckingLicense();
	}
}
