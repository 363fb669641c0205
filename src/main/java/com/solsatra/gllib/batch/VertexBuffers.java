/*
 * Pairs GL buffer ids with the RenderState that describes how they are drawn.
 */
package com.solsatra.gllib.batch;

import android.opengl.GLES20;

public class VertexBuffers {
    int[] ids;
    RenderState layout;

    public VertexBuffers() {
    }

    public VertexBuffers(int[] bufferIds, RenderState renderInfo) {
        this.ids = bufferIds;
        this.layout = renderInfo;
    }

    public RenderState getLayout() {
        return this.layout;
    }

    public int[] getIds() {
        return this.ids;
    }

    /**
     * Deletes the first two ids, so ids needs at least two; afterwards getIds returns null.
     */
    public void release() {
        GLES20.glDeleteBuffers(2, this.ids, 0);
        this.ids = null;
    }
}
