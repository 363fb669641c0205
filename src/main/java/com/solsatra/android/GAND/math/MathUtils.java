/*
 * Static float and int helpers that wrap StrictMath and narrow its double results to float. Random
 * ints and floats come from one shared Random, which setSeed can reseed to make the sequences
 * repeat.
 */
package com.solsatra.android.GAND.math;

import com.solsatra.android.GAND.tween.MiscUtils;
import java.util.Random;

public class MathUtils {
	
	/**
	 * Created in the static block at the end of the class. randomInt, randomFloat and setSeed all
	 * share this one instance, so reseeding changes every later draw.
	 */
	public static Random random;
	
	/**
	 * The comparison is strict: a difference exactly equal to diff counts as not near.
	 */
	public static boolean isNear(float a, float b, float diff) 
	{
		return abs(a - b) < diff;
	}
	
	public static float abs(float a) 
	{
		return StrictMath.abs(a);
	}
	
	public static int abs(int a)
	{
		// StrictMath.abs(Integer.MIN_VALUE) stays negative, because int has no matching positive
		// value.
		return StrictMath.abs(a);
	}
	public static int randomInt(int min, int max)
	{
		// Inclusive at both ends: randomInt(1, 3) calls nextInt(3), which gives 0..2, then adds 1
		// to give 1..3. A max below min makes nextInt throw IllegalArgumentException.
		return (random.nextInt(max - min + 1)+min);
	}
	
	public static float exp(double value)
	{
		return (float)StrictMath.exp(value);
	}
	
	public static float clamp(float a, float min, float max)
	{
		return (a < min) ? min : ((a > max) ? max : a); 
	}
	
	public static int roundTo(float a, int nearest)
	{
		// Snaps to the closest multiple of nearest: roundTo(17, 5) divides to get 3.4, rounds that
		// to 3 and returns 15.
		return round(a / nearest) * nearest;
	}
	//Linear Interpolate
	public static float lerp(float a, float b, float interpolation)
	{
		// An interpolation of 0 gives a and 1 gives b; for example, lerp(10, 20, 0.25) = 12.5.
		// Nothing clamps interpolation, so values outside 0..1 extrapolate.
		return (b-a) * interpolation + a;
	}
	
	public static int round(float a)
	{
		return StrictMath.round(a);
	}
	
	public static float randomFloat(float min, float max)
	{
		// nextFloat lies in [0, 1), so the result can reach min but never max.
		return (random.nextFloat() * (max - min)) + min;
	}
	
	public static boolean isEqual(float a, float b)
	{
		// The tolerance is absolute, so it is the same for large and small magnitudes.
		return isNear(a,b,0.000001f);
	}
	
	public static float atan2(float a, float b)
	{
		return (float) StrictMath.atan2(a,b);
	}
	
	public static float cos(float a)
	{
		return (float) StrictMath.cos(a);
	}
	
	public static float sin(float a)
	{
		return (float) StrictMath.sin(a);
	}
	
	public static float acos(float a)
	{
		return (float) StrictMath.acos(a);
	}
	public static float sqrt(float a)
	{
		return (float) StrictMath.sqrt(a);
	}
	
	public static float max(float a, float b)
	{
		return StrictMath.max(a, b);
	}
	
	public static float min(float a, float b)
	{
		return StrictMath.min(a, b);
	}
	
	public static float sign(float a)
	{
		// Zero counts as positive and yields 1.
		return a < 0 ? -1 : 1;
	}
	
	public static float toRadians(float degree)
	{
		return (float) StrictMath.toRadians(degree);
	}
	
	public static void setSeed(long seed)
	{
		MiscUtils.logTagged("RANDOM-SEED", "Setting random seed to " + seed);
		random.setSeed(seed);
	}
	
	public static float cbrt(float a)
	{
		return (float)StrictMath.cbrt(a);
	}
	
	static{
		random = new Random();
	}
	
}
