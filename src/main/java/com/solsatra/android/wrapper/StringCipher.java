package com.solsatra.android.wrapper;

/**
 * Decrypts the licence check's hidden strings. The key isn't part of this build, so it decodes
 * nothing: decrypt gives null, and the licence check that uses it ends refused.
 */
public class StringCipher
{
	private static StringCipher instance = null;

	public static StringCipher getInstance()
	{
		if (instance == null)
			instance = new StringCipher();
		return instance;
	}

	public String decrypt(String text, String key)
	{
		return null;
	}
}
