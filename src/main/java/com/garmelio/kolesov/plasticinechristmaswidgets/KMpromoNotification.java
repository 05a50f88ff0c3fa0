/*
 * Shows no layout: it runs the KMpromo rate-app action and finishes right away.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

@SuppressLint("Registered") public class KMpromoNotification extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		KMpromo.PromoRateApp(this);

		finish();
	}

}
