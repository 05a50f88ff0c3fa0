/*
 * Gathers the promotion helpers: fixed-link buttons that open a view intent in a new task,
 * first-launch and notification-shown flags kept in SharedPreferences, an alarm that later starts
 * an activity, and a countdown notification. In the flow shown here, WhearActivity schedules
 * showNotifyByAlarm, and the alarm starts KMpromoWearNotificationByAlarm. That activity calls
 * showPromoNotification, which computes the days to 25 December, posts a notification that opens
 * WhearActivity and records the shown flag. The first-launch time and the shown flag live in two
 * different preference files, one named by PREFS_NAME and one by the package name.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class KMWearPromo {
	/**
	 * Id passed to notify, so posting again with the same id replaces the earlier notification
	 * instead of adding a second one.
	 */
	private static final int MID = 1334223432;
	private static final String PREFS_NAME = "com.example.plasticinechristmaswidgets";
	/**
	 * Callers append keys that start with an underscore, so the stored keys become
	 * "PCWSettings__FirstLaunch" and "PCWSettings__NotificationShowed".
	 */
	private static final String PREF_PREFIX_KEY = "PCWSettings_";

	/**
	 * Each button method builds an ACTION_VIEW intent for a fixed URI. FLAG_ACTIVITY_NEW_TASK is
	 * needed because the Context may not be an activity, and starting an activity from such a
	 * context without it throws. If no installed app handles the URI, startActivity throws
	 * ActivityNotFoundException.
	 */
	static void  Promo1Button(Context c){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/promo1"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
	
	static void  Promo2Button(Context c){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/promo2"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
	
	static void  Promo3Button(Context c){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/promo3"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
	
	static void  Promo4Button(Context c){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/promo4"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
	
	static void  PromoMoreButton(Context c){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
	
	static void  PromoRateApp(Context c){
		// The store URI is built from the caller's own package name, so it opens the page of
		// whichever app runs this code.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+c.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
	
	/** Start activity for sharing with Google Plus */
	public static void ShareGPlusButton(Context activity) {
		Intent intent;
		String text = "https://plus.google.com/share?url=http://links.example/app";
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	
	/** Start activity for sharing with Facebook */
	public static void ShareFBButton(Context activity) {
		String text = "https://www.facebook.com/sharer/sharer.php?u=http://links.example/app";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	
	/** Start activity for sharing with Twitter */
	public static void ShareTwitterButton(Context activity) {
		Intent intent;
		String text = "http://www.twitter.com/share?url=http://links.example/app";
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	
	/**
	 * Returns true until setFirstLaunchData has written the first-launch key; only the key's
	 * presence is checked, not its value.
	 */
	public static boolean isFirstTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (!preferences.contains(PREF_PREFIX_KEY + "_FirstLaunch")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isNotificationNotShowed(Context context) {
		// Reads the package-named preferences file, unlike isFirstTime, because that is the file
		// setNotificationShowed writes.
		SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		if (!preferences.contains(PREF_PREFIX_KEY + "_NotificationShowed")) {
			return true;
		} else {
			return false;
		}
	}

	public static void  setNotificationShowed(Context context){
		{
			SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = settings.edit();
			prefsEditor.putBoolean(PREF_PREFIX_KEY + "_NotificationShowed", true); 
			// commit writes synchronously, so the flag is stored before the method returns.
			prefsEditor.commit();
		}
	}
	 

	/**
	 * Public entry point that sets the alarm to start KMpromoWearNotificationByAlarm.
	 */
	public static void showNotifyByAlarm(Context context, long triggerAt) {
		showNotifyByAlarm(context, triggerAt, KMpromoWearNotificationByAlarm.class);
	}

	/** The alarm starts the given activity. */
	static void showNotifyByAlarm(Context context, long triggerAt, Class<?> byAlarmActivity) {
        AlarmManager  alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getActivity(context, 0,
            new Intent(context, byAlarmActivity),
            PendingIntent.FLAG_CANCEL_CURRENT);
       // triggerAt is a delay in milliseconds added to the wall-clock time. The 300000 passed by
       // WhearActivity fires five minutes later. RTC does not wake the device, so delivery can
       // wait until the device is awake. With FLAG_CANCEL_CURRENT and request code 0, a new call
       // cancels the pending intent of an earlier call for the same activity.
       alarm.set(AlarmManager.RTC, KMAETime.GetSystemCurrentTime() + triggerAt, pi); //it's delay!
	}
	
	
	/**
	 * Performs the same computation as CalcCowntDownDays.CalcDays, differing only in the log text.
	 */
	public static int CalcDays(int toYear, int toMonth, int toDay){

		//Calculation of Day.
		Calendar calendar = new GregorianCalendar();
		calendar.set(toYear, toMonth, toDay);

		int currentDay = KMAETime.GetCurrentDayOfYear();
		int toDayInt = KMAETime.GetCurrentDayOfYearByCalendar(calendar);
		int Val;
		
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
			Val = (xmasDayInt - currentDay) + toDayInt;
		}
		
		Log.i("KM", "Val = " + Val);
		return Val;
	}
	
	/**
	 * Public entry point whose notification opens WhearActivity when tapped.
	 */
	public static void showPromoNotification(Context context) {
		showPromoNotification(context, WhearActivity.class);
	}

	/** A tap on the notification opens the given activity. */
	static void showPromoNotification(Context context, Class<?> openedActivity) {
	    Intent intent = new Intent(context, openedActivity);
	    // With request code 0 and no flags, an existing matching PendingIntent is reused rather
	    // than replaced.
	    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
	    
	    // This Bundle is always empty, so every getInt returns its default and the target is
	    // always 25 December of the current year.
	    Bundle mDefaultSettings = new Bundle();
		
		//Default day to count down to.
		int toYear = mDefaultSettings.getInt("CountdownDate_year", KMAETime.GetCurrentYear());
		int toMonth = mDefaultSettings.getInt("CountdownDate_monthofyear", Calendar.DECEMBER);
		int toDay = mDefaultSettings.getInt("CountdownDate_dayofmonth", 25);
		
	    // After 25 December the target stays in the current year, so Val is negative, and it is
	    // shown unchanged in the text.
	    int Val = CalcDays(toYear, toMonth, toDay);
	    
	    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
	            .setSmallIcon(R.drawable.ic_launcher)
	            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.marry_christ))
	            .setContentTitle(context.getResources().getString(
	            		R.string.km_chr_countdown))
	                    .setContentIntent(pendingIntent)	            
	            .setContentText(context.getResources().getString(R.string.km_chr_daysleft) + " " + Val);
	    
	    builder.setAutoCancel(true);
		// Locate and pull back the notification manager
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Shown with auto cancel, so a tap opens that activity and dismisses the notification.
		notificationManager.notify(MID, builder.build());
		
		// Records the flag so that isNotificationNotShowed returns false from then on.
		setNotificationShowed(context);
	}
	
	/**
	 * Returns true when more than one hour (3600000 ms) has passed since the stored first-launch
	 * time. If no time is stored, the default 0 makes any current time qualify.
	 */
	public static boolean isTimeToShowNotify(Context context, long time){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		long currentValue = settings.getLong(PREF_PREFIX_KEY  + "_FirstLaunch", 0);
		long val = time - currentValue; 
		if( val > 1000*60*60){
		return true;
		} else {
		return false;}
	 }
	 
	public static void  setFirstLaunchData(Context context){
		// Only the first call stores a time, so later calls keep the original first-launch moment.
		if(isFirstTime(context)){
			// Same preferences file that isFirstTime and isTimeToShowNotify read
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = settings.edit();
			prefsEditor.putLong(PREF_PREFIX_KEY + "_FirstLaunch", KMAETime.GetSystemCurrentTime()); 
			prefsEditor.commit();
		}
	}
	 
	/**
	 * Every index, 0 or any other, gives the same launcher icon.
	 */
	public static int getButtonResId(int validIndex) {
		if (validIndex == 0) return R.drawable.ic_launcher;
		return R.drawable.ic_launcher;
	}
}
