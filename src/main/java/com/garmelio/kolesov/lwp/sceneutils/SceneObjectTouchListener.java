package com.garmelio.kolesov.lwp.sceneutils;

/**
 * Интерфейс для уведомления о том, что был выбран определённый объект сцены
 * */
interface SceneObjectTouchListener {
    /**
     * Called with the scene object that was selected.
     */
    void onSceneObjectTouchEvent(KMGE_SceneObject sceneObject);
}
