/*
 * Holds the camera position, the look-at point and the up vector as three coordinates that start
 * at the origin, plus a horizontal offset. Setters copy components into the camera's own
 * coordinate objects, so later changes to the caller's coordinate don't reach the camera. The
 * WithOffset getters shift both eye X and look-at X by the same amount, which moves the view
 * sideways without turning it.
 */
package com.garmelio.kolesov.lwp.sceneutils;

public class KMGE_Camera
{
    private final String mName;
    private final KMGE_Coordinate mCameraCoordinates;
    private final KMGE_Coordinate mCameraLookAtCoordinates;
    private final KMGE_Coordinate mCameraUpVector;
    private float mCamDevOffset; // Horizontal shift added to camera and look-at X

    KMGE_Camera (String name)
    {
	mName = name;
	mCamDevOffset = 0.0f;
	mCameraCoordinates = new KMGE_Coordinate (0.0f, 0.0f, 0.0f);
	mCameraLookAtCoordinates = new KMGE_Coordinate (0.0f, 0.0f, 0.0f);
	// The up vector stays all zeros until SetUpXYZ is called.
	mCameraUpVector = new KMGE_Coordinate (0.0f, 0.0f, 0.0f);     
    }

    public float GetX ()
    {
	return mCameraCoordinates.getX ();
    }

    public float GetXWithOffset ()
    {
	return mCameraCoordinates.getX () + mCamDevOffset;
    }

    public float GetY ()
    {
	return mCameraCoordinates.getY ();
    }

    public float GetZ ()
    {
	return mCameraCoordinates.getZ ();
    }

    public float GetLookAtX ()
    {
	return mCameraLookAtCoordinates.getX ();
    }

    public float GetLookAtXWithOffset ()
    {
  return mCameraLookAtCoordinates.getX () + mCamDevOffset;
    }

    public float GetLookAtY ()
    {
	return mCameraLookAtCoordinates.getY ();
    }

    public float GetLookAtZ ()
    {
	return mCameraLookAtCoordinates.getZ ();
    }

    public float GetUpX ()
    {
	return mCameraUpVector.getX ();
    }

    public float GetUpY ()
    {
	return mCameraUpVector.getY ();
    }

    public float GetUpZ ()
    {
	return mCameraUpVector.getZ ();
    }

    public void SetLookXYZ (KMGE_Coordinate coord)
    {
	mCameraLookAtCoordinates.setNewCoordinates (coord.getX (), coord.getY (), coord.getZ ());
    }

    public void SetUpXYZ (KMGE_Coordinate coord)
    {
	mCameraUpVector.setNewCoordinates (coord.getX (), coord.getY (), coord.getZ ());
    }

    public void setXYZ_Camera (KMGE_Coordinate coord)
    {
	mCameraCoordinates.setNewCoordinates (coord.getX (), coord.getY (), coord.getZ ());
    }
    
    public float getCameraOffset ()
    {
      return mCamDevOffset;
    }

    public void CalcCameraOffset (boolean disableOffset, float gyroMax)
    {
      if (disableOffset)
      {
        mCamDevOffset = 0;
        return;
      }
      
      // Scales gyroMax's distance from 0.5 by the camera Z as it is now, so setXYZ_Camera must run
      // first for the offset to follow it. gyroMax 0.7 with Z 10 gives 2.0; gyroMax 0.5 gives 0.
      mCamDevOffset = (gyroMax - 0.5f) * mCameraCoordinates.getZ ();   
    }
}
