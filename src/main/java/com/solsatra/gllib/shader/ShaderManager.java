/*
 * Builds and selects the GLES 2.0 shader programs used for rendering. initPrograms reads all
 * shader sources from the packaged "/shaders" resource, picks GPU-specific #define lines from the
 * renderer string, and fills a table of programs indexed by blend mode and variant. compileShader
 * runs each source through a small #define/#ifdef/#else/#endif preprocessor before handing it to
 * GL. select maps a RenderState, the current SpriteBatch blend mode and a few GameSettings flags
 * to one program in that table; it needs a GL context and a prior initPrograms call.
 */
package com.solsatra.gllib.shader;

import android.opengl.GLES20;
import android.util.Log;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.batch.GpuProfiler;
import com.solsatra.gllib.batch.RenderState;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.config2.GameSettings;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shader GLSL program manager
 * <p>
 * To select a program that matches current render state which is defined by:
 * <ul>
 * <li>BlendMode</li>
 * <li>CullMode</li>
 * <li>Texture</li>
 * </ul>
 * Call <code>select</code>
 * <p>
 * This will return specific ShaderProgram instance that can be used to render
 */
public class ShaderManager {

	private static HashMap<Integer, Object>	cache;

	/**
	 * Rows are blend modes 0 to 5 and columns are variants 0 to 3; row 3 holds the same instances
	 * as row 0.
	 */
	static ShaderProgram[][]		programs;
	static StringBuffer defineBuffer;

	/**
	 * Returns the GL shader name; when compilation fails it logs the source and info log, deletes
	 * the shader and returns -1.
	 */
	public static final int compileShader(int type, String shaderSrc) {
		String src = preprocessDefines(shaderSrc);

		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, src);
		GLES20.glCompileShader(shader);

		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			GLLib.logError("Shader compilation error. Shader source: \n" + src);
			GLLib.logError("Error: \n" + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			shader = -1;
		}

		return shader;
	}

	/**
	 * When set, select returns cachedProgram or cachedSkinnedProgram, if present, instead of
	 * looking up the table.
	 */
	private static boolean	forceCached;
	static {
		cache = new HashMap<Integer, Object>();
		forceCached = false;
	}

	private static ShaderProgram	cachedProgram;
	private static ShaderProgram	cachedSkinnedProgram;
	
	/**
	 * Initialize programs
	 */
	public static void initPrograms() {
		
		loadShaderSources();

		String defines = "";

		// Matching is done on substrings of the lowercased GL_RENDERER string, and only the first
		// matching family adds its defines.
		String renderer = GLES20.glGetString(GLES20.GL_RENDERER).toLowerCase();
		if (renderer.indexOf("mali") != -1) {
			defines += "#define INDEX_SHIFT\n";
		} else if (renderer.indexOf("powervr") != -1) {
			defines += "#define PRECISION_HP\n";
		} else if (renderer.indexOf("tegra") != -1) {
			defines += "#define PRECISION_HP\n" + "#define INDEX_SHIFT\n";
		}
		defines += "#define PRECISION_HP\n";
		// Initialize programs array
		programs = new ShaderProgram[6][4];
		
		GLLib.log("Load Shaders. Defines: " + defines, "OPEN_GL", Log.DEBUG);

		// Setup programs
		int P0 = 0;
		// In every row, variants 2 and 3 are prefixed with the GPU defines, while variants 0 and 1
		// are not.
		programs[0][P0++] = new SimpleProgram(sourceAt(1), sourceAt(0));
		programs[0][P0++] = new DefinedProgram(sourceAt(9), sourceAt(11) + sourceAt(8));
		programs[0][P0++] = new DefinedProgram(sourceAt(9), defines + sourceAt(14) + sourceAt(8));
		programs[0][P0++] = new DefinedProgram(sourceAt(13), defines + sourceAt(15) + sourceAt(8));

	
		int P2 = 0;
		programs[2][P2++] = new SimpleProgram(sourceAt(1), sourceAt(3));
		programs[2][P2++] = new DefinedProgram(sourceAt(9), sourceAt(11) + sourceAt(12));

		programs[2][P2++] = new DefinedProgram(sourceAt(9), defines + sourceAt(14) + sourceAt(12));

		programs[2][P2++] = new DefinedProgram(sourceAt(13), defines + sourceAt(15) + sourceAt(12));
		 
		int P1 = 0;
		programs[1][P1++] = new SimpleProgram(sourceAt(1), sourceAt(4));
		programs[1][P1++] = new DefinedProgram(sourceAt(9), sourceAt(11) + sourceAt(16));

		programs[1][P1++] = new DefinedProgram(sourceAt(9), defines + sourceAt(14) + sourceAt(16));

		programs[1][P1++] = new DefinedProgram(sourceAt(13), defines + sourceAt(15) + sourceAt(16));
		

		int P4 = 0;
		programs[4][P4++] = new SimpleProgram(sourceAt(1), sourceAt(5));
		programs[4][P4++] = new DefinedProgram(sourceAt(9), sourceAt(11) + sourceAt(17));

		programs[4][P4++] = new DefinedProgram(sourceAt(9), defines + sourceAt(14) + sourceAt(17));

		programs[4][P4++] = new DefinedProgram(sourceAt(13), defines + sourceAt(15) + sourceAt(17));

		int PL = 0;
		programs[5][PL++] = new SimpleProgram(sourceAt(1), sourceAt(2));
		programs[5][PL++] = new DefinedProgram(sourceAt(9), sourceAt(11) + sourceAt(10));

		programs[5][PL++] = new DefinedProgram(sourceAt(9), defines + sourceAt(14) + sourceAt(10));

		programs[5][PL++] = new DefinedProgram(sourceAt(13), defines + sourceAt(15) + sourceAt(10));
		 

		/*
		 * Blend mode 3 reuses the programs of blend mode 0
		 */
		programs[3][0] = programs[0][0];
		programs[3][1] = programs[0][1];
		programs[3][2] = programs[0][2];
		programs[3][3] = programs[0][3];
	}

	private static String[] shaderSources;
	
	/**
	 * Expected layout: an int count, count int offsets, then all source text. Entry i spans from
	 * offsets[i] to offsets[i+1], and the last entry runs to the end; offsets count from the start
	 * of the text. Example: offsets 0 and 120 with 300 bytes of text give sources of 120 and 180
	 * bytes. A missing resource is only logged, which leaves shaderSources unset.
	 */
	private static void loadShaderSources(){
		try {
    		InputStream in = GLLib.resourceLoader.getResourceAsStream("/shaders");
    		
			if(in == null) {
				GLLib.log("GLLib's file \"shaders\" wasn't found in pack", "", Log.ERROR);
			}
			else {
				DataInputStream stream;
				
				stream = new DataInputStream(in);
				
				final int count = stream.readInt();
				int[] offsets = new int[count];
				shaderSources = new String[count];
				
				for(int i = 0; i < offsets.length; i++){
					offsets[i] = stream.readInt(); 
				}				
				
				byte data[];
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				// The rest is read straight from in; DataInputStream keeps no buffer of its own,
				// so no bytes are lost between the two streams.
				while ((n = in.read(buf)) != -1) {
					bout.write(buf, 0, n);
				}
	
				data = bout.toByteArray();
				
				final int N = offsets.length;
				for(int i = 0; i < N; i++){
					int len = (i < (N - 1)) ? (offsets[i + 1] - offsets[i]) : data.length - offsets[i]; 
					shaderSources[i] = new String(data, offsets[i], len);
				}
				
				stream.close();
				in.close();
			}
		}
		catch (IOException e) {
			GLLib.logException(e);
		}
	}
	
	/**
	 * Cull modes 0 and 1 use variant 0 of the current blend mode's row. Mode 2 uses variant 1, or
	 * 2 for a paletted texture, and 3 when SpriteBatch is also rotated. enableSplash during a
	 * simple GpuProfiler phase forces row 0, and any other cull mode returns null.
	 */
	public static ShaderProgram select(RenderState state) {

		ShaderProgram prog = null;
		int b = SpriteBatch.getBlendMode();

		switch (state.cullMode) {
		case 0:
		case 1:
			return GameSettings.enableSplash && GpuProfiler.isSimplePhase()? programs[0][0] : (forceCached && cachedProgram != null? cachedProgram : programs[b][0]);
		case 2:
			
			if(GameSettings.enableSplash && GpuProfiler.isSimplePhase()){
				prog =  programs[0][1];
			}
			else if(forceCached && cachedSkinnedProgram != null){
				prog = cachedSkinnedProgram;
			}
			else{
				if (state.texture.hasPalette()) {
					prog = programs[b][SpriteBatch.isRotated() ? 3 : 2];
				} else {
					prog = programs[b][1];
				}
			}
			break;
		}

		return prog;
	}
	
	/**
	 * Runs only when the source contains '#'. It collects every #define name in the source, then
	 * copies lines, dropping directive lines and any lines after an #ifdef whose name was not
	 * defined. #else flips the skip state, and a single flag covers all levels, so any #endif
	 * resumes output. Example: with "#define A", an "#ifdef B" block is dropped and its #else part
	 * is kept.
	 */
	private static String preprocessDefines(String code){
		
		if(code.indexOf("#") != -1){

			if(defineBuffer == null){
				defineBuffer = new StringBuffer();
			}
			defineBuffer.setLength(0);
			ArrayList<String> defines = new ArrayList<String>();
			
			String[] lines = code.split("\n");
			
			for(int i = 0; i < lines.length; i++){
				if(lines[i].indexOf("#define") != -1){
					defines.add(lines[i].replaceAll("#define", "").trim());
				}
			}
				
			boolean ignore = false;
			for(int i = 0; i < lines.length; i++){
				
				boolean define = lines[i].indexOf("#define") != -1;
				boolean ifdef = lines[i].indexOf("#ifdef") != -1;
				boolean elze = lines[i].indexOf("#else") != -1;
				boolean endif = lines[i].indexOf("#endif") != -1;
				
				if(!ignore && !define && !ifdef && !elze && !endif){
					defineBuffer.append(lines[i]).append("\n");
				}
					
				if(ifdef){
					if(!defines.contains(lines[i].replaceAll("#ifdef", "").trim())){
						ignore = true;
					}
				}
				if(endif){
					ignore = false;
				}
				if(elze){
					ignore = !ignore ? true : false;
				}
			}
			
			code = defineBuffer.toString();
		}	
		
		return code;
	}
	
	/**
	 * Indexes the table filled by loadShaderSources, so it throws if called before a successful
	 * load.
	 */
	public static final String sourceAt(int id){
		return shaderSources[id];
	}
}
