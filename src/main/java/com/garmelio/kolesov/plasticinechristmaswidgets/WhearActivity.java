package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;

/**
 * Wear activity that shows a three-digit countdown to 25 December of the current year. Once the
 * WatchViewStub has inflated its layout, the listener computes the days with CalcCowntDownDays and
 * writes each digit into one of three ImageViews. onCreate also schedules the promo notification
 * alarm five minutes ahead.
 */
public class WhearActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whear);
		final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
		// The views are looked up inside the listener because the stub's layout does not exist
		// until inflation finishes.
		stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
		@Override
		public void onLayoutInflated(WatchViewStub stub) {
			Bundle mDefaultSettings = new Bundle();
			
			int toYear = Calendar.getInstance().get(Calendar.YEAR);
			int toMonth = Calendar.DECEMBER;
			
			//Default day to count down to.
			int toDay = mDefaultSettings.getInt("CountdownDate_dayofmonth", 25);
			int Val = CalcCowntDownDays.CalcDays(toYear, toMonth, toDay);

			//show the counter only while days are left
			if (Val > 0)
			UpdateCounter(stub, Val);
			}
		});
		
		// 1000*60*5 = 300000 ms, and every run of onCreate, including a recreation, sets the alarm
		// again.
		KMWearPromo.showNotifyByAlarm(this, 1000*60*5);
	}
	
	
	/**
	 * Makes the three digit views visible and fills them from the hundreds digit down, so Val 24
	 * shows 0, 2, 4. A value of 1000 or more shows only its first three digits.
	 */
	public static void UpdateCounter(WatchViewStub stub, int Val ){
		ImageView Number0 = (ImageView) stub.findViewById(R.id.imageView);
		Number0.setVisibility(View.VISIBLE);
		ImageView Number1 = (ImageView) stub.findViewById(R.id.imageView2);
		Number1.setVisibility(View.VISIBLE);
		ImageView Number2 = (ImageView) stub.findViewById(R.id.imageView3);
		Number2.setVisibility(View.VISIBLE);
		
		Number0.setImageResource(CountdownDigitResourcesHelper.getResNumberByInt(0, Val));
		Number1.setImageResource(CountdownDigitResourcesHelper.getResNumberByInt(1, Val));
		Number2.setImageResource(CountdownDigitResourcesHelper.getResNumberByInt(2, Val));
	}
}
