/*
 * Orthographic camera whose view box has (centerX, centerY) as its top-left corner and spans width
 * and height divided by zoom, with y growing downward.
 */
package com.solsatra.gllib.batch;

import android.opengl.Matrix;

import com.solsatra.gllib.GLLib;

public class OrthoCamera extends Camera {

    public OrthoCamera(float cx, float cy, float width, float height, float zNear, float zFar) {
        this.centerX = cx;
        this.centerY = cy;
        this.centerZ = 0.0f;
        this.nearPlane = zNear;
        this.farPlane = zFar;
        this.width = width;
        this.height = height;
        updateMatrices();
    }

    @Override
    public float[] screenToWorld(float x, float y) {
        return worldNear;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return true;
    }

    @Override
    public void updateMatrices() {

        // Zoom shrinks the span: height 480 at zoom 2 puts bottom at centerY + 240.
        float bottom = (centerY + (height / zoom));
        float top = centerY;

        float left = centerX;
        float right = centerX + (width / zoom);

        Matrix.orthoM(this.viewProjMatrix, 0, left, right, bottom, top, this.nearPlane, this.farPlane);
        // Render targets get the same box with top and bottom swapped.
        if (GLLib.renderTarget != null) {
            Matrix.orthoM(this.flippedViewProj, 0, left, right, top, bottom, this.nearPlane, this.farPlane);
        }
    }
}
