/*
 * A light that is an Actor with a range and a color whose four components start at 1. getColor
 * returns the held ColorF, which setColor changes in place.
 */
package com.solsatra.android.GAND.render;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.tween.ColorF;

public class Light extends Actor {
    public float range;
    private ColorF color;

    public Light(float range) {
        this.range = 1.0f;
        this.color = new ColorF(1f, 1f, 1f, 1f);
        this.range = range;
    }

    public void setColor(float r, float g, float b, float a) {
        color.setRgba(r, g, b, a);
    }

    public ColorF getColor() {
        return color;
    }
}
