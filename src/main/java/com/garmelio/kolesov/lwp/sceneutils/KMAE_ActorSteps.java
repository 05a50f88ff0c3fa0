/*
 * Holds one step of an actor's script: its type, X/Y or angle speeds per update with the targets
 * that stop them, a wait duration, or an insertable flag. Each constructor picks the type and sets
 * speed as distance over the given time. Random moves get fresh targets from SetVectorXYZ, which
 * also moves the source to the new target.
 */
package com.garmelio.kolesov.lwp.sceneutils;

public class KMAE_ActorSteps {
    public static final int STEP_TYPE_MOVE_VECTOR = 0;
    public static final int STEP_TYPE_ROTATE_A    = 1;
    public static final int STEP_TYPE_REPEAT      = 2;
    public static final int STEP_TYPE_RANDOM_MOVE = 3;
    public static final int STEP_TYPE_WAITFORTIME = 4;
    public static final int STEP_TYPE_ROTATE_CUSTOM = 10;

    /**
     * Move is the type unless a constructor sets another.
     */
    private int StepType = STEP_TYPE_MOVE_VECTOR;
    private float xSrc;
    private float xTarget;
    private float xSpeed;

    private float ySrc;
    private float yTarget;
    private float ySpeed;

    private int aSrc;
    private int aTarget;
    private float aSpeed;
    private float mAccelSpeedX;
    /**
     * Only the wait constructor sets it; the actor clears an insertion instead of advancing when
     * such a step finishes.
     */
    private boolean mInsertableStep = false;

    KMAE_ActorSteps(float xFrom, float yFrom, float zFrom, float xTo, float yTo, float zTo, int time){
        xSrc = xFrom;
        ySrc = yFrom;

        xTarget = xTo;
        yTarget = yTo;

        // Speed is distance per update: from 0 to 3 over time 300 gives 0.01.
        xSpeed = (xTarget - xSrc) / time;
        ySpeed = (yTarget - ySrc) / time;
    }

    KMAE_ActorSteps(int angleFrom, int angleTo, int time){
        StepType = STEP_TYPE_ROTATE_A;
        aSrc = angleFrom;
        aTarget = angleTo;

        // The cast before dividing keeps the fraction: 0 to 90 over 40 gives 2.25, not 2.
        aSpeed = (float)(aTarget - aSrc) / time;
     }



    KMAE_ActorSteps(boolean repeat) {
        StepType = STEP_TYPE_REPEAT;


    }

    KMAE_ActorSteps(float xFrom, float yFrom, float zFrom, int time) {
        xSrc = xFrom;
        ySrc = yFrom;
        StepType = STEP_TYPE_RANDOM_MOVE;
        SetVectorXYZ();
    }

    public KMAE_ActorSteps() {
        StepType = STEP_TYPE_ROTATE_CUSTOM;
    }

    public boolean goToCurrentStep() {
        return mInsertableStep;
    }

    public KMAE_ActorSteps(int time, boolean insertableStep) {
        mInsertableStep = insertableStep;
        StepType = STEP_TYPE_WAITFORTIME;
        mWaitTime = time;
    }

    public int getWaitTime() {
        return mWaitTime;
    }

    private int mWaitTime;

    /**
     * Acceleration adds to the speed in its own direction: xSpeed -0.02 with accel 0.01 gives
     * -0.03, and a zero speed stays zero.
     */
    public float GetXSpeed() {

        float accelX = 0;
        if(xSpeed != 0)
            accelX = xSpeed / Math.abs(xSpeed) * mAccelSpeedX;
        return xSpeed + accelX;
    }

    public float GetYSpeed(){
        return ySpeed;
    }

    public float GetZSpeed(){
        return 0;
    }

    public float GetASpeed(){
        return aSpeed;
    }


    public float GetXlimit() {
        return xTarget;
    }

    public float GetYlimit() {
        return yTarget;
    }

    public float GetZlimit() {
        return 0;
    }

    public float GetAlimit() {
        return aTarget;
    }

    public int GetType(){
        return StepType;
    }

    /**
     * Sign of a centred random value, so +1 or -1.
     */
    float randomSign(){
        float a = 0.5f - (float) Math.random();
        return a/Math.abs(a);
    }

    // picks a random target point and sets the speeds to reach it from the current point
    public void SetVectorXYZ() {
        // Targets lie within ±4.5 on X and ±2.5 on Y.
        xTarget = randomSign()* 4.5f * (float) Math.random();
        yTarget = randomSign()* 2.5f * (float) Math.random();

        float xDiff        = xTarget - xSrc ;
        float yDiff        = yTarget - ySrc ;
        float xDiffPercent = Math.abs(xDiff)/9;
        float yDiffPercent = Math.abs(yDiff)/5;
        int xSpeedPercent  = 800;
        int ySpeedPercent  = 500;

        // Updates needed grow with the share of the full 9 by 5 range covered, plus 10: an X jump
        // of 4.5 takes 0.5*800+10 = 410 updates at about 0.011 each.
        float XEndTime_ = xDiffPercent*xSpeedPercent + 10;
        float YEndTime_ = yDiffPercent*ySpeedPercent + 10;

        xSpeed = xDiff/XEndTime_;
        ySpeed = yDiff/YEndTime_;

        // The target becomes the source, so the next random vector starts where this one ends.
        xSrc = xTarget;
        ySrc = yTarget;
    }

    /**
     * Same timing with factor 50, so retargeting is much faster: an X change of 9 takes 1*50+10 =
     * 60 updates at 0.15 each.
     */
    public void SetVectorXYZ(float xTo, float yTo, float zTo,  float xFrom, float yFrom, float zFrom ) {
        xTarget = xTo;
        yTarget = yTo;

        float xDiff        = xTarget - xFrom ;
        float yDiff        = yTarget - yFrom ;
        float xDiffPercent = Math.abs(xDiff)/9;
        float yDiffPercent = Math.abs(yDiff)/5;
        int xSpeedPercent  = 50;
        int ySpeedPercent  = 50;

        float XEndTime_ = xDiffPercent*xSpeedPercent + 10;
        float YEndTime_ = yDiffPercent*ySpeedPercent + 10;

        xSpeed = xDiff/XEndTime_;
        ySpeed = yDiff/YEndTime_;

        xSrc = xTarget;
        ySrc = yTarget;
    }

    /**
     * Only accelX is kept, and GetXSpeed adds it to the X speed.
     */
    public void SetAccelStep(float accelX, float accelY) {
        mAccelSpeedX = accelX;
    }
}
