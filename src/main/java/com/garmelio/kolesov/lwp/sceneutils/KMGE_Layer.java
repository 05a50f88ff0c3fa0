/*
 * Keeps an ordered list of scene object ids belonging to one layer and draws those objects through
 * the scene. It passes itself to each object so the object can use the layer's depth. Objects are
 * drawn in the order they were added.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
*   Класс слоя.
*   
*/
public class KMGE_Layer{
    private final String mName;
    private final KMGE_Coordinate mLayerCoord;
    /**
     * Each Bundle holds one int under the key "id".
     */
    List<Bundle> mSceneObjectsIDs=new ArrayList<Bundle>();
    
    /**
     * Конструктор,  здесь мы создаем слой
     * @param pName - код слоя, по которому можно найти
     */
    public KMGE_Layer(String pName,KMGE_Coordinate pLayerCoord){
    	mName=pName;
    	mLayerCoord=pLayerCoord;
    }

    /**
     * Добавить к слою объект
     * @param pObjID  - идентификатор объекта, который относится к данному слою
     * @return - индекс в массиве
     */
    public int addObjectIdToLayer(int pObjID){
    	//Формируем структуру
    	Bundle c=new Bundle();
		// The same id may be added more than once, and it is then drawn once per entry.
		c.putInt("id",pObjID);
    	//Добавляем в лист
    	mSceneObjectsIDs.add(c);
    	//Возвращает корректный индекс, указывающий на новый объект в листе
    	return mSceneObjectsIDs.size()-1;
    }

    /**
     * Рисуем все объекты, которые относятся к данному слою
     */
    public void drawLayerObjects(KMGE_Scene pScene){
		for(int i=0; i<mSceneObjectsIDs.size(); i++){
			//Рисуем
			KMGE_SceneObject obj=pScene.getSceneObject(mSceneObjectsIDs.get(i).getInt("id"));
			// Disabled objects stay in the list and are just skipped.
			if (obj.isEnabled())
				obj.draw(this);
		}
	}

    /**
     * Совпадает ли имя слоя с переданным (сравнение по ссылке)
     * @param pName - код слоя, кот. нужно было найти
     * @return - найден или нет
     */
    public boolean isLayerName(String pName){
        // Reference comparison: an equal string held in a different object returns false.
        return mName==pName;
    }

    public float getLayerZ(){
        return mLayerCoord.getZ();
    }
    
    /**
     * Функция для создания под слоев
     */
    public static float getSubLayer(float f,int l){
        // Offsets a depth by 0.002 per sub-layer step; e.g. f = 1.0, l = 3 gives 1.006.
        return f+0.002f*l;
    }
}
