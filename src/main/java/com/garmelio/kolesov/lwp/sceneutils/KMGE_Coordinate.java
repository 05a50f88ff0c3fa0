package com.garmelio.kolesov.lwp.sceneutils;

/**
 * A point (x, y, z) in scene coordinates; also used for scales and vectors.
 */
public class KMGE_Coordinate {
    private float mX;
    private float mY;
    private float mZ;

    public KMGE_Coordinate(float x, float y, float z) {
        setNewCoordinates(x, y, z);
    }

    public void setNewCoordinates(float x, float y, float z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getZ() {
        return mZ;
    }
}
