/*
 * Encrypts a string with AES in ECB mode using a key rebuilt from a delta table when the class
 * loads. The text is first padded with spaces to a multiple of 16 characters, and the cipher bytes
 * are returned as a String after ByteCodec.encode.
 */
package com.solsatra.android.GAND.GloftMPMP.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PaddedAesCipher {
	private static String key = getValue();
	
    // key characters, each stored as the difference from the previous one
    private static String getValue() {
        int[] etlist = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -4, 0 };

        int stringLen = etlist.length;
        byte[] result = new byte[stringLen + 1];
        result[0] = (byte) 65;

        // Each byte is the previous byte plus its delta, so the deltas accumulate, and the extra
        // final slot of result is left out of the string.
        for (int i = 1; i < stringLen; ++i) {
            result[i] = (byte) (result[i-1] + etlist[i]);
        }
        return new String(result, 0, stringLen);
    }
	
	public static String encrypt(String plaintext) {
		byte[] raw = null;
		try {
			plaintext = padToBlock(plaintext);
			SecretKeySpec skeySpec = new SecretKeySpec(ByteCodec.decode(key), "ECB");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			raw = cipher.doFinal(plaintext.getBytes());
		} catch (Exception eNe) {
		}
		return new String(ByteCodec.encode(raw));
	}
	
	/**
	 * Appends spaces up to the next multiple of 16: length 20 gives remainder 4, 12 spaces and
	 * length 32. A length already a multiple of 16, empty included, gives padSize 16 and is
	 * returned unchanged.
	 */
	public static String padToBlock(String plaintext) {
		int plaintextLength = plaintext.length();
		int remainder = plaintext.length() % 16;
		int padSize = 16 - remainder;
		if ((padSize > 0) && (padSize < 16)) {
			StringBuffer padded = new StringBuffer(plaintextLength + padSize);
			padded.insert(0, plaintext);
			for (int i = 16 - remainder; i > 0; --i) {
				padded.append(" ");
			}
			plaintext = padded.toString();
		}
		return plaintext;
	}
}
