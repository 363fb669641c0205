/*
 * Wraps one animation index, which stays -1 unless the constructor sets it.
 */
package com.solsatra.gllib.font;

public class AnimIndex
{
	private int animIndex = -1;

	public AnimIndex()
	{
	}

	public AnimIndex(int anim)
	{
		this.animIndex = anim;
	}

	public int getAnimIndex()
	{
		return animIndex;
	}
}
