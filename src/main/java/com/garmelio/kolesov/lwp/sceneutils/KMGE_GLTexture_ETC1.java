/*
 * Loads an ETC1-compressed texture from an app asset into OpenGL ES 2.0. The constructor only
 * records the Resources and the asset path. LoadTexture, which needs a current GL context,
 * generates the texture, uploads the file and stores the name that getGlTextureName returns; that
 * name is 0 before loading. On devices without ETC1 support, ETC1Util decodes the data to RGB 565
 * instead.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.ETC1Util;
import android.opengl.GLES20;

import com.garmelio.kolesov.lwp.KMErrors;

import java.io.IOException;
import java.io.InputStream;

public class KMGE_GLTexture_ETC1 extends KMGE_GLTexture
{
    private final Resources mRes;
    private int mGLTextureName;
    private String mTextureFileName;
  
  public KMGE_GLTexture_ETC1 (Context context, String resource)
  {
    mRes = context.getResources ();
    mTextureFileName = resource;
  }


    private int LoadTexture_ETC1 (Resources res, String resourceName)
    {
        int[] textures = new int[1];

        GLES20.glGenTextures (1, textures, 0);

        // A name of 0 means glGenTextures produced none, so nothing is bound or uploaded and 0 is
        // returned.
        if (textures[0] != 0)
        {
            GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, textures[0]);
            // Filtering is linear and wrap is repeat; the texture stays bound to GL_TEXTURE_2D
            // after this method returns.
            GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
    			
            // resourceName is an asset path, not a resource id. The stream is closed when the
            // upload ends, on success or error.
            try (InputStream in_file =  res.getAssets ().open (resourceName))
            {
                /**
                 * Loading ETC1 file to texture
                 */
                ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0,
                                             GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5,
                                             in_file);
        		} catch (IOException e)
            {
                KMErrors.LogError ("" + e);
            }
            catch (Resources.NotFoundException e)
            {
                KMErrors.LogError ("" + e);
            }
        }
			
        // The generated name is returned even when the asset failed to open or load, because those
        // exceptions are only logged.
        return textures[0];
    }
	
    @Override
    public int getGlTextureName() 
    {
	return mGLTextureName;
    }


    @Override
    public void LoadTexture()
    {
      KMErrors.LogInfo ("Load ETC1 Texture: " + mTextureFileName);
      mGLTextureName = LoadTexture_ETC1 (mRes, mTextureFileName);
      KMErrors.LogInfo ("ETC1 Texture: " + mTextureFileName + " was Loaded!!!");
    }
}
