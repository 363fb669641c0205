package com.solsatra.gllib.shader;

import android.opengl.GLES20;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.batch.ModelHolder;
import com.solsatra.gllib.batch.RenderState;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.batch.VertexBuffers;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * GLSL program for untextured vertices: per vertex a position (RenderState.texUnit floats) and a
 * colour packed as four bytes in one float. Attributes a_position and a_color, uniforms u_mvp
 * (matrix) and u_tint (SpriteBatch's tint). Format 0 draws lines, the others triangles. Without
 * VertexBuffers it draws SpriteBatch's client-side arrays.
 */
public class SimpleProgram implements ShaderProgram {

	protected final int program;
	protected final int positionLocation;
	protected final int mvpLocation;
	protected final int tintLocation;
	private final int colorLocation;

	public SimpleProgram(String vertexSrc, String fragmentSrc) {
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, ShaderManager.compileShader(GLES20.GL_VERTEX_SHADER, vertexSrc));
		GLES20.glAttachShader(program, ShaderManager.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSrc));
		GLES20.glLinkProgram(program);
		int[] linked = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
		if (linked[0] == 0) {
			GLLib.logError("Shader program link error: " + GLES20.glGetProgramInfoLog(program));
		}
		positionLocation = GLES20.glGetAttribLocation(program, "a_position");
		colorLocation = GLES20.glGetAttribLocation(program, "a_color");
		mvpLocation = GLES20.glGetUniformLocation(program, "u_mvp");
		tintLocation = GLES20.glGetUniformLocation(program, "u_tint");
	}

	public void draw(VertexBuffers buffer, float[] modelMatrix, float[] uvMatrix, ModelHolder object) {
		RenderState state = buffer != null ? buffer.getLayout() : SpriteBatch.getState();
		GLES20.glUseProgram(program);
		GLES20.glUniformMatrix4fv(mvpLocation, 1, false, modelMatrix, 0);
		GLES20.glUniform4f(tintLocation, SpriteBatch.tintR / 255f, SpriteBatch.tintG / 255f,
				SpriteBatch.tintB / 255f, SpriteBatch.tintA / 255f);
		bindTextures(state);
		int stride = state.blendMode * 4;
		if (buffer != null) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer.getIds()[0]);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer.getIds()[1]);
			GLES20.glVertexAttribPointer(positionLocation, state.texUnit, GLES20.GL_FLOAT, false, stride, 0);
			bindAttributes(state, stride, null);
		} else {
			FloatBuffer vertices = SpriteBatch.getVertexBuffer();
			((Buffer) vertices).position(0);
			GLES20.glVertexAttribPointer(positionLocation, state.texUnit, GLES20.GL_FLOAT, false, stride, vertices);
			bindAttributes(state, stride, vertices);
		}
		GLES20.glEnableVertexAttribArray(positionLocation);
		int mode = state.cullMode == 0 ? GLES20.GL_LINES : GLES20.GL_TRIANGLES;
		if (buffer != null) {
			GLES20.glDrawElements(mode, state.depthFunc, GLES20.GL_UNSIGNED_SHORT, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		} else {
			((Buffer) SpriteBatch.getIndexBuffer()).position(0);
			GLES20.glDrawElements(mode, state.depthFunc, GLES20.GL_UNSIGNED_SHORT, SpriteBatch.getIndexBuffer());
		}
		GLES20.glDisableVertexAttribArray(positionLocation);
		GLES20.glDisableVertexAttribArray(attributeLocation());
	}

	protected int attributeLocation() {
		return colorLocation;
	}

	protected void bindTextures(RenderState state) {
	}

	/**
	 * The colour follows the position; client-side arrays are read from the vertex buffer.
	 */
	protected void bindAttributes(RenderState state, int stride, FloatBuffer vertices) {
		if (vertices != null) {
			((Buffer) vertices).position(state.texUnit);
			GLES20.glVertexAttribPointer(colorLocation, 4, GLES20.GL_UNSIGNED_BYTE, true, stride, vertices);
		} else {
			GLES20.glVertexAttribPointer(colorLocation, 4, GLES20.GL_UNSIGNED_BYTE, true, stride, state.texUnit * 4);
		}
		GLES20.glEnableVertexAttribArray(colorLocation);
	}
}
