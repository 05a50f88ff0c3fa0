/*
 * Redraws every countdown widget each time the provider's alarm starts it, then stops itself.
 * onCreate caches the provider's ComponentName and the AppWidgetManager, which buildUpdate uses to
 * find and update the widgets. When no widgets are left, it also cancels the repeating alarm.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

public class CountdownWidgetService extends Service {

	private AppWidgetManager mWidgetManager;
	private ComponentName cm;

	@SuppressWarnings("unused")
	private long mLastTimeScreenOfUpdate;
	@SuppressWarnings("unused")
	private long mLastTimeCheck;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		cm = new ComponentName(this, CountdownWidgetProvider.class);
		mWidgetManager = AppWidgetManager.getInstance(this);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Runs on every start, so each alarm firing triggers one full redraw.
		buildUpdate();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void buildUpdate() {
		int[] appWidgetIds = mWidgetManager.getAppWidgetIds(cm);
		int N = appWidgetIds.length;
		if (N == 0) {
			// No widgets of this provider exist any more, so both the service and the repeating
			// alarm are stopped.
			stopSelf();

			CountdownWidgetProvider.StopRepeating(this);
		} else {
			for (int i = 0; i < N; i++) {
				int appWidgetId = appWidgetIds[i];

				Bundle Settings = CountdownWidgetConfigure.loadPref(this, appWidgetId);

				if (Settings.containsKey("CountdownDate_year")) {
					int val = CountdownWidgetProvider.CalcDays(Settings.getInt("CountdownDate_year", 2014), Settings.getInt("CountdownDate_monthofyear", 12),
							Settings.getInt("CountdownDate_dayofmonth", 1));

					RemoteViews views;
					// Uses the same layout choice as the provider's onUpdate: digits for a
					// positive count, countdown_1 otherwise.
					if (val > 0) {
						views = new RemoteViews(getPackageName(), R.layout.countdown);
						CountdownWidgetProvider.UpdateCounter(views, val);
					} else {
						views = new RemoteViews(getPackageName(), R.layout.countdown_1);
					}
					mWidgetManager.updateAppWidget(appWidgetId, views);
				}
			}

			// Stops until the next alarm starts the service again.
			stopSelf();

		}

	}

}
