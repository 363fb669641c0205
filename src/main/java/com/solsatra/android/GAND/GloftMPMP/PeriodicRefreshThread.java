/*
 * Every 10 seconds while running, looks up a view by a fixed id and stores it in refreshTarget. It
 * then posts RefreshVisibilityRunnable to update the refresh container on the UI thread.
 */
package com.solsatra.android.GAND.GloftMPMP;

class PeriodicRefreshThread extends Thread
{
	final InGameBrowserActivity activity;
	
	PeriodicRefreshThread(InGameBrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		while(InGameBrowserActivity.running)
		{
			activity.refreshTarget = activity.findView(16777232);
			activity.runOnUiThread(new RefreshVisibilityRunnable(this));
			
			try
			{
				Thread.sleep(10000);
			}
			catch (Exception ex)
			{	
			}
		}
	}
}
