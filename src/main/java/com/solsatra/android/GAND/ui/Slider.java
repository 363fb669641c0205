/*
 * Draws and edits a value slider whose minimum, maximum and current value live in attributes 17,
 * 18 and 19. computeFillRect turns the value's share of the range into a fill rectangle. Draw
 * paints the background, then the fill clipped to that rectangle, then a handle at the fill's
 * edge. updateFromTouch maps the cursor inside the bounds back into attribute 19, and setProgress
 * stores a clamped value there.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.FixedMath;
import com.solsatra.gllib.font.Sprite;

public class Slider extends Widget {
	public Slider(int id, short attrBuf[], int layerId) {
		super(id, attrBuf, layerId);
		/* Initial visibility comes from the attributes */
		setVisible(getAttribute(22) > 0);
	}

	/**
	 * Writes x, y, width and height. Attribute 20 of 0 scales width attribute 6, 1 scales height
	 * attribute 7, and any other value leaves rect untouched. With attribute 21 set, the fill is
	 * anchored at the far edge. For example, range 0 to 100, value 25 and width 200 give a
	 * fixed-point quarter, so the width is 50.
	 */
	private void computeFillRect(int[] rect, float offsX, float offsY) {
		final short[] a = attributes;
		final short maxVal = a[18];
		final short minVal = a[17];
		final short current = a[19];
		final boolean isVertical = a[21] == 1;

		/* Fraction of the range minVal -> maxVal covered by the current value */
		int scaled = (FixedMath.toFixed(current - minVal))
				/ (maxVal - minVal);

		switch (a[20]) {
		case 0:
			scaled = FixedMath.fromFixed(scaled * a[6]);
			if (isVertical) {
				rect[0] = (int) (position.x + a[6] - scaled + offsX);
				rect[1] = (int) (position.y + offsY);
			} else {
				rect[0] = (int) (position.x + offsX);
				rect[1] = (int) (position.y + offsY);
			}
			rect[2] = scaled;
			rect[3] = a[7];
			break;
		case 1:
			scaled = FixedMath.fromFixed(scaled * a[7]);
			if (isVertical) {
				rect[0] = (int) (position.x + offsX);
				rect[1] = (int) (position.y + a[7] - scaled + offsY);
			} else {
				rect[0] = (int) (position.x + offsX);
				rect[1] = (int) (position.y + offsY);
			}
			rect[2] = a[6];
			rect[3] = scaled;
			break;
		}
	}

	/* Applies the blend mode and overlay tint used while pressed */
	private void setClipRect() {
		com.solsatra.gllib.batch.SpriteBatch.setBlendMode(4);
		com.solsatra.gllib.batch.SpriteBatch.setTint((int) overlayColor.red,
				(int) overlayColor.green, (int) overlayColor.blue,
				(int) overlayColor.alpha);
	}

	@Override
	public boolean draw(float x, float y) {
		final short[] a = attributes;
		final int[] clip = { GLLib.getClipX(), GLLib.getClipY(),
				GLLib.getClipWidth(), GLLib.getClipHeight() };
		final int[] fillRect = { 0, 0, 0, 0 };
		// Default frames are 9 for background, 11 for fill and 14 for handle. Pressed or finished
		// swaps in 12 and 15, and disabled swaps in 10, 13 and 16. A -1 in any of these keeps the
		// default.
		int bg = a[9];
		int rect = a[11];
		int ht = a[14];
		final boolean isVertical = a[21] == 1;

		/* Pick the frames for the current state */
		if (isEnabled()) {
			if (isPressed() || isFinished()) {
				if (a[12] != -1)
					rect = a[12];
				if (a[15] != -1)
					ht = a[15];
			}
		} else {
			if (a[10] != -1)
				bg = a[10];
			if (a[13] != -1)
				rect = a[13];
			if (a[16] != -1)
				ht = a[16];
		}

		drawColorRect(color);

		/* Draw the background image */
		Sprite bgi = LayerManager.getImage(sizeIndex,
				a[8]);
		bgi.paintFrameTransform(bg, position.x + x, position.y + y,
				scale.x, scale.y, 0);

		/* Generate the filled rect */
		computeFillRect(boundsRect, x, y);

		/*
		 * Clip the foreground to the generated fill rect, but ONLY if the
		 * fillrect is on-screen
		 */
		if (MiscUtils.clipRect(fillRect, clip[0], clip[1],
				clip[2], clip[3], boundsRect[0], boundsRect[1],
				boundsRect[2], boundsRect[3]))
		{
			/* Set the foreground clip rect */
			GLLib.setClip(fillRect[0], fillRect[1],
					fillRect[2], fillRect[3]);

			/* Set correct colours */
			if (isEnabled() && (isPressed() || isFinished())) {
				// With no pressed fill frame, pressing is shown by blend mode 4 and the overlay
				// tint instead.
				if (a[12] == -1)
					setClipRect();
				else
					drawColorRect(color);
			} else
				drawColorRect(color);

			// The fill frame is painted at full size at the widget origin, and the clip set above
			// leaves only the filled part visible.
			bgi.paintFrameTransform(rect, position.x + x, position.y + y,
					scale.x, scale.y, 0);

			/* Restore the clip and draw the indicator image */
			GLLib.setClip(clip[0], clip[1], clip[2], clip[3]);
			/* Set correct colours */
			if (isEnabled() && (isPressed() || isFinished())) {
				if (a[15] == -1)
					setClipRect();
				else
					drawColorRect(color);
			} else
				drawColorRect(color);

			// The handle sits at the end of the clipped fill width, measured from the right edge
			// when attribute 21 is 1.
			if (isVertical) {
				bgi.paintFrameTransform(ht, position.x + a[6]
						+ x - fillRect[2], position.y + y, scale.x,
						scale.y, 0);
			} else {
				bgi.paintFrameTransform(ht, position.x + x
						+ fillRect[2], position.y + y, scale.x, scale.y, 0f);
			}
		}
		return true;
	}

	/**
	 * Fills out with left, top, right and bottom edges, not a width and height.
	 */
	public void computeBounds(int[] out) {
		final short[] a = attributes;
		out[0] = (int) position.x;
		out[1] = (int) position.y;
		out[2] = (int) position.x + a[6];
		out[3] = (int) position.y + a[7];
	}

	@Override
	public void layoutChildren() {
		int ease = getAttribute(27);
		if (ease < 0)
			return;

		transform.set(position.x, position.y, 0f);
		position.x += getAttribute(23);
		position.y += getAttribute(24);

		int delay = getAttribute(26);
		int time = getAttribute(25);

		TweenManager.createTween(position, transform, ease, time,
				(float) delay).setTag(stageId);
	}

	/**
	 * Get internal progress value
	 * 
	 * @return Current internal representation
	 */
	public short getProgress() {
		return attributes[19];
	}

	public boolean updateFromTouch() {
		/* If we are not processing input, bow out */
		if (!isEnabled() || !isVisible())
			return false;

		final short[] a = attributes;
		boolean processed = false;

		computeBounds(boundsRect);
		/* Check if cursor has intersected */
		if (MiscUtils.isPointInRect(VirtualPad.getPrevCursorX(),
				VirtualPad.getPrevCursorY(), boundsRect[0], boundsRect[1],
				boundsRect[2], boundsRect[3]))
		{
			/* Release or press */
			if (VirtualPad.isMaskSet(VirtualPad.RELEASE_MASK))
				setPressed(false);
			else
				setPressed(true);

			int tempRate = 0;
			int val = 0;
			final short maxVal = a[18];
			final short minVal = a[17];

			if (a[20] == 0) {
				/* Rescale progress */
				val = (a[21] == 1) ? (boundsRect[2] - VirtualPad
						.getPrevCursorX())
						: (VirtualPad.getPrevCursorX() - boundsRect[0]);
				// Cursor distance from the left edge, or from the right edge when attribute 21 is
				// 1, is scaled to the range. Bounds 100 to 300, cursor 150 and range 0 to 100 give
				// 50 * 100 / 200 = 25.
				tempRate = val * (maxVal - minVal);
				tempRate /= (boundsRect[2] - boundsRect[0]);
				a[19] = (short) (tempRate + minVal);
			} else {
				val = (a[21] == 1) ? (boundsRect[3] - VirtualPad
						.getPrevCursorY())
						: (VirtualPad.getPrevCursorY() - boundsRect[1]);
				tempRate = val * (maxVal - minVal);
				tempRate /= (boundsRect[3] - boundsRect[1]);
				a[19] = (short) (tempRate + minVal);
			}
			processed = true;
		} else {
			// A cursor outside the bounds clears the pressed state and leaves the value unchanged.
			setPressed(false);
			processed = false;
		}

		return processed;
	}

	public void setVertical(boolean value) {
		// The flag reverses which edge the fill grows from and which edge touch distance is
		// measured from.
		attributes[21] = (short) (value ? 1 : 0);
	}

	@Override
	public void reset() {
		super.reset();
	}

	public void setProgress(int value) {
		// Clamped between attributes 17 and 18, so the value stored for draw and getProgress stays
		// within the range.
		final int progress = MiscUtils.clamp(value, attributes[17],
				attributes[18]);
		attributes[19] = (short) progress;
	}

}
