/*
 * Tests the launcher's featured-apps section against a live Parse server, so several steps poll
 * the main looper with Host.idleUntil. The queries and icon loads come back asynchronously, which
 * is why these polls have long timeouts. One test reaches the launcher's private helper through
 * Host.field and feeds it a Bundle of details. Another feeds the helper's done callback directly,
 * checking which store package a tap opens and when the section stays hidden.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmelio.kolesov.lwp.promoutils.KM_FeaturedAppsLoadHelper;
import com.parse.ParseException;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start screen's featured apps, read from the Parse server that
 * stubs/parse-server/run.sh starts with data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturedAppsTest {
    /**
     * The prefix of each app's store page. The package name is appended to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /** data.json's apps by name, with the package each one's tap opens. */
    private static final Map<String, String> APPS = Map.of("Snowy Tree", "example.snowytree",
            "Snowman Live", "example.snowmanlive", "Jingle Bells", "example.jinglebells.free");

    private final Application app = RuntimeEnvironment.getApplication();

    private static Activity launcherWithFeaturedApps() {
        // The section becomes visible only after the server query returns, so the test waits up to
        // 20 s.
        Activity launcher = Robolectric.buildActivity(KMLauncherActivity.class).setup().get();
        View section = launcher.findViewById(R.id.FeaturedApps);
        assertTrue("featured apps not shown", Host.idleUntil(() -> section.getVisibility() == View.VISIBLE, 20000));
        return launcher;
    }

    @Test
    public void startScreenShowsTwoFeaturedAppsThatOpenTheirStorePages() {
        Activity launcher = launcherWithFeaturedApps();
        // Each slot groups the name view, the icon view and the view that takes the tap.
        int[][] slots = {{R.id.featuredApp1Name, R.id.featuredApp1ICO, R.id.API14_10},
                {R.id.featuredApp2Name, R.id.featuredApp2ICO, R.id.API14_1}};
        Set<String> shown = new HashSet<>();
        for (int[] slot : slots) {
            String name = ((TextView) launcher.findViewById(slot[0])).getText().toString();
            assertTrue(name, APPS.containsKey(name));
            shown.add(name);
            ImageView icon = launcher.findViewById(slot[1]);
            // Icons load on their own after the names appear, so each one gets a separate wait.
            assertTrue("no icon for " + name, Host.idleUntil(() -> icon.getDrawable() != null, 5000));
            launcher.findViewById(slot[2]).performClick();
            // getNextStartedActivity returns the intent that the click just started.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(STORE + APPS.get(name), opened.getDataString());
        }
        // Two distinct names prove that the slots show different apps.
        assertEquals(2, shown.size());
    }

    @Test
    public void helperSwapsTheReplacedIdForItsAlternative() {
        KM_FeaturedAppsLoadHelper helper = new KM_FeaturedAppsLoadHelper(app);
        int[] done = {0};
        helper.setAppDetailsDoneListener(() -> done[0]++);
        // The listener counts completions, and the test expects exactly one.
        helper.getFeaturedAppsList();
        assertTrue(Host.idleUntil(() -> done[0] == 1, 20000));
        Set<String> names = new HashSet<>();
        for (int i = 0; i < helper.getNumOfFeaturedApps(); i++) names.add(helper.getFeaturedApp(i).getString("Name"));
        // The loaded names must match data.json's three apps, with no substitute entry left among
        // them.
        assertEquals(APPS.keySet(), names);
    }

    @Test
    public void tapOpensPackageElseFreePackageElseFallback() {
        Activity launcher = Robolectric.buildActivity(KMLauncherActivity.class).setup().get();
        KM_FeaturedAppsLoadHelper helper = Host.field(launcher, "mFeatListHelper");
        // The rows are the paid package, the free package and the expected page. An empty paid
        // package falls back to the free one, and with both null the tap opens the developer's own
        // fan app.
        String[][] cases = {{"paid.app", "free.app", STORE + "paid.app"}, {"", "free.app", STORE + "free.app"},
                {null, null, STORE + "com.garmelio.kolesov.kmfanzone"}};
        for (String[] c : cases) {
            Bundle details = new Bundle();
            details.putString("Name", "An app");
            details.putString("PackageName", c[0]);
            details.putString("PackageNameFree", c[1]);
            ImageView icon = new ImageView(launcher);
            LinearLayout button = new LinearLayout(launcher);
            helper.updateFeaturedApp(details, icon, new TextView(launcher), button);
            button.performClick();
            assertEquals(c[2], shadowOf(app).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void sectionStaysHiddenWithFewerThanTwoAppsOrAFailedQuery() {
        Activity launcher = launcherWithFeaturedApps();
        View section = launcher.findViewById(R.id.FeaturedApps);
        // The section is hidden first, so only a new reason to show it would make it visible.
        section.setVisibility(View.GONE);
        KM_FeaturedAppsLoadHelper helper = Host.field(launcher, "mFeatListHelper");

        ParseObject one = ParseObject.create("lwp_futured_kmapps");
        one.put("class_name", "lwp_games");
        one.put("promo_obj_id", "bEllGame03");
        // One entry refers to a record in another class by its object id. The helper resolves it
        // asynchronously, so the test waits until the count is 1.
        helper.done(List.of(one), null);
        assertTrue(Host.idleUntil(() -> helper.getNumOfFeaturedApps() == 1, 20000));
        // The looper runs 300 ms more, unconditionally, so a late show of the section would be
        // caught. With a single app the section must stay hidden.
        Host.idleUntil(() -> false, 300);
        assertEquals(View.GONE, section.getVisibility());

        // A failed query must keep the app already loaded and must not put a "Replaced entry" in
        // its place.
        helper.done(null, new ParseException(ParseException.CONNECTION_FAILED, "server down"));
        Host.idleUntil(() -> false, 300);
        assertEquals(1, helper.getNumOfFeaturedApps());
        assertEquals(View.GONE, section.getVisibility());
        assertNotNull(helper.getFeaturedApp(0));
        assertNotEquals("Replaced entry", helper.getFeaturedApp(0).getString("Name"));
    }
}
