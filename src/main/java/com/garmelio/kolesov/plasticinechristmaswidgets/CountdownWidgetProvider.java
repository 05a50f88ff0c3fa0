/*
 * Keeps countdown widgets showing the days left to each widget's saved date. onUpdate and
 * StartRepeating set a repeating alarm that starts CountdownWidgetService, which redraws the
 * widgets through CalcDays and UpdateCounter in this class; onDisabled and StopRepeating cancel
 * that alarm. CalcDays turns the saved date into a day count, and UpdateCounter draws it as three
 * digit images chosen by getResNumberByInt.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CountdownWidgetProvider extends AppWidgetProvider {

	/**
	 * Alarm repeat interval in milliseconds, so the service is started again every 10 seconds.
	 */
	private static final int TIMECONSTANT = 10000;

	private PendingIntent mService = null;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Intent WidgetIntent = new Intent(context, CountdownWidgetService.class);
		// start service call
		if (mService == null) {
			// Every method here uses request code 0 and the same service intent, so each later
			// setRepeating replaces this one alarm instead of adding another.
			mService = PendingIntent.getService(context, 0, WidgetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		}

		AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Calendar TIME = Calendar.getInstance();
		// The first trigger is the start of the current hour, which has already passed, so the
		// alarm fires at once.
		TIME.set(Calendar.MINUTE, 0);
		TIME.set(Calendar.SECOND, 0);
		TIME.set(Calendar.MILLISECOND, 0);	
		m.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(), TIMECONSTANT, mService);
		// Perform this loop procedure for each App Widget that belongs to this
		// provider

		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			Bundle Settings = CountdownWidgetConfigure.loadPref(context, appWidgetId);

			// Widgets with no saved year are skipped.
			if (Settings.containsKey("CountdownDate_year")) {
				int val = CalcDays(Settings.getInt("CountdownDate_year", 2014), Settings.getInt("CountdownDate_monthofyear", 12), Settings.getInt("CountdownDate_dayofmonth", 1));

				RemoteViews views;
				// Zero or negative means the date has been reached or passed, and that case uses
				// the countdown_1 layout.
				if (val > 0) {
					views = new RemoteViews(context.getPackageName(), R.layout.countdown);
					UpdateCounter(views, val);
				} else {
					views = new RemoteViews(context.getPackageName(), R.layout.countdown_1);
				}
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}
	}

	/**
	 * Left-pads val with zeros to three characters and returns the drawable for the digit at index
	 * (0 hundreds, 1 tens, 2 units); a '0' or a non-digit keeps number0. For val 42 the string is
	 * "042": index 0 gives number0, index 1 gives number4 and index 2 gives number2.
	 */
	private static int getResNumberByInt(int index, int val) {
		int i = R.drawable.number0;

		String sval = "";

		if (val < 100) {
			sval += "0";
			if (val < 10) {
				sval += "0";
			}
		}

		sval += val;

		if (sval.charAt(index) != '0') {
			if (sval.charAt(index) == '1') {
				i = R.drawable.number1;
			} else if (sval.charAt(index) == '2') {
				i = R.drawable.number2;
			} else if (sval.charAt(index) == '3') {
				i = R.drawable.number3;
			} else if (sval.charAt(index) == '4') {
				i = R.drawable.number4;
			} else if (sval.charAt(index) == '5') {
				i = R.drawable.number5;
			} else if (sval.charAt(index) == '6') {
				i = R.drawable.number6;
			} else if (sval.charAt(index) == '7') {
				i = R.drawable.number7;
			} else if (sval.charAt(index) == '8') {
				i = R.drawable.number8;
			} else if (sval.charAt(index) == '9') {
				i = R.drawable.number9;
			}
		}

		return i;
	}

	/**
	 * Days from today to the given date. toMonth is passed directly to Calendar.set, so it is
	 * zero-based (11 is December). A target year more than one year ahead or more than one behind
	 * keeps 999.
	 */
	public static int CalcDays(int toYear, int toMonth, int toDay) {
		Calendar calendar = new GregorianCalendar();
		calendar.set(toYear, toMonth, toDay);

		int curr_day = KMAETime.GetCurrentDayOfYear();
		int targ_day = KMAETime.GetCurrentDayOfYearByCalendar(calendar);

		// The three year tests below exclude each other, so at most one of them overwrites this
		// value.
		int val = 999; // Too big

		if (KMAETime.GetCurrentYear() == KMAETime.GetCurrentYearByCalendar(calendar)) {
			// Same year: the difference of the two day-of-year numbers, which turns negative once
			// the date has passed.
			val = (targ_day - curr_day);
		}

		if ((KMAETime.GetCurrentYear() - 1) == KMAETime.GetCurrentYearByCalendar(calendar)) {
			val = 0;
		}

		if (KMAETime.GetCurrentYear() == (KMAETime.GetCurrentYearByCalendar(calendar) - 1)) {
			Calendar xmasCalendar = new GregorianCalendar();
			xmasCalendar.set(KMAETime.GetCurrentYear(), Calendar.DECEMBER, 31);
			int curr_day_current_year = KMAETime.GetCurrentDayOfYearByCalendar(xmasCalendar);
			// Next year: days left in this year plus the target's day of year. For example, with
			// today at day 350 of a 365-day year and the target on day 5, the result is 365 - 350
			// + 5 = 20.
			val = (curr_day_current_year - curr_day + targ_day);
		}

		Log.i("KM", "Val = " + val);

		return val;
	}

	/**
	 * Makes all three digit images visible and sets them to the hundreds, tens and units. For a
	 * val above 999, only its first three digits are read.
	 */
	public static void UpdateCounter(RemoteViews views, int val) {

		views.setViewVisibility(R.id.imageView, View.VISIBLE);
		views.setViewVisibility(R.id.imageView2, View.VISIBLE);
		views.setViewVisibility(R.id.imageView3, View.VISIBLE);

		views.setImageViewResource(R.id.imageView, getResNumberByInt(0, val));
		views.setImageViewResource(R.id.imageView2, getResNumberByInt(1, val));
		views.setImageViewResource(R.id.imageView3, getResNumberByInt(2, val));
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Only the saved dates are removed here; the alarm keeps running until onDisabled is
		// called or the service finds no widgets.
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			CountdownWidgetConfigure.deletePrefs(context, appWidgetIds[i]);
		}
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent WidgetIntent = new Intent(context, CountdownWidgetService.class);

		// Rebuilt with the same service intent and request code 0 so cancel matches the alarm even
		// when this instance never cached one.
		mService = PendingIntent.getService(context, 0, WidgetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		if (mService != null) {
			m.cancel(mService);
		}
	}

	static void StartService(Context context) {
		StartRepeating(context);
		// Sets the alarm first, then starts the service directly for an immediate redraw.
		context.startService(new Intent(context, CountdownWidgetService.class));
	}

	static void StartRepeating(Context context) {
		AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Calendar TIME = Calendar.getInstance();
		TIME.set(Calendar.MINUTE, 0);
		TIME.set(Calendar.SECOND, 0);
		TIME.set(Calendar.MILLISECOND, 0);

		Intent WidgetIntent = new Intent(context, CountdownWidgetService.class);
		PendingIntent service = PendingIntent.getService(context, 0, WidgetIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		m.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(), TIMECONSTANT, service);
	}

	static void StopRepeating(Context context) {
		AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent WidgetIntent = new Intent(context, CountdownWidgetService.class);
		PendingIntent service = PendingIntent.getService(context, 0, WidgetIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		if (service != null) {
			m.cancel(service);
		}

		// Also stops a running service; buildUpdate calls this once no widgets remain.
		context.stopService(WidgetIntent);
	}
}
