/*
 * Counts the days from today to a target date, given as year, zero-based month and day, by
 * comparing day-of-year numbers from KMAETime, and logs the result. WhearActivity calls it with 25
 * December of the current year and shows the counter only when the result is positive.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalcCowntDownDays {
	
	public static int CalcDays(int toYear, int toMonth, int toDay){

		//Calculation of Day.
		Calendar calendar = new GregorianCalendar();
		// The month is zero-based as in Calendar, so December is Calendar.DECEMBER (11).
		calendar.set(toYear, toMonth, toDay);

		int currentDay = KMAETime.GetCurrentDayOfYear();
		int toDayInt = KMAETime.GetCurrentDayOfYearByCalendar(calendar);
		int Val;
		
		// In the same year the result is the plain difference of day numbers: today day 350 and
		// target day 359 give 9, and a date already passed gives a negative value. Other years
		// start at 999, and the checks below override that for last year (0) and for next year.
		if(
				(KMAETime.GetCurrentYear() == KMAETime.GetCurrentYearByCalendar(calendar))){
			Val = toDayInt - currentDay;
			} else {
				Val = 999;				
			}
		
		if(KMAETime.GetCurrentYear() -1 == KMAETime.GetCurrentYearByCalendar(calendar)){
			Val = 0;
		}
				
		//if the target date is in next year...
		if(KMAETime.GetCurrentYear() == KMAETime.GetCurrentYearByCalendar(calendar)-1){
			//Days left until 31 December plus the target day of next year.
			Calendar xmasCalendar = new GregorianCalendar();
			xmasCalendar.set(KMAETime.GetCurrentYear(), Calendar.DECEMBER, 31);
			int xmasDayInt = KMAETime.GetCurrentDayOfYearByCalendar(xmasCalendar);
			// For example, today is day 360 of a 365-day year and the target is 10 January of next
			// year: (365 - 360) + 10 = 15.
			Val = (xmasDayInt - currentDay) + toDayInt;
		}
		
		Log.i("KM", "CalcCowntDownDays.CalcDays Val = " + Val);
		return Val;
	}
	
}
