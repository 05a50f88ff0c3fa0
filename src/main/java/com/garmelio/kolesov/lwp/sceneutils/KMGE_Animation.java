/*
 * Drives a list of scene objects from one actor. Objects are registered by id, and each
 * animateObjects call advances the actor's physics once, then copies its results onto every
 * enabled registered object. Results arrive as a Bundle of optional keys, so each transform is
 * applied only when its key is present. Texture swaps and speed-based mirroring also come from the
 * actor.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.os.Bundle;

import com.garmelio.kolesov.lwp.KMErrors;

import java.util.ArrayList;
import java.util.List;

public class KMGE_Animation
{
    private final String mName;
    private final boolean mSpeedMirroring;

    private final KMAE_Actor mActor;

    private final boolean mEnabledForAmbientMode;


    /**
     * Each entry is a Bundle that holds one scene object id under "id"; list order is the order of
     * animation.
     */
    List<Bundle> mSceneObjectsIDs = new ArrayList<Bundle> ();

    public KMGE_Animation (String name, KMAE_Actor actor, boolean speedMirroring)
    {
	mName = name;
	mActor = actor;
	mSpeedMirroring = speedMirroring;
	mEnabledForAmbientMode = false;
    }

    public KMGE_Animation (String name, KMAE_Actor actor, boolean speedMirroring, boolean ambientModeEnabled)
    {
	mName = name;
	mActor = actor;
	mSpeedMirroring = speedMirroring;
	mEnabledForAmbientMode = ambientModeEnabled;
    }

    public int addObjectIdToAnimation (int id)
    {
	Bundle bd = new Bundle ();
	bd.putInt ("id", id);

	mSceneObjectsIDs.add (bd);
	// The value returned is the entry's index in the list, not the object id.
	return mSceneObjectsIDs.size () - 1;
    }

    public boolean isEnabledForAmbientMode ()
    {
      return mEnabledForAmbientMode;
    }

    public void animateObjects (KMGE_Scene scene)
    {
	if (mActor == null)
	{
	    return;
	}

	// Physics advances once per call, before the loop, so every object in the list gets results
	// from the same step.
	mActor.updatePhysics ();

	for (int i = 0; i < mSceneObjectsIDs.size (); i++)
	{
	    KMGE_SceneObject sceneObject;
	    sceneObject = scene.getSceneObject (mSceneObjectsIDs.get (i).getInt ("id"));
	    
	    // A disabled object is skipped; objects listed after it are still animated in this frame.
	    if (!sceneObject.isEnabled ())
    	{
    	  continue;
    	}
	    
	    Bundle result = mActor.getActorResults ();

	    // These checks are independent: when all three axes are present, setTranslate runs and
	    // each of the per-axis setters below runs as well.
	    if (result.containsKey (KMAE_Actor.ACTOR_RESULT_XTRANSLATE)
		    && result.containsKey (KMAE_Actor.ACTOR_RESULT_YTRANSLATE)
		    && result.containsKey (KMAE_Actor.ACTOR_RESULT_ZTRANSLATE))
	    {

		float xt = result.getFloat (KMAE_Actor.ACTOR_RESULT_XTRANSLATE);
		float yt = result.getFloat (KMAE_Actor.ACTOR_RESULT_YTRANSLATE);
		float zt = result.getFloat (KMAE_Actor.ACTOR_RESULT_ZTRANSLATE);

		KMGE_Coordinate coord = new KMGE_Coordinate (xt, yt, zt);
		sceneObject.setTranslate (coord);
	    }

	    if (result.containsKey (KMAE_Actor.ACTOR_RESULT_XTRANSLATE))
	    {
		float xt = result.getFloat (KMAE_Actor.ACTOR_RESULT_XTRANSLATE);
		KMGE_Coordinate coord = new KMGE_Coordinate (xt, 0.0f, 0.0f);
		sceneObject.setTranslateX (coord);
	    }

	    if (result.containsKey (KMAE_Actor.ACTOR_RESULT_YTRANSLATE))
	    {
		float yt = result.getFloat (KMAE_Actor.ACTOR_RESULT_YTRANSLATE);
		KMGE_Coordinate coord = new KMGE_Coordinate (0.0f, yt, 0.0f);
		sceneObject.setTranslateY (coord);
	    }

	    if (result.containsKey (KMAE_Actor.ACTOR_RESULT_ZTRANSLATE))
	    {
		float zt = result.getFloat (KMAE_Actor.ACTOR_RESULT_ZTRANSLATE);
		KMGE_Coordinate coord = new KMGE_Coordinate (0.0f, 0.0f, zt);
		sceneObject.setTranslateZ (coord);
	    }

	    if (result.containsKey (KMAE_Actor.ACTOR_RESULT_ATRANSLATE))
	    {
		float angle = result.getFloat (KMAE_Actor.ACTOR_RESULT_ATRANSLATE);

		// A zero angle leaves the object's rotation untouched.
		if (angle != 0)
		{
		    sceneObject.setRotate (angle);
		}
	    }

	    if (mActor.isSetNewTexture ())
	    {
		sceneObject.setTextureByName (scene, mActor.getCurrentAnimationTextureName ());
		// The flag is reset inside the loop, right after the first enabled object that sees it set
		// has taken the new texture.
		mActor.resetSetNewTextureFlag ();
	    }

	    if (mSpeedMirroring)
	    {
		// The object is mirrored while the actor's X speed is negative.
		sceneObject.setMirrored (mActor.GetXSpeed () < 0.0);
	    }
	    KMErrors.LogInfo ("Animating object: " + mName + "(" + i + ")");      
	}
    }
}
