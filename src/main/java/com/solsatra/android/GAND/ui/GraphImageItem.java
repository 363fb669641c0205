/*
 * Draws a single SpriteManager texture chosen by attribute 6. The constructor calls reset, which
 * reads visibility, alpha and a uniform scale from attributes 9, 7 and 8. Bounds, width and height
 * all come from the texture's size at the current position.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.font.GlTexture;

public class GraphImageItem extends Widget {
	private int imageId;

	GraphImageItem(int id, short attributes[], int flags) {
		super(id, attributes, flags);

		reset();

	}

	@Override
	public void getBounds(int[] dst) {
		fillBounds(dst, 0, 0);
	}

	@Override
	public boolean draw(float dx, float dy) {
		GlTexture image = SpriteManager.getImage(imageId);

		if (image == null) {
			MiscUtils.logEvent(image != null,
					"GUIElement_GraphImage.getRect() ERROR - Image used for this item is null.");
		} else {
			SpriteBatch.setBlendMode(0);
			SpriteBatch.setTint((int) color.red, (int) color.green,
					(int) color.blue, alpha.getIntValue());
			SpriteManager.drawImage(imageId, (int) (position.x + dx),
					(int) (position.y + dy), (int) scale.x, alpha.getIntValue());
			// Blend mode and tint are restored so whatever draws next is unaffected.
			SpriteBatch.setBlendMode(0);
			SpriteBatch.setTint(255, 255, 255, 255);
		}
		return false;

	}

	public void fillBounds(int[] dst, int x, int y) {
		GlTexture image = SpriteManager.getImage(imageId);
		// When the texture is missing, dst keeps its previous contents, so getWidth and getHeight
		// then report sizes from the last successful fill.
		if (image == null) {
			MiscUtils.logEvent(image != null,
					"GUIElement_GraphImage.getRect() ERROR - Image used for this item is null.");
		} else {

			dst[0] = (int) position.x + x;
			dst[1] = (int) position.y + y;
			dst[2] = dst[0] + image.getWidth();
			dst[3] = dst[1] + image.getHeight();
		}

	}

	@Override
	public int getHeight() {
		getBounds(boundsRect);
		return boundsRect[3] - boundsRect[1];
	}

	@Override
	public int getWidth() {
		getBounds(boundsRect);
		return boundsRect[2] - boundsRect[0];
	}

	@Override
	public void reset() {
		super.reset();
		setVisible(isAttributeSet(9));
		setAlpha(new IntBox(getAttribute(7)));
		// Attribute 8 fills both axes, but draw passes only scale.x.
		scale.x = getAttribute(8);
		scale.y = getAttribute(8);

		imageId = getAttribute(6);
	}

}
