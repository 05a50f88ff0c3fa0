/*
 * Exercises the three widget providers and their configure screens as a home screen would: create
 * a widget id, open the configure screen with it, pick options, press Add, then read the drawn
 * view from the shadow widget manager. The countdown widget keeps a date per widget id through
 * savePref and loadPref. A repeating alarm starts CountdownWidgetService, which redraws each
 * widget from its own date and then stops. Later tests reach the provider through update, delete
 * and disable broadcasts, compare three CalcDays versions with Host's date arithmetic, and check
 * the padding of the digit helpers.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The countdown, Christmas tree and snowman widgets, placed as a home screen does. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager widgets = shadowOf(appWidgetManager);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Read once per test instance; the date texts below assume the year does not change while a
     * test runs.
     */
    private final int year = LocalDate.now().getYear();

    private static Intent configureIntent(int widgetId) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    /** Checks the widget view shows the three digits of days, padded to three. */
    private static void assertCounter(View widget, int days) {
        // Pads to three digits, so 5 must show number0, number0, number5; each image must also be
        // visible, and the greeting layout has no such images.
        String padded = String.format("%03d", days);
        int[] views = {R.id.imageView, R.id.imageView2, R.id.imageView3};
        for (int i = 0; i < 3; i++) {
            ImageView digit = widget.findViewById(views[i]);
            assertEquals(View.VISIBLE, digit.getVisibility());
            assertEquals(WearTest.DIGITS[padded.charAt(i) - '0'], shadowOf(digit.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Keeps only the alarms whose pending intent targets CountdownWidgetService, so alarms aimed
     * at other components are ignored.
     */
    private List<ScheduledAlarm> refreshAlarms() {
        List<ScheduledAlarm> refresh = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(CountdownWidgetService.class.getName())) refresh.add(alarm);
        }
        return refresh;
    }

    /** The picker button opens the date dialog; the date is set there and confirmed. */
    private static void pickDate(Activity activity, LocalDate date) {
        activity.findViewById(R.id.buttonCustomDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog counts months from 0, so LocalDate's month from 1 to 12 is shifted down by
        // one.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm click leaves work on the main looper; idling runs that work, so the chosen
        // date reaches the text field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sendToProvider(Intent intent) {
        // The explicit component makes the broadcast reach CountdownWidgetProvider, and idling
        // delivers it before the caller checks the result.
        app.sendBroadcast(intent.setComponent(new ComponentName(app, CountdownWidgetProvider.class)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countdownConfigureSavesPickedDateDrawsItAndStartsRefresh() {
        int widgetId = widgets.createWidget(CountdownWidgetProvider.class, R.layout.countdown);
        Activity activity = Robolectric.buildActivity(CountdownWidgetConfigure.class, configureIntent(widgetId)).setup().get();
        EditText date = activity.findViewById(R.id.editText);
        View picker = activity.findViewById(R.id.buttonCustomDate);
        // The default option is December 25 of this year, written year/month/day without zero
        // padding.
        assertEquals(year + "/12/25", date.getText().toString());
        activity.findViewById(R.id.radioButton2).performClick();
        // The second option is January 7 of next year and disables the picker button; the third is
        // January 1 of next year.
        assertEquals((year + 1) + "/1/7", date.getText().toString());
        assertFalse(picker.isEnabled());
        activity.findViewById(R.id.radioButton3).performClick();
        assertEquals((year + 1) + "/1/1", date.getText().toString());
        activity.findViewById(R.id.radioButtonCustomDate).performClick();
        assertTrue(picker.isEnabled());

        LocalDate picked = LocalDate.now().plusDays(40);
        pickDate(activity, picked);
        // The text shows the month counted from 1, while the saved month checked below counts from
        // 0.
        assertEquals(picked.getYear() + "/" + picked.getMonthValue() + "/" + picked.getDayOfMonth(), date.getText().toString());

        activity.findViewById(R.id.AddWidgetButton).performClick();
        Bundle saved = CountdownWidgetConfigure.loadPref(app, widgetId);
        assertEquals(picked.getYear(), saved.getInt("CountdownDate_year"));
        assertEquals(picked.getMonthValue() - 1, saved.getInt("CountdownDate_monthofyear"));
        assertEquals(picked.getDayOfMonth(), saved.getInt("CountdownDate_dayofmonth"));
        // A date 40 days ahead is drawn as 040.
        assertCounter(widgets.getViewFor(widgetId), 40);
        // Add also starts the refresh service and sets a repeating alarm for it with an interval
        // of 10000 ms.
        assertEquals(CountdownWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(refreshAlarms().isEmpty());
        assertEquals(10000, refreshAlarms().get(0).getIntervalMs());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the same widget id back to the home screen.
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countdownOnTheDayOrPastShowsTheGreetingLayout() {
        int widgetId = widgets.createWidget(CountdownWidgetProvider.class, R.layout.countdown);
        Activity activity = Robolectric.buildActivity(CountdownWidgetConfigure.class, configureIntent(widgetId)).setup().get();
        activity.findViewById(R.id.radioButtonCustomDate).performClick();
        pickDate(activity, LocalDate.now());
        activity.findViewById(R.id.AddWidgetButton).performClick();
        View widget = widgets.getViewFor(widgetId);
        // On the day itself the counter layout is replaced, so no imageView exists and the first
        // child shows the marry_christ drawable.
        assertNull(widget.findViewById(R.id.imageView));
        assertEquals(R.drawable.marry_christ,
                shadowOf(((ImageView) ((ViewGroup) widget).getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void configureScreensCancelWithoutAddAndCloseWithoutWidgetId() {
        for (Class<? extends Activity> screen : List.of(CountdownWidgetConfigure.class,
                ChristmastreeWidgetConfigure.class, SnowmanWidgetConfigure.class)) {
            // No widget exists with id 5; backing out must still return RESULT_CANCELED with that
            // same id.
            Activity activity = Robolectric.buildActivity(screen, configureIntent(5)).setup().get();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

            // Without a configure intent, the screen finishes as soon as it is set up.
            assertTrue(Robolectric.buildActivity(screen).setup().get().isFinishing());
        }
    }

    @Test
    public void pictureWidgetsDrawTheirPictureAndReturnOk() {
        Object[][] pictureWidgets = {
                {ChristmastreeWidgetProvider.class, R.layout.christmas_tree, ChristmastreeWidgetConfigure.class, R.drawable.christmas_tree},
                {SnowmanWidgetProvider.class, R.layout.snowman, SnowmanWidgetConfigure.class, R.drawable.snowman}};
        for (Object[] w : pictureWidgets) {
            @SuppressWarnings("unchecked")
            int widgetId = widgets.createWidget((Class<? extends AppWidgetProvider>) w[0], R.layout.countdown);
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) w[2], configureIntent(widgetId)).setup().get();
            activity.findViewById(R.id.AddWidgetButton).performClick();
            View widget = widgets.getViewFor(widgetId);
            assertEquals(w[3], shadowOf(((ImageView) ((ViewGroup) widget).getChildAt(0)).getDrawable()).getCreatedFromResId());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void refreshRedrawsEachWidgetFromItsOwnDateThenDeleteAndDisable() {
        // Two widgets of the same provider, saved 5 and 123 days ahead; savePref also takes the
        // month counted from 0.
        int[] ids = widgets.createWidgets(CountdownWidgetProvider.class, R.layout.countdown, 2);
        LocalDate first = LocalDate.now().plusDays(5);
        LocalDate second = LocalDate.now().plusDays(123);
        CountdownWidgetConfigure.savePref(app, ids[0], first.getYear(), first.getMonthValue() - 1, first.getDayOfMonth());
        CountdownWidgetConfigure.savePref(app, ids[1], second.getYear(), second.getMonthValue() - 1, second.getDayOfMonth());

        // the repeating alarm that onUpdate set starts the service, which redraws and stops
        Intent refresh = shadowOf(refreshAlarms().get(0).operation).getSavedIntent();
        // Uses the saved intent of the alarm that onUpdate scheduled; one start of the service
        // must redraw both widgets from their own dates and then stop it.
        Service service = Robolectric.buildService(CountdownWidgetService.class, refresh).create().startCommand(0, 1).get();
        assertCounter(widgets.getViewFor(ids[0]), 5);
        assertCounter(widgets.getViewFor(ids[1]), 123);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // the host's update broadcast draws the same
        CountdownWidgetConfigure.savePref(app, ids[0], second.getYear(), second.getMonthValue() - 1, second.getDayOfMonth());
        // The first widget's date was just re-saved as 123 days ahead, so the update broadcast for
        // both ids redraws it from that new date.
        sendToProvider(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        assertCounter(widgets.getViewFor(ids[0]), 123);

        // Deleting one widget clears only its own date: loadPref then gives year 0 for it, while
        // the other widget keeps its year.
        sendToProvider(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
        assertEquals(0, CountdownWidgetConfigure.loadPref(app, ids[0]).getInt("CountdownDate_year"));
        assertEquals(second.getYear(), CountdownWidgetConfigure.loadPref(app, ids[1]).getInt("CountdownDate_year"));

        // The disable broadcast must leave no refresh alarm.
        sendToProvider(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(refreshAlarms().isEmpty());
    }

    @Test
    public void refreshWithNoWidgetsLeftStopsAndCancelsTheAlarm() {
        // The alarm is set while no widget exists; the service finds none to redraw, so it cancels
        // the alarm and stops.
        CountdownWidgetProvider.StartRepeating(app);
        assertFalse(refreshAlarms().isEmpty());
        Service service = Robolectric.buildService(CountdownWidgetService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(refreshAlarms().isEmpty());
    }

    /**
     * Has the shape of the three CalcDays methods, so one loop can check them all; the month is
     * counted from 0.
     */
    interface DayCount {
        int days(int year, int month, int day);
    }

    @Test
    public void calcDaysCountsThisYearLastYearAcrossNewYearAndFurtherOff() {
        LocalDate jan1 = LocalDate.of(year, 1, 1);
        LocalDate dec31 = LocalDate.of(year, 12, 31);
        LocalDate orthodox = LocalDate.of(year + 1, 1, 7);
        for (DayCount calc : new DayCount[] {CountdownWidgetProvider::CalcDays, CalcCowntDownDays::CalcDays,
                KMWearPromo::CalcDays}) {
            // Each case is compared with Host.daysTo for the same date; last year's Christmas must
            // give 0, and a date two years ahead gives 999, the largest value three digits hold.
            assertEquals(Host.daysTo(jan1), calc.days(year, 0, 1));
            assertEquals(Host.daysTo(dec31), calc.days(year, 11, 31));
            assertEquals(0, calc.days(year - 1, 11, 25));
            assertEquals(Host.daysTo(orthodox), calc.days(year + 1, 0, 7));
            assertEquals(999, calc.days(year + 2, 0, 1));
        }
    }

    @Test
    public void digitsArePaddedToThreeAndCutAtThree() {
        // 1234 checks the cut: its padded text has four characters, only the first three are
        // compared, so the digits must be 1, 2 and 3, and assertCounter is skipped for it.
        for (int value : new int[] {7, 42, 365, 1234}) {
            String digits = String.format("%03d", value);
            RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.countdown);
            CountdownWidgetProvider.UpdateCounter(views, value);
            // Applying the RemoteViews inflates a real view, so its images can be read the same
            // way as those of the placed widgets.
            View widget = views.apply(app, null);
            for (int i = 0; i < 3; i++) {
                int digit = digits.charAt(i) - '0';
                assertEquals(WearTest.DIGITS[digit], CountdownDigitResourcesHelper.getResNumberByInt(i, value));
                assertEquals("number" + digit, CountdownDigitResourcesHelper.getDigitTextureNameByInt(i, value));
            }
            if (value < 1000) assertCounter(widget, value);
        }
    }
}
