/*
 * Maps integer keys 0 to 5 to scale factors rising by 0.2 from 1.0 to 2.0; other keys map to
 * nothing.
 */
package com.solsatra.android.GAND.gameplay;

import java.util.HashMap;

final class ScaleTable extends HashMap<Integer, Float> {
  ScaleTable() {
    put(new Integer(0), new Float(1.0F));
    put(new Integer(1), new Float(1.2F));
    put(new Integer(2), new Float(1.4F));
    put(new Integer(3), new Float(1.6F));
    put(new Integer(4), new Float(1.8F));
    put(new Integer(5), new Float(2.0F));
  }
}
