/*
 * Keeps a projection built by setOrtho and a look-at view whose eye is the inherited Actor
 * position. Each update rebuilds the view from the current position, multiplies projection and
 * view into viewProjection, and stores the inverse of that product in normalMatrix. The getters
 * return these same matrix objects, which update rewrites in place, so callers should read them
 * after update.
 */
package com.solsatra.android.GAND.render;

import android.opengl.Matrix;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.math.Matrix4;
import com.solsatra.android.GAND.math.Vector3;

public class Camera extends Actor {
    private Matrix4 viewMatrix;
    private Matrix4 projectionMatrix;
    private Matrix4 normalMatrix;
    private Matrix4 viewProjection;
    private Vector3 center;
    private Vector3 up;
    private int width, height;

    public Camera(final int width, final int height) {
        viewMatrix = new Matrix4();
        projectionMatrix = new Matrix4();
        normalMatrix = new Matrix4();
        viewProjection = new Matrix4();
        center = new Vector3();
        up = new Vector3();

        this.width = width;
        this.height = height;
    }

    /**
     * Bounds are scaled by 100/zoom: zoom 100 keeps them, and zoom 200 halves them, so a larger
     * zoom shows less. Near and far are fixed at 1 and 1000.
     */
    public void setProjection(final float x, final float y, final float w, final float h, final float zoom) {
        float calcZoom = 100.0f / zoom;
        projectionMatrix.setOrtho(x * calcZoom, y * calcZoom, w * calcZoom, h * calcZoom, 1f, 1000f);
    }

    public void setLookAt(final Vector3 center, final Vector3 up) {
        this.center.set(center);
        this.up.set(up);
        Matrix.setLookAtM(
            viewMatrix.getValues(), 0,
            position.x, position.y, position.z,
            center.x, center.y, center.z,
            up.x, up.y, up.z
        );
    }

    public Matrix4 getViewProjection() {
        return viewProjection;
    }

    public Matrix4 getNormalMatrix() {
        return normalMatrix;
    }

    public void update() {
        Matrix.setLookAtM(
            viewMatrix.getValues(), 0,
            position.x, position.y, position.z,
            center.x, center.y, center.z,
            up.x, up.y, up.z
        );

        Matrix4.multiply(projectionMatrix, viewMatrix, viewProjection);
        normalMatrix.set(viewProjection).invert();
    }
}
