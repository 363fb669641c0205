/*
 * Pairs a ShaderProgram with a color, an index and a flag word for drawing. The color starts with
 * all components at 1 and is returned as the same object, so edits made through getColor stick.
 * The index defaults to 0 with the one-argument constructor, and hasFlags is true for any nonzero
 * flag bits.
 */
package com.solsatra.android.GAND.render;

import com.solsatra.android.GAND.tween.ColorF;

public class Renderable {
    private int index;
    private int flags;
    private ColorF color;
    private ShaderProgram program;

    public Renderable(ShaderProgram program) {
        this.color = new ColorF(1f, 1f, 1f, 1f);
        this.program = program;
    }

    public Renderable(ShaderProgram program, int index) {
        this.color = new ColorF(1f, 1f, 1f, 1f);
        this.program = program;
        this.index = index;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ColorF getColor() {
        return color;
    }

    public boolean hasFlags() {
        return flags != 0x00000000;
    }
    public int getFlags() { return flags; }
    public int getIndex() { return index; }
    public ShaderProgram getProgram() { return program; }
}
