/*
 * Holds a single float that is fixed at construction and has no setter.
 */
package com.solsatra.android.GAND.math;

public class FloatBox {

	private float value;
	
	public FloatBox(float value)
	{
		this.value = value;
	}
	
	public float getValue()
	{
		return value;
	}
}
