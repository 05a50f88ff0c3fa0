package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.os.SystemClock;

import java.util.Calendar;

public class KMAETime{
	
	
	/* Объект для получения календаря. Вызывать метод Update
	 * чтобы получить новые данные о времени.
	 * При желании получения времени в градусах просто
	 * вызовите один из методов если вас интересуют секунды,
	 * то вызовите GetCurrentSecondsInDegrees()
	 * */
	private Calendar mCurrentCalendar;

	/**
	 * Конструктор класса, получает календарь с текущим временем
	 * */
	KMAETime() {
		// Instance methods read this snapshot until Update is called; the static methods read the
		// clock on every call.
		mCurrentCalendar = Calendar.getInstance();
	}	
	
	/**
	 * Вызывать чтобы обновить календарь текущими данными
	 * */
	public void Update(){
		mCurrentCalendar = Calendar.getInstance();
	}
	
	/**
	 * Возвращает текущий день года. Например, если сегодя 1-е января, 
	 * то вернётся 1, если 2-е января, то вернётся 2 и т.д.
	 * */
	public static int GetCurrentDayOfYear(){	
		// Day of year starts at 1, so 1 January gives 1.
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}
	
	/**
	 * Принимает переменную Calendar, возвращает день года, с учётом установленной
	 * в нём даты. 
	 * */
	public static int GetCurrentDayOfYearByCalendar(Calendar calendar){	
		return calendar.get(Calendar.DAY_OF_YEAR);
	}
	
	/**
	 * Возвращает текущий год
	 * */
	public static int GetCurrentYear(){	
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	/**
	 * Принимает переменную Calendar, возвращает установленный в нём год
	 * */
	public static int GetCurrentYearByCalendar(Calendar calendar){	
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * Возвращает текущие часы в градусах
	 * */
	public float GetCurrentHoursInDegrees(){	
		// Hour hand angle on a 12 hour dial; 0 and 12 both give 0 degrees, and 13 becomes 1. The
		// hand also moves 30 degrees over each hour by minutes, e.g. 15:30 gives 90 + 15 = 105.
		double CurrentHours = mCurrentCalendar.get(Calendar.HOUR_OF_DAY);
		
		if(CurrentHours > 12) {
			CurrentHours = CurrentHours - 12;
		}
		
		double hour = (CurrentHours/12) * 360;
		
		return (float)(hour + ((mCurrentCalendar.get(Calendar.MINUTE) / 60F) * 30));
	}
	
	/**
	 * Возвращает текущие минуты в градусах
	 * */
	public float GetCurrentMinsInDegrees(){
		// Six degrees per minute, e.g. 15 minutes gives 90.
		return (float)((mCurrentCalendar.get(Calendar.MINUTE) / 60D) * 360);
	}
	
	/**
	 * Возвращает текущие секунды в градусах
	 * */
	public float GetCurrentSecondsInDegrees(){
		return (float)((mCurrentCalendar.get(Calendar.SECOND) / 60D) * 360);
	}
	
	/**
	 * Возвращает время, прошедшее с момента загрузки системы.
	 * */
	public static long GetCurrentTime() {
		// Counts from boot and keeps counting during sleep, so it does not jump when the wall
		// clock changes.
		return SystemClock.elapsedRealtime();
	}
	
	/**
	 * Возвращает системное время.
	 * */
	public static long GetSystemCurrentTime() {
		return System.currentTimeMillis();
	}
	
}
