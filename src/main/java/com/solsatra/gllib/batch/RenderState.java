/*
 * Plain record of integer GL state values plus a texture, duplicated by copy when a caller needs a
 * separate snapshot.
 */
package com.solsatra.gllib.batch;

import com.solsatra.gllib.font.GlTexture;

public class RenderState {
    public int blendMode;
    public int depthFunc;
    public int cullMode;
    public int texUnit;
    public int wrapMode;
    public int filterMode;
    public int stencilMode;
    public int colorMask;
    public int alphaMode;
    public int depthMask;
    public int vboId;
    public int iboId;
    public int primitive;
    public GlTexture texture;

    /**
     * Shallow: the copy refers to the same GlTexture object. A field added to the class but not
     * here comes out as 0 or null in copies.
     */
    public RenderState copy() {
        RenderState result = new RenderState();
        result.blendMode = this.blendMode;
        result.depthFunc = this.depthFunc;
        result.cullMode = this.cullMode;
        result.texUnit = this.texUnit;
        result.wrapMode = this.wrapMode;
        result.filterMode = this.filterMode;
        result.stencilMode = this.stencilMode;
        result.colorMask = this.colorMask;
        result.alphaMode = this.alphaMode;
        result.depthMask = this.depthMask;
        result.vboId = this.vboId;
        result.iboId = this.iboId;
        result.primitive = this.primitive;
        result.texture = this.texture;

        return result;
    }
}
