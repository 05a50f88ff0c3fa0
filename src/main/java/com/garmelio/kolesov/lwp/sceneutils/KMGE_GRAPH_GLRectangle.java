/*
 * Builds a textured, vertex-coloured rectangle from two triangles at a fixed z, keeping its
 * vertex, normal, colour and texture-coordinate arrays in direct float buffers built at
 * construction. setTexture must come before setShader, because setShader hands the current texture
 * name to the shader with the buffers. Each drawGLRect call relinks buffers, combines the shared
 * view and projection matrices with the given model matrix, and issues one six-vertex draw.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class KMGE_GRAPH_GLRectangle
{
    /**
     * Per-corner alpha values, read only when getColorArray runs, which initGLRect does once at
     * construction.
     */
    private float AlfaUPLeft = 1.0f;
    private float AlfaUPRight = 1.0f;
    private float AlfaDownLeft = 1.0f;
    private float AlfaDownRight = 1.0f;

    private final int mBytesPerFloat = 4;

    private final KMGE_OpenGL mOpenGL;

    private final float mXcoord;
    private final float mYcoord;
    private final float mZcoord;
    private final float mSizeCoordX;
    private final float mSizeCoordY;

    /**
     * Texture coordinates are inset from 0 and 1 so that linear filtering with repeat wrap doesn't
     * blend in texels from the opposite edge.
     */
    private final float texCord1 = 0.005f;
    private final float texCord2 = 0.995f;

    private KMGE_Shader mShader;

    private int mTextureName;

    private FloatBuffer vertexBuffer;
    private FloatBuffer normalBuffer;
    private FloatBuffer texcoordBuffer;
    private FloatBuffer colorBuffer;

    /**
     * Generate Vertex array for openGL
     */
    public float[] getVertexArray ()
    {
	// Two counter-clockwise triangles, facing +Z like the normals, share the bottom-left to
	// top-right diagonal and are centred on the stored point, with the sizes as half-extents. For
	// x 0, y 0, sizex 1 and sizey 0.5, the rectangle spans x from -1 to 1 and y from -0.5 to 0.5.
	float[] vertex = { mXcoord - mSizeCoordX, mYcoord + mSizeCoordY, mZcoord,
                mXcoord - mSizeCoordX, mYcoord - mSizeCoordY, mZcoord, 
                mXcoord + mSizeCoordX, mYcoord + mSizeCoordY, mZcoord,

                mXcoord - mSizeCoordX, mYcoord - mSizeCoordY, mZcoord, 
                mXcoord + mSizeCoordX, mYcoord - mSizeCoordY, mZcoord,
                mXcoord + mSizeCoordX, mYcoord + mSizeCoordY, mZcoord, };

	return vertex;
    }

    /**
     * Generate Normals array for openGL
     */
    public float[] getNormalArray ()
    {
	float[] normals =   {      0.0f, 0.0f, 1.0f, 
            		                  0.0f, 0.0f, 1.0f,
                                  0.0f, 0.0f, 1.0f,

                                  0.0f, 0.0f, 1.0f,
                                  0.0f, 0.0f, 1.0f,
                                  0.0f, 0.0f, 1.0f,};

	return normals;
    }

    /**
     * Generate Texture coordinates array for openGL
     */
    public float[] getTextureCoordArray ()
    {
	// Entries pair with the vertex order above; the top-left vertex gets t = 0.005, so t grows
	// downward.
	float[] textcoord = {   texCord1, texCord1, 
                          texCord1, texCord2, 
                          texCord2, texCord1,

                          texCord1, texCord2, 
                          texCord2, texCord2, 
                          texCord2, texCord1 };

	return textcoord;
    }

    
    /**
     * Generate Color array for openGL
     */
    public float[] getColorArray ()
    {
	// Gives each vertex an RGBA value, in the same six-vertex order: white, with the alpha of the
	// matching corner.
	float[] color = {   1.f, 1.f, 1.f, AlfaUPLeft, 
                      1.f, 1.f, 1.f, AlfaDownLeft, 
                      1.f, 1.f, 1.f, AlfaUPRight,
                      1.f, 1.f, 1.f, AlfaDownLeft,
                      1.f, 1.f, 1.f, AlfaDownRight,
                      1.f, 1.f, 1.f, AlfaUPRight,};

	return color;
    }

    public KMGE_GRAPH_GLRectangle (KMGE_OpenGL openGL, float x, float y, float z, float sizex, float sizey,
            boolean genTex)
    {

	super ();

	this.mOpenGL = openGL;

	this.mXcoord = x;
	this.mYcoord = y;
	this.mZcoord = z;
	this.mSizeCoordX = sizex;
	this.mSizeCoordY = sizey;

	// Runs last because the arrays it copies are built from the coordinate fields just set.
	initGLRect ();
    }

    public void setTexture (int textname)
    {
	mTextureName = textname;
    }


    public void setShader (String vshcode, String fshcode)
    {
	mShader = new KMGE_Shader (vshcode, fshcode);
	mShader.linkVertexBuffer (vertexBuffer);
	mShader.linkNormalBuffer (normalBuffer);
	mShader.linkColorBuffer (colorBuffer);
    mShader.linkTextureBuffer (mTextureName, getTextureBuffer ());
    }

    private void initGLRect ()
    {
	float[] coord = getVertexArray ();

	// Each buffer is direct and in native order, at 4 bytes per float, as GL reads it; the
	// position is reset to 0 so reading starts at the first value.
	vertexBuffer = ByteBuffer.allocateDirect (coord.length * mBytesPerFloat).order (ByteOrder.nativeOrder ())
	        .asFloatBuffer ();
	vertexBuffer.put (coord).position (0);

	coord = getNormalArray ();

	normalBuffer = ByteBuffer.allocateDirect (coord.length * mBytesPerFloat).order (ByteOrder.nativeOrder ())
	        .asFloatBuffer ();
	normalBuffer.put (coord).position (0);

	coord = getColorArray ();
  
  colorBuffer = ByteBuffer.allocateDirect (coord.length * mBytesPerFloat).order (ByteOrder.nativeOrder ())
          .asFloatBuffer ();
  colorBuffer.put (coord).position (0);
  
  coord = getTextureCoordArray();
  
  texcoordBuffer = ByteBuffer.allocateDirect(coord.length * mBytesPerFloat).order (ByteOrder.nativeOrder()).asFloatBuffer();
  texcoordBuffer.put(coord).position(0);  
}

    private FloatBuffer getTextureBuffer ()
    {
        return texcoordBuffer;
    }

    private void setDataVShader ()
    {
	// Normals are linked only in setShader, not here.
	mShader.linkVertexBuffer (vertexBuffer);
	mShader.linkColorBuffer (colorBuffer);
	mShader.linkTextureBuffer (mTextureName, getTextureBuffer ());
    }

    public void drawGLRect (float[] scene_model_matrix)
    {
      // Nothing is drawn until setShader has created a shader.
      if (mShader == null)
      {
        return;
      }
      setDataVShader ();
      
      // These arrays belong to the KMGE_OpenGL object and are overwritten in place, so every user
      // of that object sees the new values.
      float[] matrix_mv = mOpenGL.get_matrix_MV ();
      float[] matrix_v = mOpenGL.get_matrix_V ();
      float[] matrix_mvp = mOpenGL.get_matrix_MVP ();
      float[] matrix_p = mOpenGL.get_matrix_P ();

      // Calculate MV matrix
      Matrix.multiplyMM (matrix_mv, 0, matrix_v, 0, scene_model_matrix, 0);
      mShader.linkModelViewProjectionMatrix (matrix_mvp);
      // Calculate MVP matrix
      Matrix.multiplyMM (matrix_mvp, 0, matrix_p, 0, matrix_mv, 0);
      // multiplyMM stores lhs × rhs, so the array now holds P × (V × model), and vertices pass
      // through model, then view, then projection.
      mShader.linkModelViewProjectionMatrix (matrix_mvp);
      
      mShader.linkTextureUniform (mTextureName);
      mShader.useProgram ();
      GLES20.glDrawArrays (GLES20.GL_TRIANGLES, 0, 6);    // Draws the rect
    }

}
