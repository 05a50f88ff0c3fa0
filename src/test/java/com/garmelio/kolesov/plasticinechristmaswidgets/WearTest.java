/*
 * Checks the Wear side. WhearActivity must show the days to Christmas as three digit images and
 * schedule one alarm that opens KMpromoWearNotificationByAlarm. That activity must post a
 * notification with the days left, whose tap opens WhearActivity, and KMpromoWearNotification must
 * open the app's store page. Digit images are matched by the drawable resource each ImageView was
 * created from.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

/** The Wear app's countdown and its promo notification. */
@RunWith(RobolectricTestRunner.class)
public class WearTest {
    /**
     * Indexed by digit value, so DIGITS[4] is number4; WidgetsTest reuses this table.
     */
    static final int[] DIGITS = {R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3,
            R.drawable.number4, R.drawable.number5, R.drawable.number6, R.drawable.number7, R.drawable.number8,
            R.drawable.number9};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wearAppShowsDaysToChristmasAndSchedulesPromoInFiveMinutes() {
        long before = System.currentTimeMillis();
        Activity activity = Robolectric.buildActivity(WhearActivity.class).setup().get();
        int days = Host.daysToChristmas();
        // Pads to three characters, so 42 becomes 042 and the first image must show number0.
        String padded = String.format("%03d", days);
        int[] views = {R.id.imageView, R.id.imageView2, R.id.imageView3};
        for (int i = 0; i < views.length; i++) {
            ImageView digit = activity.findViewById(views[i]);
            // At zero days, all three digit images are gone rather than showing 000.
            if (days > 0) {
                assertEquals(View.VISIBLE, digit.getVisibility());
                assertEquals(DIGITS[padded.charAt(i) - '0'], shadowOf(digit.getDrawable()).getCreatedFromResId());
            } else {
                assertEquals(View.GONE, digit.getVisibility());
            }
        }

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The trigger must be 300000 ms, five minutes, after some moment between before and now,
        // since the activity read the clock within that span.
        assertTrue(alarms.get(0).getTriggerAtMs() >= before + 300000);
        assertTrue(alarms.get(0).getTriggerAtMs() <= System.currentTimeMillis() + 300000);
        assertEquals(KMpromoWearNotificationByAlarm.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void wearPromoNotificationShowsDaysLeftAndOpensTheApp() {
        Activity byAlarm = Robolectric.buildActivity(KMpromoWearNotificationByAlarm.class).setup().get();
        // The activity posts its notification and finishes straight away.
        assertTrue(byAlarm.isFinishing());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Days left: " + Host.daysToChristmas(), posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(WhearActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        Activity rate = Robolectric.buildActivity(KMpromoWearNotification.class).setup().get();
        // Robolectric records the activities that were started, so the next one is the intent
        // whose data is the market details URI for this package.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), opened.getDataString());
        assertTrue(rate.isFinishing());
    }
}
