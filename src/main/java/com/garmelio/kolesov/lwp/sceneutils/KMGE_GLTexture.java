/*
 * Declares loading into GL and returning the resulting GL texture name.
 */
package com.garmelio.kolesov.lwp.sceneutils;

public abstract class KMGE_GLTexture
{
  
  public abstract void LoadTexture();
  public abstract int getGlTextureName();
  
}
