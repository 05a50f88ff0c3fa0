/*
 * Configuration activity for the Christmas tree app widget. It reads the widget id from the
 * launching intent and shows an ad and promo buttons. When the add button is pressed, it pushes
 * the christmas_tree layout to that widget and returns RESULT_OK. Until then the result stays
 * RESULT_CANCELED, set in onCreate and again on every onResume, so leaving the screen any other
 * way reports a cancelled setup to the widget host.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RemoteViews;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ChristmastreeWidgetConfigure extends Activity {
	/**
	 * Stays INVALID_APPWIDGET_ID when the intent carries no id, which makes onCreate close the
	 * activity.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	
	@Override
	protected void onResume() {
		super.onResume();
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		// Re-set on each resume; only AddWidgetButton replaces it with RESULT_OK, just before
		// finishing.
		setResult(RESULT_CANCELED, resultValue);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.configure_widget);
		
        Intent intent = getIntent();
        
        Bundle extras = intent.getExtras();
        
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        // Without a widget id there is nothing to configure; finish() only schedules closing, so
        // onCreate returns here itself.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

		// The result carries the widget id so the host can match the cancellation to the widget
		// being added.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_CANCELED, resultValue);
		
		final Button addWidgetButton = (Button)findViewById(R.id.AddWidgetButton);
		addWidgetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddWidgetButton();
			}
		});
		
		AdView mAdView = (AdView) findViewById(R.id.ConfigureAds);
		mAdView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		ImageButton PromoButton1 = (ImageButton)findViewById(R.id.promoButton1);
		ImageButton PromoButton2 = (ImageButton)findViewById(R.id.promoButton2);
		ImageButton PromoButton3 = (ImageButton)findViewById(R.id.promoButton3);
		ImageButton PromoButton4 = (ImageButton)findViewById(R.id.promoButton4);
		ImageButton PromoButton5 = (ImageButton)findViewById(R.id.promoButton5);
		ImageButton PromoButtonClayBee = (ImageButton)findViewById(R.id.promoButtonClayBee1);
		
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
		
		PromoButtonClayBee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KMpromo.PromoClayBeeButton(getApplicationContext());
			}
		});
		
		// First-launch data is recorded on each creation; the delayed notification is scheduled
		// only while KMpromo reports it has not been shown.
		KMpromo.setFirstLaunchData(this);
		if (KMpromo.isNotificationNotShowed(this)) {
			KMpromo.showNotifyByAlarm(this, 3600000);
		}
	}

	private void AddWidgetButton() {
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// A plain RemoteViews of the layout is pushed; this configuration stores no per-widget
		// data.
		RemoteViews views = new RemoteViews(ChristmastreeWidgetConfigure.this.getPackageName(), R.layout.christmas_tree);
		appWidgetManager.updateAppWidget(mAppWidgetId, views);
		
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		// RESULT_OK with the same id tells the host to keep the widget; it is set before finish()
		// so it is the result delivered.
		setResult(RESULT_OK, resultValue);
		finish();
	}

}
