package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity with no layout of its own that opens the app's store page through PromoRateApp and
 * finishes at once.
 */
public class KMpromoWearNotification extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KMWearPromo.PromoRateApp(this);
        finish();
	}
}
