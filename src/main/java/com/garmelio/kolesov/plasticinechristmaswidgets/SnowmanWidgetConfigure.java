package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RemoteViews;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Configuration screen for the snowman widget; the widget is placed only when the add button
 * returns RESULT_OK.
 */
public class SnowmanWidgetConfigure extends Activity {

	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
  protected void onResume() {
    super.onResume();

    // Set the result to CANCELED.  This will cause the widget host to cancel
    // out of the widget placement if the user presses the back button.
    Intent resultValue = new Intent();
    // Resetting to CANCELED on each resume means leaving without the add button never places the
    // widget.
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
    setResult(RESULT_CANCELED, resultValue);
  }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.configure_widget);

		// Set the result to CANCELED.  This will cause the widget host to cancel
		// out of the widget placement if the user presses the back button.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// finish() does not return, so onCreate returns here itself.
			finish();
			return;
		}

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_CANCELED, resultValue);
		
	    // Look up the AdView as a resource and load a request.
	    AdView adView = (AdView) this.findViewById(R.id.ConfigureAds);
	    adView.setVisibility(View.VISIBLE);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
		final Button addWidgetButton = (Button) findViewById(R.id.AddWidgetButton);
		addWidgetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddWidgetButton();
			}
		});
		
		ImageButton PromoButton1 = (ImageButton) findViewById(R.id.promoButton1);
		ImageButton PromoButton2 = (ImageButton) findViewById(R.id.promoButton2);
		ImageButton PromoButton3 = (ImageButton) findViewById(R.id.promoButton3);
		ImageButton PromoButton4 = (ImageButton) findViewById(R.id.promoButton4);
		ImageButton PromoButton5 = (ImageButton) findViewById(R.id.promoButton5);
		ImageButton PromoButtonClayBee = (ImageButton) findViewById(R.id.promoButtonClayBee1);
		PromoButtonClayBee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KMpromo.PromoClayBeeButton(getApplicationContext());
			}
		});

		PromoButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					KMpromo.Promo1Button(getApplicationContext());
				}
			});
		PromoButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KMpromo.Promo2Button(getApplicationContext());
			}
		});
		PromoButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KMpromo.Promo3Button(getApplicationContext());
			}
		});
		PromoButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KMpromo.Promo4Button(getApplicationContext());
			}
		});
		PromoButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KMpromo.PromoMoreButton(getApplicationContext());
			}
		});


		KMpromo.setFirstLaunchData(this);
		// Here the promo notification is scheduled 3600000 ms (one hour) ahead.
		if (KMpromo.isNotificationNotShowed(this))
			KMpromo.showNotifyByAlarm(this, 3600000L);

	}

	private void AddWidgetButton() {
		final Context context = SnowmanWidgetConfigure.this;
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.snowman);
		// The widget must be given its first views before RESULT_OK, because the host does not
		// call onUpdate after a configuration activity.
		appWidgetManager.updateAppWidget(mAppWidgetId, views);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}
}
