/*
 * Drives one animated scene object through a script of steps that the SetStep* methods append in
 * call order. Each updatePhysics call advances the current step's move, rotation, custom angle or
 * wait by one frame. Motion builds up as offsets that the getters add to the fixed initial center,
 * and the same values are mirrored into a result Bundle. A step ends when its limits or wait time
 * are reached, and then the next list entry runs. A repeat step resets to the first step, and
 * insertStep can run one step in place of the scripted one. Listeners report step changes,
 * distance and time triggers and touches, and a texture-name list can be cycled with a change flag
 * the caller reads and clears.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class KMAE_Actor implements SceneObjectTouchListener {
    private boolean ylimitTrigger;


    public static final int ACTOR_ACTION_MOVEXYZ = 0;
    public static final int ACTOR_ACTION_ROTATE = 1;
    public static final int ACTOR_ACTION_ROTATE_CUSTOM = 10;
    public static final int ACTOR_ACTION_WAIT_TIME = 4;

    //данные, указывающие границы запуска элементов, заданных функцией SetStepXYZ;
    private float xTrigger;
    private float yTrigger;
    private float zTrigger;
    /**
     * Period in milliseconds of the time trigger, which fires whatever the step type is; 0
     * disables it.
     */
    private int mTimeTrigger;

    /**
     * Keys of the float entries in the result Bundle; while an axis moves its entry holds the
     * absolute value, the initial center plus the offset.
     */
    public static String  ACTOR_RESULT_XTRANSLATE = "xTranslate";
    public static String  ACTOR_RESULT_YTRANSLATE = "yTranslate";
    public static String  ACTOR_RESULT_ZTRANSLATE = "zTranslate";

    public static String  ACTOR_RESULT_ATRANSLATE = "aTranslate";


    /**
     * 1-based number of a step run in place of the scripted one; 0 means none, and
     * mCurrentActorStep is left untouched while it runs.
     */
    private int mInsertedStep;

    private long mLastTimeActionDown;

    private Bundle mActorResult;
    /**
     * Expected frame intervals in the 100-microsecond ticks that updateStepXYZA measures; X, Y or
     * rotation only move while their value is above 0, so an axis never given a time counts as
     * finished at once.
     */
    private  int mTimeX;
    private  int mTimeY;
    private  int mTimeZ;
    private  int mTimeA;
    /**
     * Script in the order the SetStep* methods appended it, indexed from 0 by mCurrentActorStep;
     * updatePhysics needs at least one entry.
     */
    List<KMAE_ActorSteps> mActorSteps = new ArrayList<KMAE_ActorSteps>();

    /**
     * Offsets from the initial center built up by the steps; resetActor sets them back to 0.
     */
    private float xTranslate = 0;
    private float yTranslate = 0;
    private float zTranslate = 0;
    private float aTranslate = 0;
    private float aRotateTranslate;


    private final float xInitCenter;
    private final float yInitCenter;
    private final float zInitCenter;
    private final float aInitCenter;

    /**
     * 0-based index of the scripted step; it only grows, through GoToNextStep, and returns to 0
     * through resetActor.
     */
    private int mCurrentActorStep;
    /**
     * elapsedRealtime in ms at which the current wait began; every non-wait update refreshes it,
     * so a wait counts from the last frame before it.
     */
    private long mTimer;
    /**
     * Multipliers for the X and Y per-frame steps of move steps, 1 by default.
     */
    private float speedYkoef;
    private float speedXkoef;
    private float speedZkoef;

    /**
     * Tick of each axis's previous move; while it is 0 the first move uses the raw speed with no
     * time scaling.
     */
    private long mLastTimeX;
    private long mLastTimeY;
    private long mLastTimeZ;
    private long mLastTimeA;
    private boolean mResetAtAnyLimit;
    private boolean mRotate;
    private float mRotationAngle;
    /**
     * X offset at which the translate trigger last fired.
     */
    private float mLastTimeTranslateX;
    /**
     * elapsedRealtime of the last time-trigger firing, shared by the wait trigger and the global
     * time trigger, so a firing of either restarts the other's period.
     */
    private long mLastTimeWaitTime;

    public void setOnStepChangeListener(onChangeStepListener listener){
        mChangeStepListener = listener;
    }
    public void setOnChangeTranslateTriggerListener(onChangeTranslateTriggerListener listener){
        mChangeTranslateTriggerListener = listener;
    }
    public void setOnChangeTimeTriggerListener(onChangeTimeTriggerListener listener){
        mChangeTimeTriggerListener = listener;
    }
    private KMAE_Actor.onChangeStepListener mChangeStepListener;
    private KMAE_Actor.onChangeTranslateTriggerListener mChangeTranslateTriggerListener;
    private KMAE_Actor.onChangeTimeTriggerListener mChangeTimeTriggerListener;
    private KMAE_Actor.onAnimatedObjectTouchedListener mAnimatedObjectTouchedListener;
    private KMAE_Actor.onGetCustomStepA mOnGetCustomStepA;
    /**
     * Period in ms of the trigger that fires only while a wait step is still pending; 0 disables
     * it.
     */
    private int mWaitTimeTrigger;

    /**
     * Supplies the angle offset that a custom rotation step assigns in a single frame.
     */
    public interface onGetCustomStepA{
        public float onGetCustomTranslateA();
    }

    /**
     * newStep is the 0-based index of the step now running, or -1 when an inserted step has
     * finished.
     */
    public interface onChangeStepListener{
        public void onChangeStep(KMAE_Actor actor, int newStep);
    }
    public void setOnAnimatedObjectTouchedListener(onAnimatedObjectTouchedListener listener){
        mAnimatedObjectTouchedListener = listener;
    }

    public interface onAnimatedObjectTouchedListener{
        public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject object);

    }

    public interface onChangeTranslateTriggerListener {
        public void onChangeTranslateTrigger(KMAE_Actor actor);
    }
    public interface onChangeTimeTriggerListener {
        public void onChangeTimeTrigger(KMAE_Actor actor);
    }

    /**
     * The centers stay fixed for the actor's life and all motion is stored as offsets from them;
     * the script starts empty and speed factors start at 1.
     */
    public KMAE_Actor(float xInitCenterInit, float yInitCenterInit, float zInitCenterInit, float aInitCenterInit)
    {
        xInitCenter = xInitCenterInit;
        yInitCenter = yInitCenterInit;
        zInitCenter = zInitCenterInit;
        aInitCenter = aInitCenterInit;

        speedXkoef = 1;
        speedYkoef = 1;
        speedZkoef = 1;

        mCurrentActorStep = 0;
        mInsertedStep = 0;

        xTrigger = 0;
        yTrigger = 0;
        zTrigger = 0;
        mTimeTrigger = 0;

        mLastTimeTranslateX = 0;
        mLastTimeWaitTime = 0;

        mSetNewTextureFlag = false;
        mActorResult = new Bundle();

    }

    /**
     * One frame of animation: the inserted step runs if there is one, otherwise the scripted one,
     * and a repeat step resets the actor instead of running. Example: with mInsertedStep 3 the
     * third list entry runs while mCurrentActorStep keeps its value.
     */
    public void updatePhysics(){

        KMAE_ActorSteps updatedStep = mActorSteps.get(mCurrentActorStep);
        if(mInsertedStep > 0)
            updatedStep = mActorSteps.get(mInsertedStep-1);

        if(updatedStep.GetType() != KMAE_ActorSteps.STEP_TYPE_REPEAT)
            updateStepXYZA(updatedStep);
        else
            resetActor();

    }

    /**
     * stepNumber is 1-based and the listener gets the 0-based index, so inserting 2 reports 1; the
     * step listener is called directly, so one must be set first.
     */
    public void insertStep(int stepNumber){
        mInsertedStep = stepNumber;
        mChangeStepListener.onChangeStep(this, mInsertedStep-1);
    }

    /**
     * Reports the inserted step's type while one is active, the same choice updatePhysics makes.
     */
    public int getCurrentStepType(){
        KMAE_ActorSteps updatedStep = mActorSteps.get(mCurrentActorStep);
        if(mInsertedStep > 0)
            updatedStep = mActorSteps.get(mInsertedStep-1);
        return updatedStep.GetType();
    }

    /**
     * Always returns the scripted step, even while an inserted step is running.
     */
    public KMAE_ActorSteps getCurrentStep(){
        return mActorSteps.get(mCurrentActorStep);
    }





    public void setSpeedKoefs(float xkoef, float ykoef, float zkoef){
        speedXkoef = xkoef;
        speedYkoef = ykoef;
        speedZkoef = zkoef;

    }

    /**
     * A zero argument keeps the previous time, so one axis can be changed alone.
     */
    public void SetSpeedXYZ(int timeX, int timeY, int timeZ){
        if( timeX != 0)
            mTimeX = timeX;
        if( timeY != 0)
            mTimeY = timeY;
        if( timeZ != 0)
            mTimeZ = timeZ;

    }

    /**
     * The rotation interval changes only when both arguments are nonzero; the angle only gates the
     * call.
     */
    public void SetSpeedAround(float angleXinit, int timeA){
        if( angleXinit != 0 && timeA != 0)
            mTimeA = timeA;

    }

    public boolean getLimitTrigger(){
        return ylimitTrigger;
    }


    public float GetTranslateX()
    {
        return xInitCenter + xTranslate;
    }

    public float GetTranslateY()
    {
        return yInitCenter + yTranslate;
    }

    public float GetTranslateZ()
    {
        return zInitCenter + zTranslate;
    }

    public float GetAngle()
    {
        return aInitCenter + aTranslate;
    }

    public float GetRotateAngle()
    {
        return aRotateTranslate;
    }

    public void SetXTranslate(float value)
    {
        xTranslate = value;
    }
    public void SetYTranslate(float value)
    {
        yTranslate = value;
    }
    public void SetZTranslate(float value)
    {
        zTranslate = value;
    }
    public void SetAngle(float value)
    {
        aTranslate = value;
    }

    /**
     * Returns to step 0 with zero offsets; result entries are zeroed only if an axis has already
     * written them, so a reset alone never adds keys.
     */
    public void resetActor(){
        mCurrentActorStep = 0;
        aTranslate = 0;
        xTranslate = 0;
        yTranslate = 0;
        zTranslate = 0;

        if(mChangeStepListener != null){
            mChangeStepListener.onChangeStep(this, mCurrentActorStep);
        }

        if(mActorResult.containsKey(ACTOR_RESULT_XTRANSLATE))
            mActorResult.putFloat(ACTOR_RESULT_XTRANSLATE, 0);
        if(mActorResult.containsKey(ACTOR_RESULT_YTRANSLATE))
            mActorResult.putFloat(ACTOR_RESULT_YTRANSLATE, 0);
        if(mActorResult.containsKey(ACTOR_RESULT_ZTRANSLATE))
            mActorResult.putFloat(ACTOR_RESULT_ZTRANSLATE, 0);
        if(mActorResult.containsKey(ACTOR_RESULT_ATRANSLATE))
            mActorResult.putFloat(ACTOR_RESULT_ATRANSLATE, 0);



    }

    public Bundle getActorResults(){
        return mActorResult;
    }




    private void updateStepXYZA(KMAE_ActorSteps updatedStep){

        boolean gotoNext = false;
        boolean gotoNextDeltaZero = false;
        //перемещение в плоскости xy
        if(updatedStep.GetType() == KMAE_ActorSteps.STEP_TYPE_MOVE_VECTOR || updatedStep.GetType() == KMAE_ActorSteps.STEP_TYPE_RANDOM_MOVE )
        {
            // X keeps moving until it passes its target in the direction of its speed; once it
            // stops, gotoNextDeltaZero marks X as done for this frame.
            if(!ifLimitZoneReached(xTranslate + xInitCenter, updatedStep.GetXlimit(), updatedStep.GetXSpeed()) && mTimeX > 0){
                // nanoTime divided by 100000 gives ticks of 100 microseconds, the unit of mTimeX.
                long timeXnow = (long)((System.nanoTime())/100000d);

                // Example: speed 0.01, factor 1, mTimeX 160 and 320 ticks since the last move give
                // a ratio of 2, so the step is 0.02.
                float dx = normalizeToTime(updatedStep.GetXSpeed() * speedXkoef, mTimeX, timeXnow, mLastTimeX);

                xTranslate += dx;
                mActorResult.putFloat(ACTOR_RESULT_XTRANSLATE, xInitCenter + xTranslate);
                mLastTimeX = timeXnow;

                // Fires whenever x has moved more than |xTrigger| from where it last fired,
                // because the speed's sign cancels under the outer abs. Example: xTrigger 0.5,
                // last 1.0 and x 1.6 fire and store 1.6.
                if(xTrigger != 0f){
                    float x = xTranslate;
                    if(Math.abs(x-mLastTimeTranslateX) > Math.abs(xTrigger * GetXSpeed()/Math.abs(GetXSpeed()))){
                        if(mChangeTranslateTriggerListener != null) mChangeTranslateTriggerListener.onChangeTranslateTrigger(this);
                        mLastTimeTranslateX = x;
                    }
                }

                gotoNextDeltaZero = false;
            }else
                gotoNextDeltaZero = true;

            // When Y is done it sets gotoNext; a move step ends only when both X and Y are done in
            // the same frame.
            if(!ifLimitZoneReached(yTranslate + yInitCenter, updatedStep.GetYlimit(), updatedStep.GetYSpeed() ) && mTimeY > 0 ){
                long timeYnow = (long)((System.nanoTime())/100000d);
                yTranslate += normalizeToTime(updatedStep.GetYSpeed() * speedYkoef, mTimeY, timeYnow, mLastTimeY);

                mActorResult.putFloat(ACTOR_RESULT_YTRANSLATE, yInitCenter + yTranslate);
                mLastTimeY = timeYnow;


            }else
                gotoNext = true;
            // Move steps have no Z motion, so every move frame writes 0 for Z.
            mActorResult.putFloat(ACTOR_RESULT_ZTRANSLATE, 0);
        }
        //вращение

        if(updatedStep.GetType() == KMAE_ActorSteps.STEP_TYPE_ROTATE_A)
        {
            // Rotation compares the offset alone, without the initial angle, against the step's
            // target, and each call adds the fixed per-frame speed.
            if(!ifLimitZoneReached(aTranslate, updatedStep.GetAlimit(), updatedStep.GetASpeed()) && mTimeA > 0){
                long timeAnow = (long)((System.nanoTime())/100000d);
                aTranslate += updatedStep.GetASpeed();
                mActorResult.putFloat(ACTOR_RESULT_ATRANSLATE, aInitCenter + aTranslate);
                mLastTimeA = timeAnow;
            }else
                gotoNextDeltaZero = true;
        }

        // The offset comes from the callback and the step ends in the same frame; without a
        // callback this step never ends.
        if(updatedStep.GetType() == KMAE_ActorSteps.STEP_TYPE_ROTATE_CUSTOM) {

            if(mOnGetCustomStepA != null){
                aTranslate = mOnGetCustomStepA.onGetCustomTranslateA();
                mActorResult.putFloat(ACTOR_RESULT_ATRANSLATE, aInitCenter + aTranslate);
                GoToNextStep(updatedStep);
            }
        }
        // WaitForTime compares the ms since mTimer with the step's wait; until it is over, the
        // wait trigger fires at most once per mWaitTimeTrigger ms.
        if(updatedStep.GetType() == KMAE_ActorSteps.STEP_TYPE_WAITFORTIME){

            //ожидаем заданное время
            if(WaitForTime(SystemClock.elapsedRealtime() - mTimer, updatedStep.getWaitTime()))
                GoToNextStep(updatedStep);
            else if(mWaitTimeTrigger != 0 && (SystemClock.elapsedRealtime() - mLastTimeWaitTime) >= mWaitTimeTrigger){
                if(mChangeTimeTriggerListener != null) mChangeTimeTriggerListener.onChangeTimeTrigger(this);
                mLastTimeWaitTime = SystemClock.elapsedRealtime();
            }

        }else
            mTimer = SystemClock.elapsedRealtime();

        // This global trigger runs after the step logic on every frame, at most once per
        // mTimeTrigger ms.
        if(mTimeTrigger !=0  && (SystemClock.elapsedRealtime() - mLastTimeWaitTime) >= mTimeTrigger){
            if(mChangeTimeTriggerListener != null) mChangeTimeTriggerListener.onChangeTimeTrigger(this);
            mLastTimeWaitTime = SystemClock.elapsedRealtime();
        }



        // Example: X past its target but Y still short leaves the step running, and only Y moves
        // in later frames.
        if((updatedStep.GetType() == KMAE_ActorSteps.STEP_TYPE_MOVE_VECTOR || updatedStep.GetType() == KMAE_ActorSteps.STEP_TYPE_RANDOM_MOVE) && gotoNext && gotoNextDeltaZero)
            GoToNextStep(updatedStep);
        if(updatedStep.GetType() == KMAE_ActorSteps.STEP_TYPE_ROTATE_A && gotoNextDeltaZero )
            GoToNextStep(updatedStep);


    }

    public float getCurrentASpeed(){
        return mActorSteps.get(mCurrentActorStep).GetASpeed();
    }

    /**
     * These getters read the scripted step, not an inserted one.
     */
    public float GetXSpeed(){
        return mActorSteps.get(mCurrentActorStep).GetXSpeed();
    }

    public float GetYSpeed() {
        return mActorSteps.get(mCurrentActorStep).GetYSpeed();
    }
    public float GetYLimit() {
        return mActorSteps.get(mCurrentActorStep).GetYlimit();
    }

    /**
     * 1-based counterpart of mCurrentActorStep.
     */
    public int getNumOfStep(){
        return mCurrentActorStep+1;
    }

    /**
     * An insertable step clears the insertion and reports -1 to the listener without checking that
     * one is set, so the scripted step resumes. Otherwise the index advances unless it is already
     * at the last step, where the actor stays. A random move that advances picks a new random
     * target for its next run.
     */
    public void GoToNextStep(KMAE_ActorSteps updatedStep) {

        if(updatedStep.goToCurrentStep()){
            mInsertedStep = 0;
            mChangeStepListener.onChangeStep(this, mInsertedStep-1);
        }
        else if(mCurrentActorStep < mActorSteps.size()-1){
            mCurrentActorStep += 1;
            if(mChangeStepListener != null){
                mChangeStepListener.onChangeStep(this, mCurrentActorStep);
            }
            if(updatedStep.GetType() == KMAE_ActorSteps.STEP_TYPE_RANDOM_MOVE) updatedStep.SetVectorXYZ();
        }
    }

    public void SetStepXYZ(float xFrom, float yFrom, float zFrom, float xTo, float yTo, float zTo, int time) {
        KMAE_ActorSteps actorSteps = new KMAE_ActorSteps(xFrom, yFrom, zFrom, xTo, yTo, zTo, time);
        mActorSteps.add(actorSteps);
    }

    /**
     * Angles are whole numbers; the per-frame speed is (aTo - aFrom) / time.
     */
    public void SetStepA(int aFrom, int aTo, int time) {
        KMAE_ActorSteps actorSteps = new KMAE_ActorSteps(aFrom, aTo, time);
        mActorSteps.add(actorSteps);
    }

    /**
     * One listener serves every custom step, so a later call replaces it for earlier ones too.
     */
    public void SetStepCustomA(onGetCustomStepA listener) {
        mOnGetCustomStepA = listener;
        KMAE_ActorSteps actorSteps = new KMAE_ActorSteps();
        mActorSteps.add(actorSteps);
    }

    /**
     * When reached, this step makes updatePhysics reset the actor to step 0, so a script that ends
     * with it loops.
     */
    public void SetStepRepeat(boolean repeat) {
        KMAE_ActorSteps actorSteps = new KMAE_ActorSteps(repeat);
        mActorSteps.add(actorSteps);

    }

    /**
     * When an insertable step finishes, GoToNextStep clears the insertion instead of advancing the
     * script.
     */
    public void SetStepWaitTime(int time, boolean insertableStep) {
        KMAE_ActorSteps actorSteps = new KMAE_ActorSteps(time, insertableStep);
        mActorSteps.add(actorSteps);
    }

    /**
     * The random walk starts from the initial center, and its first target is picked immediately.
     */
    public void SetRandomStepXYZ(int randomLimit, int time) {
        KMAE_ActorSteps actorSteps = new KMAE_ActorSteps(xInitCenter, yInitCenter, zInitCenter, time);
        mActorSteps.add(actorSteps);
    }

    /**
     * stepNumber is 1-based; the new speeds run from the actor's current offsets to the given
     * targets.
     */
    public void SetChangeCurrentStepXYZ(int stepNumber, float xTarget, float yTarget, int zTarget )
    {
        mActorSteps.get(stepNumber-1).SetVectorXYZ(xTarget, yTarget, zTarget, xTranslate,yTranslate,zTranslate );
    }

    /**
     * Both values are in ms; on success mTimer restarts, so a following wait counts from now.
     */
    public boolean WaitForTime(long deltaTime, int time) {
        if(deltaTime >= time){
            mTimer = SystemClock.elapsedRealtime();
            return true;
        }else
            return false;
    }

    private ArrayList<String> mAnimationTextures;
    private String mCurrentAnimationTextureName;
    private int mAnimationTextureNameIndex;
    /**
     * Set on every texture change and left set until resetSetNewTextureFlag, so a reader polls
     * isSetNewTexture and then clears it.
     */
    private boolean mSetNewTextureFlag;

    public void SetAnimationTextures(ArrayList<String> listTextures){
        mAnimationTextures = listTextures;
    }

    public void setAnimationTextureName(String TextureName){
        mSetNewTextureFlag = true;
        mCurrentAnimationTextureName = TextureName;
    }

    /**
     * The index starts at 0, so the first call picks the second name, and it wraps to 0 past the
     * end. Example: 3 names give indexes 1, 2, 0, 1. SetAnimationTextures must be called first.
     */
    public void setNextAnimationTexture() {
        mSetNewTextureFlag = true;
        mAnimationTextureNameIndex+=1;
        if(mAnimationTextureNameIndex > mAnimationTextures.size()-1)
            mAnimationTextureNameIndex = 0;
        mCurrentAnimationTextureName = mAnimationTextures.get(mAnimationTextureNameIndex);
    }

    public boolean isSetNewTexture() {
        return mSetNewTextureFlag;
    }

    public void resetSetNewTextureFlag() {
        mSetNewTextureFlag = false;
    }

    public String getCurrentAnimationTextureName() {
        return mCurrentAnimationTextureName;
    }

    /**
     * Only the X component is read by updateStepXYZA.
     */
    public void SetTranslateTrigger(KMGE_Coordinate triggerCoordinate) {
        xTrigger = triggerCoordinate.getX();
        yTrigger = triggerCoordinate.getY();
        zTrigger = triggerCoordinate.getZ();
    }

    public void SetTimeTrigger(int time ) {
        mTimeTrigger = time;
    }

    public void SetWaitTimeTrigger(int time) {
        mWaitTimeTrigger = time;
    }

    /**
     * Touches are forwarded only when a touch listener is set.
     */
    @Override
    public void onSceneObjectTouchEvent(KMGE_SceneObject object) {
        if(mAnimatedObjectTouchedListener == null) return;
        mAnimatedObjectTouchedListener.onAnimatedObjectTouched(this, object);
    }









    //функция проверки достижения зоны предельных координат
    private boolean ifLimitZoneReached(float currentTranslate, float limitTranslate, float stepTranslate){


        // A zero step counts as reached, so an axis with no motion never holds up the step;
        // otherwise reached means strictly past the limit in the direction of travel. Example:
        // step 0.1 and limit 2.0 count as reached at 2.05, not at 2.0.
        if(stepTranslate == 0)
            return true;

        if(stepTranslate > 0){
            if(currentTranslate > limitTranslate)
                return true;
        }else{
            if(currentTranslate < limitTranslate)
            return true;
        }
        return false;
    }


    /**
     * Scales the per-frame step by the elapsed ticks over the expected ticks, replacing ratios
     * above 2 with 1.5. Example: step 0.01 and time 160 give 0.0125 after 200 ticks, while 400
     * ticks give a ratio of 2.5, so 0.015.
     */
    private float normalizeToTime(float coordinateStep, int time, long timeNow, long timeFrom){
        float timeScale;
        //определяем масштаб времени, в которое происходит обработка события.

        if(timeFrom != 0){
            timeScale = (float)(timeNow - timeFrom) / (float)time;
            if(timeScale > 2)
                timeScale = 1.5f;
            return coordinateStep*timeScale;
        }
        else
            return coordinateStep;
    }
}
