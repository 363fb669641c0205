/*
 * One geometric operation per instance, picked by mode: 0 translate, 1 to 3 rotate about x, y or
 * z, 4 scale, 5 quad mapping, 6 a full matrix. transformVertex applies it in place to the x, y, z
 * floats at an offset, while applyToMatrix post-multiplies it onto a GL matrix. The static scratch
 * arrays are shared by every instance.
 */
package com.solsatra.gllib.batch;

import android.opengl.Matrix;

import com.solsatra.gllib.FixedMath;

public class Transform {

    private static float[] tmpIn;
    private static float[] tmpOut;
    private static float[] tmpMatrix;
    private int mode;
    /**
     * Sixteen floats so mode 6 can hold a whole 4x4 matrix; a new instance has mode 0 with zero
     * params, a translation by nothing.
     */
    private float[] params;

    static {
        Transform.tmpIn = new float[4];
        Transform.tmpOut = new float[4];
        Transform.tmpMatrix = new float[16];
    }

    public Transform() {
        this.params = new float[16];
    }

    public void setScale(float x, float y) {
        this.mode = 4;
        this.params[0] = x;
        this.params[1] = y;
    }

    public void transformVertex(float[] v, int off) {
        switch (this.mode) {
            case 0: {
                v[off] += this.params[0];
                v[off + 1] += this.params[1];
                v[off + 2] += this.params[2];
                break;
            }
            // Cases 1 to 3 use the cos and sin cached by setRotation.
            case 1: {
                final float z = v[off + 2];
                final float y = v[off + 1];
                final float cos = this.params[0];
                final float sin = this.params[1];
                v[off + 2] = z * cos + y * sin;
                v[off + 1] = cos * y - z * sin;
                break;
            }
            case 2: {
                final float x = v[off];
                final float z = v[off + 2];
                final float cos = this.params[0];
                final float sin = this.params[1];
                v[off] = x * cos + z * sin;
                v[off + 2] = cos * z - x * sin;
                break;
            }
            // With cos 0 and sin 1, (1, 0) becomes (0, 1).
            case 3: {
                final float x = v[off];
                final float y = v[off + 1];
                final float cos = this.params[0];
                final float sin = this.params[1];
                v[off] = x * cos - y * sin;
                v[off + 1] = x * sin + cos * y;
                break;
            }
            // Only x and y change, matching the z factor of 1 in applyToMatrix.
            case 4: {
                v[off] *= this.params[0];
                v[off + 1] *= this.params[1];
                break;
            }
            case 5: {
                // Shifts by the origin in params 0-1, then maps onto the quad whose corners sit in
                // params 4-11, with params 2-3 as factors.
                v[off] -= this.params[0];
                v[off + 1] -= this.params[1];
                final float factorX = this.params[2];
                final float factorY = this.params[3];
                SpriteBatch.mapPointToQuad(v, off, this.params[4], this.params[5], this.params[6], this.params[7], this.params[8], this.params[9], this.params[10], this.params[11], factorX, factorY);
                break;
            }
            case 6: {
                // Treats the point as (x, y, z, 1) against a column-major matrix and keeps xyz
                // without dividing by w.
                Transform.tmpIn[0] = v[off];
                Transform.tmpIn[1] = v[off + 1];
                Transform.tmpIn[2] = v[off + 2];
                Transform.tmpIn[3] = 1.0f;
                Matrix.multiplyMV(Transform.tmpOut, 0, this.params, 0, Transform.tmpIn, 0);
                v[off] = Transform.tmpOut[0];
                v[off + 1] = Transform.tmpOut[1];
                v[off + 2] = Transform.tmpOut[2];
                break;
            }
            default:
                break;
        }
    }

    /**
     * axis becomes the mode, so only 1, 2 or 3 select a rotation; 0 would read cos, sin and angle
     * as a translation.
     */
    public void setRotation(float angle, int axis) {
        this.mode = axis;
        float radians = FixedMath.pi * angle / 180.0f;
        this.params[0] = (float) Math.cos(radians);
        this.params[1] = (float) Math.sin(radians);
        // the matrix path rotates by degrees
        this.params[2] = angle;
    }

    /**
     * Mode 5 has no case here and leaves m unchanged.
     */
    public void applyToMatrix(float[] m) {
        switch (this.mode) {
            case 0: {
                Matrix.translateM(m, 0, this.params[0], this.params[1], this.params[2]);
                break;
            }
            case 1: {
                Matrix.rotateM(m, 0, this.params[2], 1.0f, 0.0f, 0.0f);
                break;
            }
            case 2: {
                Matrix.rotateM(m, 0, this.params[2], 0.0f, 1.0f, 0.0f);
                break;
            }
            case 3: {
                Matrix.rotateM(m, 0, this.params[2], 0.0f, 0.0f, 1.0f);
                break;
            }
            case 4: {
                Matrix.scaleM(m, 0, this.params[0], this.params[1], 1.0f);
                break;
            }
            case 6: {
                // multiplyMM needs a result array apart from its inputs, so m is copied first.
                System.arraycopy(m, 0, Transform.tmpMatrix, 0, m.length);
                Matrix.multiplyMM(m, 0, Transform.tmpMatrix, 0, this.params, 0);
                break;
            }
            default:
                break;
        }
    }

    public void setTranslation(float x, float y, float z) {
        this.mode = 0;
        this.params[0] = x;
        this.params[1] = y;
        this.params[2] = z;
    }
}
