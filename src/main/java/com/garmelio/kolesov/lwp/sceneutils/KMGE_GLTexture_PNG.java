/*
 * Decodes a drawable resource as an RGB 565 bitmap and uploads it into an OpenGL ES 2.0 texture.
 * The constructor records the Resources and the resource id. LoadTexture performs the upload and
 * stores the name that getGlTextureName returns; that name stays 0 until a load succeeds.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.garmelio.kolesov.lwp.KMErrors;

public class KMGE_GLTexture_PNG extends KMGE_GLTexture
{
    private final Resources mRes;
    private int mGLTextureName;
    private int mTextureResource;
  
  public KMGE_GLTexture_PNG (Context context, int resource)
  {
    mRes = context.getResources ();
    mTextureResource = resource;
  }


  /**
   * This needs a current GL context, and a return value of 0 means no texture was generated.
   */
  private int LoadTexture_PNG (Resources res, int resourceId)
    {
        int[] textures = new int[1];

        GLES20.glGenTextures (1, textures, 0);

        if (textures[0] != 0)
        {
            Bitmap bmpdata; 
            BitmapFactory.Options bmpfact = new BitmapFactory.Options();
            // Density scaling is turned off so the uploaded pixels keep the resource's own size,
            // and RGB 565 uses half the memory per pixel of ARGB 8888.
            bmpfact.inScaled = false;
            bmpfact.inPreferredConfig = Bitmap.Config.RGB_565;
           
            bmpdata = BitmapFactory.decodeResource (res, resourceId, bmpfact);

            GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            // The texture is bound before its parameters are set so that they apply to it: linear
            // filtering and repeat wrap, as in the ETC1 loader.
            GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

            GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, bmpdata, 0);
            // GL keeps its own copy after texImage2D, so the bitmap's pixel memory can be released
            // at once.
            bmpdata.recycle();
        }
			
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
      KMErrors.LogInfo ("Load PNG Texture id: " + mTextureResource);
      try
      {
        mGLTextureName = LoadTexture_PNG (mRes, mTextureResource);
        KMErrors.LogInfo ("PNG Texture id: " + mTextureResource + " was Loaded!!!");
      }
      catch (OutOfMemoryError e)
      {
        KMErrors.LogError ("PNG Texture load error: " + e);
      }
    }
}
