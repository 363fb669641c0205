package com.solsatra.gllib.shader;

import android.opengl.GLES20;

import com.solsatra.gllib.batch.RenderState;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * GLSL program for textured vertices: a position, then the texture coordinate packed as two
 * normalised 16-bit values (u low, v high) in one float. Attribute a_texCoord, samplers u_texture
 * (unit 0) and, for palette textures, u_palette (unit 1).
 */
public class DefinedProgram extends SimpleProgram {

	private final int texCoordLocation;
	private final int textureLocation;
	private final int paletteLocation;

	public DefinedProgram(String vertexSrc, String fragmentSrc) {
		super(vertexSrc, fragmentSrc);
		texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord");
		textureLocation = GLES20.glGetUniformLocation(program, "u_texture");
		paletteLocation = GLES20.glGetUniformLocation(program, "u_palette");
	}

	@Override
	protected int attributeLocation() {
		return texCoordLocation;
	}

	@Override
	protected void bindTextures(RenderState state) {
		if (state.texture == null) {
			return;
		}
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, state.texture.getTextureId());
		GLES20.glUniform1i(textureLocation, 0);
		if (state.texture.hasPalette()) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, state.texture.getPaletteId());
			GLES20.glUniform1i(paletteLocation, 1);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		}
	}

	@Override
	protected void bindAttributes(RenderState state, int stride, FloatBuffer vertices) {
		if (vertices != null) {
			((Buffer) vertices).position(state.texUnit);
			GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_UNSIGNED_SHORT, true, stride, vertices);
		} else {
			GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_UNSIGNED_SHORT, true, stride, state.texUnit * 4);
		}
		GLES20.glEnableVertexAttribArray(texCoordLocation);
	}
}
