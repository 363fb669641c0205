/*
 * Draw interface shared by the shader programs ShaderManager builds and selects.
 */
package com.solsatra.gllib.shader;

import com.solsatra.gllib.batch.ModelHolder;
import com.solsatra.gllib.batch.VertexBuffers;

public interface ShaderProgram {
	public void draw(VertexBuffers buffer, float[] modelMatrix, float[] uvMatrix, ModelHolder object);
}
