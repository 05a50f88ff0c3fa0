/*
 * Runs the app's entry points the way their hosts would and prints what each one shows. phoneApp,
 * wearApp and watchFace build their component directly. The three widget methods share
 * placeWidget, which creates a widget id, opens the configure screen for it, presses Add and draws
 * the widget that results. watchFace calls the engine's callbacks in the order a Wear host makes
 * them, and report reads the scene objects reflectively after each stage.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.watchface.Gles2WatchFaceService;
import android.view.View;
import android.widget.TextView;

import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start commands: each method starts one thing as its host does, with Robolectric as
 * the host, prints what the code logs and draws the screen or widget into target/. Not a test:
 * run one with mvn test -Dtest=Start#NAME.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Before
    public void showLog() {
        // Log calls go to standard output from here on, so every method below prints what the app
        // logs; the stream is set again before each method.
        ShadowLog.stream = System.out;
    }

    /** The launcher starts the start screen; with the Parse server up it shows two featured apps. */
    @Test
    public void phoneApp() throws Exception {
        Activity activity = Robolectric.buildActivity(KMLauncherActivity.class).setup().get();
        View featured = activity.findViewById(R.id.FeaturedApps);
        // Waits for the featured panel to become visible, giving up at the 15000 limit; the result
        // is not asserted, so the printout below reports whether the panel showed.
        Host.idleUntil(() -> featured.getVisibility() == View.VISIBLE, 15000);
        // The condition never holds, so only the limit ends this wait, which gives later work time
        // to fill in the two app names.
        Host.idleUntil(() -> false, 1500);
        System.out.println("featured apps shown: " + (featured.getVisibility() == View.VISIBLE) + " "
                + ((TextView) activity.findViewById(R.id.featuredApp1Name)).getText() + ", "
                + ((TextView) activity.findViewById(R.id.featuredApp2Name)).getText());
        // The decor view holds every view of the window, so the picture covers the whole screen.
        System.out.println("picture: " + Host.png(activity.getWindow().getDecorView(), 0, 0, "phone-app"));
    }

    @Test
    public void countdownWidget() throws Exception {
        // The initial layout is what the widget shows before its provider draws anything; the name
        // prefixes both pictures that placeWidget writes.
        placeWidget(CountdownWidgetProvider.class, R.layout.countdown, CountdownWidgetConfigure.class, "countdown-widget");
    }

    @Test
    public void christmasTreeWidget() throws Exception {
        placeWidget(ChristmastreeWidgetProvider.class, R.layout.christmas_tree, ChristmastreeWidgetConfigure.class,
                "christmas-tree-widget");
    }

    @Test
    public void snowmanWidget() throws Exception {
        placeWidget(SnowmanWidgetProvider.class, R.layout.snowman, SnowmanWidgetConfigure.class, "snowman-widget");
    }

    /** A home screen: a widget id of the provider, its configure screen, Add, then the widget. */
    private void placeWidget(Class<? extends AppWidgetProvider> provider, int initialLayout,
            Class<? extends Activity> configure, String name) throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int widgetId = widgets.createWidget(provider, initialLayout);
        // The configure screen reads the widget id from EXTRA_APPWIDGET_ID; WidgetsTest shows that
        // the screens finish at once without a configure intent.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity activity = Robolectric.buildActivity(configure, intent).setup().get();
        System.out.println("configure screen: " + Host.png(activity.getWindow().getDecorView(), 0, 0, name + "-configure"));
        // Pressing Add makes the configure screen draw the widget and set its result, as
        // WidgetsTest checks; the fixed wait below lets posted work run before either is read.
        activity.findViewById(R.id.AddWidgetButton).performClick();
        Host.idleUntil(() -> false, 200);
        // RESULT_OK tells the home screen to keep the widget, and every other code is printed as
        // CANCELED; the widget is drawn at a fixed 330 by 330.
        System.out.println("result " + (shadowOf(activity).getResultCode() == Activity.RESULT_OK ? "OK" : "CANCELED")
                + ", widget: " + Host.png(widgets.getViewFor(widgetId), 330, 330, name));
    }

    /** The watch starts WhearActivity: the days to Christmas as three digits. */
    @Test
    public void wearApp() throws Exception {
        Activity activity = Robolectric.buildActivity(WhearActivity.class).setup().get();
        System.out.println("picture: " + Host.png(activity.getWindow().getDecorView(), 0, 0, "wear-app"));
    }

    /** The Wear host's lifecycle of the watch face; GL calls do nothing under Robolectric. */
    @Test
    public void watchFace() throws Exception {
        ChristmasCountdownWatchfaceService service = Robolectric.setupService(ChristmasCountdownWatchfaceService.class);
        WallpaperService.Engine wallpaper = service.onCreateEngine();
        Gles2WatchFaceService.Engine engine = (Gles2WatchFaceService.Engine) wallpaper;
        // The call order follows the host: onCreate with the engine's own surface holder, then a
        // 320 by 320 surface, then visibility. WatchFaceTest shows that the hands turn only once
        // the surface exists.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 320, 320);
        engine.onVisibilityChanged(true);
        Host.idleUntil(() -> false, 1500);
        report(service, "interactive");
        // Ambient mode hides the second hand, the background, the panel and the digits but keeps
        // the hour and minute hands, so the next report shows that state.
        engine.onAmbientModeChanged(true);
        Host.idleUntil(() -> false, 1500);
        report(service, "ambient");
        // A tick recomputes the day count, and WatchFaceTest shows that it retextures the digits
        // only when the count has changed.
        engine.onTimeTick();
        engine.onAmbientModeChanged(false);
        Host.idleUntil(() -> false, 500);
        report(service, "interactive again");
        // The face is hidden before it is destroyed: hiding unregisters the time zone receiver,
        // and onDestroy ends the animation thread.
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    /**
     * Looks up eight private fields of the service by name and puts, for each one, its object
     * name, whether it is visible and its rectangle's rotation angle on a single printed line. A
     * renamed field breaks this lookup at run time, not at compile time.
     */
    private static void report(ChristmasCountdownWatchfaceService service, String mode) {
        StringBuilder line = new StringBuilder(mode + ":");
        for (String name : new String[] {"mBackground", "mCountDownPanel", "mCountDownDigit1", "mCountDownDigit2",
                "mCountDownDigit3", "mClockHourHand", "mClockMinHand", "mClockSecHand"}) {
            KMGE_SceneObject object = Host.field(service, name);
            Object rect = Host.field(object, "mRect");
            // The cast gives the generic field value a type, so it unboxes as a float.
            line.append(' ').append(object.getObjectName()).append(object.isVisible() ? " shown" : " hidden")
                    .append(" at ").append((float) Host.field(rect, "mRotateAngle")).append("deg;");
        }
        System.out.println(line);
    }
}
