/*
 * Wraps one int in an object so that callers can read it and replace it later.
 */
package com.solsatra.android.GAND.math;

public class IntBox {
    private int intValue;
     
    public IntBox(int value){
		intValue=value;
	}
	  
	public int getIntValue() {
		return intValue;		  
	}
	
	public void setIntValue(int v) {
 		intValue = v;
	}
	
}
