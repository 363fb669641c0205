/*
 * Perspective camera that looks from (centerX, centerY, centerZ) toward a focus point and
 * unprojects screen points onto the plane z = SpriteBatch.zOffset. updateMatrices builds the
 * projection, the view and their product, inverts it, then calls updateCorners, which pushes the
 * four screen corners through screenToWorld into two triangles for containsPoint. screenToWorld
 * returns the shared worldNear array, so each result must be read before the next call.
 */
package com.solsatra.gllib.batch;

import android.opengl.Matrix;

import com.solsatra.gllib.FixedMath;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.math.TriangleTester;

public class PerspectiveCamera extends Camera {

    static float[] tmpMatrix = new float[16];

    private float fov;
    /**
     * Point the camera looks at; zoom moves the eye toward it along the center-to-focus line.
     */
    protected float focusX;
    protected float focusY;
    protected float focusZ;
    private int[] corners = new int[8];
    private TriangleTester regionA = new TriangleTester();
    private TriangleTester regionB = new TriangleTester();

    /**
     * Fills a column-major OpenGL perspective matrix at offset; fovY is in degrees and PI / 360
     * turns it into the half-angle in radians, so fovY 90 gives f = 1. Entry 11 = -1 copies -z
     * into w for the perspective divide.
     */
    public static void perspectiveM(float[] m, int offset, float fovY,
                                     float aspect, float zNear, float zFar) {
        float f = 1.0f / (float) Math.tan(fovY * (Math.PI / 360.0f));
        float rangeReciprocal = 1.0f / (zNear - zFar);

        m[offset + 0] = f / aspect;
        m[offset + 1] = 0.0f;
        m[offset + 2] = 0.0f;
        m[offset + 3] = 0.0f;

        m[offset + 4] = 0.0f;
        m[offset + 5] = f;
        m[offset + 6] = 0.0f;
        m[offset + 7] = 0.0f;

        m[offset + 8] = 0.0f;
        m[offset + 9] = 0.0f;
        m[offset + 10] = (zFar + zNear) * rangeReciprocal;
        m[offset + 11] = -1.0f;

        m[offset + 12] = 0.0f;
        m[offset + 13] = 0.0f;
        m[offset + 14] = 2.0f * (zFar * zNear) * rangeReciprocal;
        m[offset + 15] = 0.0f;
    }

    /** Unprojects a screen point onto the sprite plane. */
    @Override
    public float[] screenToWorld(float x, float y) {
        // Screen x 0 maps to clip -1 and x equal to screenWidth to clip 0; y is inverted, so y 0
        // becomes clip +1. Clip depth +1 goes into worldNear and -1 into worldFar.
        clipCoords[0] = x / this.screenWidth - 1.0f;
        clipCoords[1] = 1.0f - y / this.screenHeight;
        clipCoords[2] = 1.0f;
        clipCoords[3] = 1.0f;
        Matrix.multiplyMV(worldNear, 0, this.invViewProj, 0, clipCoords, 0);
        clipCoords[2] = -1.0f;
        Matrix.multiplyMV(worldFar, 0, this.invViewProj, 0, clipCoords, 0);
        worldNear[0] /= worldNear[3];
        worldNear[1] /= worldNear[3];
        worldNear[2] /= worldNear[3];
        worldFar[0] /= worldFar[3];
        worldFar[1] /= worldFar[3];
        worldFar[2] /= worldFar[3];
        float xn = worldNear[0];
        float xf = worldFar[0];
        float yn = worldNear[1];
        float yf = worldFar[1];
        float zn = worldNear[2];
        float zf = worldFar[2];
        // Intersects the segment with the sprite plane: zn 10, zf -10 and zOffset 0 give t 0.5,
        // the midpoint; worldNear[2] keeps its divided value.
        float t = (SpriteBatch.zOffset - zn) / (zf - zn);
        worldNear[0] = xn + (xf - xn) * t;
        worldNear[1] = yn + (yf - yn) * t;
        return worldNear;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return this.regionA.contains((int) x, (int) y) || this.regionB.contains((int) x, (int) y);
    }

    @Override
    public void updateMatrices() {

        // Zoom 2 halves the eye's distance to the focus.
        float cz = this.focusZ + (this.centerZ - this.focusZ) / zoom;
        float cx = this.focusX + (this.centerX - this.focusX) / zoom;
        float cy = this.focusY + (this.centerY - this.focusY) / zoom;
        float upX = this.centerX - this.focusX;
        float upY = this.centerY - this.focusY;
        float upZ = this.centerZ - this.focusZ;
        // The negated aspect mirrors x.
        perspectiveM(this.projMatrix, 0, this.fov, -this.aspectRatio, this.nearPlane, this.farPlane);
        Matrix.setLookAtM(this.viewMatrix, 0, cx, cy, cz, this.focusX, this.focusY, this.focusZ,
                -upX / FixedMath.absFloat(upY), (upY > 0) ? -1 : 1, 0);
        Matrix.multiplyMM(viewProjMatrix, 0, this.projMatrix, 0, this.viewMatrix, 0);

        if (GLLib.renderTarget != null) {
            Matrix.setLookAtM(this.viewMatrix, 0, cx, cy, cz, this.focusX, this.focusY, this.focusZ, -upX / upY, -1, 0);
            // Negating y in the projection mirrors the image for render targets; projMatrix is
            // rebuilt on every call, so this in-place scale never accumulates.
            Matrix.scaleM(this.projMatrix, 0, 1, -1, 1);
            Matrix.multiplyMM(this.flippedViewProj, 0, this.projMatrix, 0, this.viewMatrix, 0);
        }

        // Inverted from the unflipped matrix and before updateCorners, which reads invViewProj
        // through screenToWorld.
        Matrix.invertM(this.invViewProj, 0, this.viewProjMatrix, 0);
        updateCorners();
    }

    /** Recomputes the visible area on the sprite plane as two triangles. */
    public void updateCorners() {
        float[] ll = screenToWorld(0.0f, 0.0f);
        this.corners[0] = (int) ll[0];
        this.corners[1] = (int) ll[1];
        float[] lr = screenToWorld((float) GLLib.getScreenWidth(), 0.0f);
        this.corners[2] = (int) lr[0];
        this.corners[3] = (int) lr[1];
        float[] ur = screenToWorld((float) GLLib.getScreenWidth(), (float) GLLib.getScreenHeight());
        this.corners[4] = (int) ur[0];
        this.corners[5] = (int) ur[1];
        float[] ul = screenToWorld(0.0f, (float) GLLib.getScreenHeight());
        this.corners[6] = (int) ul[0];
        this.corners[7] = (int) ul[1];
        // Corner points 0 and 2, screen (0, 0) and (width, height), form the diagonal both
        // triangles share; coordinates were truncated to ints.
        this.regionA.setTriangle(this.corners[0], this.corners[1], this.corners[2], this.corners[3], this.corners[4], this.corners[5]);
        this.regionB.setTriangle(this.corners[0], this.corners[1], this.corners[6], this.corners[7], this.corners[4], this.corners[5]);
    }
}
