/*
 * Links a GLES 2.0 program from already compiled shader ids and caches uniform and attribute
 * locations by name. The constructor binds attribute i of the array to location i before linking,
 * then looks up every listed uniform and attribute, so the names passed in are the only ones the
 * getters know. compileShader produces the ids that createProgram takes. Both need a current GL
 * context and throw RuntimeException when GL reports a failed compile or link.
 */
package com.solsatra.android.GAND.render;

import android.opengl.GLES20;

import java.util.HashMap;

public class ShaderProgram {
    private int programId;
    private HashMap<String, Integer> uniformLocations 
        = new HashMap<String, Integer>();
    private HashMap<String, Integer> attributeLocations
        = new HashMap<String, Integer>();

    public ShaderProgram(final int vertexShaderId, final int fragmentShaderId, 
        final String[] attributes, final String[] uniforms) {
        programId = createProgram(
            vertexShaderId,
            fragmentShaderId,
            attributes
        );

        queryLocations(attributes, uniforms);
    }
    
    /**
     * Binding must come before glLinkProgram to take effect, so active attributes end up at their
     * array positions. If glCreateProgram returns 0, no shaders are attached and 0 is returned
     * without an exception.
     */
    public static int createProgram(final int vertexShaderId, final int fragmentShaderId, 
        final String[] attributes) {
        int programId = GLES20.glCreateProgram();

        if (programId != 0) {
            GLES20.glAttachShader(programId, vertexShaderId);
            GLES20.glAttachShader(programId, fragmentShaderId);

            if (attributes != null) {
                for (int i = 0, size = attributes.length; i < size; i++) {
                    GLES20.glBindAttribLocation(programId, i, attributes[i]);
                }
            }
            GLES20.glLinkProgram(programId);

            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);

            if (linkStatus[0] == 0) {
                GLES20.glDeleteProgram(programId);
                throw new RuntimeException("Error creating program.");
            }
        }
        return programId;
    }

    private void queryLocations(final String[] attributes, final String[] uniforms) {
        if (uniforms != null) {
            for (int i = 0; i < uniforms.length; i++) {
                // GL returns -1 for a name that is not an active uniform in the linked program,
                // and that -1 is cached like any other location.
                int location = GLES20.glGetUniformLocation(programId, uniforms[i]);
                uniformLocations.put(uniforms[i], new Integer(location));
            }
        }

        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                int location = GLES20.glGetAttribLocation(programId, attributes[i]);
                attributeLocations.put(attributes[i], new Integer(location));
            }
        }
    }

    public static int compileShader(final int type, final String shaderCode) {
        // create new shader
        int shaderId = GLES20.glCreateShader(type);

        if (shaderId != 0) {
            // feed it the source
            GLES20.glShaderSource(shaderId, shaderCode);

            // compile the shader and check for errors
            GLES20.glCompileShader(shaderId);

            // store the compile status
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            if (compileStatus[0] == 0) {
                // something went wrong, delete the shader
                GLES20.glDeleteShader(shaderId);
                // Any other shader type leaves the name empty in the message.
                String shaderType = "";
                if (type == GLES20.GL_VERTEX_SHADER) {
                    shaderType = "vertex";
                }
                else if (type == GLES20.GL_FRAGMENT_SHADER) {
                    shaderType = "fragment";
                }
                throw new RuntimeException("Error creating " + shaderType + " shader.");
            }
        }

        // return the shader
        return shaderId;
    }

    /**
     * The name must be one given to the constructor; otherwise get returns null, and unboxing it
     * throws NullPointerException.
     */
    public int getUniformLocation(final String name) {
        return uniformLocations.get(name).intValue();
    }

    public int getAttributeLocation(final String name) {
        return attributeLocations.get(name).intValue();
    }

    public int getProgramId() {
        return programId;
    }
}
