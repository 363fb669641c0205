/*
 * Draws an avatar widget from one of three sources, chosen in draw by attribute 10. The value 9999
 * selects a texture set through setImage or setImageWithKey. Another index selects a FriendProfile
 * image from the static avatarImages table. Anything else falls back to a LayerManager sprite
 * frame. Every instance shares the table: setAvatarImage fills it and indexOfAvatar searches it.
 * reset clears the custom texture and key.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.ColorF;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.font.GlTexture;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.social.FriendProfile;
import com.solsatra.gllib.social.SocialBridge;

public class FacebookAvatarItem extends Widget {
	public static final int MAX_FACEBOOK_IMAGES = 1000;
	// A gray mask over this item to represent a disabled state
	public ColorF disabledColor;
	/**
	 * Indexed by the id given to setAvatarImage and read by draw through attribute 10; slots never
	 * set stay null.
	 */
	public static FriendProfile[] avatarImages = new FriendProfile[MAX_FACEBOOK_IMAGES];

	// A Facebook photo/avatar of a user that is not a friend
	private GlTexture image = null;
	/**
	 * When non-null, draw replaces image with SocialBridge.getNonFriendImage(imageKey) on every
	 * draw, so the texture follows whatever the bridge holds for that id.
	 */
	private String imageKey = null;

	public FacebookAvatarItem(int id, short attr[], int flags) {
		super(id, attr, flags);
		// Black at alpha 140, applied with blend mode 4 whenever the item is disabled; draw casts
		// each component to int.
		disabledColor = new ColorF(0.0F, 0.0F, 0.0F, 140.0F);

		setVisible(isAttributeSet(11));

	}

	public static void setAvatarImage(int id, FriendProfile image) {
		// Ids at or above MAX_FACEBOOK_IMAGES are logged and not stored.
		if (id < MAX_FACEBOOK_IMAGES)
			avatarImages[id] = image;
		else
			MiscUtils
					.logEvent(false, "Avatar image user over MAX_FACEBOOK_IMAGES");

	}

	public static int indexOfAvatar(String key) {

		// The prefix is stripped before comparing with profile ids, and a null result counts as no
		// match.
		key = OnlineManager.stripPrefix(key);
		if (key == null)
			return -1;

		for (int i = 0; i < avatarImages.length; i++) {

			// A null slot throws on getId and the catch skips it, so the whole table is scanned
			// and the first matching index is returned.
			try {

				if (avatarImages[i].getId().equals(key)) {
					return i;
				}
			} catch (Exception e) {

			}
		}
		return -1;

	}

	/**
	 * Requests the photo of a Facebook user given as "facebook:&lt;id&gt;".
	 */
	public static void requestNonFriendImage(String key) {

		// Only keys starting with "facebook" are handled. The id is the text after the first
		// colon, so "facebook:123" yields "123"; without a colon, indexOf gives -1 and the whole
		// key is used. It is passed to SocialBridge.sendInvites as a one-element array.
		if (key.startsWith("facebook")) {

			String[] userIds = new String[1];
			userIds[0] = key.substring((key.indexOf(":")+1));
			SocialBridge.sendInvites(userIds);
			MiscUtils.logMessage("[FACEBOOK NO USER PHOTO]"
					+ "I am calling loadNonFriendsImage with " + userIds[0]);
		}
	}

	/**
	 * Returns the loaded photo of a Facebook user given as "facebook:&lt;id&gt;", or null.
	 */
	public static GlTexture getNonFriendImage(String key) {
		GlTexture image = null;
		
		// A null or non-facebook key returns null without calling the bridge; otherwise the id is
		// cut out as in requestNonFriendImage.
		if (key != null && key.startsWith("facebook")) {
			image = SocialBridge.getNonFriendImage(key.substring((key.indexOf(":")+1)));
			if (image != null) {
				MiscUtils.logMessage("[FACEBOOK NO USER PHOTO]"
						+ "I am calling getNonFriendImage with "
						+ key.substring((key.indexOf(":")+1)) + " and is WORKINGGGGG");
			}else {
				MiscUtils.logMessage("[FACEBOOK NO USER PHOTO]"
						+ "I am calling getNonFriendImage with "
						+ key.substring((key.indexOf(":")+1)) + " and is returning null");				
			}
		}
		return image;
	}

	/* Sets a custom image (for instance from FB). */
	public void setImage(GlTexture i) {
		setImageWithKey(i,null);
	}

	/* Sets a custom image (for instance from FB). */
	public void setImageWithKey(GlTexture i,String key) {
		// With a key, draw fetches the image again on every draw; with a null key the given
		// texture is kept as is.
		imageKey = key;
		// 9999 in attribute 10 is the marker that sends draw into the custom-texture branch.
		setImageIndex(9999);
		image = i;
	}

	@Override
	public boolean draw(float dx, float dy) {
		Sprite sprite;
		// In the sprite fallbacks, attribute 8 picks the sprite and attribute 9 the frame painted.
		int pFrame = attributes[8];
		int pAnim = attributes[9];
		int pImage = attributes[10];

		if (pImage == 9999) {
			// The keyed texture is fetched anew here, so a null from the bridge drops to the
			// sprite fallback even if a texture was set earlier.
			if (imageKey != null) {
				image = SocialBridge.getNonFriendImage(imageKey);
			}
			if (image != null) {

				if (isEnabled() == false) {
					SpriteBatch.setBlendMode(4);
					SpriteBatch.setTint((int) disabledColor.red,
							(int) disabledColor.green,
							(int) disabledColor.blue,
							(int) disabledColor.alpha);
				} else {
					SpriteBatch.setBlendMode(0);
					SpriteBatch.setTint((int) color.red, (int) color.green,
							(int) color.blue, alpha.getIntValue());

				}

				// Scale is the target size from attributes 6 and 7 times 100, divided by the
				// texture size in integer division: a width of 64 on a 128-pixel texture gives
				// 6400 / 128 = 50.
				int w = attributes[6] * 100;
				int h = attributes[7] * 100;
				int scaledWidth = image.getWidth();
				int scaledHeight = image.getHeight();
				scale.setXY(w / scaledWidth, h / scaledHeight);

				GLLib.drawScaledImage(image, (int) (position.x + dx),
						(int) (position.y + dy), 20, (int) scale.x,
						(int) scale.y);

			} else {
				sprite = LayerManager.getImage(this.sizeIndex, pFrame);

				if (sprite == null) {
					MiscUtils.logEvent(sprite != null,
							" Sprite used to paint this item is null");
					return false;
				}

				scale.setXY(attributes[12], attributes[13]);

				if (useAlternate) {
					SpriteBatch.setBlendMode(2);
				}

				// The disabled branch overrides any mode set just above; when enabled,
				// useAlternate picks mode 2 over 0.
				if (isEnabled() == false) {
					SpriteBatch.setBlendMode(4);
					SpriteBatch.setTint((int) disabledColor.red,
							(int) disabledColor.green,
							(int) disabledColor.blue,
							(int) disabledColor.alpha);
				} else {
					SpriteBatch.setBlendMode(useAlternate ? 2 : 0);
					SpriteBatch.setTint((int) color.red, (int) color.green,
							(int) color.blue, alpha.getIntValue());
				}

				sprite.paintFrameTransform(pAnim, position.x + dx, position.y
						+ dy, scale.x, scale.y, 0);

			}
		} else if (pImage != -1 && avatarImages[pImage] != null
				&& avatarImages[pImage].getImage() != null) {

			// Reached for a table index other than -1 whose profile has an image; scaling matches
			// the custom-texture branch.
			if (avatarImages[pImage] != null
					&& avatarImages[pImage].getImage() != null) {

				if (isEnabled() == false) {
					SpriteBatch.setBlendMode(4);
					SpriteBatch.setTint((int) disabledColor.red,
							(int) disabledColor.green,
							(int) disabledColor.blue,
							(int) disabledColor.alpha);
				} else {
					SpriteBatch.setBlendMode(0);
					SpriteBatch.setTint((int) color.red, (int) color.green,
							(int) color.blue, alpha.getIntValue());
				}

				int w = attributes[6] * 100;
				int h = attributes[7] * 100;
				int scaledWidth = avatarImages[pImage].getImage().getWidth();
				int scaledHeight = avatarImages[pImage].getImage().getHeight();
				scale.setXY(w / scaledWidth, h / scaledHeight);

				GLLib.drawScaledImage(avatarImages[pImage].getImage(),
						(int) (position.x + dx), (int) (position.y + dy), 20,
						(int) scale.x, (int) scale.y);

			} else {
				MiscUtils.logSilently("NULL IMAGE!");
			}
		}

		else {

			sprite = LayerManager.getImage(sizeIndex, pFrame);

			if (sprite == null) {
				MiscUtils.logEvent(sprite != null,
						" Sprite used to paint this item is null");
				return false;
			}
			{
				scale.setXY(attributes[12], attributes[13]);

				if (useAlternate) {
					SpriteBatch.setBlendMode(2);
				}

				if (isEnabled() == false) {
					SpriteBatch.setBlendMode(4);
					SpriteBatch.setTint((int) disabledColor.red,
							(int) disabledColor.green,
							(int) disabledColor.blue,
							(int) disabledColor.alpha);
				} else {
					SpriteBatch.setBlendMode(useAlternate ? 2 : 0);
					SpriteBatch.setTint((int) color.red, (int) color.green,
							(int) color.blue, alpha.getIntValue());
				}

				sprite.paintFrameTransform(pAnim, position.x + dx, position.y
						+ dy, scale.x, scale.y, 0);
			}
		}

		return false;

	}

	@Override
	public void setX(float f) {

		// Keeps the gap between the bounds' left edge and position so the left edge lands on f.
		// With bounds at 10 and position 4 the gap is 6, so setX(100) sets position to 94.
		getBounds(boundsRect);
		float tmp = boundsRect[0] - position.x;
		position.x = f - tmp;

	}

	public void setImageIndex(int n) {
		setAttribute(10, (short) n);
	}

	public void setFrame(int frame) {
		setAttribute(8, frame);
	}

	public void setAnimIndex(int anim) {
		setAttribute(9, anim);
	}

	@Override
	public void layoutChildren() {

		// A negative attribute 18 disables the entry tween. Otherwise transform keeps the resting
		// position and position is moved by attributes 14 and 15. A tween on position, with
		// transform as its other end, then runs for attribute 16 with flags 17 and is tagged with
		// stageId.
		short es = getAttribute(18);
		if (es >= 0) {
			transform.set(position.x, position.y, 0f);
			position.x += getAttribute(14);
			position.y += getAttribute(15);
			short time = getAttribute(16);
			short flags = getAttribute(17);
			TweenManager.startTween(position, transform, es, time,
					flags).setTag(stageId);
		}

	}

	@Override
	public int getWidth() {
		// Raw attribute 6, the unscaled value that draw multiplies by 100.
		return attributes[6];
	}

	public int getImageIndex() {
		return getAttribute(10);
	}

	@Override
	public float getX() {
		getBounds(boundsRect);
		// The position terms cancel, leaving the left edge of the bounds.
		return (boundsRect[0] - position.x + position.x);
	}

	@Override
	public void reset() {
		super.reset();
		image = null;
		imageKey = null;
	}

}
