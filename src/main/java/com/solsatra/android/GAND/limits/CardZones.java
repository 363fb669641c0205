/*
 * Sorts a ball into nested screen regions (a circle, an inner rectangle and an outer rectangle)
 * and keeps the Arena lists slotA to slotD in step with that result; it also draws the three
 * regions. The constructor turns each width and height into right and bottom edges, so the tests
 * compare against absolute edges. classify tests the circle, then the inner rectangle, then the
 * outer one, and the first match wins. slotD holds the ball while it is in any region, and slotA,
 * slotB and slotC hold it only for the circle, inner and outer zone.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.font.Sprite;

import java.util.ArrayList;

public class CardZones {
	/**
	 * Layout is {left, top, right, bottom}; x=10 and w=50 store 10 and 60.
	 */
	private int[] outerRect;
	private int[] innerRect;
	private Vector2 center;
	private int radius;
	/**
	 * draw divides region sizes by these to get a percent scale for the sprite modules.
	 */
	private static int baseWidth = 261;
	private static int baseHeight = 199;
	private static int baseSize = 102;

	public CardZones(int x, int y, int w, int h, int x2, int y2, int w2, int h2,
			int cx, int cy, int r) {
		outerRect = new int[4];
		innerRect = new int[4];
		center = new Vector2();
		outerRect[0] = x;
		outerRect[1] = y;
		outerRect[2] = outerRect[0] + w;
		outerRect[3] = outerRect[1] + h;
		innerRect[0] = x2;
		innerRect[1] = y2;
		innerRect[2] = innerRect[0] + w2;
		innerRect[3] = innerRect[1] + h2;
		center.setXY(cx, cy);
		radius = r;
	}

	/**
	 * The linear scan with equals keeps each list free of duplicates, so repeated classify calls
	 * on the same ball add it only once.
	 */
	private void addTo(Ball bubble, ArrayList<Ball> targetZone) {
		boolean avail = true;

		for (int idx = 0; idx < targetZone.size() && avail; idx++) {
			Ball existingBubble = targetZone.get(idx);

			if (existingBubble.equals(bubble))
				avail = false;
		}

		if (avail) {
			targetZone.add(bubble);
		}
	}

	private void removeFrom(Ball bubble, ArrayList<Ball> targetZone) {
		targetZone.remove(bubble);
	}

	/**
	 * Integer division truncates: a width of 261 gives 100 and a width of 130 gives 49.
	 */
	static int toPercentX(int in) {
		return in * 100 / baseWidth;
	}

	static int toPercentY(int in) {
		return in * 100 / baseHeight;
	}

	static int toPercentSize(int in) {
		return in * 100 / baseSize;
	}

	/**
	 * Returns 2 for the circle, 1 for the inner rectangle, 0 for the outer rectangle and -2 when
	 * the point is outside all of them.
	 */
	public int classify(Ball bubble) {
		int zoneNum = -2;
		// The point tested is bubble.velocity mapped through worldToScreen; the rectangle tests
		// below get it truncated to ints.
		Vector2 v = BallRenderer.worldToScreen(bubble.velocity);

		// The circle is tested first, so a point inside both the circle and a rectangle counts as
		// zone 2.
		if (MiscUtils.isWithinRadius(v.x, v.y, center.x, center.y, radius)) {
			addTo(bubble, Arena.getInstance().slotA);
			removeFrom(bubble, Arena.getInstance().slotB);
			removeFrom(bubble, Arena.getInstance().slotC);
			addTo(bubble, Arena.getInstance().slotD);
			zoneNum = 2;
		} else if (MiscUtils.isPointInRect((int) v.x, (int) v.y, innerRect[0],
				innerRect[1], innerRect[2], innerRect[3])) {
			removeFrom(bubble, Arena.getInstance().slotA);
			addTo(bubble, Arena.getInstance().slotB);
			removeFrom(bubble, Arena.getInstance().slotC);
			addTo(bubble, Arena.getInstance().slotD);
			zoneNum = 1;
		} else if (MiscUtils.isPointInRect((int) v.x, (int) v.y, outerRect[0],
				outerRect[1], outerRect[2], outerRect[3])) {
			removeFrom(bubble, Arena.getInstance().slotA);
			removeFrom(bubble, Arena.getInstance().slotB);
			addTo(bubble, Arena.getInstance().slotC);
			addTo(bubble, Arena.getInstance().slotD);
			zoneNum = 0;
		} else {
			// Outside every region the ball is dropped from all four lists, including slotD.
			removeFrom(bubble, Arena.getInstance().slotA);
			removeFrom(bubble, Arena.getInstance().slotB);
			removeFrom(bubble, Arena.getInstance().slotC);
			removeFrom(bubble, Arena.getInstance().slotD);
		}

		return zoneNum;
	}

	public void draw() {
		// Palette 2 is used for the outer rectangle, 1 for the inner one and 0 for the circle; the
		// last call leaves palette 0 active for later users of this sprite.
		Sprite s = SpriteManager.getSprite(5, 0);
		s.setActivePalette(2);
		s.paintModule(1, outerRect[0], outerRect[1],
				toPercentX(outerRect[2] - outerRect[0]),
				toPercentY(outerRect[3] - outerRect[1]), 0.0F);
		s.setActivePalette(1);
		s.paintModule(1, innerRect[0], innerRect[1],
				toPercentX(innerRect[2] - innerRect[0]),
				toPercentY(innerRect[3] - innerRect[1]), 0.0F);
		s.setActivePalette(0);
		s.paintModule(0, (int) center.x, (int) center.y,
				toPercentSize(radius), toPercentSize(radius), 0.0F);
		s.setActivePalette(0);
	}
}
