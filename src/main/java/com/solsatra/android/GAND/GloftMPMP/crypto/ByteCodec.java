package com.solsatra.android.GAND.GloftMPMP.crypto;

import android.util.Base64;

/**
 * Base64 text for PaddedAesCipher: its key is Base64 text, and its cipher text goes out as Base64.
 */
public class ByteCodec {
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
