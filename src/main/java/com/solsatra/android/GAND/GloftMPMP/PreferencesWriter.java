/*
 * Writes one batch of twenty string entries to LicenseManager's shared preferences, each under a
 * key read from a string resource. Four entries copy values held by LicenseManager. The other
 * sixteen are fresh tokens, each built from one random long, a random id and two random ints
 * joined by a separator resource and passed through LicenseManager's encoder. All randomness comes
 * from LicenseManager's shared Random, so the builders draw values in the order savePreferences
 * calls them.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.content.SharedPreferences;

public class PreferencesWriter {
	public static void savePreferences() {
		if (LicenseManager.debug) {
		}

		// One editor gathers every put, so all twenty entries reach storage together at the commit
		// below. Because the keys come from string resources, editing those resources changes
		// where values are stored.
		SharedPreferences.Editor editor = LicenseManager.getInstance().getSharedPreferences().edit();

		// Arguments are evaluated statement by statement, so buildRandomToken1 takes the first
		// long and ints from the shared Random, buildRandomToken2 the next ones, and so on down to
		// gl_t.
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_a), buildRandomToken1());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_b), buildRandomToken2());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_c), buildRandomToken3());
		// gl_d, gl_i, gl_l and gl_s take values kept by LicenseManager; every other entry is
		// regenerated with new random content on each call.
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_d), LicenseManager.getInstance().getStoredValueD());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_e), buildRandomToken4());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_f), buildRandomToken5());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_g), buildRandomToken6());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_h), buildRandomToken7());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_i), LicenseManager.getInstance().getStoredValueI());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_j), buildRandomToken8());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_k), buildRandomToken9());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_l), LicenseManager.getInstance().getStoredValueL());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_m), buildRandomToken10());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_n), buildRandomToken11());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_o), buildRandomToken12());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_p), buildRandomToken13());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_q), buildRandomToken14());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_r), buildRandomToken15());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_s), LicenseManager.getInstance().getStoredValueS());
		editor.putString(LicenseManager.getInstance().getResourceString(R.string.gl_t), buildRandomToken16());

		// commit writes to storage before it returns, so onPreferencesSaved runs only after the
		// write has finished or failed.
		editor.commit();
		LicenseManager.getInstance().onPreferencesSaved();
	}

	/**
	 * Fills gl_n and is the eleventh builder called, so it draws the eleventh long from the shared
	 * Random. Like every builder here, it takes one long and then two ints.
	 */
	private static String buildRandomToken11() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		// The long comes first, but the next operand is a String, so + concatenates text instead
		// of adding numbers. Negative values keep their minus sign, as in -5 becoming "-5".
		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_o with the same four-part layout. Only the position in the call order separates its
	 * values from those of its neighbours.
	 */
	private static String buildRandomToken12() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		// The plain text is at most 20 chars for the long, 11 for each int, the id length and
		// three separators, before the encoder changes it.
		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_p. Each call also fetches getRandomId again rather than reusing the id from the
	 * previous token.
	 */
	private static String buildRandomToken13() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		// The separator resource is looked up three times per token, so all three joins use the
		// same resource text.
		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_q, drawing after buildRandomToken13 has taken its long and two ints.
	 */
	private static String buildRandomToken14() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		// For example, with a separator resource of '|', a long of -5, an id of ab and ints 7 and
		// -3, the text handed to the encoder is -5|ab|7|-3.
		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_r, the last random entry before the stored value under gl_s.
	 */
	private static String buildRandomToken15() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_t, the final entry written before the commit. It is the sixteenth and last builder
	 * to use the shared Random in each save.
	 */
	private static String buildRandomToken16() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_a and is the first builder called, so it receives the first long and first two ints
	 * drawn during the save.
	 */
	private static String buildRandomToken1() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		// Four values joined by three separators give four fields, in the order long, id, int,
		// int.
		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_b, drawing right after buildRandomToken1.
	 */
	private static String buildRandomToken2() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		// Building the plain text the same way as buildRandomToken1 gives gl_b the same four-field
		// layout with different numbers.
		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_c. It is followed in the write order by the stored value under gl_d, which takes
	 * nothing from the shared Random.
	 */
	private static String buildRandomToken3() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_e, the fourth builder called, since gl_d between them uses a stored value and no
	 * random draw.
	 */
	private static String buildRandomToken4() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_f as the fifth builder in call order.
	 */
	private static String buildRandomToken5() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_g as the sixth builder in call order.
	 */
	private static String buildRandomToken6() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_h. It draws just before gl_i, which copies a stored value.
	 */
	private static String buildRandomToken7() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_j as the eighth builder, after the stored value under gl_i.
	 */
	private static String buildRandomToken8() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_k as the ninth builder. The next key, gl_l, copies a stored value.
	 */
	private static String buildRandomToken9() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}

	/**
	 * Fills gl_m as the tenth builder, after gl_l. Its draws come right before those of
	 * buildRandomToken11 for gl_n.
	 */
	private static String buildRandomToken10() {
		long randomLong = LicenseManager.getInstance().getRandom().nextLong();
		String randomId = LicenseManager.getInstance().getRandomId();
		int randomInt1 = LicenseManager.getInstance().getRandom().nextInt();
		int randomInt2 = LicenseManager.getInstance().getRandom().nextInt();

		// As in the other builders, two int draws follow one long draw, so each token consumes one
		// long and two ints from the shared Random.
		return LicenseManager.getInstance().getEncoder().encode(randomLong + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR)
				+ randomId + LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt1
				+ LicenseManager.getInstance().getResourceString(R.string.SHARP_CHAR) + randomInt2);
	}
}
