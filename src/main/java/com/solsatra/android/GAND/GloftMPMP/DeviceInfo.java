package com.solsatra.android.GAND.GloftMPMP;

import com.solsatra.gllib.federation.Downloader;

public class DeviceInfo {
	public static String getPlatformId() {
		return Downloader.getPlatformId();
	}

	public static String getFallbackId() {
		return null;
	}
}
