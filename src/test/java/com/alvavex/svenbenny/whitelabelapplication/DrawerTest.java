/*
 * Tests drawer navigation in WhiteLabelActivity, started with a FavoritesService set up by
 * Robolectric. The test object subscribes to the default bus and records the screen tag of every
 * AnalyticsEvent, so each tap can be matched to the screen reported for it. Choosing the titles in
 * turn shows one screen at a time; Archive goes on top of the current screen, and choosing Now
 * Reading removes both. The badge test drives the home button and reads the Badge New prefs.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.applib.fragments.NowReadingFragment;
import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import texas.fish.game2013.R;

/** The drawer's titles show their screens; opening it shows the Library badge. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity activity;
    /**
     * Screen tags in arrival order, cleared before each tap.
     */
    private final List<String> screens = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        controller = TestApp.launch(null, Robolectric.setupService(FavoritesService.class));
        activity = controller.get();
        // The config's My Account row joins the drawer on the main thread after the config loads.
        TestApp.waitFor(() -> StartApp.drawerTitles(activity.drawerList).contains("My Account"));
        // Registered only after start-up, so events from launching are not recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        TestApp.close(controller, server);
    }

    public void onEvent(AnalyticsEvent event) {
        screens.add(event.mScreenTag);
    }

    private void choose(int position) {
        ListView drawer = activity.drawerList;
        activity.drawerLayout.openDrawer(drawer);
        // The row is built fresh by the adapter and passed as the clicked view.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, 0);
        TestApp.idle();
        // Every choice must close the drawer again.
        assertFalse(activity.drawerLayout.isDrawerOpen(drawer));
    }

    @Test
    public void eachTitleShowsItsScreenPostsItsEventAndClosesTheDrawer() {
        List<String> titles = StartApp.drawerTitles(activity.drawerList);
        assertEquals("Now Reading", titles.get(0));
        // Starts at 1 because title 0, Now Reading, is checked last, after the others.
        for (int i = 1; i < titles.size(); i++) {
            String title = titles.get(i);
            screens.clear();
            // i + 1 skips the header view: title i sits at list position i + 1, as openWizard in
            // ImportExportTest also computes.
            choose(i + 1);
            assertTrue(title, activity.fragmentManager.findFragmentByTag(title).isVisible());
            // The previous title's fragment must be gone, so screens replace one another; for the
            // first title the assertion just compares null with null.
            assertNull(i > 1 ? activity.fragmentManager.findFragmentByTag(titles.get(i - 1)) : null);
            // The first analytics event after the tap names this title.
            assertEquals(title, screens.get(0));
        }
        // Archive comes on top of the screen shown.
        EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.archiveTitle));
        TestApp.idle();
        assertTrue(activity.fragmentManager.findFragmentByTag("Archive").isVisible());

        screens.clear();
        // Position 1 is title 0, Now Reading.
        choose(1);
        assertNull(activity.fragmentManager.findFragmentByTag("Archive"));
        assertNull(activity.fragmentManager.findFragmentByTag(titles.get(titles.size() - 1)));
        NowReadingFragment nowReading = (NowReadingFragment) activity.fragmentManager.findFragmentByTag("Now Reading");
        assertTrue(nowReading.isVisible());
        assertEquals(View.GONE, nowReading.scrubber.getVisibility());
        // Returning to Now Reading posts no screen event.
        assertTrue(screens.isEmpty());
    }

    @Test
    public void openingTheDrawerShowsTheLibraryBadge() {
        // Committed before opening, because the count is expected on the badge once the drawer
        // opens.
        activity.getSharedPreferences("Badge New", 0).edit().putInt("Badge Count", 4).commit();
        // The home item opens the drawer when it is closed and closes it when it is open.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerList));
        // The Library row is found by its tag.
        TextView badge = activity.drawerLayout.findViewWithTag("Library").findViewById(R.id.nav_drawer_new_items);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("4", badge.getText().toString());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerList));
        // Set to 0 while the drawer is closed; the next open must hide the badge.
        activity.getSharedPreferences("Badge New", 0).edit().putInt("Badge Count", 0).commit();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
