package com.garmelio.kolesov.plasticinechristmaswidgets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launcher() {
        Robolectric.buildActivity(KMLauncherActivity.class).setup();
        Robolectric.buildActivity(WhearActivity.class).setup();
        Robolectric.buildActivity(CountdownWidgetConfigure.class).setup();
    }
}
