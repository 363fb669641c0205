/*
 * Stores a rectangle's position and size, and recomputes its centre on every set call.
 */
package com.solsatra.android.GAND.tween;

public class Rect2 {
	private int[] bounds = new int[4];
	private int[] center = new int[2];
	
	public Rect2() {}
	
	public Rect2(int x, int y, int width, int height) {
		this.set(x, y, width, height);
	}
	
	public int getX() { return this.bounds[0]; }
	public int getY() { return this.bounds[1]; }
	public int getWidth() { return this.bounds[2]; }
	public int getHeight() { return this.bounds[3]; }
	
	public void set(int x, int y, int width, int height) {
		this.bounds[0] = x;
		this.bounds[1] = y;
		this.bounds[2] = width;
		this.bounds[3] = height;
		
		// Integer division rounds the half-size down: x 10 with width 5 gives centre x 12.
		this.center[0] = x + width / 2;
		this.center[1] = y + height / 2;
	}
}
