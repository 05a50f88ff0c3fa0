/*
 * Draws one scene object's rectangle once for each entry in a list of coordinate Bundles, shifting
 * every copy from the object's initial position by the entry's "x" and "y" values. An entry can
 * also set a scale or mirroring for its copy, and each copy is pushed slightly further along z
 * than the one before it.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.os.Bundle;

import com.garmelio.kolesov.lwp.KMErrors;

import java.util.ArrayList;
import java.util.List;

public class KMGE_SceneDuplicatedObject extends KMGE_SceneObject {
    /**
     * Each Bundle holds "x" and "y" offsets, plus either "scaleX" and "scaleY" or a "mirroredY"
     * key; a missing float reads as 0.
     */
    List<Bundle> mCoordsList = new ArrayList<>();

    public KMGE_SceneDuplicatedObject(KMGE_Scene Current_Scene, Bundle ShaderEffects, Bundle Textures, Bundle ObjectProperties) {
        super(Current_Scene, ShaderEffects, Textures, ObjectProperties);
    }

    @Override
    public void setTextures(KMGE_Scene CurrentScene){
        super.setTextures(CurrentScene);
    }

    /**
     * The list is kept by reference, and an empty list draws nothing.
     */
    public void setDuplicationCoordsList(List<Bundle> tmpCoordsList){
        mCoordsList = tmpCoordsList;
        KMErrors.LogInfo("Duplication list of object Name: "+mObjectName+" List "+tmpCoordsList.size());
    }

    /**
     * Copy i is drawn at the layer's z plus i * 0.0025, so on a layer at 0.01 the third copy lands
     * at 0.015. An entry that has "scaleX" is scaled and any "mirroredY" key in it is ignored.
     */
    @Override
    public void draw(KMGE_Layer Layer){
        if (mVisible) {
            Bundle curDrawCoords;

            for (int i = 0; i < mCoordsList.size(); i++) {
                curDrawCoords = mCoordsList.get(i);
                if (curDrawCoords.containsKey("scaleX")) {
                    KMGE_Coordinate objectCoordinates = new KMGE_Coordinate(mInitX + curDrawCoords.getFloat("x"), mInitY + curDrawCoords.getFloat("y"), Layer.getLayerZ() + (i * 0.0025f));
                    KMGE_Coordinate objectScale = new KMGE_Coordinate(curDrawCoords.getFloat("scaleX"), curDrawCoords.getFloat("scaleY"), 1.0f);
                    mRect.draw(objectCoordinates, objectScale);
                } else if (curDrawCoords.containsKey("mirroredY")) {
                    KMGE_Coordinate object_coords = new KMGE_Coordinate(mInitX + curDrawCoords.getFloat("x"), mInitY + curDrawCoords.getFloat("y"), Layer.getLayerZ() + i * (0.0025f));
                    mRect.draw(object_coords, false, true);

                } else {
                    mRect.draw(new KMGE_Coordinate(mInitX + curDrawCoords.getFloat("x"), mInitY + curDrawCoords.getFloat("y"), Layer.getLayerZ() + i * (0.0025f)));
                }
            }
        }
    }

}
