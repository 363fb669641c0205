/*
 * Describes a record holding one FLAG_TWO-wide field at 0, so SIZE equals FLAG_TWO.
 */
package com.solsatra.android.GAND.online;

public interface OffsetsEight
{
    public static final int SIZE = CloudSaveManager.FLAG_TWO + 0;
}
