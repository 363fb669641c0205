/*
 * Base camera holding frustum parameters, zoom and the matrix arrays that subclasses fill in
 * updateMatrices; here screenToWorld, containsPoint and updateMatrices do no math. Renderers read
 * the result through getMatrix.
 */
package com.solsatra.gllib.batch;

import com.solsatra.gllib.GLLib;

public class Camera {

    protected float aspectRatio;
    protected float screenWidth;
    protected float screenHeight;

    protected float width;
    protected float height;
    protected float centerX;
    protected float centerY;
    protected float centerZ;
    protected float nearPlane;
    protected float farPlane;
    protected float zoom = 1f;

    protected float[] projMatrix = new float[16];
    protected float[] viewMatrix = new float[16];
    protected float[] viewProjMatrix = new float[16];
    protected float[] flippedViewProj = new float[16];
    protected float[] invViewProj = new float[16];
    protected float[] worldNear = new float[4];
    protected float[] worldFar = new float[4];
    protected float[] clipCoords = new float[4];

    public float[] screenToWorld(float x, float y) {
        return worldNear;
    }

    public boolean containsPoint(float x, float y) {
        return true;
    }

    public void updateMatrices() {
    }

    /**
     * Switches to the flipped matrix whenever a render target is set; subclasses write that array
     * only when updateMatrices runs with a target set.
     */
    public float[] getMatrix() {
        return (GLLib.renderTarget == null) ? viewProjMatrix : flippedViewProj;
    }

    public float getZoom() {
        return this.zoom;
    }

    /**
     * Matrices are rebuilt at once; subclasses divide by zoom, so 0 gives infinite extents.
     */
    public void setZoom(float v) {
        this.zoom = v;
        updateMatrices();
    }
}
