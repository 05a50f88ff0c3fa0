/*
 * Shows no layout: it asks KMpromo to post the promo notification and finishes at once.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.app.Activity;
import android.os.Bundle;

public class KMpromoNotificationByAlarm extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		KMpromo.showPromoNotification(this);

		finish();
	}

}
