/*
 * Declares five boxed Float scale factors, 0.1, 0.5, 1.0, 1.5 and 2.0, as interface constants.
 */
package com.solsatra.android.GAND.gameplay;

public abstract interface ScaleConstants {
  public static final Float SCALE_TENTH = new Float(0.1F);
  public static final Float SCALE_HALF = new Float(0.5F);
  public static final Float SCALE_ONE = new Float(1.0F);
  public static final Float SCALE_ONE_AND_HALF = new Float(1.5F);
  public static final Float SCALE_TWO = new Float(2.0F);
}
