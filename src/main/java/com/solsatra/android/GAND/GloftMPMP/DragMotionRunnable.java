/*
 * Moves the floating button on the UI thread by the summed tilt values times 10. It then clamps
 * the button so that at least half of it stays on screen. DragMotionThread posts it when the tilt
 * passes its threshold.
 */
package com.solsatra.android.GAND.GloftMPMP;

class DragMotionRunnable implements Runnable
{
	final DragMotionThread thread;
	
	DragMotionRunnable(DragMotionThread thread)
	{
		this.thread = thread;
	}
	
	@Override
	public void run()
	{
		if(thread.activity.floatingButton != null)
		{
			// Both tilt pairs add up: tiltX1 0.4 and tiltX2 0.2 move the button 6 pixels right.
			float x = thread.activity.floatingButton.getX() + (thread.activity.tiltX1 + thread.activity.tiltX2) * 10;
			float y = thread.activity.floatingButton.getY() + (thread.activity.tiltY1 + thread.activity.tiltY2) * 10;
			
			thread.activity.floatingButton.setX(x);
			thread.activity.floatingButton.setY(y);
			
			// The four clamps let half the button pass each edge: a width of 100 on a 1080 screen
			// limits x to -50 through 1030.
			if(x > thread.activity.screenWidth - thread.activity.floatingButton.getWidth() / 2)
				thread.activity.floatingButton.setX(thread.activity.screenWidth - thread.activity.floatingButton.getWidth() / 2);
			
			if(x < 0 - thread.activity.floatingButton.getWidth() / 2)
				thread.activity.floatingButton.setX(0 - thread.activity.floatingButton.getWidth() / 2);
			
			if(y > thread.activity.screenHeight - thread.activity.floatingButton.getHeight() / 2)
				thread.activity.floatingButton.setY(thread.activity.screenHeight - thread.activity.floatingButton.getHeight() / 2);
			
			if(y < 0 - thread.activity.floatingButton.getHeight() / 2)
				thread.activity.floatingButton.setY(0 - thread.activity.floatingButton.getHeight() / 2);
		}
	}
}
