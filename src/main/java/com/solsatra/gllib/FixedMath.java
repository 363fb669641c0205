package com.solsatra.gllib;

import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.gllib.feed.PackManager;
import java.util.Random;

/**
 * Fixed point math helpers.
 * The fixed point precision and the size of the angle table are specified by the game settings.
 */
public class FixedMath {
	
	// used for random
    private static Random random;
	
	// tables
	private static int cosTable[];
	private static int sinTable[];

	// fixed point value of 1
	public static final int fixedOne = (1 << GameSettings.fontSizeSmall);
	static final int fixedHalf = (fixedOne >> 1);

	// this determines the size of the table used for the cosine and sine values,
	// which are used as lookups for angles supplied as integers; it represents the
	// granularity of a full turn
	// i.e. a value of 256 means we'll have 256 re-sampled values, from 0 - 2pi
	public static final int tableSize = (1 << GameSettings.fontSizeMedium);
	
	// angles of the main cardinal points, in table units
	public static final int quarterTurn = degreesToAngle(90);	
	public static final int halfTurn = degreesToAngle(180);
	public static final int threeQuarterTurn = degreesToAngle(270);
	public static final int fullTurn = degreesToAngle(360);

	public static float pi = (float) Math.PI;
	
	// pi and e, shifted from 29 fractional bits down to the fixed point precision
	public static final int sinScaleA = 0x6487ED51 >> (29 - GameSettings.fontSizeSmall);	
	public static final int sinScaleB = 0x56FC2A2C >> (29 - GameSettings.fontSizeSmall);
	/**
	 * Must follow sinScaleA, since static fields initialise in declaration order.
	 */
	private static final int cosScaleA = (fixedDivide((180 << GameSettings.fontSizeSmall), sinScaleA));
	private static final int cosScaleB = fixedDivide((1 << GameSettings.fontSizeMedium), 360);
	private static int[][] tableBuffer = new int[2][2];
	
	public static final int clamp(int a, int min, int max) {
		return maxInt(minInt(max, min), a);
	}

    public static final long absLong(long a) {
        return Math.abs(a);
    }

    public static final float absFloat(float a) {
        return Math.abs(a);
    }

    public static final void seedRandom(long seed) {
		if (random == null) {
			random = new Random(seed);
		} else {
			random.setSeed(seed);
		}
	}
    
    /**
     * seedRandom must be called first. Equal bounds return b without drawing a number. Otherwise
     * the result is a plus the remainder modulo b - a.
     */
    public static int randomRange(int a, int b) {
		GLLib.assertTrue((random != null), "Rand::GLLib mut be initialised prior to using this function");
		GLLib.assertTrue(a <= b, "Rand::a must be <= b");
		int temp = b;
		if (b != a) {
			temp = random.nextInt();
			temp = (temp < 0) ? temp *= -1 : temp;
			temp = (temp % (b - a)) + a;
		}
		return temp;
	}

	public static final int fixedDivide(final int numerator, final int denominator) {
		GLLib.assertTrue(denominator != 0, "FixedPoint_Divide(): Division by Zero");
		// The extra bit, the +1 and the final shift round to nearest, and the long keeps the shift
		// from overflowing. With 8 fractional bits, fixedDivide(256, 768) = ((131072 / 768) + 1)
		// >> 1 = 85, about 0.332.
		return (int) ((((long) numerator << GameSettings.fontSizeSmall) << 1) / denominator + 1L) >> 1;
	}

	public static final int maxInt(final int valueA, final int valueB) {
		return Math.max(valueA, valueB);
	}

	public static final int minInt(final int valueA, final int valueB) {
		return Math.min(valueA, valueB);
	}

	/**
	 * A negative index leaves that table null, and sinFixed and cosFixed then fail their asserts.
	 */
	public static void init(String packName, int cosIndex, int sinIndex) {
		GLLib.assertTrue(packName != null, "Init::packName is null");
		PackManager.open(packName);

		// read cosine table data
		if (cosIndex >= 0) {
			cosTable = (int[]) PackManager.readObject(cosIndex);
		} else {
			cosTable = null;
		}

		// read sine table data
		if (sinIndex >= 0) {
			sinTable = (int[]) PackManager.readObject(sinIndex);
		} else {
			sinTable = null;
		}
		PackManager.close();
	}

	public static final int toFixed(final int a) {
		return (a << GameSettings.fontSizeSmall);
	}

	public static final int fromFixed(final int a) {
		// Adding half before the shift rounds to nearest. With 8 fractional bits, 384 (1.5)
		// becomes (128 + 384) >> 8 = 2.
		return ((1 << (GameSettings.fontSizeSmall - 1)) + a) >> GameSettings.fontSizeSmall;
	}

	/**
	 * Integer division truncates: with tableSize 256, 90 degrees gives 64.
	 */
	public static final int degreesToAngle(final int degrees) {
		return (FixedMath.tableSize * degrees / 360);
	}

	public static final int sinFixed(final int a) {

		GLLib.assertTrue(cosTable != null, "!!ERROR!! Sin::s_cosTable is null, call Init first");
		// sin(a) = cos(quarterTurn - a).
		return cosFixed(quarterTurn - a);
	}

	public static int cosFixed(int a) {
		int result = 0;
		GLLib.assertTrue(cosTable != null, "!!ERROR!! Cos::s_cosTable is null, call Init first");
		int b;

		// Cosine is even, so negative angles fold to positive. The mask works because fullTurn
		// equals tableSize, a power of two.
		a = (a < 0) ? (a *= -1) : a;
		a &= (fullTurn - 1);

		// the table only holds the first quarter turn; the other quarters are mirrored from it
		if (a <= quarterTurn) {
			// cosTable needs quarterTurn + 1 entries, because index quarterTurn is read here and
			// in the third branch. With tableSize 256, a = 150 reads -cosTable[22] and a = 200
			// reads cosTable[56].
			result = cosTable[a];
		} else if (a < halfTurn) {
			b = (halfTurn) - a;
			result = -cosTable[b];

		} else if (a <= (threeQuarterTurn)) {
			b = (a - halfTurn);
			result = -cosTable[b];

		} else {
			b = fullTurn - a;
			result = cosTable[b];
		}
		return result;
	}

	public static final int absInt(int a) {
		return Math.abs(a);
	}

	public static int nextPowerOfTwo(int a) {
		int powerOfTwo = 0;
		// Returns 1 for inputs up to 1, and exact powers of two unchanged.
		while ((1 << powerOfTwo) < a) {
			powerOfTwo++;
		}
		return 1 << powerOfTwo;
	}

	public static final float clampFloat(float a, float min, float max) {
		return maxFloat(minFloat(max, min), a);
	}

	public static final float minFloat(final float valueA, final float valueB) {
		return (valueA < valueB) ? valueA : valueB;
	}

	public static final float maxFloat(final float valueA, final float valueB) {
		return (valueA > valueB) ? valueA : valueB;
	}
}
