package com.garmelio.kolesov.lwp.sceneutils;

/**
 * Интерфейс для уведомления о том, что произошло касание
 * */
interface TouchListener {
	/**
	 * Called with the touch mode and the cursor position of the touch.
	 */
	void onTouchEvent(int touchMode, KMGE_Coordinate cursorPos);
}
