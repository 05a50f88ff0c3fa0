/*
 * Chooses between two textures of one image, an ETC1 one taken from a file name and a PNG one
 * taken from a resource id, by asking KMGE_OpenGL whether ETC1 is supported. The constructor
 * builds both texture objects through setTexture. LoadTexture and GetGLTextureName then repeat the
 * same check, so they act on the same texture as long as the support answer does not change
 * between calls.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.content.Context;

/**
 * Этот класс служит для определения того, какую текстуру грузить, ETC1 или
 * PNG, в зависимости от поддержки ETC1.
 * */
public class KMGE_Texture {

	private final KMGE_OpenGL mOpenGL;
	private KMGE_GLTexture mGLTextureWAtlas;
	private KMGE_GLTexture mGLTextureWoAtlas;

	public KMGE_Texture(KMGE_OpenGL openGL, Context context,
			String etc1TextureFileWAtlas, int PngTextureFileWOAtlas,
			String pkmFile) {
		mOpenGL = openGL;
		setTexture(context, etc1TextureFileWAtlas, PngTextureFileWOAtlas,
				pkmFile);
	}

	public void setTexture(Context context, String etc1TextureFileWAtlas,
			int PngTextureFileWOAtlas, String pkmFile) {
		mGLTextureWAtlas = new KMGE_GLTexture_ETC1(context,
				etc1TextureFileWAtlas);
		mGLTextureWoAtlas = new KMGE_GLTexture_PNG(context,
				PngTextureFileWOAtlas);
	}

	public void LoadTexture() {
		if (mOpenGL.isETC1Supported()) {
			mGLTextureWAtlas.LoadTexture();
		} else {
			mGLTextureWoAtlas.LoadTexture();
		}
	}

	public int GetGLTextureName() {
		if (mOpenGL.isETC1Supported()) {
			return mGLTextureWAtlas.getGlTextureName();
		} else {
			return mGLTextureWoAtlas.getGlTextureName();
		}
	}
}
