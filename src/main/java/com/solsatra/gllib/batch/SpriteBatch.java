/*
 * Collects 2D primitives (lines, arcs, triangles, solid and two-color rectangles, textured regions
 * and polygons) into one shared vertex array and index array, and draws them with a shader chosen
 * from the current RenderState, one draw per flush. Each draw method calls setVertexFormat and
 * ensureCapacity, writes positions and attributes at vertexOffset, appends indices relative to
 * baseVertex, runs the new vertices through the pushed transform stack, then advances both
 * counters. A change of texture, vertex format, blend mode, tint, clip or zoom flushes pending
 * geometry first. init must run before any draw, since it creates the state, the transform slots
 * and the buffers. Between beginVboBatch and endVboBatch the arrays grow instead of flushing, and
 * the result goes into GL buffer objects that drawVboBatch can replay.
 */
package com.solsatra.gllib.batch;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.solsatra.gllib.FixedMath;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.shader.ShaderManager;
import com.solsatra.gllib.shader.ShaderProgram;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.gllib.font.GlTexture;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.math.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SpriteBatch {
	/**
	 * Last mode passed to setBlend; it starts at -1, so the first setBlendMode(0) in init counts
	 * as a change and sets the GL blend state.
	 */
	private static int blendMode = -1;
	/**
	 * Direct, native-order copy of vertices that flush fills before each draw; initBuffers sizes
	 * it to the array length.
	 */
	private static FloatBuffer vertexBuffer;
	/**
	 * Buffer ids from the latest endVboBatch: index 0 holds vertices, index 1 holds indices.
	 */
	static int[] vboIds;
	private static ShortBuffer indexBuffer;
	/**
	 * CPU-side vertex floats; each vertex takes state.blendMode floats, starting with position x,
	 * y, z.
	 */
	private static float[] vertices;
	/**
	 * Indices relative to the start of the pending batch; state.depthFunc counts how many are
	 * filled.
	 */
	private static short[] indices;

	/**
	 * True between beginVboBatch and endVboBatch; while set, ensureCapacity grows the arrays
	 * instead of flushing.
	 */
	private static boolean vboBatching = false;
	/**
	 * Mirrors state.colorMask: true selects two attribute slots per textured vertex.
	 */
	private static boolean rotated = false;
	private static boolean doubleChannel = false;
	private static boolean vboEnabled = true;
	private static RenderState state;
	private static Vector3 cameraPos = new Vector3(-5.0F, 0, 10.0F);
	/**
	 * Ortho camera over the internal viewport, rebuilt by updateViewport; its matrix is passed to
	 * every flush.
	 */
	private static Camera projection;

	/**
	 * Float index in vertices where the next vertex goes; grows by stride times vertex count.
	 */
	private static int vertexOffset;
	/**
	 * Number of vertices in the pending batch, added to every index written; flush draws only when
	 * it is non-zero.
	 */
	private static int baseVertex;

	/**
	 * Clip rectangle in internal coordinates as last given to setClip; applyClip sets it again.
	 */
	private static int clipX;
	private static int clipY;
	private static int clipW;
	private static int clipH;
	/**
	 * One framebuffer object created in init, bound by renderToTexture when a render target is
	 * set.
	 */
	private static int[] framebuffers;

	public static int colorR = 255;
	public static int colorG = 255;
	public static int colorB = 255;
	public static int colorA = 255;
	/**
	 * RGBA bytes of the current color stored as raw float bits, which setColorChannel writes into
	 * each vertex color slot; setColorRGBA keeps it in step with colorR..colorA.
	 */
	public static float packedColor = 255.0F;

	/**
	 * Z written into every vertex by setVertexXY, and added as a model translation in
	 * drawVboBatch.
	 */
	public static float zOffset = 0;
	/**
	 * Depth range for glDepthRangef and for the near and far planes of the ortho camera.
	 */
	public static float nearDepth = -1;
	public static float farDepth = 10000;

	private static int lastMode = -1;

	/**
	 * Fixed stack of 32 Transform slots filled in init; pushes reuse slots, so 32 is the limit on
	 * live pushes.
	 */
	private static Transform[] transforms = new Transform[32];
	private static int transformCount;
	/**
	 * Scratch matrices reused by drawVboBatch on every call.
	 */
	private static float[] modelMatrix = new float[16];
	private static float[] mvpMatrix = new float[16];

	/**
	 * Changed only through setTint, which flushes first so pending geometry keeps the old tint.
	 */
	public static int tintR = 255;
	public static int tintG = 255;
	public static int tintB = 255;
	public static int tintA = 255;

	/**
	 * Push methods take the next free slot and reconfigure it; callers undo with popTransforms
	 * using the count they pushed.
	 */
	public static void pushScale(float sX, float sY) {
		transforms[transformCount++].setScale(sX, sY);
	}

	public static void pushTranslate(float x, float y) {
		transforms[transformCount++].setTranslation(x, y, 0);
	}

	public static int getClipX() {
		return clipX;
	}

	public static int getClipY() {
		return clipY;
	}

	public static int getClipW() {
		return clipW;
	}

	public static int getClipH() {
		return clipH;
	}

	public static FloatBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	public static ShortBuffer getIndexBuffer() {
		return indexBuffer;
	}

	public static RenderState getState() {
		return state;
	}

	/**
	 * Clear all pushed transformations
	 */
	public static void clearTransforms() {
		transformCount = 0;
	}

	public static int getTransformCount() {
		return transformCount;
	}

	/**
	 * Order matters: setBlendMode runs before state exists, which works because flush does nothing
	 * while baseVertex is 0; state must exist before initBuffers and updateViewport, which write
	 * and read it.
	 */
	public static void init() {
		final int viewportW = GLLib.getViewportWidth();
		final int viewportH = GLLib.getViewportHeight();

		GLES20.glClearColor(0, 0, 0, 1.0F);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		GLES20.glFrontFace(GLES20.GL_CW);

		setBlendMode(0);

		state = new RenderState();
		// Defaults: one attribute slot, attribute offset 3, no indices, stride 3; the first draw's
		// setVertexFormat replaces offset and stride.
		state.colorMask = 1;
		state.texUnit = 3;
		state.depthFunc = 0;
		state.blendMode = 3;

		for (int i = 0; i < transforms.length; i++) {
			transforms[i] = new Transform();
		}

		// Depth testing is on only under this setting, and LEQUAL lets geometry at an equal z
		// still pass.
		if (GameSettings.enableProfiling) {
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glDepthRangef(nearDepth, farDepth);
			GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		}
		framebuffers = new int[1];
		GLES20.glGenFramebuffers(1, framebuffers, 0);
		// Capacity comes from GameSettings.requestTimeoutMs: that many index slots and five floats
		// per slot.
		float[] tempVertices = new float[GameSettings.requestTimeoutMs * 5];
		short[] tempIndices = new short[GameSettings.requestTimeoutMs];

		initBuffers(tempVertices, tempIndices);

		ShaderManager.initPrograms();

		updateViewport();

		// With enableEncryption an offscreen texture of the internal size is created, and
		// updateViewport sets an unscaled viewport of that size.
		if (GameSettings.enableEncryption) {
			GLLib.offscreenTexture = new GlTexture(null, viewportW, viewportH);
		}
	}

	/**
	 * Without enableEncryption the viewport sits at the GLLib offset and is scaled by the GLLib
	 * factors, while the camera always spans the unscaled internal size, so drawing code works in
	 * internal coordinates either way.
	 */
	public static void updateViewport() {
		final int internalW = GLLib.getViewportWidth();
		final int internalH = GLLib.getViewportHeight();
		final int scaledVX = (int) (internalW * GLLib.getScaleX());
		final int scaledVY = (int) (internalH * GLLib.getScaleY());

		if (GameSettings.enableEncryption) {
			GLES20.glViewport(0, 0, internalW, internalH);
		} else {
			GLES20.glViewport(GLLib.getViewportX(), GLLib.getViewportY(), scaledVX, scaledVY);
		}

		projection = new OrthoCamera(0, 0, internalW, internalH, nearDepth,
				farDepth);

		// enableLogging switches clipping from scissor rectangles to a stencil mask; setClip
		// branches on the same flag.
		if (GameSettings.enableLogging) {
			GLES20.glEnable(GLES20.GL_STENCIL_TEST);
			GLES20.glClearStencil(0);
			GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		} else {
			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		}

		// Resets the clip to the whole internal viewport, which also flushes pending geometry.
		setClip(0, 0, GLLib.getViewportWidth(), GLLib.getViewportHeight());
	}

	/**
	 * Under enableSaves zoom is exposed as a percentage: a camera zoom of 1.5 reads as 150, and
	 * setProjectionZoom(150) divides it back to 1.5.
	 */
	public static float getProjectionZoom() {
		float zoom = projection.getZoom();
		return GameSettings.enableSaves ? zoom * 100 : zoom;
	}

	public static Camera getProjection() {
		return projection;
	}

	/**
	 * Doubles both arrays and copies the filled data; it is reached only from ensureCapacity while
	 * VBO batching. The direct buffers keep their old size, since endVboBatch uploads by wrapping
	 * the arrays themselves.
	 */
	private static final void growBuffers() {
		GLLib.debugLog("OPEN_GL_VBO: -----------------------increase buffer capacity, new size = " + (vertices.length << 1));

		float[] nVertices = new float[vertices.length << 1];
		short[] nIndices = new short[indices.length << 1];

		GLLib.arrayCopy(vertices, 0, nVertices, 0, vertices.length);
		GLLib.arrayCopy(indices, 0, nIndices, 0, indices.length);

		indices = nIndices;
		vertices = nVertices;
	}

	/**
	 * Get a count of how many times flush() was called. This is the number of
	 * draw calls in OpenGL
	 */
	public static int getFlushCount() {
		return flushCount;
	}

	/**
	 * Reset flush count
	 */
	public static void resetFlushCount() {
		flushCount = 0;
	}

	public static void applyClip() {
		setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Force push the current vertex buffer (if any).
	 */
	public static boolean flush() {
		// Copies the full arrays into the direct buffers, rewinds them, and draws with the shader
		// ShaderManager selects for the current state and the projection matrix. Counters and the
		// texture are reset only after the draw call; the result is true only when a draw was
		// issued.
		boolean res = false;
		if (baseVertex != 0) {
			((Buffer) vertexBuffer).clear();
			vertexBuffer.put(vertices);

			((Buffer) vertexBuffer).position(0);

			((Buffer) indexBuffer).clear();

			indexBuffer.put(indices);
			((Buffer) indexBuffer).position(0);

			ShaderManager.select(state).draw(null, projection.getMatrix(),
					null, null);

			// Clearing the texture lets the next textured draw take any texture without another
			// flush.
			state.texture = null;
			baseVertex = 0;
			vertexOffset = 0;
			state.depthFunc = 0;

			flushCount++;
			totalVertices += baseVertex;
			res = true;
		}
		return res;
	}

	/**
	 * Picks the target: a texture id from GLLib.renderTarget.getAnimIndex() is attached as color
	 * attachment 0 of the framebuffer from init, while -1 or no target binds the default
	 * framebuffer.
	 */
	public static void renderToTexture() {
		int glTexID = -1;
		if (GLLib.renderTarget != null) {
			glTexID = GLLib.renderTarget.getAnimIndex();
		}

		if (glTexID != -1) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
					GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
					glTexID, 0);
		} else {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		}

		projection.updateMatrices();

		// Sets the clip again for the new target, because the scissor math in setClip differs for
		// screen and texture targets.
		SpriteBatch.applyClip();

		// Only a texture target is cleared here.
		if (glTexID != -1) {
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}

		// Forced because the color mask chosen in setBlend depends on whether a render target is
		// bound.
		SpriteBatch.setBlend(blendMode, true);

	}

	public static int getBlendMode() {
		return blendMode;
	}

	/**
	 * Builds an int color from the current components through GLLib.makeArgb, passing alpha first.
	 */
	public static int packColor() {
		return GLLib.makeArgb(colorA, colorR, colorG, colorB);
	}

	// vbo
	public static void beginVboBatch() {
		// Flushes so the recording starts empty, fixes the textured format and blend mode 0, and
		// turns off Sprite painting until endVboBatch.
		flush();
		setVertexFormat(2, 3);
		setBlendMode(0);
		vboBatching = true;

		Sprite.setPaintEnabled(false);
	}

	/**
	 * Uploads the recorded floats (vertexOffset * 4 bytes) and indices (state.depthFunc * 2 bytes)
	 * as static GL buffers, then installs fresh arrays of the initial size. The state copy is
	 * taken before initBuffers resets the index count, so the returned VertexBuffers keeps the
	 * layout and count of the recording.
	 */
	public static VertexBuffers endVboBatch() {
		vboBatching = false;
		Sprite.setPaintEnabled(true);

		vboIds = new int[2];
		GLES20.glGenBuffers(2, vboIds, 0);
		int vboId = vboIds[0];
		int iboId = vboIds[1];

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexOffset * 4,
				FloatBuffer.wrap(vertices), GLES20.GL_STATIC_DRAW);

		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iboId);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, state.depthFunc
				* 2, ShortBuffer.wrap(indices),
				GLES20.GL_STATIC_DRAW);

		// Unbinds both targets so later client-side draws do not read from these buffers.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

		float[] tempVertices = new float[GameSettings.requestTimeoutMs * 5];
		short[] tempIndices = new short[GameSettings.requestTimeoutMs];
		VertexBuffers buffers = new VertexBuffers(vboIds, state.copy());

		initBuffers(tempVertices, tempIndices);

		return buffers;
	}

	public static boolean isVboBatching() {
		return vboBatching;
	}

	public static boolean isDoubleChannel() {
		return doubleChannel;
	}

	public static boolean isRotated() {
		return rotated;
	}

	public static boolean isVboEnabled() {
		return vboEnabled && GameSettings.enableTutorial;
	}

	public static int getLastMode() {
		return lastMode;
	}

	// end vbo

	private static final float cross2d(float x1, float y1, float x2, float y2) {
		// 2D cross product, the z of the 3D cross; intersectLines builds on it.
		return x1 * y2 - y1 * x2;
	}

	/**
	 * Writes count + 1 points on the ellipse inscribed in (x, y, w, h), preceded by its center
	 * when closedBorder is set, and appends either line pairs between neighbouring points or
	 * center-fan triangles. It leaves vertexOffset and baseVertex alone; callers add the vertex
	 * count it implies. Returns count, the number of steps.
	 */
	private static int addArcVertices(float x, float y, float w, float h,
			float startAngle, float arcAngle, boolean closedBorder) {
		// Normalizes into 0..360, so -90 becomes 270. An arcAngle that is a multiple of 360,
		// including 0, means a full turn; negative arcs wrap, so -90 sweeps 270 degrees.
		startAngle = (startAngle % 360.0F + 360.0F) % 360.0F;
		float arcDist;
		if (arcAngle % 360.0F == 0.0F) {
			arcDist = 360.0F;
		} else {
			arcDist = (arcAngle % 360.0F + 360.0F) % 360.0F;
		}
		float endAngle = startAngle + arcDist;
		// The step shrinks as the ellipse grows: w + h = 100 gives 180 / 10 = 18 degrees, so a
		// full circle takes 20 steps and 21 points; the clamp keeps the step within 6..30.
		float cordLen = (float) (180 / Math.sqrt(w + h));
		float angleStep = FixedMath.clampFloat(6.0F, 30.0F, cordLen);

		int count = (int) Math.ceil(arcDist / angleStep);
		float cx = x + w / 2.0F;
		float cy = y + h / 2.0F;
		float rx = w / 2.0F;
		float ry = h / 2.0F;
		int index = vertexOffset;
		if (closedBorder) {
			setVertexXY(index, cx, cy);
			index += state.blendMode;
		}
		for (int i = 0; i <= count; i++) {
			float curAngle = FixedMath.pi * startAngle / 180.0F;

			float px = cx + rx * (float) Math.cos(curAngle);
			// y is subtracted because screen y grows downward, so growing angles run
			// counterclockwise on screen.
			float py = cy - ry * (float) Math.sin(curAngle);

			setVertexXY(index, px, py);

			// The last step is cut to endAngle so the final point lands on the arc end even when
			// arcDist is not a multiple of angleStep.
			startAngle += angleStep;
			if (startAngle > endAngle)
				startAngle = endAngle;
			index += state.blendMode;
			if (i > 0) {
				// The center is vertex 0, so perimeter point i sits at vertex i + 1; triangle (0,
				// i, i + 1) joins perimeter points i - 1 and i.
				if (closedBorder) {
					indices[state.depthFunc++] = (short) (baseVertex + 0);
					indices[state.depthFunc++] = (short) (baseVertex + i);
					indices[state.depthFunc++] = (short) (baseVertex + i + 1);
				} else {
					indices[state.depthFunc++] = (short) (baseVertex + i - 1);
					indices[state.depthFunc++] = (short) (baseVertex + i);
				}
			}
		}

		return count;
	}

	private static final void setVertexXY(int index, float x, float y) {
		setVertexPos(index, x, y, zOffset);
	}

	/**
	 * Sets the attribute of same color for all vertices
	 */
	private static void setColorAttr(int vertexCount) {
		setColorChannel(vertexCount, 0);
	}

	/**
	 * Writes packedColor into the attribute slot at offset state.texUnit for vertexCount
	 * consecutive vertices, starting channel vertices into the current primitive;
	 * drawRectPrimitiveEx uses that start to color single corners.
	 */
	private static void setColorChannel(int vertexCount, int channel) {
		int index = vertexOffset + state.texUnit + (state.blendMode * channel);
		for (int i = 0; i < vertexCount; i++) {
			vertices[index] = packedColor;
			index += state.blendMode;
		}
	}

	/**
	 * Switches textured vertices between one and two attribute slots after
	 * the position.
	 */
	public static void setRotated(boolean rotated) {
		// Flushes only on an actual change, since pending textured vertices were written with the
		// old slot count.
		if (SpriteBatch.rotated != rotated) {
			flush();
			state.colorMask = rotated ? 2 : 1;
			SpriteBatch.rotated = rotated;
		}
	}

	/**
	 * Pushes only the non-identity parts, in the order translate, rotate, scale, and returns how
	 * many it pushed for popTransforms. Because transformVertices applies the last push first, a
	 * vertex is scaled, then rotated, then translated.
	 */
	public static int pushTransform(float x, float y, float scaleX,
			float scaleY, float r) {
		int operations = 0;
		if (x != 0 || y != 0) {
			pushTranslate(x, y);
			operations++;
		}
		if (r != 0) {
			pushRotate(r);
			operations++;
		}
		if (scaleX != 1 || scaleY != 1) {
			pushScale(scaleX, scaleY);
			operations++;
		}
		return operations;
	}

	/**
	 * Packs each corner's texture coordinate into the bits of one float: u scaled to 0..65535 in
	 * the low 16 bits and v in the high 16, corners in TL, TR, BR, BL order to match
	 * setRectVertices. With texW 256 and x 64, u is 64 * 65535 / 256 = 16383. The region must lie
	 * inside the texture for each part to fit in 16 bits.
	 */
	private static void setSpriteUVs(final int texW, final int texH,
			final int x, final int y, final int w, final int h) {
		int index = vertexOffset + state.texUnit;
		int unions = (y * 0xFFFF / texH) << 16 | (x * 0xffff / texW);
		vertices[index] = Float.intBitsToFloat(unions);
		// In the two-slot format the second slot holds the corner's pixel offset within the
		// region, h in the high half and w in the low: 0, w, h << 16 | w, h << 16.
		if (state.colorMask == 2) {
			vertices[index + 1] = Float.intBitsToFloat(0);
		}
		index += state.blendMode;

		unions = (y * 0xFFFF / texH) << 16 | ((x + w) * 0xffff / texW);
		vertices[index] = Float.intBitsToFloat(unions);

		if (state.colorMask == 2) {
			vertices[index + 1] = Float.intBitsToFloat(w);
		}

		index += state.blendMode;
		unions = ((y + h) * 0xFFFF / texH) << 16 | ((x + w) * 0xffff / texW);
		vertices[index] = Float.intBitsToFloat(unions);
		if (state.colorMask == 2) {
			vertices[index + 1] = Float.intBitsToFloat((h << 16 | w));
		}

		index += state.blendMode;
		unions = ((y + h) * 0xFFFF / texH) << 16 | (x * 0xffff / texW);
		vertices[index] = Float.intBitsToFloat(unions);
		if (state.colorMask == 2) {
			vertices[index + 1] = Float.intBitsToFloat((h << 16) | (0));
		}

	}

	/**
	 * Same 16-bit packing as setSpriteUVs, one coordinate per polygon point, written from
	 * vertexOffset onward with no second slot.
	 */
	private static void setVertexUVs(final int texW, final int texH,
			final short[] points) {
		int index = vertexOffset;
		int flags = state.texUnit;
		for (int i = 0; i < points.length; i += 2) {
			int w = points[i] * 0xFFFF / texW;
			int h = points[i + 1] * 0xFFFF / texH;
			vertices[index + flags] = Float.intBitsToFloat(w | h << 16);
			index += state.blendMode;
		}
	}

	private static void setVertexPos(int index, float x, float y, float z) {
		vertices[index + 0] = x;
		vertices[index + 1] = y;
		vertices[index + 2] = z;
	}

	private static void setRectVertices(float x1, float y1, float width,
			float height) {
		addQuadVertices(x1, y1, // TL
				x1 + width, y1, // TR
				x1 + width, y1 + height, // BR
				x1, y1 + height);// BL
	}

	/**
	 * Writes four corners and the triangles (0, 1, 3) and (1, 2, 3) and advances baseVertex by 4,
	 * but leaves vertexOffset to the caller, which still fills colors or UVs at the same offset.
	 */
	private static void addQuadVertices(float x1, float y1, float x2, float y2,
			float x3, float y3, float x4, float y4) {
		int index = vertexOffset;
		// Attribute offset 4 means a four-float position; its fourth component starts at 1, and
		// applyPerspectiveCorrection may rescale it.
		if (state.texUnit == 4) {
			setVertexXY(index, x1, y1);
			vertices[index + 3] = 1;

			index += state.blendMode;
			setVertexXY(index, x2, y2);
			vertices[index + 3] = 1;

			index += state.blendMode;
			setVertexXY(index, x3, y3);
			vertices[index + 3] = 1;

			index += state.blendMode;
			setVertexXY(index, x4, y4);
			vertices[index + 3] = 1;
		} else {
			setVertexXY(index, x1, y1);

			index += state.blendMode;
			setVertexXY(index, x2, y2);

			index += state.blendMode;
			setVertexXY(index, x3, y3);

			index += state.blendMode;
			setVertexXY(index, x4, y4);
		}

		indices[state.depthFunc++] = (short) (baseVertex + 0);
		indices[state.depthFunc++] = (short) (baseVertex + 1);
		indices[state.depthFunc++] = (short) (baseVertex + 3);
		indices[state.depthFunc++] = (short) (baseVertex + 1);
		indices[state.depthFunc++] = (short) (baseVertex + 2);
		indices[state.depthFunc++] = (short) (baseVertex + 3);
		baseVertex += 4;
	}

	/**
	 * Checks only the index array against the number of indices the caller will add. Outside VBO
	 * batching it flushes, which restarts vertexOffset and baseVertex at zero, so callers run it
	 * before writing any vertex of the primitive.
	 */
	private static final void ensureCapacity(int nIndices) {
		if (state.depthFunc + nIndices >= indices.length) {
			if (isVboBatching()) {
				growBuffers();
			} else {
				flush();
			}
		}
	}

	public static int flushCount = 0;

	private static int totalVertices = 0;

	public static void drawRectPrimitive(float x1, float y1, float width,
			float height, int color1, int color2, int mode) {
		drawRectPrimitiveEx(x1, y1, width, height, color1, color2, mode, false);
	}

	/**
	 * Draws a rectangle whose corners get two colors. Alpha is forced to opaque unless keepAlpha
	 * is set, so 0x00ff0000 becomes 0xffff0000.
	 */
	public static void drawRectPrimitiveEx(float x1, float y1, float width,
			float height, int color1, int color2, int mode, boolean keepAlpha) {
		setVertexFormat(1, isDoubleChannel() ? 4 : 3);

		ensureCapacity(6);

		if (!keepAlpha) {
			color1 |= 0xff000000;
			color2 |= 0xff000000;
		}

		setRectVertices(x1, y1, width, height);
		// Modes 8 and 32 are modes 4 and 16 with the colors swapped.
		if (mode == 8 || mode == 32) {
			final int temp = color1;
			color1 = color2;
			color2 = temp;
		}

		// Corners are TL, TR, BR, BL. Modes 4 and 8 give TL and BL color2 and TR and BR color1, a
		// left-right gradient; modes 16 and 32 give the top pair color2 and the bottom pair
		// color1. Each setColorChannel call writes packedColor as it stands at that moment, so the
		// GLLib.setColor calls stay interleaved in this order. Any other mode writes no color.
		switch (mode) {
		case 4:
		case 8: {
			GLLib.setColor(color2);
			setColorAttr(1);
			GLLib.setColor(color1);
			setColorChannel(1, 1);
			setColorChannel(1, 2);
			GLLib.setColor(color2);
			setColorChannel(1, 3);
		}
			break;
		case 16:
		case 32: {

			GLLib.setColor(color2);
			setColorAttr(2);
			GLLib.setColor(color1);
			setColorChannel(2, 2);
		}
			break;
		default:
			break;
		}

		// Transforms run after colors are in place; perspective correction needs the final
		// positions.
		transformVertices(vertices, vertexOffset, state.blendMode, 4);
		if (isDoubleChannel()) {
			applyPerspectiveCorrection(vertices, vertexOffset, state.blendMode);
		}
		vertexOffset += state.blendMode * 4;
	}

	/**
	 * Draws the w x h pixel region at (x, y) of glTex at (x1, y1), shifted by the anchor bits. An
	 * empty region draws nothing. A texture change flushes first, since a batch binds one texture.
	 */
	public static void drawRegion(GlTexture glTex, int x, int y, int w, int h,
			float x1, float y1, int anchor) {
		if (w <= 0 || h <= 0)
			return;

		setVertexFormat(2, isDoubleChannel() ? 4 : 3);

		if (state.texture != glTex && state.texture != null) {
			flush();
		}

		ensureCapacity(6);
		state.texture = glTex;
		final int fullWidth = glTex.textureWidth;
		final int fullHeight = glTex.textureHeight;

		// Anchor bits: 8 shifts left by the full width, 0x20 up by the full height, and 2 and 1 by
		// integer halves, so w = 5 moves x1 by 2.
		if ((anchor & 8) != 0) {
			x1 -= w;
		}
		if ((anchor & 0x20) != 0) {
			y1 -= h;
		}
		if ((anchor & 2) != 0) {
			y1 -= h / 2;
		}
		if ((anchor & 1) != 0) {
			x1 -= w / 2;
		}

		setRectVertices(x1, y1, w, h);
		setSpriteUVs(fullWidth, fullHeight, x, y, w, h);

		transformVertices(vertices, vertexOffset, state.blendMode, 4);
		if (isDoubleChannel()) {
			applyPerspectiveCorrection(vertices, vertexOffset, state.blendMode);
		}
		vertexOffset += state.blendMode * 4;
	}

	/**
	 * Draws a textured polygon as a triangle fan around its first point.
	 */
	public static void drawPolygonTextured(GlTexture texture, short[] points) {
		setVertexFormat(2, 3);
		if (state.texture != texture && state.texture != null) {
			flush();
		}

		ensureCapacity(3 * (points.length / 2 - 2));
		// n points form a fan of n - 2 triangles and 3 (n - 2) indices; 4 points give (0, 1, 2)
		// and (0, 2, 3). At least three points are needed.
		final int pointCount = points.length / 2;

		int index = vertexOffset;
		for (int i = 0; i < points.length; i += 2) {
			// Positions are taken relative to the first point, so the transform stack places the
			// polygon, while UVs use the absolute points.
			setVertexXY(index, points[i] - points[0], points[i + 1]
					- points[1]);

			index += state.blendMode;
		}

		indices[state.depthFunc++] = (short) (baseVertex + 0);
		indices[state.depthFunc++] = (short) (baseVertex + 1);
		indices[state.depthFunc++] = (short) (baseVertex + 2);

		for (int i = 3; i < pointCount; i++) {
			indices[state.depthFunc++] = (short) (baseVertex + 0);
			indices[state.depthFunc++] = (short) (baseVertex + i - 1);
			indices[state.depthFunc++] = (short) (baseVertex + i);
		}

		baseVertex += pointCount;

		state.texture = texture;
		setVertexUVs(texture.textureWidth, texture.textureHeight, points);
		transformVertices(vertices, vertexOffset, state.blendMode, pointCount);

		vertexOffset += state.blendMode * pointCount;
	}

	/**
	 * Intersection of the line through (x1, y1), (x2, y2) with the line
	 * through (x3, y3), (x4, y4); parallel lines leave the output untouched.
	 */
	public static void intersectLines(float[] out, int offset, float x1,
			float y1, float x2, float y2, float x3, float y3, float x4,
			float y4) {
		// Determinant form: det1 and det2 are the cross products of each line's two points, and
		// denom is zero exactly when the two directions are parallel.
		float det1 = cross2d(x1, y1, x2, y2);
		float det2 = cross2d(x3, y3, x4, y4);
		float dx1 = x1 - x2;
		float dy1 = y1 - y2;
		float dx2 = x3 - x4;
		float dy2 = y3 - y4;
		float denom = cross2d(dx1, dy1, dx2, dy2);
		if (denom != 0.0F) {
			out[offset] = cross2d(det1, dx1, det2, dx2) / denom;
			out[offset + 1] = cross2d(det1, dy1, det2, dy2) / denom;
		}
	}

	/**
	 * Maps the point stored at offset, given in a width x height rectangle,
	 * into the quad (x1, y1) .. (x4, y4).
	 */
	public static void mapPointToQuad(float[] point, int offset, float x1,
			float y1, float x2, float y2, float x3, float y3, float x4,
			float y4, float width, float height) {
		// u and v are the point's fractions of width and height. s picks points along the left
		// edge (1 to 4) and right edge (2 to 3), t along the top (1 to 2) and bottom (4 to 3); the
		// result, written back over the input, is where the line between the s points meets the
		// line between the t points. For a quad equal to the rectangle, s = v and t = u, and the
		// point maps to itself.
		float u = point[offset] / width;
		float v = point[offset + 1] / height;
		float vSpan = v * (x2 - x1);
		float s = vSpan / ((x3 - x4) * (1.0F - v) + vSpan);
		float uSpan = u * (y4 - y1);
		float t = uSpan / ((y3 - y2) * (1.0F - u) + uSpan);
		intersectLines(point, offset, (x4 - x1) * s + x1, (y4 - y1) * s + y1,
				(x3 - x2) * s + x2, s * (y3 - y2) + y2, (x2 - x1) * t + x1,
				(y2 - y1) * t + y1, (x3 - x4) * t + x4, t * (y3 - y4) + y4);
	}

	/**
	 * Rescales x, y and the fourth component of the first three vertices of a
	 * quad by ratios of its opposite edges; the last vertex stays as is.
	 */
	private static void applyPerspectiveCorrection(float[] vertices,
			int start, int stride) {
		// qx is the bottom edge's x extent over the top edge's (C - D over B - A), and qy the left
		// edge's y extent over the right edge's (D - A over C - B); a zero denominator becomes 1.
		// A top edge 100 wide over a bottom edge 50 wide gives qx = 0.5. A is scaled by qx, B by
		// qx * qy, C by qy, including offset 3, so positions must have four floats.
		float ax = vertices[start];
		float bx = vertices[start + stride];
		float cx = vertices[stride * 2 + start];
		float dx = vertices[stride * 3 + start];
		float ay = vertices[start + 1];
		float by = vertices[start + stride + 1];
		float cy = vertices[stride * 2 + start + 1];
		float dy = vertices[stride * 3 + start + 1];
		float qx = (cx - dx) / ((bx - ax == 0.0F ? bx + 1.0F : bx) - ax);
		float qy = (dy - ay) / ((cy - by == 0.0F ? cy + 1.0F : cy) - by);
		float qxy = qx * qy;
		vertices[start] *= qx;
		vertices[start + 1] *= qx;
		int first = start + 3;
		vertices[first] = qx * vertices[first];
		int second = start + stride;
		vertices[second] *= qxy;
		vertices[second + 1] *= qxy;
		int secondW = second + 3;
		vertices[secondW] = qxy * vertices[secondW];
		int third = second + stride;
		vertices[third] *= qy;
		vertices[third + 1] *= qy;
		int thirdW = third + 3;
		vertices[thirdW] = qy * vertices[thirdW];
	}

	/**
	 * Adopts the given arrays and allocates matching direct buffers (4 bytes per float, 2 per
	 * short, native order), then empties the batch without flushing; init and endVboBatch call it
	 * once the old contents are drawn or uploaded.
	 */
	public static void initBuffers(float[] vertices, short[] indices) {
		SpriteBatch.vertices = vertices;
		ByteBuffer buffer = ByteBuffer.allocateDirect(SpriteBatch.vertices.length * 4);
		buffer.order(ByteOrder.nativeOrder());
		vertexBuffer = buffer.asFloatBuffer();
		SpriteBatch.indices = indices;
		ByteBuffer buffer2 = ByteBuffer.allocateDirect(SpriteBatch.indices.length * 2);
		buffer2.order(ByteOrder.nativeOrder());
		indexBuffer = buffer2.asShortBuffer();
		baseVertex = 0;
		vertexOffset = 0;
		state.depthFunc = 0;
	}

	/**
	 * Wraps the pixel data in a temporary texture, draws it, and flushes at once because the
	 * texture is released right after.
	 */
	public static void drawRGB(int[] rgbData, int offset, int scanLength,
			int x, int y, int width, int height) {
		GlTexture texture = GlTexture.fromPixels(rgbData, scanLength, height, true);
		// anchored at the top-left corner
		drawRegion(texture, 0, 0, width, height, x, y, 20);
		flush();
		texture.release();
	}

	/**
	 * Flushes first so pending geometry is drawn with the old zoom.
	 */
	public static void setProjectionZoom(float zoom) {
		if (GameSettings.enableSaves)
			zoom /= 100;
		flush();
		projection.setZoom(zoom);
	}

	public static void pushRotate(float angle) {
		transforms[transformCount++].setRotation(angle, 3);

	}

	public static void fillTriangle(float x1, float y1, float x2, float y2,
			float x3, float y3) {

		setVertexFormat(1, isDoubleChannel() ? 4 : 3);
		ensureCapacity(3);

		int i = vertexOffset;
		setVertexXY(i, x1, y1);
		i += state.blendMode;
		setVertexXY(i, x2, y2);
		i += state.blendMode;
		setVertexXY(i, x3, y3);

		indices[state.depthFunc++] = (short) (baseVertex + 0);
		indices[state.depthFunc++] = (short) (baseVertex + 1);
		indices[state.depthFunc++] = (short) (baseVertex + 2);

		transformVertices(vertices, vertexOffset, state.blendMode, 3);

		setColorAttr(3);

		vertexOffset += state.blendMode * 3;
		baseVertex += 3;
	}

	/**
	 * Uses the line format (0, 3) and line-pair indices, so it draws the arc's outline;
	 * addArcVertices returns steps, and the + 1 counts the final endpoint.
	 */
	public static void fillArc(float x1, float y1, float width, float height,
			int startAngle, int arcAngle) {
		if (width == 0 || height == 0)
			return;

		setVertexFormat(0, 3);

		// At most 60 steps (360 degrees at the 6 degree minimum), two indices each.
		ensureCapacity(120);
		int vCount = addArcVertices(x1, y1, width, height, startAngle, arcAngle,
				false) + 1;

		setColorAttr(vCount);

		transformVertices(vertices, vertexOffset, state.blendMode, vCount);

		vertexOffset += state.blendMode * vCount;
		baseVertex += vCount;
	}

	/**
	 * Filled pie or ellipse as a triangle fan: count + 1 perimeter points plus the center, hence +
	 * 2.
	 */
	public static void fillEllipse(float x, float y, float width, float height,
			int startAngle, int arcAngle) {
		if (width == 0 || height == 0)
			return;

		setVertexFormat(1, 3);
		// At most 60 steps (360 degrees at the 6 degree minimum), three indices each.
		ensureCapacity(180);
		int vCount = addArcVertices(x, y, width, height, startAngle, arcAngle,
				true) + 2;
		setColorAttr(vCount);
		transformVertices(vertices, vertexOffset, state.blendMode, vCount);

		vertexOffset += state.blendMode * vCount;
		baseVertex += vCount;
	}

	/**
	 * Splits an ARGB int; the & 0xFF after >> 24 drops the sign extension, so 0x80FF0000 gives r
	 * 255, g 0, b 0, a 128.
	 */
	public static void setColorArgb(int argbColor) {
		setColorRGBA(argbColor >> 16 & 0xFF, argbColor >> 8 & 0xFF, argbColor
				& 0xFF, argbColor >> 24 & 0xFF);
	}

	/**
	 * Replays a recorded batch with the shader for its saved layout. Pushed transforms and zOffset
	 * are applied on the GPU as a model matrix, multiplied as projection * model; with no
	 * transforms the projection matrix is used as is.
	 */
	public static void drawVboBatch(VertexBuffers buffers) {
		ShaderProgram shader = ShaderManager.select(buffers.getLayout());

		float[] m = projection.getMatrix();
		if (SpriteBatch.getTransformCount() > 0) {
			Matrix.setIdentityM(modelMatrix, 0);
			applyTransforms(modelMatrix);
			if (zOffset != 0) {
				Matrix.translateM(modelMatrix, 0, 0, 0, zOffset);
			}

			Matrix.multiplyMM(mvpMatrix, 0, m, 0, modelMatrix, 0);
			shader.draw(buffers, mvpMatrix, null, null);
		} else {
			shader.draw(buffers, m, null, null);
		}
		flushCount++;
		totalVertices += buffers.getLayout().depthFunc;
	}

	/**
	 * Applies the transforms in push order onto the given matrix.
	 */
	public static void applyTransforms(float[] modelMatrix) {
		int count = transformCount;
		for (int i = 0; i < count; i++) {
			transforms[i].applyToMatrix(modelMatrix);
		}
	}

	public static void setTint(int r, int g, int b, int a) {
		if (tintA != a || tintR != r || tintG != g || tintB != b) {
			flush();
			tintA = a;
			tintR = r;
			tintG = g;
			tintB = b;
		}
	}

	/**
	 * The first argument goes into state.cullMode (callers pass 0 for lines, 1 for filled shapes,
	 * 2 for textured), the second into state.texUnit, the float offset of the color or UV slot.
	 * Stride is that offset plus one slot, or state.colorMask slots when textured: (2, 3) gives 4,
	 * or 5 when rotated; (1, 4) gives 5. A change flushes and sets the blend again.
	 */
	public static void setVertexFormat(int texUnit, int colorMask) {
		if (state.cullMode != texUnit || state.texUnit != colorMask) {
			flush();
			setBlend(blendMode, true);
		}
		state.cullMode = texUnit;
		state.texUnit = colorMask;

		state.blendMode = (state.cullMode == 2 ? state.colorMask : 1) + state.texUnit;

	}

	public static void setColorRGBA(int r, int g, int b, int a) {
		colorA = a & 0xFF;
		colorR = r & 0xFF;
		colorG = g & 0xFF;
		colorB = b & 0xFF;
		// Bytes run R, G, B, A from low to high, so opaque red is 0xFF0000FF.
		packedColor = Float.intBitsToFloat(colorA << 24 | colorB << 16 | colorG << 8 | colorR);
	}

	/**
	 * The left edge is drawn from the top down and one unit longer than the others.
	 */
	public static void drawRectOutline(float x1, float y1, float width,
			float height) {
		drawLine(x1, y1, x1 + width, y1);
		drawLine(x1 + width, y1, x1 + width, y1 + height);
		drawLine(x1 + width, y1 + height, x1, y1 + height);
		drawLine(x1, y1, x1, y1 + height + 1);
	}

	public static void drawLine(float x1, float y1, float x2, float y2) {
		// Each line takes two vertices and two indices.
		setVertexFormat(0, 3);

		ensureCapacity(2);

		int i = vertexOffset;
		setVertexXY(i, x1, y1);
		setVertexXY(i + state.blendMode, x2, y2);

		indices[state.depthFunc++] = (short) (baseVertex + 0);
		indices[state.depthFunc++] = (short) (baseVertex + 1);

		setColorAttr(2);

		transformVertices(vertices, vertexOffset, state.blendMode, 2);

		vertexOffset += state.blendMode * 2;
		baseVertex += 2;
	}

	/**
	 * Solid rectangle in the current packedColor; setClip uses it to draw the stencil mask.
	 */
	public static void fillRectQuad(float x1, float y1, float w, float h) {
		setVertexFormat(1, isDoubleChannel() ? 4 : 3);

		ensureCapacity(6);

		setRectVertices(x1, y1, w, h);
		transformVertices(vertices, vertexOffset, state.blendMode, 4);

		setColorAttr(4);

		vertexOffset += state.blendMode * 4;
	}

	/**
	 * Flushes first so pending geometry is drawn with the old clip.
	 */
	public static void setClip(int x, int y, int w, int h) {
		flush();

		clipX = x;
		clipY = y;
		clipW = w;
		clipH = h;

		if (GameSettings.enableLogging) {
			// Stencil path: clear, draw the clip rectangle with color writes off so it only sets
			// stencil to 1, flush it, then pass only pixels whose stencil is 1. The rectangle goes
			// through fillRectQuad, so the current transforms apply to it too.
			GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
			setVertexFormat(1, isDoubleChannel() ? 4 : 3);
			GLES20.glColorMask(false, false, false, false);
			GLES20.glStencilFunc(GLES20.GL_ALWAYS, 1, 1);
			GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE,
					GLES20.GL_REPLACE);

			fillRectQuad(clipX, clipY, clipW, clipH);

			flush();

			// re enable color mask and adjust stencil op
			GLES20.glColorMask(true, true, true, true);
			GLES20.glStencilFunc(GLES20.GL_EQUAL, 1, 1);
			GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
		} else {
			final int vpH = GLLib.getViewportHeight();
			int textureID = -1;
			if (GLLib.renderTarget != null) {
				textureID = GLLib.renderTarget.getAnimIndex();
			}
			// On screen, coordinates are scaled and offset like the viewport, and y is flipped
			// because glScissor counts from the bottom: vpH 480, scale 1, offset 0, y 10 and h 100
			// give a scissor y of 480 - 10 - 100 = 370. A render target takes the raw rectangle.
			if (textureID == -1) {
				int yf = (int) (vpH * GLLib.getScaleY());
				int finalX = (int) (x * GLLib.getScaleX() + GLLib.getViewportX());
				int finalY = (int) (y * GLLib.getScaleY() - GLLib.getViewportY());
				int finalW = (int) (w * GLLib.getScaleX());
				int finalH = (int) (h * GLLib.getScaleY());
				GLES20.glScissor(finalX, yf - finalY - finalH, finalW, finalH);
			} else {
				GLES20.glScissor(x, y, w, h);
			}
		}
	}

	/**
	 * Applies the pushed transforms to each vertex, the last pushed one
	 * first.
	 */
	public static void transformVertices(float[] vertices, int start,
			int stride, int vertexCount) {
		final int count = transformCount;
		final int end = start + vertexCount * stride;
		for (; start < end; start += stride) {
			for (int j = count - 1; j >= 0; j--) {
				transforms[j].transformVertex(vertices, start);
			}
		}
	}

	/**
	 * Never goes below zero, so popping more than was pushed empties the stack.
	 */
	public static void popTransforms(int count) {
		transformCount = FixedMath.maxInt(transformCount - count, 0);
	}

	public static void setBlendMode(int mode) {
		setBlend(mode, false);
	}

	/**
	 * Flushes before changing GL state. Mode 3 is additive (source alpha, one) and leaves the
	 * color mask alone; any other mode is standard alpha blending and writes alpha only when no
	 * render target is bound.
	 */
	public static void setBlend(int mode, boolean force) {
		if (mode != blendMode || force) {
			flush();
			blendMode = mode;
			int glTexID = -1;
			if (GLLib.renderTarget != null) {
				glTexID = GLLib.renderTarget.getAnimIndex();
			}

			switch (blendMode) {
			case 3: {
				GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			}
				break;

			default: {
				GLES20.glColorMask(true, true, true, glTexID == -1);
				GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,
						GLES20.GL_ONE_MINUS_SRC_ALPHA);

			}
				break;
			}
		}
	}

}
