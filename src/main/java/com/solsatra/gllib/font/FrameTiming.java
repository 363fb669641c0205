/*
 * Holds the start frame, end frame, loop count and duration of one timed frame range; only the
 * start and end frames can be read back.
 */
package com.solsatra.gllib.font;

public class FrameTiming
{
	private int duration;
	private int endFrame;

	private int loopCount;

	private int startFrame;

	public FrameTiming()
	{
	}

	public int getStartFrame()
	{
		return startFrame;
	}

	public int getEndFrame()
	{
		return endFrame;
	}


	public void setStartFrame(int value)
	{
		startFrame = value;
	}

	public void setEndFrame(int value)
	{
		endFrame = value;
	}

	public void setLoopCount(int value)
	{
		this.loopCount = value;
	}

	public void setDuration(int value)
	{
		this.duration = value;
	}
}
