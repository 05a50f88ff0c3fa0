/*
 * Owns the scene's view, touch, model, model-view, projection and model-view-projection matrices
 * and wraps the Android GL and Matrix calls used across the engine. initGLScene builds the view
 * from the current camera and derives the model-view from it. InitGLViewPort then builds the
 * projection and combines it with that model-view, so it relies on initGLScene having run first.
 * Getters hand out the live arrays, which KMGE_Polygon overwrites while drawing, so their contents
 * change per drawn object. GLTouch maps a screen tap back into scene coordinates using the touch
 * copy of the view together with the projection.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.Bundle;

import com.garmelio.kolesov.lwp.KMErrors;

/**
*   Класс обработки открытых GL характеристик
*  	Здесь содержатся все матрицы сцены:
* 		-Модельная 
* 		-Мировая
* 		-Перспективная
* 
* 	Содержит все функции, относящиеся к GL элементам, управление сценой, задание вьюпорта....
* 	Функции:
* 		initGLScene(...) - Инициализация OpenGL сцены (модельная и мировая матрица)
* 		InitGLViewPort() - Инициализация OpenGL вьюпорта (перспективная матрица)
* 		updateLookAtM() - Обновление матрицы взгляда
*  	get_matrix_MV() - получить модельно-видовую матрицу
*  	get_matrix_V() - получить мировую матрицу
*  	get_matrix_P() - получить проекционную матрицу
* 
*/
public class KMGE_OpenGL {
    //Матрица вид (мировая + модельная)
	private float[] modelViewMatrix = new float[16];
    //Матрица вид ((мировая)
	private float[] viewMatrix = new float[16];
	//матрица для расчета позиции по тачу
	private float[] viewTouchMatrix = new float[16];
    //Матрица модель (локальные преобразования)
	private float[] modelMatrix = new float[16];
    //Матрица перспектива
	private float[] projectionMatrix = new float[16];
    //Модельная проекционная матрица
	private float[] modelViewProjectionMatrix = new float[16];
    //Поддержка ETC1
	private boolean mETC1Supported=true;
	
    /** проверка поддержки ETC1 **/
	public boolean isETC1Supported(){
		// Stays true until CheckETCSupport replaces it with the device's answer.
		return mETC1Supported;
		
	}
    /** Получение модельно-видовой матрицы **/
	public float[] get_matrix_MV()
	{
		// Returns the array itself, so writes by the caller change this object's matrix; the other
		// getters behave the same way.
		return modelViewMatrix;
	}

	/** Получение мировой матрицы **/
	public float[] get_matrix_V()
	{
		return viewMatrix;
	}

	/** Получение матрицы для рассчета позиции при тапе **/
	public float[] get_matrix_VT()
	{
		return viewTouchMatrix;
	}

    /** Получение локальной матрицы **/
	public float[] get_matrix_M()
	{
		return modelMatrix;
	}
	
	/** Получение модельно-видовой проекционной матрицы **/
	public float[] get_matrix_MVP()
	{
		return modelViewProjectionMatrix;
	}

	/** Получение матрицы с перспективной проекцией сцены **/
	public float[] get_matrix_P()
	{
		return projectionMatrix;
	}

	/** Set методы **/
	public void set_matrix_MV(float[] m)
	{
		modelViewMatrix=m;
	}

	public void set_matrix_V(float[] m)
	{
		viewMatrix=m;
	}

	public void set_matrix_VT(float[] m)
	{
		// Stores the reference as given; initGLScene passes a clone so later updates to viewMatrix
		// do not reach it.
		viewTouchMatrix=m;
	}

	public void set_matrix_P(float[] m)
	{
		projectionMatrix=m;
	}

	public void set_matrix_MVP(float[] m)
	{
		modelViewProjectionMatrix=m;
	}

	/**
	 * Включить cullFace (GL_BACK)
	 */
	public static void enableCullFace(){
		//Отсечение видимых поверхностей
    	GLES20.glEnable(GLES20.GL_CULL_FACE);
    	// Back faces are those wound clockwise under GL's default counter-clockwise front face.
    	GLES20.glCullFace(GLES20.GL_BACK);
	}
	
	/**
	 * Выключить cullFace
	 */
	public static void disableCullFace(){
		//Отсечение видимых поверхностей
    	GLES20.glDisable(GLES20.GL_CULL_FACE);
	}
		
	/**
	 * Рассчитать координаты 3d x,y в сцене, исходя из позиции тача по экрану
	 */
	public Bundle GLTouch(int p,float x,float y,int screenWidth,int screenHeight,float SceneScale,float SceneOffsetX){
		Bundle b=new Bundle();
		b.putFloat("x",0.0f);
		b.putFloat("y",0.0f);
		//Новая позиция
		int[] viewport = new int[]{0, 0, screenWidth, screenHeight};
		//Читаем данные тача, приводим Y к привычной для OpenGL системе координат
		float realX = x;
		// Screen y grows downward while GL window y grows upward; e.g. with screenHeight 800 a tap
		// at y 100 becomes 700.
		float realY = screenHeight - y;
		float[] mobjCoords = new float[4];
		// Mapping only runs when both matrices are set; otherwise the 0 defaults put above are
		// returned.
		if (get_matrix_VT()!=null && get_matrix_P()!=null){
			//UnProject
			GLU.gluUnProject(realX, realY, 0, get_matrix_VT(), 0,get_matrix_P(), 0, viewport, 0,mobjCoords, 0);
			// The result is scaled by SceneScale and x is shifted by SceneOffsetX; e.g.
			// unprojected (0.01, 0.02) with scale 100 and offset 5 gives (6, 2).
			mobjCoords[0]=mobjCoords[0]*SceneScale+SceneOffsetX;
			mobjCoords[1]=mobjCoords[1]*SceneScale;
			b.putFloat("x",mobjCoords[0]);
			b.putFloat("y",mobjCoords[1]);
		}
		//Возвращаем структуру с координатами по рассчетам Unproject
		return b;
	}
    
    /**
  	 * Очищаем экран
  	 */
	public static void clearDrawFrame(){
		//Очистка буфера цвета и глубины
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}
	
    /**
  	 * Устанавливает единичную матрицу
  	 */
	public static void setIdentityM(float[] matrix) {
		Matrix.setIdentityM(matrix, 0);
	}
    
    /**
  	 * Перемещение матрицы по X,Y,Z
  	 */
	public static void translateM(float[] matrix,float x, float y, float z) {
		// Android's translateM post-multiplies, so the translation acts on vertices before any
		// transform already in the matrix; the scale and rotate wrappers below work the same way.
		Matrix.translateM(matrix, 0, x, y, z);
	}
	
    /**
     * Увеличение матрицы по X,Y,Z
  	 */
	public static void scaleM(float[] matrix,float x, float y, float z) {
		Matrix.scaleM(matrix, 0, x, y, z);
	}

    /**
  	 * Поворот относительно Z
  	 */
	public static void rotate(float a,float[] matrix) {
		// Angle is in degrees.
		Matrix.rotateM(matrix, 0, a, 0, 0, 1);
	}
	
    /**
  	 * Поворот относительно оси (1,0,0)
  	 */
	public static void rotateZ(float a,float[] matrix) {
		Matrix.rotateM(matrix, 0, a, 1, 0, 0);
	}
	   
    /**
  	 * Поворот относительно оси (0,1,0)
  	 */
	public static void rotateX(float a,float[] matrix) {
		Matrix.rotateM(matrix, 0, a, 0, 1, 0);
	}
	
    /**
  	 * Обновление матрицы взгляда по текущей камере сцены
  	 */
	public void updateLookAtM(KMGE_Scene pScene) {
		// Eye and target X come from the camera's WithOffset getters, while Y and Z use the plain
		// ones.
		Matrix.setLookAtM(viewMatrix,0,
				pScene.getCurrentCamera().GetXWithOffset(),pScene.getCurrentCamera().GetY(),pScene.getCurrentCamera().GetZ(),
				pScene.getCurrentCamera().GetLookAtXWithOffset(),pScene.getCurrentCamera().GetLookAtY(),pScene.getCurrentCamera().GetLookAtZ(),
				pScene.getCurrentCamera().GetUpX(),pScene.getCurrentCamera().GetUpY(),pScene.getCurrentCamera().GetUpZ()
				);
	}
	
    /**
  	 * Инициализация GL сцены  (все тут в матрице вид(мировые преобразования)
  	 */
	public void initGLScene(KMGE_Scene pScene) {
        //Единичная матрица
        Matrix.setIdentityM(get_matrix_M(), 0);
		//Мировая матрица по положению текущей камеры
		updateLookAtM(pScene);
		//Копируем мировую матрицу для расчета тач событий по экрану
		set_matrix_VT(viewMatrix.clone());
		//Расчитываем модельную матрицу (совмещение глоб и локально преобразований)
		Matrix.multiplyMM(modelViewMatrix, 0, get_matrix_V(), 0, get_matrix_M(), 0);
		// At this point the model matrix is identity, so the model-view equals the view. The touch
		// matrix is a clone, so it keeps this camera view even when viewMatrix is later recomputed
		// by updateLookAtM.
		KMErrors.LogInfo("GL GLScene init....OK");
	}
    
    /**
  	 * Инициализация перспективной проекции
  	 */
	public void InitGLViewPort(int width,int height) {
    	//Инициализация GL Viewport
    	GLES20.glViewport(0, 0, width, height);
        //Коэффициент отношения сторон экрана
        float ratio = (float) width / height;
        //Проекция
        //Локальные проекционные матрицы пересоздать
		projectionMatrix=new float[16];
		// Fresh arrays replace the old ones, so a reference obtained earlier from get_matrix_P or
		// get_matrix_MVP no longer sees updates.
		modelViewProjectionMatrix=new float[16];
        // Frustum with near 0.1, far 10 and half-height 0.055 at the near plane, with half-width
        // equal to 0.055 times the aspect ratio. E.g. 1080x1920 gives ratio 0.5625 and left/right
        // of about ±0.031. A height of 0 makes the ratio infinite.
        Matrix.frustumM(projectionMatrix, 0, -0.055f*ratio,0.055f*ratio, -0.055f, 0.055f, 0.1f, 10);
        //Расчитываем модельную проекционную матрицу (модельную и проекцию)
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, get_matrix_P(), 0, get_matrix_MV(), 0);
		KMErrors.LogInfo("GL VewPort init....OK");
	}
    
    /**
  	 * Инициализация GL Surface
  	 */
	public void InitGLSurface() {
		//Подсказка качества генерации mipmap
    	GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT,GLES20.GL_NICEST);
    	//Активация проверки глубины
    	GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    	//Активация прозрачности
    	GLES20.glEnable(GLES20.GL_BLEND);
    	// Alpha blending: result = src * srcAlpha + dst * (1 - srcAlpha), which is what makes the
    	// per-vertex alphas of KMGE_Polygon visible.
    	GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);
		KMErrors.LogInfo("GL Surface init....OK");
	}

    /**
  	 * Проверка поддержки ETC1 - формата
  	 */
	public void CheckETCSupport() {
		// Queries the device; the answer is cached in mETC1Supported for isETC1Supported.
		mETC1Supported=ETC1Util.isETC1Supported();
	}
}
