/*
 * Tests the promo flow on the phone with Robolectric: the first-launch time, the alarm that later
 * posts the notification, and where each promo button leads. Scheduled alarms are read from the
 * shadow AlarmManager, and a fired alarm is simulated by starting the activity saved in its
 * PendingIntent. Each started activity is taken off the shadow application's queue one at a time,
 * so every click must be followed by exactly one check of the intent it started.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

/** First launch, the promo alarm and notification, the promo buttons. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    /**
     * The app's package. The rate buttons open its market page.
     */
    private static final String PACKAGE = "com.garmelio.kolesov.plasticinechristmaswidgets";
    /**
     * The app's link. The share pages take it in their query, and the share chooser sends it as
     * plain text.
     */
    private static final String APP_LINK = "http://links.example/app";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own shadow of the alarm
     * manager.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private static Intent configureIntent() {
        // Id 7 gives the configure screens a widget id to configure.
        return new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
    }

    /** The only alarm scheduled, checked to start KMpromoNotificationByAlarm about delayMs from now. */
    private ScheduledAlarm promoAlarm(long delayMs, long before) {
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The trigger time is computed at some moment between "before" and this check, so it must
        // fall between before + delay and now + delay. RTC uses wall-clock time and does not wake
        // the device.
        assertTrue(alarm.getTriggerAtMs() >= before + delayMs && alarm.getTriggerAtMs() <= System.currentTimeMillis() + delayMs);
        assertEquals(KMpromoNotificationByAlarm.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    private void cancelAlarms() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Cancelling empties the shadow's list, so the next check sees only new alarms.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) alarmManager.cancel(alarm.operation);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpens(String url) {
        // The intent is taken off the queue. Null means the click started nothing.
        Intent intent = nextStarted();
        assertNotNull("nothing started for " + url, intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void firstLaunchStoresTimeOnceAndSchedulesPromoUntilShown() {
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(KMLauncherActivity.class).setup();
        SharedPreferences prefs = app.getSharedPreferences("com.example.plasticinechristmaswidgets", 0);
        long firstLaunch = prefs.getLong("PCWSettings__FirstLaunch", 0);
        assertTrue(firstLaunch >= before);
        // On first launch the promo is due 6,000,000 ms ahead, which is 100 minutes.
        ScheduledAlarm alarm = promoAlarm(6000000L, before);

        // the alarm fires: the notification is posted and marked shown
        Robolectric.buildActivity(KMpromoNotificationByAlarm.class, shadowOf(alarm.operation).getSavedIntent()).setup();
        assertFalse(KMpromo.isNotificationNotShowed(app));
        cancelAlarms();

        Robolectric.buildActivity(KMLauncherActivity.class).setup();
        // A second launch keeps the stored time. Once the notification has been shown, no new
        // alarm is scheduled.
        assertEquals(firstLaunch, prefs.getLong("PCWSettings__FirstLaunch", 0));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void configureScreensScheduleThePromoAnHourAhead() {
        for (Class<? extends Activity> screen : List.of(CountdownWidgetConfigure.class,
                ChristmastreeWidgetConfigure.class, SnowmanWidgetConfigure.class)) {
            long before = System.currentTimeMillis();
            Robolectric.buildActivity(screen, configureIntent()).setup();
            // Each configure screen schedules the promo 3,600,000 ms ahead, which is one hour.
            promoAlarm(3600000L, before);
            cancelAlarms();
        }
    }

    @Test
    public void promoNotificationCountsDaysToChristmasAndOpensRatePage() {
        Activity byAlarm = Robolectric.buildActivity(KMpromoNotificationByAlarm.class).setup().get();
        // The activity posts the notification and then finishes itself.
        assertTrue(byAlarm.isFinishing());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Christmas countdown", notification.extras.getString(Notification.EXTRA_TITLE));
        // The expected count comes from Host.daysToChristmas, which uses 25 December of the
        // current year, so after that day the count is negative.
        assertEquals("Days left: " + Host.daysToChristmas(), notification.extras.getString(Notification.EXTRA_TEXT));

        // The notification's tap leads to KMpromoNotification, which opens the rate page and
        // finishes.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(KMpromoNotification.class.getName(), tap.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(KMpromoNotification.class, tap).setup().get();
        assertOpens("market://details?id=" + PACKAGE);
        assertTrue(opened.isFinishing());
    }

    @Test
    public void startScreenButtonsOpenTheirPages() {
        Activity launcher = Robolectric.buildActivity(KMLauncherActivity.class).setup().get();
        // Every click is checked right away, because each check takes the next started intent off
        // the queue.
        launcher.findViewById(R.id.ButtonShareGooglePlus).performClick();
        assertOpens("https://plus.google.com/share?url=" + APP_LINK);
        launcher.findViewById(R.id.buttonShareFacebook).performClick();
        assertOpens("https://www.facebook.com/sharer/sharer.php?u=" + APP_LINK);
        launcher.findViewById(R.id.buttonShareTwitter).performClick();
        assertOpens("http://www.twitter.com/share?url=" + APP_LINK);
        launcher.findViewById(R.id.buttonRateUs).performClick();
        assertOpens("market://details?id=" + PACKAGE);
        launcher.findViewById(R.id.buttonMoreApps).performClick();
        assertOpens("market://search?q=pub:Example+Studio");
        launcher.findViewById(R.id.buttonMoreApps1).performClick();
        // This is the same page as PromoClayBeeButton opens.
        assertOpens("http://links.example/claybee");
        launcher.findViewById(R.id.linkGoogleSupport).performClick();
        assertOpens("https://support.google.com/nexus/answer/2781850?ref_topic=3415464");
        launcher.findViewById(R.id.linkGoogleOther).performClick();
        assertOpens("https://support.google.com/android/answer/3094742");

        launcher.findViewById(R.id.buttonShareWithFriends).performClick();
        // The share button starts a chooser that wraps a plain-text ACTION_SEND carrying the app
        // link.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(APP_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void configureScreensPromoButtonsOpenTheirPages() {
        for (Class<? extends Activity> screen : List.of(CountdownWidgetConfigure.class,
                ChristmastreeWidgetConfigure.class, SnowmanWidgetConfigure.class)) {
            Activity activity = Robolectric.buildActivity(screen, configureIntent()).setup().get();
            // Promo buttons 1 to 4 open numbered pages in order, so the index i maps to page i +
            // 1.
            int[] buttons = {R.id.promoButton1, R.id.promoButton2, R.id.promoButton3, R.id.promoButton4};
            for (int i = 0; i < buttons.length; i++) {
                activity.findViewById(buttons[i]).performClick();
                assertOpens("http://links.example/promo" + (i + 1));
            }
            // Button 5 opens the publisher's search in the market, and the ClayBee button opens
            // the same page as on the start screen.
            activity.findViewById(R.id.promoButton5).performClick();
            assertOpens("market://search?q=pub:Example+Studio");
            activity.findViewById(R.id.promoButtonClayBee1).performClick();
            assertOpens("http://links.example/claybee");
        }
    }
}
