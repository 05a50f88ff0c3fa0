package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the alarm set by showNotifyByAlarm, which posts the countdown notification and
 * finishes at once without showing a layout.
 */
public class KMpromoWearNotificationByAlarm extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KMWearPromo.showPromoNotification(this);
		finish();
    }
}
