package com.garmelio.kolesov.lwp.sceneutils;

import android.os.Bundle;

/**
 * Класс описывающий шейдерный эффект, можно указать шейдер для расположения с
 * атласом текстур и без атласа. Класс возвращает строки шейдеров по
 * индексу шейдера: 0,1.
 * */
public class KMGE_ShaderEffect {
	
	private Bundle mShaderWAtlas;
	private Bundle mShaderWOAtlas;

	KMGE_ShaderEffect(Bundle mShaderWAtlas, Bundle mShaderWOAtlas) {
		super();
		this.mShaderWAtlas = mShaderWAtlas;
		this.mShaderWOAtlas = mShaderWOAtlas;
	}

	/**
	 * Возвращает код фрагментного шейдера по индексу
	 * */
	public String getFragmentShader(int index) {
		// Index 0 selects the atlas shader set and 1 the one without; any other index falls back
		// to the atlas set, same as 0.
		switch (index) {
		case KMGE_Scene.SHADER_TYPE_wETC:
			return mShaderWAtlas.getString("fragmentShader");
		case KMGE_Scene.SHADER_TYPE_woETC:
			return mShaderWOAtlas.getString("fragmentShader");
		default:
			return mShaderWAtlas.getString("fragmentShader");	
		}
	}

	/**
	 * Возвращает код вершинного шейдера по индексу
	 * */
	public String getVertexShader(int index) {
		// Uses the same index rule as getFragmentShader, so a vertex and fragment pair for one
		// index always come from the same Bundle.
		switch (index) {
		case KMGE_Scene.SHADER_TYPE_wETC:
			return mShaderWAtlas.getString("vertexShader");
		case KMGE_Scene.SHADER_TYPE_woETC:
			return mShaderWOAtlas.getString("vertexShader");
		default:
			return mShaderWAtlas.getString("vertexShader");	
		}
	}

	/**
	 * Установить шейдеры
	 * */
	public void setShader(Bundle shader0, Bundle shader1) {
		// Replaces both sets together; shader0 becomes the atlas set (index 0), shader1 the one
		// without (index 1).
		this.mShaderWAtlas = shader0;
		this.mShaderWOAtlas = shader1;
	}
}
