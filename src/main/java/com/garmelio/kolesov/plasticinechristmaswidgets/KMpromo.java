package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The phone's promo: the same preferences, links and notification as KMWearPromo, but the alarm
 * and the notification lead to the phone's activities.
 */
public class KMpromo extends KMWearPromo {

	public static void showNotifyByAlarm(Context context, long triggerAt) {
		showNotifyByAlarm(context, triggerAt, KMpromoNotificationByAlarm.class);
	}

	public static void showPromoNotification(Context context) {
		showPromoNotification(context, KMpromoNotification.class);
	}

	static void  PromoClayBeeButton(Context c){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/claybee"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	/** Start the system's chooser for sharing the app's link as text */
	public static void ShareButton(Context activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "http://links.example/app");
		Intent chooser = Intent.createChooser(intent, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(chooser);
	}
}
