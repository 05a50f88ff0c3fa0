/*
 * Holds a named light source position in world coordinates, starting at the origin. setLightPos
 * copies the given values into its own coordinate object, and the getters read them back.
 */
package com.garmelio.kolesov.lwp.sceneutils;

/**
 *	Класс освещение. Источник света
 * 	Одно слово - Свет
 * 
 */
public class KMGE_Light {
	//мировые координаты источника
	private KMGE_Coordinate mLightCoordinates;
	private final String mName;

	KMGE_Light(String pName){
		mName=pName;
		mLightCoordinates=new KMGE_Coordinate(0.0f,0.0f,0.0f);
	}

	/**
	 * Установить новые координаты освещению
	 */
    public void setLightPos(KMGE_Coordinate l){
    	// Values are copied into the existing object, so later changes to l do not move the light.
    	mLightCoordinates.setNewCoordinates(l.getX(), l.getY(), l.getZ());
    }
    
	/**
	 * Получение координат позиции света по O(x)
	 */
    public float GetX(){
    	return mLightCoordinates.getX();
	}
    
	/**
	 * Получение координат позиции света по O(y)
	 */
    public float GetY(){
    	return mLightCoordinates.getY();
	}
    
	/**
	 * Получение координат позиции света по O(z)
	 */
    public float GetZ(){
    	return mLightCoordinates.getZ();
	}
}
