/*
 * Wraps one textured rectangle whose size, pivot, initial position and default texture and shader
 * names come from Bundles, and turns scene touches into tap events for its own listeners. Size and
 * pivot are scaled by KMGE_Scene.SCALE_FACTOR; positions are not. Texture and shader names are
 * resolved to scene list indices through the bundles passed to the constructor. Time triggers from
 * an actor are passed on, together with this object and its scene, to one optional listener.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class KMGE_SceneObject implements TouchListener, KMAE_Actor.onChangeTimeTriggerListener {
    public interface onChangeTimeTriggerListener{
        abstract void onChangeTimeTrigger(KMAE_Actor actor, KMGE_SceneObject sceneObject, KMGE_Scene objectScene);
    }
    private onChangeTimeTriggerListener mSetOnChangeTimeTriggerListener;

    protected final KMGE_GRAPH_Rectangle mRect;
    private final KMGE_Scene mCurrentScene;
    /**
     * Maps texture names to indices returned by addSceneTexture; a name not in the bundle reads as
     * 0, which selects the first texture.
     */
    private final Bundle mTexturesIDs;
    private final Bundle mShaderIDs;

    private final float mSizeX;
    private final float mSizeY;

    protected final String mObjectName;
    private final String mDefaultTextureName;
    private final String mDefaultShaderEffectName;
    protected final float mInitX;
    protected final float mInitY;
    protected final float mInitZ;
    private boolean mEnabled;
    protected boolean mVisible;
    private long mLastTimeActionDown;
    List<SceneObjectTouchListener> mSceneObjectTouchListeners = new ArrayList<>();

    public KMGE_SceneObject(KMGE_Scene Current_Scene, Bundle Shaders, Bundle Textures, Bundle ObjectProperties){
        mCurrentScene = Current_Scene;
        // Stored already scaled, so the OnTouch hit box uses scene units: sizeX 0.5 gives a width
        // of 3.0.
        mSizeX = ObjectProperties.getFloat("sizeX", 0.0f)*KMGE_Scene.SCALE_FACTOR;
        mSizeY = ObjectProperties.getFloat("sizeY", 0.0f)*KMGE_Scene.SCALE_FACTOR;
        float pivotX = ObjectProperties.getFloat("pivotX", 0.0f) * KMGE_Scene.SCALE_FACTOR;
        float pivotY = ObjectProperties.getFloat("pivotY", 0.0f) * KMGE_Scene.SCALE_FACTOR;
        mObjectName = ObjectProperties.getString("name", "");
        // If no names are given, the lookups use the key "default".
        mDefaultTextureName = ObjectProperties.getString("defaultTexture","default");
        mDefaultShaderEffectName = ObjectProperties.getString("defaultShaderEffect","default");
        mTexturesIDs = Textures;
        mShaderIDs = Shaders;
        mInitX = ObjectProperties.getFloat("initX", 0.0f);
        mInitY = ObjectProperties.getFloat("initY", 0.0f);
        mInitZ = ObjectProperties.getFloat("initZ", 0.0f);
        mVisible = true;
        mEnabled = true;
        // The scaled pivot is handed only to the rectangle and is not kept on this object.
        mRect = new KMGE_GRAPH_Rectangle(Current_Scene, mSizeX, mSizeY, pivotX, pivotY, ObjectProperties.getBoolean("mirrored",false));
    }

    public void setOnChangeTimeTriggerListener(onChangeTimeTriggerListener listener){
        mSetOnChangeTimeTriggerListener = listener;
    }

    public boolean isVisible(){
        return mVisible;
    }

    public void setVisible(boolean isVisible){
        mVisible = isVisible;
    }

    public boolean isEnabled(){
        return mEnabled;
    }

    public void setEnabled(boolean enabled){
        mEnabled = enabled;
    }

    public String getObjectName(){
        return mObjectName;
    }

    public void setTranslate(KMGE_Coordinate coord){
        mRect.setTranslate(coord);
    }
    public void setTranslateX(KMGE_Coordinate coord){
        mRect.setTranslateX(coord);

    }
    public void setTranslateY(KMGE_Coordinate coord){
        mRect.setTranslateY(coord);
    }
    public void setTranslateZ(KMGE_Coordinate coord){
        mRect.setTranslateZ(coord);
    }
    public void setScale(KMGE_Coordinate ObjectScale){
        mRect.setScale(ObjectScale);
    }

    public void setRotate(float Angle){
        mRect.setRotate(Angle);
    }

    public void setMirrored(boolean mirror){
        mRect.setMirrored(mirror);
    }

    /**
     * Draws at the initial x and y with the layer's z; mInitZ is not used for drawing.
     */
    public void draw(KMGE_Layer Layer){
        if (mVisible) {
            KMGE_Coordinate objectCoordinates = new KMGE_Coordinate(mInitX, mInitY,Layer.getLayerZ());
            mRect.draw(objectCoordinates);
        }
    }

    public void setTextures(KMGE_Scene current_scene){
        mRect.setTexture(current_scene.getTexture(mTexturesIDs.getInt(mDefaultTextureName)));
    }

    public void setTextureByName(KMGE_Scene current_scene, String TextureName){
        mRect.setTexture(current_scene.getTexture(mTexturesIDs.getInt(TextureName)));
    }

    /**
     * Passes the shader type that the scene holds at the time of this call.
     */
    public void setShaders(KMGE_Scene current_scene){
        mRect.setShader(current_scene.getShaderEffect(mShaderIDs.getInt(mDefaultShaderEffectName)),current_scene.getShaderType());
    }

    @Override
    public void onTouchEvent(int action_type, KMGE_Coordinate touch_coordinate){
        // Listeners fire only on a tap, result 0: a release within 0.5 s of a down inside the
        // bounds.
        if (OnTouch(action_type, touch_coordinate.getX(), touch_coordinate.getY(), mSizeX,mSizeY, 0.0f, 0.0f)==0){
            if (mSceneObjectTouchListeners != null) {
                for (int listenerIndex = 0; listenerIndex < mSceneObjectTouchListeners.size(); listenerIndex++) {
                    mSceneObjectTouchListeners.get(listenerIndex).onSceneObjectTouchEvent(this);
                }
            }
        }
    }

    public void addTouchListener(SceneObjectTouchListener listener){
        mSceneObjectTouchListeners.add(listener);
    }

    /**
     * Returns 0 for a tap, 1 within 1.5 s of the last recorded down or tap, and 2 otherwise. The
     * hit box is centred on initial position + rectangle translation + offset and uses strict
     * bounds: with x at 1 and size 3, only touches with 1.0 > x - 1 > -1.5... that is, x between
     * -0.5 and 2.5 exclusive, count. A release is not position-checked; only the time since the
     * last recorded down matters.
     */
    public int OnTouch(int action_type, float touched_x, float touched_y, float object_size_x, float object_size_y, float object_x, float object_y){
        if (mRect==null){
            return 2;
        }
        float SceneObject_X = (mInitX+mRect.GetTranslateX())+object_x;
        float SceneObject_Y = (mInitY+mRect.GetTranslateY())+object_y;
        if (action_type == MotionEvent.ACTION_DOWN){
            if ( (touched_x > (SceneObject_X - object_size_x/2)) &&
                    (touched_x < (SceneObject_X + object_size_x/2))){
                if ((touched_y > (SceneObject_Y - object_size_y/2)) &&
                        (touched_y < (SceneObject_Y + object_size_y/2))){
                    mLastTimeActionDown = SystemClock.elapsedRealtime();
                }
            }
        }
        if ((SystemClock.elapsedRealtime() - mLastTimeActionDown <= 500L) && (action_type == MotionEvent.ACTION_UP)){ //Hit this Button!!!
            // Restamping the time means a further release within 500 ms also returns 0, and later
            // moves report 1 for up to 1.5 s.
            mLastTimeActionDown = SystemClock.elapsedRealtime();
            return 0;
        }else if (SystemClock.elapsedRealtime() - mLastTimeActionDown <= 1500L){ //On Button!!!
            return 1;
        }
        return 2; //out of button
    }

    @Override
    public void onChangeTimeTrigger(KMAE_Actor actor){
        if (mSetOnChangeTimeTriggerListener == null){
            return;
        }
        mSetOnChangeTimeTriggerListener.onChangeTimeTrigger(actor,this,mCurrentScene);
    }
}
