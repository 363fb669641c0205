/*
 * Polls the activity's tilt values every 30 ms while the static running flag holds. When any of
 * the four reaches magnitude 0.3 it posts a DragMotionRunnable to the UI thread, so smaller tilts
 * leave the button still.
 */
package com.solsatra.android.GAND.GloftMPMP;

class DragMotionThread extends Thread
{
	final InGameBrowserActivity activity;
	
	DragMotionThread(InGameBrowserActivity activity)
	{
		this.activity = activity;
	}
	
	
	@Override
	public void run()
	{
		while(InGameBrowserActivity.running)
		{
			if(Math.abs(activity.tiltX1) >= 0.3 || Math.abs(activity.tiltY1) >= 0.3 || Math.abs(activity.tiltX2) >= 0.3 || Math.abs(activity.tiltY2) >= 0.3)
			{
				activity.runOnUiThread(new DragMotionRunnable(this));
			}
			
			try
			{
				Thread.sleep(30);
			}
			catch (Exception ex)
			{	
			}
		}
	}
}
