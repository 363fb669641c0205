/*
 * Wraps a byte array; the array constructor copies its input, so later changes to the caller's
 * array do not reach it.
 */
package com.solsatra.gllib.cloud;

public class DataBlob {
	
	public byte[] data = null;
	
	public DataBlob() {};
	
	public DataBlob(byte[] input) {
		data = new byte[input.length];
		System.arraycopy(input, 0, data, 0, input.length);
	}
}
