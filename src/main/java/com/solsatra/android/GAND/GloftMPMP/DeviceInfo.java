package com.solsatra.android.GAND.GloftMPMP;

import android.os.Build;

import com.solsatra.gllib.federation.Downloader;

public class DeviceInfo {
	public static String getPlatformId() {
		return Downloader.getPlatformId();
	}

	public static String getFallbackId() {
		return null;
	}

	public String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	/** No advertising service here. */
	public String getAdvertisingId() {
		return null;
	}

	public String getSerialNumber() {
		return com.solsatra.android.wrapper.DeviceInfo.getSerial();
	}

	public String getHdidfv() {
		return com.solsatra.android.wrapper.DeviceInfo.getHdidfv();
	}

	/** The phone's IMEI needs a permission the game doesn't ask for. */
	public String getImei() {
		return null;
	}

	/** Apps get no MAC address from Android. */
	public String getMacAddress() {
		return null;
	}

	public String encodeString(String text) {
		return com.solsatra.android.wrapper.DeviceInfo.encode(text);
	}

	public String decodeString(String text) {
		return com.solsatra.android.wrapper.DeviceInfo.decode(text);
	}
}
