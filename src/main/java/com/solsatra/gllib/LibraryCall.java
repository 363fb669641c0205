/*
 * Holds a GLLib instance with an entry name, a slot index and a Matrix4 handle returned by
 * getHandle.
 */
package com.solsatra.gllib;

import com.solsatra.gllib.math.Matrix4;

public class LibraryCall {
	
	Matrix4 handle; 
	final GLLib library;
	String entryName;
	int slot;
	
	public LibraryCall(GLLib l, String entry, int index) {
		this.library = l;
		entryName = entry;
		slot = index;
	}
	
	public Matrix4 getHandle() {
		return handle;
	}
}
