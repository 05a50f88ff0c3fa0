/*
 * Configuration activity for the countdown app widget and the owner of its per-widget saved date.
 * The user picks one of three fixed holidays or a custom date from a DatePickerDialog, and each
 * choice is written into mCalendar and echoed to the on-screen text field. Pressing the add button
 * stores that date in SharedPreferences under keys suffixed with the widget id, asks
 * CountdownWidgetProvider for the day count and picks one of two layouts. It then starts the
 * provider's service and returns RESULT_OK. The package-visible static loadPref, savePref and
 * deletePrefs work over those same keys.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RemoteViews;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class CountdownWidgetConfigure extends Activity implements
		DatePickerDialog.OnDateSetListener {
	/**
	 * Prefix shared by all three date keys; with widget id 42 the year key becomes
	 * KMPCWSettings_CountdownDate_year_42.
	 */
	private static final String PREF_PREFIX_KEY = "KMPCWSettings_";

	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/**
	 * Target date being configured; it starts as the current moment and is changed by the radio
	 * buttons and the date picker.
	 */
	private Calendar mCalendar;

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the result cancelled on every resume, so the widget is confirmed only through
		// AddWidgetButton.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_CANCELED, resultValue);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before any view code, since onChecked below writes into it.
		mCalendar = Calendar.getInstance();

		setContentView(R.layout.configure_countdownwidget);

		Intent intent = getIntent();

		Bundle extras = intent.getExtras();

		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// finish() does not stop onCreate, so it returns here itself.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_CANCELED, resultValue);

		RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radioButtonGroup);

		// Applies the initially checked button before the listener is attached; with no button
		// checked the id is -1, no case matches and the field shows today's date.
		onChecked(radiogroup.getCheckedRadioButtonId());

		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				onChecked(checkedId);
			}
		});

		Button addWidgetButton = (Button) findViewById(R.id.AddWidgetButton);
		final Button customDateButton = (Button) findViewById(R.id.buttonCustomDate);

		addWidgetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddWidgetButton();
			}
		});

		customDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditTextButton();
			}
		});

		// Labels use the same years as onChecked: this year for the first choice, next year for
		// the other two.
		final RadioButton catolikChristmas = (RadioButton) findViewById(R.id.radioButton1);
		catolikChristmas.setText(getText(R.string.date_1) + " "
				+ Calendar.getInstance().get(Calendar.YEAR));

		final RadioButton orhodoxChristmas = (RadioButton) findViewById(R.id.radioButton2);
		orhodoxChristmas.setText(getText(R.string.date_2) + " "
				+ (Calendar.getInstance().get(Calendar.YEAR) + 1));

		final RadioButton newYear = (RadioButton) findViewById(R.id.radioButton3);
		newYear.setText(getText(R.string.date_3) + " "
				+ (Calendar.getInstance().get(Calendar.YEAR) + 1));

		AdView mAdView = (AdView) findViewById(R.id.CountDownConfigureAds);
		mAdView.setVisibility(View.VISIBLE);

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		ImageButton PromoButtonClayBee = (ImageButton) findViewById(R.id.promoButtonClayBee1);

		PromoButtonClayBee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KMpromo.PromoClayBeeButton(getApplicationContext());
			}
		});

		ImageButton PromoButton1 = (ImageButton) findViewById(R.id.promoButton1);
		ImageButton PromoButton2 = (ImageButton) findViewById(R.id.promoButton2);
		ImageButton PromoButton3 = (ImageButton) findViewById(R.id.promoButton3);
		ImageButton PromoButton4 = (ImageButton) findViewById(R.id.promoButton4);
		ImageButton PromoButton5 = (ImageButton) findViewById(R.id.promoButton5);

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
		if (KMpromo.isNotificationNotShowed(this)) {
			KMpromo.showNotifyByAlarm(this, 3600000);
		}
	}

	/**
	 * Sets the target date for a preset choice and enables the custom-date button only for the
	 * custom choice; choosing custom leaves mCalendar at its previous value until a date is
	 * picked.
	 */
	private void onChecked(int checkedId) {
		final Button customDateButton = (Button) findViewById(R.id.buttonCustomDate);

		switch (checkedId) {
		case R.id.radioButton1:
			customDateButton.setEnabled(false);
			// Calendar months are 0-based, so DECEMBER is 11; set() with three fields keeps the
			// current time of day.
			mCalendar.set(Calendar.getInstance().get(Calendar.YEAR),
					Calendar.DECEMBER, 25);
			break;
		case R.id.radioButton2:
			customDateButton.setEnabled(false);
			mCalendar.set(Calendar.getInstance().get(Calendar.YEAR) + 1,
					Calendar.JANUARY, 7);
			break;
		case R.id.radioButton3:
			customDateButton.setEnabled(false);
			mCalendar.set(Calendar.getInstance().get(Calendar.YEAR) + 1,
					Calendar.JANUARY, 1);
			break;
		case R.id.radioButtonCustomDate:
			customDateButton.setEnabled(true);
			break;
		}

		updateScreenDate();
	}

	/**
	 * Shows year/month/day with the month shifted to 1-based, so the January 7 preset appears as
	 * the next year followed by /1/7.
	 */
	private void updateScreenDate() {
		final EditText editText = (EditText) findViewById(R.id.editText);
		editText.setText(mCalendar.get(Calendar.YEAR) + "/"
				+ (mCalendar.get(Calendar.MONTH) + 1) + "/"
				+ mCalendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * The picker opens on today's date rather than on mCalendar; the picked date comes back
	 * through onDateSet.
	 */
	private void EditTextButton() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(this, this, year, month,
				day);
		dialog.show();
	}

	private void AddWidgetButton() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

		// The date is saved with its 0-based month, the same form that loadPref returns and that
		// CalcDays receives here.
		savePref(CountdownWidgetConfigure.this, mAppWidgetId,
				mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		int days = CountdownWidgetProvider.CalcDays(mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));

		RemoteViews views;
		// A positive day count gets the counter layout filled by UpdateCounter; a count of zero or
		// less gets countdown_1 with no number set.
		if (days > 0) {
			views = new RemoteViews(getPackageName(), R.layout.countdown);
			CountdownWidgetProvider.UpdateCounter(views, days);
		} else {
			views = new RemoteViews(getPackageName(), R.layout.countdown_1);
		}
		appWidgetManager.updateAppWidget(mAppWidgetId, views);
		
		CountdownWidgetProvider.StartService(this);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

    /**
     * Preference file named after the provider class; all three helpers open this same file in
     * private mode.
     */
    private static final String PREFS_NAME = 
            "com.garmelio.kolesov.plasticinechristmaswidgets.CountdownWidgetProvider";

    /**
     * Returns a Bundle with the three date parts; a widget with nothing saved yields year 0, month
     * 0 and day 0.
     */
    static Bundle loadPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        
        Bundle countDownPrefs = new Bundle(); 
        
        String yearKey = PREF_PREFIX_KEY + "CountdownDate_year_" + appWidgetId;
        String monthOfYearKey = PREF_PREFIX_KEY + "CountdownDate_monthofyear_" + appWidgetId;
        String dayOfMonthKey = PREF_PREFIX_KEY + "CountdownDate_dayofmonth_" + appWidgetId;
        
        countDownPrefs.putInt("CountdownDate_year", prefs.getInt(yearKey, 0));
        countDownPrefs.putInt("CountdownDate_monthofyear", prefs.getInt(monthOfYearKey, 0));
        countDownPrefs.putInt("CountdownDate_dayofmonth", prefs.getInt(dayOfMonthKey, 0));

        return countDownPrefs;
    }

    static void savePref(Context context, int appWidgetId, int year, int monthOfYear, int dayOfMonth) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        
        prefs.putInt(PREF_PREFIX_KEY + "CountdownDate_year_" + appWidgetId, year);
        prefs.putInt(PREF_PREFIX_KEY + "CountdownDate_monthofyear_" + appWidgetId, monthOfYear);
        prefs.putInt(PREF_PREFIX_KEY + "CountdownDate_dayofmonth_" + appWidgetId, dayOfMonth);
        // commit() writes synchronously, so the values are stored before AddWidgetButton updates
        // the widget and starts the service.
        prefs.commit();
    }
    
    /**
     * Removes only this widget's three keys, leaving other widgets' dates in the shared file.
     */
    static void deletePrefs(Context context, int appWidgetId) {
    	
        String yearKey = PREF_PREFIX_KEY + "CountdownDate_year_" + appWidgetId;
        String monthOfYearKey = PREF_PREFIX_KEY + "CountdownDate_monthofyear_" + appWidgetId;
        String dayOfMonthKey = PREF_PREFIX_KEY + "CountdownDate_dayofmonth_" + appWidgetId;
        
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(yearKey);
        prefs.remove(monthOfYearKey);
        prefs.remove(dayOfMonthKey);
        prefs.commit();
    }    

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// monthOfYear from the picker is already 0-based, matching Calendar.set.
		mCalendar.set(year, monthOfYear, dayOfMonth);
		updateScreenDate();
	}
}
