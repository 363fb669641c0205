package com.solsatra.gllib.font;

/**
 * Draws the characters a TextRenderer marks as special in place of a glyph.
 */
public interface SpecialCharRenderer {
	public void drawSpecialChar(TextRenderer font, char c, int x, int y);
}
