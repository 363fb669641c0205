/*
 * Callbacks a Sprite sends for frame events and for single characters, each with an x and y
 * offset.
 */
package com.solsatra.gllib.font;

public interface SpriteListener
{
	void onFrameEvent(Sprite sprite, int param, int param1, float offsetX, float offsetY);

	void onCharEvent(Sprite sprite, char character, float offsetX, float offsetY);
}
