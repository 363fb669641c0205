/*
 * Growable list of ints that starts at the given capacity and doubles it whenever add finds the
 * array full. clear resets the count but keeps the storage.
 */
package com.solsatra.android.GAND.tween;

public class IntList {
	private int[] data;
	private int capacity;
	private int limit = 200;
	private int count;
    private boolean dirty;
    
    public IntList(int maxSize) {
        this.dirty = false;
        this.data = new int[maxSize];
        this.capacity = maxSize;
    }
    
    public void clear() {
        this.count = 0;
    }
    
    public int get(int position) {
    	if (position >= this.count) {
    		// Positions at or past the count return Integer.MIN_VALUE as a sentinel, while
    		// negative positions reach the array and throw.
    		return 0x80000000;
    	}
        return this.data[position];
    }
    
    public void add(int value) {
        if (this.count == this.capacity) {
            this.capacity *= 2;
            this.data = java.util.Arrays.copyOf(this.data, this.capacity);
        }
        this.data[this.count++] = value;
    }

    public boolean contains(int value) {
        for (int i = 0; i < this.count; i++) {
            if (this.data[i] == value) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return this.count;
    }
}
