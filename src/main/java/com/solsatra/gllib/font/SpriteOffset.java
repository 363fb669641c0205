/*
 * Package-private holder for a frame index and an anchor point, whose fields can be set but not
 * read from outside.
 */
package com.solsatra.gllib.font;

class SpriteOffset
{
	public SpriteOffset()
	{
	}


	private int frameIndex;
	private int anchorX;
	private int anchorY;

	public void setFrameIndex(int frameIndex)
	{
		this.frameIndex = frameIndex;
	}

	public void setAnchorX(int anchorX)
	{
		this.anchorX = anchorX;
	}

	public void setAnchorY(int anchorY)
	{
		this.anchorY = anchorY;
	}
}
