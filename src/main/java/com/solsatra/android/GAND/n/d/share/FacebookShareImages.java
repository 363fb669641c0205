/*
 * Builds game URLs for share images by passing a '.png' name to socialApi.buildGameUrl and logging
 * the result; id '3' becomes 'boss_3.png' for a boss. shareImage and shareImageFile return the
 * same thing. levelUpImage always resolves 'levelup.png' whatever the level, and achievementImage
 * always resolves 'ach_2.png'.
 */
package com.solsatra.android.GAND.n.d.share;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;

public class FacebookShareImages {

	public static String shareBossImage(String id) {
		return resolveShareImage("boss_" + id + ".png");
	}

	public static String shareImage(String id) {
		return resolveShareImage(id + ".png");
	}
	
	public static String shareImageFile(String id) {
		return resolveShareImage(id + ".png");
	}

	private static String resolveShareImage(String name) {
		String s = OnlineManager.socialApi.buildGameUrl(name, false);
		MiscUtils.logTagged("FacebookShare", "The image to share would be " + s);
		return s;
	}

	public static String levelUpImage(int levelNumber) {
		
		if (levelNumber > 20 && levelNumber <= 100)
		{
			int mod = (levelNumber / 10) *10;
		}
		
		return resolveShareImage("levelup.png");
	}

	public static String achievementImage() {
		return resolveShareImage("ach_2.png");
	}
}
