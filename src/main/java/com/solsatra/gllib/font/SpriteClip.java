/*
 * Holds a clip rectangle together with a z value; each of the five fields has a setter, but only
 * clipX and clipY have getters.
 */
package com.solsatra.gllib.font;

public class SpriteClip
{
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	private int clipZ;

	public SpriteClip()
	{
	}

	public int getClipX()
	{
		return clipX;
	}

	public int getClipY()
	{
		return clipY;
	}


	public void setClipX(int clipX)
	{
		this.clipX = clipX;
	}

	public void setClipY(int clipY)
	{
		this.clipY = clipY;
	}

	public void setClipWidth(int clipWidth)
	{
		this.clipWidth = clipWidth;
	}

	public void setClipHeight(int clipHeight)
	{
		this.clipHeight = clipHeight;
	}

	public void setClipZ(int clipZ)
	{
		this.clipZ = clipZ;
	}
}
