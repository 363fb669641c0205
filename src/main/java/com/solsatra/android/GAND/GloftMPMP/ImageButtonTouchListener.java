/*
 * Gives an image button a pressed look and makes it close the freemium screen. Touch down, and
 * moves inside the button, tint it with translucent black. Moves outside clear the tint, and a
 * release inside closes the screen.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class ImageButtonTouchListener implements View.OnTouchListener
{
	final IGPFreemiumActivity activity;
	
	ImageButtonTouchListener(IGPFreemiumActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		boolean ret = true;
		
		switch(event.getAction())
		{
			case MotionEvent.ACTION_UP:
				// Event coordinates are relative to the view, so inside means 0 to width by 0 to
				// height. A release outside only clears the tint.
				if(x < 0 || x > v.getWidth() || y < 0 || y > v.getHeight())
					((ImageButton) v).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				else
					activity.closeFreemium();
				break;
				
			case MotionEvent.ACTION_MOVE:
				if(x < 0 || x > v.getWidth() || y < 0 || y > v.getHeight())
					((ImageButton) v).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				else
					((ImageButton) v).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				break;
				
			case MotionEvent.ACTION_DOWN:
				((ImageButton) v).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				break;
				
			default:
				// Other actions, such as cancel, are left unconsumed.
				ret = false;
				break;
		}
		
		return ret;
	}
}
