/*
 * Holds a mutable RGBA colour as four floats, with alpha defaulting to 1. The setters return this
 * so calls can be chained, and equality compares each channel through MathUtils.isEqual rather
 * than exactly.
 */
package com.solsatra.android.GAND.tween;

import com.solsatra.android.GAND.math.MathUtils;

public class ColorF {
    static ColorF DEFAULT = new ColorF();
    public float red;
    public float green;
    public float blue;
    public float alpha = 1;

    public ColorF() {
    }

    public ColorF(float r, float g, float b, float a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
    }

    public ColorF copy() {
        return new ColorF(red, green, blue, alpha);
    }
    
    public ColorF setZero() {
        // Unlike the no-argument constructor, this clears alpha as well, leaving all four channels
        // at 0.
        alpha = green = blue = red = 0f;
        return this;
    }

    public ColorF copyFrom(ColorF color) {
        red = color.red;
        green = color.green;
        blue = color.blue;
        alpha = color.alpha;
        return this;
    }
    
    public boolean approxEquals(ColorF rhs) {
        return MathUtils.isEqual(rhs.red, red) && MathUtils.isEqual(rhs.green, green) && MathUtils.isEqual(rhs.blue, blue) && MathUtils.isEqual(rhs.alpha, alpha);
    }

    @Override
    public boolean equals(Object o) {
        // Also rejects null, since instanceof is false for null.
        if (!(o instanceof ColorF)) {
            return false;
        }
        ColorF rhs = (ColorF) o;
        return approxEquals(rhs);
    }
    
    /**
     * Arguments go to red, green, blue and alpha in that order.
     */
    public ColorF setRgba(float rhs, float lhs, float dh, float alpha) {
        this.red = rhs;
        this.green = lhs;
        this.blue = dh;
        this.alpha = alpha;
        return this;
    }

    @Override
    public String toString() {
        return "[" + this.red + ", " + this.green + ", " + this.blue + ", " + this.alpha + "]";
    }
}
