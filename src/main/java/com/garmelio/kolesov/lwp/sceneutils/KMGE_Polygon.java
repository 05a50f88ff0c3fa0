/*
 * Builds a flat textured quad from a centre, half-sizes and four corner alphas, keeping positions,
 * normals, colours and texture coordinates in direct float buffers. It draws the quad as two
 * triangles through a KMGE_Shader. setShader must be called first, because draw does nothing
 * without a shader; setShader binds all buffers, and each draw rebinds positions, colours and
 * texture before computing the matrices. draw multiplies the scene's view and projection with the
 * given model matrix, writing into the matrix arrays shared through KMGE_OpenGL, then issues the
 * draw call.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
*   Класс для работы с прямоугольниками
*   Методы:
*  	void draw(KMGE_Scene pScene,float[] pModelViewMatrix);  - Рисует объект
* 	setTexture(int pTexture);                               - Загружает в объект текстуру
* 	setShader(String vertexShader, String fragmentShader);  - Задание шейдера для объекта
* 
*/
public class KMGE_Polygon{
	/**
	 * Null until setShader; draw returns immediately while it is null.
	 */
	private KMGE_Shader mShader;
	/** Идентификатор текстуры **/
	private int mTextureName;
	/** На сколько байт хранится один float **/
	private final int mBytesPerFloat = 4;
	/** Координаты слоя, а не самого объекта **/
	private final float mXcoord;
	private final float mYcoord;
	private final float mZcoord;
	/** Размеры прямоугольника **/
	private final float mSizeCoordX;
	/**
	 * Half-extents: vertices sit at centre ± size, so the drawn quad is twice these values wide
	 * and high.
	 */
	private final float mSizeCoordY;
	/** Границы текстуры: часть текстуры, которая ложится на прямоугольник **/
	private final float mTexCoordLeft;
	private final float mTexCoordTop;
	private final float mTexCoordRight;
	private final float mTexCoordBottom;
	/**
	 * Built once in initQuadr and linked to the shader by reference.
	 */
	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	private FloatBuffer colorBuffer;
	private FloatBuffer texcoordBuffer;
	/**
	 * Per-corner alphas default to 1 (opaque) unless the alpha constructor is used; the RGB part
	 * of every vertex colour is always white.
	 */
	private float AlfaUPLeft=1.0f;
	private float AlfaUPRight=1.0f;
	private float AlfaDownLeft=1.0f;
	private float AlfaDownRight=1.0f;
	
	/** Конструктор для 
	 * @param pXcoord - Х координаты объекта 
	 * @param pYcoord - У координата объекта
	 * @param pSizeCoordX - размер х
	 * */
	public KMGE_Polygon(float pXcoord,float pYcoord,float pZcoord,
			float pSizeCoordX, 
			float pTexCoordLeft,
			float pTexCoordTop,
			float pTexCoordRight,
			float pTexCoordBottom
			) {
		mXcoord=pXcoord;
		mYcoord=pYcoord;
		mZcoord=pZcoord;
		mSizeCoordX=pSizeCoordX;
		// This form makes a square, since both half-sizes come from pSizeCoordX.
		mSizeCoordY=pSizeCoordX;
		mTexCoordLeft=pTexCoordLeft;
		mTexCoordTop=pTexCoordTop;
		mTexCoordRight=pTexCoordRight;
		mTexCoordBottom=pTexCoordBottom;
		// Buffers are filled once from the final field values, so the geometry never changes after
		// construction.
		initQuadr();
	}

	/** Конструктор для 
	 * @param pXcoord - Х координаты объекта 
	 * @param pYcoord - У координата объекта
	 * @param pSizeCoordX - размер х
	 * @param pSizeCoordY - размер у
	 * */
	public KMGE_Polygon(float pXcoord,float pYcoord,float pZcoord,
			float pSizeCoordX, 
			float pSizeCoordY, 
			float pTexCoordLeft,
			float pTexCoordTop,
			float pTexCoordRight,
			float pTexCoordBottom) {
		mXcoord=pXcoord;
		mYcoord=pYcoord;
		mZcoord=pZcoord;
		mSizeCoordX=pSizeCoordX;
		mSizeCoordY=pSizeCoordY;
		mTexCoordLeft=pTexCoordLeft;
		mTexCoordTop=pTexCoordTop;
		mTexCoordRight=pTexCoordRight;
		mTexCoordBottom=pTexCoordBottom;
		initQuadr();
	}
	
	/** Конструктор для 
	 * @param pXcoord - Х координаты объекта 
	 * @param pYcoord - У координата объекта
	 * @param pSizeCoordX - размер х
	 * @param pSizeCoordY - размер у
	 * @param pAlfaUPLeft - alfa для левого верхнего угла
	 * @param pAlfaUPRight - alfa для правого верхнего угла
	 * @param pAlfaDownRight - alfa для правого нижнего угла
	 * @param pAlfaDownLeft - alfa для левого нижнего угла
	 */
	public KMGE_Polygon(float pXcoord,float pYcoord,float pZcoord,
			float pSizeCoordX, 
			float pSizeCoordY, 
			float pTexCoordLeft,
			float pTexCoordTop,
			float pTexCoordRight,
			float pTexCoordBottom,
			float pAlfaUPLeft,float pAlfaUPRight,float pAlfaDownLeft,float pAlfaDownRight) {
		// Alphas must be assigned before initQuadr, since the colour buffer is built from them.
		AlfaUPLeft=pAlfaUPLeft;
		AlfaUPRight=pAlfaUPRight;
		AlfaDownLeft=pAlfaDownLeft;
		AlfaDownRight=pAlfaDownRight;
		mXcoord=pXcoord;
		mYcoord=pYcoord;
		mZcoord=pZcoord;
		mSizeCoordX=pSizeCoordX;
		mSizeCoordY=pSizeCoordY;
		mTexCoordLeft=pTexCoordLeft;
		mTexCoordTop=pTexCoordTop;
		mTexCoordRight=pTexCoordRight;
		mTexCoordBottom=pTexCoordBottom;
		initQuadr();
	}
	
	/**
	 * функция для подготовки данных в буфере для отрисовки
	 */
	private void initQuadr(){
		//Инициализация массива - Координаты
		float[] vertex = getVertexArray();
		// GL reads vertex data from direct buffers in native byte order. position(0) rewinds after
		// put so the shader reads from the first element; the same pattern repeats for the other
		// three buffers.
		vertexBuffer = ByteBuffer.allocateDirect(vertex.length * mBytesPerFloat)
		.order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(vertex).position(0);
		//Инициализация массива - Вектор нормали
		float[] normal = getNormalArray();
		normalBuffer = ByteBuffer.allocateDirect(normal.length * mBytesPerFloat)
		.order(ByteOrder.nativeOrder()).asFloatBuffer();
		normalBuffer.put(normal).position(0);
		//Инициализация массива - Цвет
		float[] color = getColorArray();
		colorBuffer = ByteBuffer.allocateDirect(color.length * mBytesPerFloat)
		.order(ByteOrder.nativeOrder()).asFloatBuffer();
		colorBuffer.put(color).position(0);
		//Инициализация массива - Координаты наложения текстуры
		float[] texture = getTextureCoordArray();
		texcoordBuffer=ByteBuffer.allocateDirect(texture.length * mBytesPerFloat)
		.order(ByteOrder.nativeOrder()).asFloatBuffer();
		texcoordBuffer.put(texture).position(0);
	}
	
	/**
	 * Получить указатель на массив с текстурой
	 */
	private FloatBuffer getTextureBuffer(){
		return texcoordBuffer;
	}
	
	/**
	 * Задать новую альфу для массива и записать его опять в colorBuffer
	 */
	public void setAlfaInColorBuffer(float pAlfa){
		//Получаем массив
		float[] color = getColorArray();
		//Записываем альфу в каждую вершину и формируем буфер заново
		color[3]=pAlfa;
		// Alpha is the fourth float of each 4-float vertex colour, at indices 3, 7, 11, 15, 19 and
		// 23 for the six vertices. This replaces every corner alpha with pAlfa but leaves the
		// AlfaUPLeft and other corner fields unchanged.
		color[7]=pAlfa;
		color[11]=pAlfa;
		color[15]=pAlfa;
		color[19]=pAlfa;
		color[23]=pAlfa;
		// clear resets position and limit so all 24 floats can be written into the same buffer
		// object the shader was linked to.
		colorBuffer.clear();
		colorBuffer.put(color).position(0);
	}		
	
	/**
	 * Рисуем этот объект
	 */
	public void draw(KMGE_Scene pScene,float[] pModelViewMatrix)
	{
		//Проверка если нет шейдера - нет информации о шейдере - не рисуем
		if (mShader==null) return;
		//Устанавливаем данные привязанные к шейдеру
		setDataVShader();
		//Матрица вид (модельная) = мировая * модельная
		float[] modelViewMatrix = pScene.getOpenGL().get_matrix_MV();
    	// These getters return KMGE_OpenGL's live arrays, so the multiplications below overwrite
    	// the scene's MV and MVP. MV becomes V times the given model matrix and MVP becomes P
    	// times that MV, and the finished MVP is then linked; each drawn object leaves its own
    	// values there. The six vertices form triangles (top-left, bottom-left, top-right) and
    	// (bottom-left, bottom-right, top-right).
    	float[] viewMatrix = pScene.getOpenGL().get_matrix_V();
    	//Проекционная модельная
    	float[] modelViewProjectionMatrix=pScene.getOpenGL().get_matrix_MVP();
    	//Проекционная
    	float[] projectionMatrix=pScene.getOpenGL().get_matrix_P();
    	//Вид (глобальные преобразования * локальные преобразования)(мировая * модельная)
		Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, pModelViewMatrix, 0);
		//Проекционная модельно-видовая (с учетом проекции и видовой матрицы)
		mShader.linkModelViewProjectionMatrix(modelViewProjectionMatrix);
		//Модельно проекционная (применяем Вид (модельная)(глоб+лок преобр), к модельной проекционной сцене)
		Matrix.multiplyMM(modelViewProjectionMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
		//Формируем финальную проекционную MVP- матрицу в конкретном шейдере для данной сцены
		mShader.linkModelViewProjectionMatrix(modelViewProjectionMatrix);
		//Инициализация текстуры
		mShader.linkTextureUniform(mTextureName);
		//Внутри этой функции мы передаем все данные в шейдер, которые хранятся в нашем объекте и отрисовываем
		mShader.useProgram();
		//Рисуем два треугольника прямоугольника
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
	}

	/**
	 * Задать шейдер объекту: создается по переданному коду и к нему привязываются буферы объекта
	 */
	public void setShader(String vertexShader, String fragmentShader) {
		//По переданным строкам кода в шейдере
		mShader=new KMGE_Shader(vertexShader, fragmentShader);
		//Записываем вершины
		mShader.linkVertexBuffer(vertexBuffer);
		//Записываем вектора нормали
		mShader.linkNormalBuffer(normalBuffer);
		//Записываем цвета
		mShader.linkColorBuffer(colorBuffer);
		//А поверхность готова для рисования текстуры
		mShader.linkTextureBuffer(mTextureName, getTextureBuffer());
	}
	
	/**
	 * Задаем данные в Shader
	 */
	private void setDataVShader(){
		//Записываем вершины
		mShader.linkVertexBuffer(vertexBuffer);
		//Записываем цвета
		mShader.linkColorBuffer(colorBuffer);
		//А поверхность готова для рисования текстуры
		mShader.linkTextureBuffer(mTextureName, getTextureBuffer());
	}
	
	/**
	 * Задать текстуру объекту
	 */
	public void setTexture(int pTexture) {
		// Only stored here; it reaches the shader on the next draw through setDataVShader and
		// linkTextureUniform.
		mTextureName=pTexture;
	}

	/**
	 * Получить координаты вершин
	 */
   	public float[] getVertexArray() {
		// Order must match the colour and texture arrays vertex by vertex. E.g. centre (0,0,0)
		// with half-sizes 1 and 0.5 gives corners (-1,0.5), (-1,-0.5), (1,0.5) and (1,-0.5).
		return new float[] {
			mXcoord-mSizeCoordX, mYcoord+mSizeCoordY, mZcoord, //левый верхний
			mXcoord-mSizeCoordX, mYcoord-mSizeCoordY, mZcoord,   //нижний левый
			mXcoord+mSizeCoordX, mYcoord+mSizeCoordY, mZcoord,	 //верхний правый
			mXcoord-mSizeCoordX, mYcoord-mSizeCoordY, mZcoord,	 //нижний левый
			mXcoord+mSizeCoordX, mYcoord-mSizeCoordY, mZcoord,	 //нижний правый
			mXcoord+mSizeCoordX, mYcoord+mSizeCoordY, mZcoord	 //верхний правый
		};
	}

	/**
	 * Получить информацию о нормалях к поверхности
	 */
    public float[] getNormalArray() {
		// All normals point along +Z, as the quad lies in a plane of constant z; they are linked
		// only in setShader.
		return new float[] {
			// Лицевая поверхность
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f
		};
	}
    
	/**
	 * Получить информацию о цвете поверхности
	 */
    public float[] getColorArray() {
		// Rows follow the vertex order, so repeated corners repeat their alpha: bottom-left and
		// top-right each appear twice.
		return new float[] {
			1.0f,1.0f,1.0f,AlfaUPLeft,
			1.0f,1.0f,1.0f,AlfaDownLeft,
			1.0f,1.0f,1.0f,AlfaUPRight,
			1.0f,1.0f,1.0f,AlfaDownLeft,
			1.0f,1.0f,1.0f,AlfaDownRight,
			1.0f,1.0f,1.0f,AlfaUPRight
		};
	}

	/**
	 * функция получения данных о наложении текстуры
	 */
    public float[] getTextureCoordArray() {
		// (left, top) goes to the top-left vertex and (right, bottom) to the bottom-right, so that
		// part of the texture is stretched once over the quad.
		return new float[] {
				mTexCoordLeft, mTexCoordTop,
				mTexCoordLeft, mTexCoordBottom,
				mTexCoordRight, mTexCoordTop,
				mTexCoordLeft, mTexCoordBottom,
				mTexCoordRight, mTexCoordBottom,
				mTexCoordRight, mTexCoordTop,
		};
	}
}
