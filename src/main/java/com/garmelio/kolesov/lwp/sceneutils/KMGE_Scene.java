/*
 * Keeps the layers, cameras, lights, shader effects, textures, scene objects and animations of one
 * scene in lists addressed by index, and drives drawing through a KMGE_OpenGL helper. Each add
 * method appends an element and returns its list index, which callers then pass to the get methods
 * and to linking calls such as addSceneObject and addObjectToAnimation. No method here removes
 * entries, so the indices it hands out stay valid. Each frame runs animations through
 * UpdateAnimation and draws layers through DrawScene. Screen touches are projected into scene
 * coordinates and passed to registered listeners, and time-of-day changes are reported to a single
 * listener.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.content.Context;
import android.os.Bundle;

import com.garmelio.kolesov.lwp.KMErrors;

import java.util.ArrayList;
import java.util.List;

public class KMGE_Scene {
    /**
     * KMGE_SceneObject multiplies its "sizeX", "sizeY", "pivotX" and "pivotY" properties by this
     * value, so a sizeX of 0.5 becomes a 3.0-unit-wide rectangle.
     */
    public static final float SCALE_FACTOR = 6.0f;
    /**
     * Default z step between layers: the first layer added without explicit coordinates sits at z
     * 0.01, the second at 0.02, and so on.
     */
    public static final float LAYER_OFFSET = 0.01f;

    private boolean mAmbientMode;
    private boolean mPreviewMode;
    private boolean mLandscapeMode;

    /**
     * Last projected touch position, stored under the keys "x" and "y"; it starts at 0,0 so
     * getTouchCoordinates returns the origin before any touch.
     */
    private Bundle mTouchCoordinates;

    private KMGE_OpenGL mOpenGl;
    private final Context mContext;
    /**
     * Look-at target given to every camera that is added without its own look coordinate; the same
     * instance is passed to each of those cameras.
     */
    private KMGE_Coordinate mCenterOfScene;

    // Selected in InitSurface depending on ETC1 texture support
    private int mShaderType = SHADER_TYPE_wETC;
    public static final int SHADER_TYPE_wETC = 0;
    public static final int SHADER_TYPE_woETC = 1;


    /**
     * The index is the layer id, and DrawScene draws layers in this list order.
     */
    List<KMGE_Layer> mSceneLayers = new ArrayList<>();

    List<KMGE_Camera> mSceneCameras = new ArrayList<>();
    List<KMGE_Light> mSceneLights = new ArrayList<>();

    List<KMGE_ShaderEffect> mSceneShaderEffects = new ArrayList<>();
    List<KMGE_Texture> mSceneTextures = new ArrayList<>();

    /**
     * The index is the object id that layers, animations and addOnTouchSceneObjectLister refer to.
     */
    List<KMGE_SceneObject> mSceneObjects = new ArrayList<>();
    List<KMGE_Animation> mSceneAnimation = new ArrayList<>();

    List<TouchListener> mTouchListeners = new ArrayList<>();
    /**
     * Result of the most recent getLayerByName call, or null when that search found no match.
     */
    private KMGE_Layer mLastLayer;

    /**
     * Index into mSceneCameras; with the starting value 0, getCurrentCamera throws
     * IndexOutOfBoundsException until at least one camera has been added.
     */
    private int mCurrentSceneCameraID;
    private int mCurrentSceneLightID;

    private int mHourAnimationID;
    private int mMinAnimationID;

    private KMAE_TimeOfDay mTimeOfDay = new KMAE_TimeOfDay();

    public interface TimeOfDayChangedListener{
        void onTimeOfDayChangedListenerEvent(int CurrentToD);
    }
    TimeOfDayChangedListener mTimeOfDayChangedListener;

    /**
     * A new scene starts with no layers, cameras or lights, so cameras must be added before
     * anything that calls getCurrentCamera.
     */
    public KMGE_Scene(Context Current_Context){
        mTimeOfDay.resetChangeToDfalg();
        mContext = Current_Context;

        mTouchCoordinates = new Bundle();
        mTouchCoordinates.putFloat("x", 0);
        mTouchCoordinates.putFloat("y", 0);

        mCurrentSceneCameraID = 0;
        mCurrentSceneLightID = 0;

        mOpenGl = new KMGE_OpenGL();
        mCenterOfScene = new KMGE_Coordinate(0.0f,0.0f,0.0f);
        mTimeOfDay = new KMAE_TimeOfDay();
    }

    public int getShaderType(){
        return mShaderType;
    }

    /**
     * Passes true to UpdateTime so the listener gets a time-of-day event on every mode switch,
     * even when the time of day has not changed.
     */
    public void onAmbientModeChanged(boolean ambientMode){
        mAmbientMode = ambientMode;
        KMErrors.LogInfo("mAmbientMode=" + mAmbientMode);
        UpdateTime(true);
    }

    public void setLandscapeMode(boolean Landscape){
        mLandscapeMode = Landscape;
    }

    /**
     * Objects read the shader type when setShaders runs, so a setShaders call made before this
     * method gets the field's initial value, SHADER_TYPE_wETC.
     */
    public void InitSurface() {
        mOpenGl.CheckETCSupport();
        if (mOpenGl.isETC1Supported()){
            mShaderType = SHADER_TYPE_wETC;
        }else{
            mShaderType = SHADER_TYPE_woETC;
        }
        mOpenGl.InitGLSurface();
    }

    public void InitScene() {
        mOpenGl.initGLScene(this);
    }

    public void InitSceneView(int width, int height){
        mOpenGl.InitGLViewPort(width, height);
    }

    public KMGE_OpenGL getOpenGL(){
        return mOpenGl;
    }

    public void setPreviewMode(boolean Preview){
        mPreviewMode = Preview;
    }

    public boolean isPreviewMode(){
        return mPreviewMode;
    }

    public Context getContext()
    {
        return mContext;
    }

    public static boolean getLandscapeMode(Context context){
        return true;
    }

    /**
     * Clears the frame, updates the view through the GL helper, then draws layers in insertion
     * order, so later layers are drawn after earlier ones.
     */
    public void DrawScene() {
        KMGE_OpenGL.clearDrawFrame();
        mOpenGl.updateLookAtM(this);

        for (int layer_index = 0; layer_index < mSceneLayers.size(); layer_index++) {
            mSceneLayers.get(layer_index).drawLayerObjects(this);
        }
    }

    public void UpdateAnimation() {
        for (int animation_index = 0; animation_index < mSceneAnimation.size(); animation_index++) {
            KMGE_Animation curr_animation = mSceneAnimation.get(animation_index);
            // Outside ambient mode every animation runs; in ambient mode only those created with
            // the ambient flag enabled run.
            if (!isAmbientMode() || (isAmbientMode() && curr_animation.isEnabledForAmbientMode())) {
                curr_animation.animateObjects(this);
            }
        }
    }

    public void setOnTimeOfDayChangedListener(TimeOfDayChangedListener listener){
        mTimeOfDayChangedListener = listener;
    }

    public int getCurrentTimeOfDay(){
        return mTimeOfDay.getCurrentToD();
    }

    /**
     * The listener fires only when the time-of-day object sets its change flag; the flag is
     * cleared after firing, but with no listener it stays set.
     */
    public void setTimeOfDay(int tod){
        mTimeOfDay.SetTimeOfDay(tod);
        if (mTimeOfDayChangedListener != null){
            if (mTimeOfDay.getChangeToDflag()){
                mTimeOfDayChangedListener.onTimeOfDayChangedListenerEvent(tod);
                mTimeOfDay.resetChangeToDfalg();
            }
        }
    }

    public void setAmbientMode(boolean ambientMode){
        mAmbientMode = ambientMode;
    }

    public boolean getAmbientMode(){
        return mAmbientMode;
    }

    public boolean isAmbientMode(){
        return mAmbientMode;
    }

    /**
     * With Force true the listener is told the current value even if nothing changed; the change
     * flag is cleared only when a listener exists.
     */
    public void UpdateTime(boolean Force) {
        mTimeOfDay.UpdateTimeOfDay();
        if ((Force) || (mTimeOfDay.getChangeToDflag())){
            if (mTimeOfDayChangedListener != null) {
                mTimeOfDayChangedListener.onTimeOfDayChangedListenerEvent(mTimeOfDay.getCurrentToD());
                mTimeOfDay.resetChangeToDfalg();
            }
        }
    }

    public void UpdateOffset(float xOffset){
        // The first argument is true in either preview or landscape mode; what the camera does
        // with it is decided in KMGE_Camera.
        getCurrentCamera().CalcCameraOffset((mPreviewMode || mLandscapeMode), xOffset);
    }

    /**
     * The returned index is the animation_id expected by getSceneAnimation and
     * addObjectToAnimation.
     */
    public int addSceneAnimation(KMAE_Actor current_Actor, String animation_name, boolean speed_mirroring){
        KMGE_Animation newAnimation;
        newAnimation = new KMGE_Animation(animation_name,current_Actor, speed_mirroring);
        mSceneAnimation.add(newAnimation);
        return mSceneAnimation.size()-1;
    }

    /**
     * Same as the overload above, but it also stores the flag that UpdateAnimation checks in
     * ambient mode.
     */
    public int addSceneAnimation(KMAE_Actor current_Actor, String animation_name, boolean speed_mirroring, boolean ambient_mode_enabled){
        KMGE_Animation newAnimation;
        newAnimation = new KMGE_Animation(animation_name,current_Actor, speed_mirroring, ambient_mode_enabled);
        mSceneAnimation.add(newAnimation);
        return mSceneAnimation.size()-1;
    }

    public KMGE_Animation getSceneAnimation(int animation_id){
        return mSceneAnimation.get(animation_id);
    }

    public void addObjectToAnimation(int object_id, int animation_id){
        KMGE_Animation current_animation = getSceneAnimation(animation_id);
        current_animation.addObjectIdToAnimation(object_id);
        KMErrors.LogInfo("Added object id: "+object_id+" to Animation id: "+animation_id);
    }

    /**
     * Projects the screen point using the current camera's Z and offset, stores the result, then
     * passes it to each scene listener in registration order with z set to 0.
     */
    public void onTouchEvent(int action_type, float touch_x, float touch_y, int screen_width, int screen_height ){
        mTouchCoordinates = mOpenGl.GLTouch(action_type, touch_x, touch_y, screen_width, screen_height, getCurrentCamera().GetZ(), getCurrentCamera().getCameraOffset());
        if (mTouchListeners != null) {
            for (int listener_id = 0; listener_id < mTouchListeners.size(); listener_id++){
                mTouchListeners.get(listener_id).onTouchEvent(action_type, new KMGE_Coordinate(mTouchCoordinates.getFloat("x"), mTouchCoordinates.getFloat("y"), 0));
            }
        }
    }

    public void addTouchListener(TouchListener listener){
        mTouchListeners.add(listener);
    }

    /**
     * object_ID is the index returned by addSceneObject; an unknown id throws from the list
     * lookup.
     */
    public void addOnTouchSceneObjectLister(int object_ID, SceneObjectTouchListener listener){
        mSceneObjects.get(object_ID).addTouchListener(listener);
    }

    public Bundle getTouchCoordinates(){
        return mTouchCoordinates;
    }

    public int addSceneLayer(String layer_name){
        // The z is (count before add + 1) * LAYER_OFFSET, so with two layers already present the
        // new one sits at z 0.03.
        KMGE_Layer tLayer = new KMGE_Layer(layer_name, new KMGE_Coordinate(0.0f,0.0f,0.0f+((mSceneLayers.size()+1)*LAYER_OFFSET)));
        mSceneLayers.add(tLayer);
        return mSceneLayers.size()-1;
    }

    public int addSceneLayer(String layer_name, KMGE_Coordinate layerTranslateXYZ){
        KMGE_Layer tLayer = new KMGE_Layer(layer_name, layerTranslateXYZ);
        mSceneLayers.add(tLayer);
        return mSceneLayers.size()-1;
    }

    public KMGE_Layer getLayerById(int layer_id){
        return mSceneLayers.get(layer_id);
    }

    /**
     * Linear search where the first layer whose name matches wins; the result is also cached for
     * getLastLayer.
     */
    public KMGE_Layer getLayerByName(String layer_name){
        mLastLayer = null;
        for (int layer_id = 0; layer_id < mSceneLayers.size(); layer_id++){
            KMGE_Layer tLayer = mSceneLayers.get(layer_id);
            if (tLayer.isLayerName(layer_name)){
                mLastLayer = tLayer;
                break;
            }
        }
        return mLastLayer;
    }

    public KMGE_Layer getLastLayer (){
        return mLastLayer;
    }

    public int addSceneLight(String light_name, KMGE_Coordinate aCoordinate){
        KMGE_Light tmpLight = new KMGE_Light(light_name);
        tmpLight.setLightPos(aCoordinate);
        mSceneLights.add(tmpLight);
        return mSceneLights.size()-1;
    }

    /**
     * A light without coordinates is placed at (0, 0, 1).
     */
    public int addSceneLight(String light_name){
        KMGE_Light tmpLight = new KMGE_Light(light_name);
        tmpLight.setLightPos(new KMGE_Coordinate(0.0f,0.0f,1.0f));
        mSceneLights.add(tmpLight);
        return mSceneLights.size()-1;
    }

    /**
     * mCurrentSceneLightID is private and never reassigned after construction, so this always
     * returns the light at index 0.
     */
    public KMGE_Light getCurrentLight(){
        return mSceneLights.get(mCurrentSceneLightID);
    }

    /**
     * A default camera sits at (0, 0, 6), looks at the scene centre and has +Y as its up vector.
     */
    public int addSceneCamera(String camera_name){
        KMGE_Camera tmpCamera = new KMGE_Camera(camera_name);
        tmpCamera.setXYZ_Camera(new KMGE_Coordinate(0.0f,0.0f,6.0f));
        tmpCamera.SetLookXYZ(mCenterOfScene);
        tmpCamera.SetUpXYZ(new KMGE_Coordinate(0.0f,1.0f,0.0f));

        mSceneCameras.add(tmpCamera);
        return mSceneCameras.size()-1;
    }

    public int addSceneCamera(String camera_name, KMGE_Coordinate aCoordinate){
        KMGE_Camera tmpCamera = new KMGE_Camera(camera_name);
        tmpCamera.setXYZ_Camera(aCoordinate);
        tmpCamera.SetLookXYZ(mCenterOfScene);
        tmpCamera.SetUpXYZ(new KMGE_Coordinate(0.0f,1.0f,0.0f));
        mSceneCameras.add(tmpCamera);
        return mSceneCameras.size()-1;
    }

    public int addSceneCamera(String camera_name, KMGE_Coordinate aCoordinate, KMGE_Coordinate aLookCoordinate){
        KMGE_Camera tmpCamera = new KMGE_Camera(camera_name);
        tmpCamera.setXYZ_Camera(aCoordinate);
        tmpCamera.SetLookXYZ(aLookCoordinate);
        tmpCamera.SetUpXYZ(new KMGE_Coordinate(0.0f,1.0f,0.0f));
        mSceneCameras.add(tmpCamera);
        return mSceneCameras.size()-1;
    }

    /**
     * The id is not checked here; an out-of-range value only fails later, when getCurrentCamera is
     * called.
     */
    public void setCurrentCameraID(int CameraID){
        mCurrentSceneCameraID = CameraID;
    }

    public KMGE_Camera getCurrentCamera(){
        return mSceneCameras.get(mCurrentSceneCameraID);
    }

    public KMGE_Camera getCamera(int current_camera_id){
        return mSceneCameras.get(current_camera_id);
    }

    public int addShaderEffect(Bundle ShaderWAtlas, Bundle ShaderWOAtlas){
        KMGE_ShaderEffect tmpShader = new KMGE_ShaderEffect(ShaderWAtlas, ShaderWOAtlas);
        mSceneShaderEffects.add(tmpShader);
        return mSceneShaderEffects.size()-1;
    }

    public KMGE_ShaderEffect getShaderEffect(int Shader_id){
        return mSceneShaderEffects.get(Shader_id);
    }

    /**
     * The texture is only constructed here; its data is loaded when LoadTextures runs.
     */
    public int addSceneTexture(String texture_name, int res_id, String def_filename){
        KMGE_Texture tmpTexture = new KMGE_Texture(mOpenGl, getContext(), texture_name, res_id, def_filename);
        mSceneTextures.add(tmpTexture);
        return mSceneTextures.size()-1;
    }

    public KMGE_Texture getTexture(int current_texture_id){
        return mSceneTextures.get(current_texture_id);
    }

    public void LoadTextures(){
        for (int t_num = 0; t_num < mSceneTextures.size(); t_num++){
            KMGE_Texture tmpTexture = mSceneTextures.get(t_num);
            tmpTexture.LoadTexture();
        }
    }

    /**
     * Each object resolves its default texture name to an index into mSceneTextures, so textures
     * must be registered before this call.
     */
    public void setTextures(){
        for (int obj_num = 0; obj_num < mSceneObjects.size(); obj_num++){
            KMGE_SceneObject curObject = mSceneObjects.get(obj_num);
            curObject.setTextures(this);
        }
    }

    public void setShaders(){
        for (int obj_num = 0; obj_num < mSceneObjects.size(); obj_num++){
            KMGE_SceneObject curObject = mSceneObjects.get(obj_num);
            curObject.setShaders(this);
        }
    }

    /**
     * The object is appended before the layer lookup, so an invalid layer_id throws while the
     * object stays in mSceneObjects without being attached to any layer.
     */
    public int addSceneObject(KMGE_SceneObject newSceneObject, int layer_id) {
        mSceneObjects.add(newSceneObject);
        int Last_SceneObjectId = mSceneObjects.size() - 1;
        KMGE_Layer curLayer = getLayerById(layer_id);
        curLayer.addObjectIdToLayer(Last_SceneObjectId);
        KMErrors.LogInfo("Added object id: "+Last_SceneObjectId+" to Layer id: "+layer_id);
        return Last_SceneObjectId;
    }

    public KMGE_SceneObject getSceneObject(int Object_id){
        return mSceneObjects.get(Object_id);
    }
}
