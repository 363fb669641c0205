/*
 * Draws a progress track: an optional solid rectangle of attribute-given size and colour, plus a
 * sprite frame shifted along one axis by a fill offset. ScrollContainer feeds it through
 * setProgressPercent, and reset returns both offsets to zero.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.Sprite;

public class ProgressIndicator extends Widget {

	/**
	 * Pixel shift of the sprite frame from the widget origin. Only the axis picked by attribute 10
	 * is updated.
	 */
	private int fillOffsetX, fillOffsetY;

	ProgressIndicator(int id, short attrBuf[], int layerId) {
		super(id, attrBuf, layerId);
		reset();
	}

	@Override
	public void layoutChildren() {
		int ease = getAttribute(20);
		if (ease < 0)
			return;

		transform.set(position.x, position.y, 0f);

		position.x += getAttribute(16);
		position.y += getAttribute(17);

		int delay = getAttribute(19);
		int time = getAttribute(18);

		TweenManager.createTween(position, transform, ease, time,
				(float) delay).setTag(stageId);
	}


	@Override
	public boolean draw(float x, float y) {
		float x1 = x + position.x;
		float y1 = y + position.y;
		short sz2 = (short) sizeIndex;
		final int size = getAttribute(8);

		/* Optional solid track fill */
		if (getAttribute(11) == 1) {
			GLLib.setColor((getAttribute(12) << 24)
					| (getAttribute(13) << 16)
					| (getAttribute(14) << 8)
					| (getAttribute(15)));
			GLLib.fillRect((int) x1, (int) y1,
					getAttribute(6), getAttribute(7));
		}

		Sprite s = LayerManager.getImage(sz2, size);
		int anim = getAttribute(9);
		if (s != null) {
			s.paintFrameTransform(anim, (int) x1 + fillOffsetX, (int) y1
					+ fillOffsetY, scale.x, scale.y, 0f);
		}

		return false;
	}

	/**
	 * Sets the progress percentage for this indicator
	 * 
	 * @param percent
	 *            Percent of track fill
	 */
	public void setProgressPercent(int percent) {
		// Attribute 10 of 0 scales width attribute 6, and any other value scales height attribute
		// 7. Multiplying before dividing keeps precision, so 50 percent of 200 gives 100.
		if (getAttribute(10) == 0)
			fillOffsetX = percent * getAttribute(6) / 100;
		else
			fillOffsetY = percent * getAttribute(7) / 100;
	}

	@Override
	public void reset() {
		super.reset();
		setVisible(true);
		fillOffsetX = 0;
		fillOffsetY = 0;
	}

}
