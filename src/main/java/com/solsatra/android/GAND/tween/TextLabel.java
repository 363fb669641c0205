/*
 * Holds the text, font reference, font id, wrap width and spacing needed to draw a label; both
 * constructors delegate to the matching setText.
 */
package com.solsatra.android.GAND.tween;

import com.solsatra.android.GAND.math.Vector2;

public class TextLabel {
	public String string;
	public Vector2 fontRef;
	public int font;
	public int wrapWidth = 100;
	public int spacing = 0;
	
	public TextLabel(String string, Vector2 fontRef, int font, int wrapWidth) {
		this.setText(string, fontRef, font, wrapWidth);
	}
	
	public TextLabel(String string, Vector2 fontRef, int font, int wrapWidth, int wrapHeight) {
		this.setText(string, fontRef, font, wrapWidth, wrapHeight);
	}
	
	public void setText(String string, Vector2 fontRef, int font, int wrapWidth) {
		this.string = string;
		this.fontRef = fontRef;
		this.font = font;
		this.wrapWidth = wrapWidth;
	}
	
	public void setText(String string, Vector2 fontRef, int font, int wrapWidth, int wrapHeight) {
		this.string = string;
		this.fontRef = fontRef;
		this.font = font;
		this.wrapWidth = wrapWidth;
		// The fifth argument lands in spacing. The four-argument setText leaves spacing untouched,
		// so it keeps its previous value, which is 0 on a new label.
		this.spacing = wrapHeight;
	}
}
