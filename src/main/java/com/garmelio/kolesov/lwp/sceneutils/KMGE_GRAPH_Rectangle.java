/*
 * Positions a textured rectangle in the scene. Each draw call builds a fresh model matrix from the
 * passed location plus the stored translate, mirror, rotation, pivot and scale state. That matrix
 * is then handed to the wrapped KMGE_GRAPH_GLRectangle. Setters only change fields, so their
 * effect appears at the next draw, while texture and shader are forwarded straight to the wrapped
 * rectangle. The three draw overloads share the translate, rotate and pivot sequence but differ in
 * whether the pivot is added to the position, where scale comes from, and which flips they apply.
 */
package com.garmelio.kolesov.lwp.sceneutils;

/**
*   Класс для управления графическими прямоугольниками (обычно используется текстура, размером с прямоугольник, в виде объекта Graphic
* 	void draw(KMGE_Coordinate l);			- Рисует Graphic
* 	void setTexture(KMGE_Texture texture);	- Загружает текстуру в Graphic
* 	void setShader(KMGE_ShaderEffect pShaderEffect,int pIDShader);	- Загружает шейдер в Graphic
* 	float GetTranslateX();					- Возвращает translate X
* 	float GetTranslateY();					- Возвращает translate Y
* 	float GetTranslateZ();					- Возвращает translate Z
*   void setTranslate(KMGE_Coordinate c);   - Новый translate для объекта
*   void setTranslateX(KMGE_Coordinate c);  - Новый translate X для объекта
*   void setTranslateY(KMGE_Coordinate c);  - Новый translate Y для объекта
*   void setTranslateZ(KMGE_Coordinate c);  - Новый translate Z для объекта
*   void setScale(KMGE_Coordinate c);       - Новый scale для объекта
*   void setRotate(float a);                - Угол поворота объекта
*   void setMirrored(boolean a);            - Поворот объекта по пи (развороачивает объект таким образом, чтобы Z теперь отрицательный )
* 
*/
public class KMGE_GRAPH_Rectangle {
	/** Прямоугольник, куда будет рисоваться текстура*/
	private final KMGE_GRAPH_GLRectangle mGLRect;
    /** Трансформационные данные сцены по OX */
    private float xTranslate=0.0f;
    /** Трансформационные данные сцены по OY */
    private float yTranslate=0.0f;
    /** Трансформационные данные сцены по OZ */
    private float zTranslate=0.0f;
    /** Данные увеличения по OX */
    private float xScale=1.0f;
    /** Данные увеличения по OY */
    private float yScale=1.0f;
    /** Данные увеличения по OZ */
    private float zScale=1.0f;
    /** Угол поворота а */
    private float mRotateAngle;
    /** С переворотом по Z  (поворот на PI, разворот модельной сцены в противоположную сторону ) */
    private boolean mMirrored=false;
    /** Отклонение начала координат по Х для рисования прямоугольника */
    private float xPivot=0.0f;
    /** Отклонение начала координат по Y для рисования прямоугольника */
    private float yPivot=0.0f;
    /** Отклонение начала координат по Z для рисования прямоугольника */
    private float zPivot=0.0f;
	/**
	 * Конструктор - Создает из текстуры по разрешению поверхность для рисования
	 * @param scene   - класс сцены
	 * @param pWidth  - ширина
	 * @param pHeight - высота
	 */
	public KMGE_GRAPH_Rectangle(KMGE_Scene scene,float pWidth,float pHeight,float pxPivot,float pyPivot,boolean pMirrored)
	{
		// Pivot is stored in the rectangle's local units; zPivot is always zero since the
		// constructor takes no z pivot.
		xPivot=pxPivot;
		yPivot=pyPivot;
		zPivot=0.0f;
		mMirrored=pMirrored;
    	// The wrapped rectangle is built at the local origin, so all placement comes from the
    	// matrix built in draw; the mirrored flag is passed to it as well as kept in mMirrored.
    	mGLRect = new KMGE_GRAPH_GLRectangle(scene.getOpenGL(),0.0f,0.0f,0.0f,pWidth,pHeight,pMirrored);
	}
	
    /**
	 * Рисование
     * @param l   -  Координаты размещения Graphic на сцене
	 */
    public void draw(KMGE_Coordinate l){
        // A new matrix every call keeps transforms from leaking between frames or objects. The
        // KMGE_OpenGL helpers call Android's Matrix, which post-multiplies, so the steps below act
        // on vertices in reverse order: scale first, then the pivot shift, the rotation, the
        // mirror and finally the translation. Scaling is skipped when all three factors are 1, as
        // it would leave the matrix unchanged. The mirror turns 180 degrees about the (0,1,0)
        // axis, negating x and z.
        float[] matrix = new float[16];
        KMGE_OpenGL.setIdentityM(matrix);           	 //Инициализация единичной матрицы
        //Сдвиг
        KMGE_OpenGL.translateM(matrix,l.getX()+xTranslate+xPivot, l.getY() + yTranslate+yPivot, l.getZ() + zTranslate);
        //Переворот на PI
        if (mMirrored) KMGE_OpenGL.rotateX(180,matrix);
        //Если есть угол поворота - разворачиваем
    	if (mRotateAngle!=0){
    		// With a nonzero angle the rotation is about local point (xPivot, yPivot): that point
    		// is moved to the origin, rotated and moved back to l + translate + pivot. Example:
    		// angle 90, pivot (0.5, 0), l and translate zero: local (0.5, 0) goes to (0, 0), stays
    		// there when rotated, and ends at (0.5, 0), so the pivot point does not move.
    		KMGE_OpenGL.rotate(mRotateAngle,matrix);
    		KMGE_OpenGL.translateM(matrix, -xPivot,-yPivot,0.0f);
    	}
        //Увеличение
        if (xScale!=1.0f || yScale!=1.0f || zScale!=1.0f) KMGE_OpenGL.scaleM(matrix,xScale,yScale,zScale);
        //Отрисовка прямоугольника
        mGLRect.drawGLRect(matrix);
    }

    /**
	 * Рисование
     * @param l   -  Координаты размещения Graphic на сцене
     * @param s   -  Данные увеличения
	 */
    public void draw(KMGE_Coordinate l, KMGE_Coordinate s){
        // Unlike the first overload, the pivot is not added to the position, though a rotation
        // still turns about it. The stored scale fields are ignored in favour of s, and a null s
        // leaves the rectangle unscaled.
        float[] matrix = new float[16];
        KMGE_OpenGL.setIdentityM(matrix);           	 //Инициализация единичной матрицы
        //Сдвиг
        KMGE_OpenGL.translateM(matrix,l.getX()+xTranslate, l.getY() + yTranslate, l.getZ() + zTranslate);
        //Переворот на PI
        if (mMirrored) KMGE_OpenGL.rotateX(180,matrix);
        //Если есть угол поворота - разворачиваем
    	if (mRotateAngle!=0){
    		KMGE_OpenGL.rotate(mRotateAngle,matrix);
    		KMGE_OpenGL.translateM(matrix, -xPivot,-yPivot,0.0f);
    	}
        //Увеличение
        if (s!=null) KMGE_OpenGL.scaleM(matrix,s.getX(),s.getY(),s.getZ());
        //Отрисовка прямоугольника
        mGLRect.drawGLRect(matrix);
    }
    
    /**
	 * Рисование
     * @param l         -  Координаты размещения Graphic на сцене
     * @param pRotateX  -  Переворот на PI через KMGE_OpenGL.rotateX
     * @param pRotateZ  -  Переворот на PI через KMGE_OpenGL.rotateZ
	 */
    public void draw(KMGE_Coordinate l,boolean pRotateX,boolean pRotateZ){
        // Ignores mMirrored and the stored scale and chooses the flips per call. pRotateX turns
        // 180 degrees about (0,1,0), negating x and z, and pRotateZ turns about (1,0,0), negating
        // y and z. The pivot is not added to the position.
        float[] matrix = new float[16];
        KMGE_OpenGL.setIdentityM(matrix);           	 //Инициализация единичной матрицы
        //Сдвиг
        KMGE_OpenGL.translateM(matrix,l.getX()+xTranslate, l.getY() + yTranslate, l.getZ() + zTranslate);
        //Переворот на PI (rotateX)
        if (pRotateX) KMGE_OpenGL.rotateX(180,matrix);
        //Переворот на PI (rotateZ)
        if (pRotateZ) KMGE_OpenGL.rotateZ(180,matrix);
        //Если есть угол поворота - разворачиваем
    	if (mRotateAngle!=0){
    		KMGE_OpenGL.rotate(mRotateAngle,matrix);
    		KMGE_OpenGL.translateM(matrix, -xPivot,-yPivot,0.0f);
    	}
        //Отрисовка прямоугольника
        mGLRect.drawGLRect(matrix);
    }
    
    /**
	 * Задать текстуру объекту
	 * @param texture - Ссылка на текстуру
	 */
	public void setTexture(KMGE_Texture texture) {
		// Only the GL texture name is passed on; the KMGE_Texture object itself is not kept.
		mGLRect.setTexture(texture.GetGLTextureName());
	}
	
	/**
	 * Задать шейдер объекту
	 * @param pShaderEffect - Шейдер
	 * @param pIDShader - ID шейдера
	 */
	public void setShader(KMGE_ShaderEffect pShaderEffect,int pIDShader) {
		// Both shader sources are looked up by the same pIDShader, so vertex and fragment shaders
		// always come from one entry of the effect.
		mGLRect.setShader(pShaderEffect.getVertexShader(pIDShader),pShaderEffect.getFragmentShader(pIDShader));
	}
	
    /**
     * Задает новый Translate для объекта, ровно по трем осям
     * @param s   -  Новый translate для объекта
     */
    public void setTranslate(KMGE_Coordinate s){
    	// Translate is added to the location passed to draw, so it acts as a stored offset rather
    	// than an absolute position.
    	xTranslate =s.getX();
    	yTranslate =s.getY();
    	zTranslate =s.getZ();
    }
    
    /**
     * Задает новый Translate по оси Х для объекта
     * @param s   -  Новый translate для объекта
     */
    public void setTranslateX(KMGE_Coordinate s){
    	// Only the X component of s is read; Y and Z are ignored, and likewise the Y and Z setters
    	// read only their own axis.
    	xTranslate =s.getX();
    }

    /**
     * Задает новый Translate по оси Y для объекта
     * @param s   -  Новый translate для объекта
     */
    public void setTranslateY(KMGE_Coordinate s){
    	yTranslate =s.getY();
    }

    /**
     * Задает новый Translate по оси Z для объекта
     * @param s   -  Новый translate для объекта
     */
    public void setTranslateZ(KMGE_Coordinate s){
    	zTranslate =s.getZ();
    }

    /**
     * Задает новый Scale для объекта
     * @param s   -  Новый Scale для объекта
     */
    public void setScale(KMGE_Coordinate s){
    	// A scale of (1,1,1) makes the first draw overload skip scaling entirely; these values
    	// have no effect on the other two overloads.
    	xScale=s.getX();
    	yScale=s.getY();
    	zScale=s.getZ();
    }
    
    /**
	 * Устанавливает угол поворота
	 * @param a - угол
	 */
    public void setRotate(float a){
    	// Angle is in degrees, passed to Matrix.rotateM about Z; 0 disables both the rotation and
    	// the pivot compensation in draw.
    	mRotateAngle=a;
    }
    
    /**
     * Переворот текстуры
     * @param b - Переворачивать или нет
     */
    public void setMirrored(boolean b){
        // Read only by the first two draw overloads; the flag given to the wrapped rectangle at
        // construction is not changed.
        mMirrored=b;
    }
    
    public float GetTranslateX()
    {
    	return xTranslate;
    }
    
    public float GetTranslateY()
    {
    	return yTranslate;
    }
    
    public float GetTranslateZ()
    {
    	return zTranslate;
    }
}
