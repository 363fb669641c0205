/*
 * Holds the parameters for drawing one sprite part: source rectangle, scale, pivot, offset,
 * destination, alpha, angle, frame index and a type value. Every field has a setter, but only
 * srcX, srcY and type can be read back here.
 */
package com.solsatra.gllib.font;

class SpriteTransform
{
	private int srcX;
	private int srcY;
	private int srcWidth;
	private int srcHeight;
	private float scaleX;
	private float scaleY;
	private int frameIndex;
	/**
	 * Pivot and offset are floats, unlike the integer source and destination coordinates.
	 */
	private float pivotX;
	private float pivotY;
	private float offsetX;
	private float offsetY;
	private int destX;
	private int destY;
	private int alpha;
	private int angle;
	private int type;

	public SpriteTransform()
	{
	}

	public int getSrcX()
	{
		return srcX;
	}

	public int getSrcY()
	{
		return srcY;
	}

	public void setOffsetX(float value)
	{
		offsetX = value;
	}

	public void setOffsetY(float value)
	{
		offsetY = value;
	}

	public int getType()
	{
		return type;
	}


	public void setSrcX(int srcX)
	{
		this.srcX = srcX;
	}

	public void setSrcY(int srcY)
	{
		this.srcY = srcY;
	}

	public void setSrcWidth(int srcWidth)
	{
		this.srcWidth = srcWidth;
	}

	public void setSrcHeight(int srcHeight)
	{
		this.srcHeight = srcHeight;
	}

	public void setAngle(int angle)
	{
		this.angle = angle;
	}

	public void setFrameIndex(int frameIndex)
	{
		this.frameIndex = frameIndex;
	}

	public void setDestX(int destX)
	{
		this.destX = destX;
	}

	public void setDestY(int destY)
	{
		this.destY = destY;
	}

	public void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}

	public void setPivotX(float pivotX)
	{
		this.pivotX = pivotX;
	}

	public void setPivotY(float pivotY)
	{
		this.pivotY = pivotY;
	}

	public void setScaleX(float scaleX)
	{
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY)
	{
		this.scaleY = scaleY;
	}

	public void setType(int value)
	{
		type = value;
	}
}
