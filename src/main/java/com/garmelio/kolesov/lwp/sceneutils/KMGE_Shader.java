package com.garmelio.kolesov.lwp.sceneutils;

import android.opengl.GLES20;

import com.garmelio.kolesov.lwp.KMErrors;

import java.nio.FloatBuffer;

/**
 * A GLES 2.0 program built from vertex and fragment shader code, fed with an object's buffers,
 * texture and MVP matrix. Attributes: a_vertex, a_normal, a_color, a_texcoord; uniforms:
 * u_modelViewProjectionMatrix and u_texture. Whatever the shader code does not declare is skipped.
 */
public class KMGE_Shader {
    private final int mProgram;

    public KMGE_Shader(String vertexShaderCode, String fragmentShaderCode) {
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode));
        GLES20.glLinkProgram(mProgram);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            KMErrors.LogError("Shader program link: " + GLES20.glGetProgramInfoLog(mProgram));
        }
    }

    private static int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            KMErrors.LogError("Shader compile: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /** Points the named attribute at the buffer, size floats a vertex; -1 (not declared) is skipped. */
    private void linkAttribute(String name, int size, FloatBuffer buffer) {
        int location = GLES20.glGetAttribLocation(mProgram, name);
        if (location < 0) {
            return;
        }
        buffer.position(0);
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glEnableVertexAttribArray(location);
    }

    public void linkVertexBuffer(FloatBuffer vertexBuffer) {
        linkAttribute("a_vertex", 3, vertexBuffer);
    }

    public void linkNormalBuffer(FloatBuffer normalBuffer) {
        linkAttribute("a_normal", 3, normalBuffer);
    }

    public void linkColorBuffer(FloatBuffer colorBuffer) {
        linkAttribute("a_color", 4, colorBuffer);
    }

    public void linkTextureBuffer(int textureName, FloatBuffer textureBuffer) {
        linkAttribute("a_texcoord", 2, textureBuffer);
        linkTextureUniform(textureName);
    }

    public void linkModelViewProjectionMatrix(float[] modelViewProjectionMatrix) {
        int location = GLES20.glGetUniformLocation(mProgram, "u_modelViewProjectionMatrix");
        if (location >= 0) {
            GLES20.glUseProgram(mProgram);
            GLES20.glUniformMatrix4fv(location, 1, false, modelViewProjectionMatrix, 0);
        }
    }

    /** Binds the texture to unit 0 and points u_texture at that unit. */
    public void linkTextureUniform(int textureName) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureName);
        int location = GLES20.glGetUniformLocation(mProgram, "u_texture");
        if (location >= 0) {
            GLES20.glUseProgram(mProgram);
            GLES20.glUniform1i(location, 0);
        }
    }

    public void useProgram() {
        GLES20.glUseProgram(mProgram);
    }
}
