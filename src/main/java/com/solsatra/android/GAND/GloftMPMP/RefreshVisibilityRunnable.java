/*
 * Shows the refresh container when the periodic lookup found its target view, and sets it to GONE
 * otherwise. Nothing happens when there is no container.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.view.View;

class RefreshVisibilityRunnable implements Runnable
{
	final PeriodicRefreshThread thread;
	
	RefreshVisibilityRunnable(PeriodicRefreshThread thread)
	{
		this.thread = thread;
	}
	
	@Override
	public void run()
	{
		if(thread.activity.refreshContainer != null)
		{
			// set visibility of refresh container
			int visibility = (thread.activity.refreshTarget != null) ? View.VISIBLE : View.GONE;
			try
			{
				thread.activity.refreshContainer.setVisibility(visibility);
			}
			catch (Exception ex)
			{
			}
		}
	}
}
