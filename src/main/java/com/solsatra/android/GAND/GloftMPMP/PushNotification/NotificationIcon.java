/*
 * Loads a bitmap from the raw resource named by PushHelper.pendingCategory and keeps it in a
 * static field, which getIcon returns until the next loadIcon call.
 */
package com.solsatra.android.GAND.GloftMPMP.PushNotification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class NotificationIcon {
	private static Bitmap icon = null;
	
	public static Bitmap getIcon() {
		return icon;
	}

	public static boolean loadIcon(Context ctx) {
		icon = null;
		int ic_res = 0;
		try {
			ic_res = ctx.getResources().getIdentifier(PushHelper.pendingCategory, "raw", ctx.getPackageName());
			icon = BitmapFactory.decodeResource(ctx.getResources(), ic_res);
		} catch (Exception e) {
			icon = null;
		}
		// getIdentifier yields 0 when no such resource exists, so success needs both a found id
		// and a decoded bitmap.
		return icon != null && ic_res > 0;
	}
}
