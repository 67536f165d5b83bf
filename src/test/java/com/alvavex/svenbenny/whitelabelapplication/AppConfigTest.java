/*
 * Robolectric tests that start the whole WhiteLabelActivity against a local ServicePlusServer and
 * check what the app config answer leads to. launch registers a listener at priority -1, starts
 * the app from its launcher intent and waits for the config event, so the activity has finished
 * handling the event by the time assertions run. The first test seeds pending completions and
 * checks that they are posted, which analytics configs are set, that one free-issue dialog appears
 * and that a My Account row is added, then relaunches. The second test deletes the server's config
 * file so the fetch fails, and checks that none of these happen.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;

import com.alvavex.svenbenny.applib.analytics.AnalyticsConfig;
import com.alvavex.svenbenny.applib.analytics.AnalyticsManager;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** What the app does when the app config arrives, and that a failed fetch does nothing. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /** Registered below the activity's priority, so it hears the app config event after it. */
    public static class ConfigEvents {
        /**
         * Set by the bus callback and polled by waitFor; cleared after each launch, so a second
         * launch waits for a fresh event.
         */
        volatile boolean heard;

        /**
         * greenrobot EventBus delivers methods named onEventMainThread on the main thread.
         */
        public void onEventMainThread(ServicePlusGetAppConfigCompleteEvent event) {
            heard = true;
        }
    }

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    private final ConfigEvents events = new ConfigEvents();

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.close(controller, server);
    }

    /** Launches the app and waits until it has handled the app config answer. */
    private WhiteLabelActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before launching so the event cannot arrive unheard.
        EventBus.getDefault().register(events, -1);
        controller = TestApp.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TestApp.waitFor(() -> events.heard);
        // Unregistered at once so later events cannot set the flag.
        EventBus.getDefault().unregister(events);
        events.heard = false;
        return controller.get();
    }

    /**
     * Pending completions as the app stores them: the key is an issue id and the server records
     * the pair as key:value, so 101 with 5101 appears as 101:5101.
     */
    private static SharedPreferences pending() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DownloadCompletePreferences", 0);
    }

    /**
     * ShadowDialog keeps every dialog shown during the test, so this count covers both launches in
     * a test.
     */
    private static long freeIssueDialogs() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> "Free issue".equals(String.valueOf(shadowOf(dialog).getTitle()))).count();
    }

    @Test
    public void appConfigPostsPendingConfiguresAnalyticsOffersFreeIssueOnceAndAddsMyAccount() throws Exception {
        // commit writes synchronously, so both entries are present when the app starts.
        pending().edit().putInt("101", 5101).putInt("102", 5102).commit();
        WhiteLabelActivity activity = launch();

        // The prefs become empty only once every entry has been posted and removed.
        TestApp.waitFor(() -> pending().getAll().isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("101:5101", "102:5102")), new HashSet<>(server.completions()));
        // One config per key the server gave (no Flurry key): 2 Localytics, 4 Omniture, 1 Google.
        List<String> configs = new ArrayList<>();
        for (AnalyticsConfig config : AnalyticsManager.getInstance().configs) {
            configs.add(config.type + " " + config.key + " " + config.trackingServer);
        }
        assertEquals(Arrays.asList("2 localytics-demo null", "4 omniture-demo omniture.example.com",
                "1 UA-demo null"), configs);
        assertEquals(1L, freeIssueDialogs());
        // My Account is expected as the fourth drawer title.
        assertEquals("My Account", StartApp.drawerTitles(activity.drawerList).get(3));

        // The next start offers the free issue no more, and lists My Account once.
        controller.pause().stop().destroy();
        // The relaunch sees the same saved state, so a count of 2 would mean the row was added a
        // second time.
        assertEquals(1, Collections.frequency(StartApp.drawerTitles(launch().drawerList), "My Account"));
        // Still 1, because the count includes the first launch's dialog, so the relaunch showed
        // none.
        assertEquals(1L, freeIssueDialogs());
    }

    @Test
    public void failedFetchChangesNothing() throws Exception {
        // assertTrue confirms the file existed, so the fetch really fails instead of the test
        // passing on a missing file.
        assertTrue(new File(server.dataDir, "v5/app_config.json").delete());
        pending().edit().putInt("101", 5101).commit();
        // Kept by reference: assertSame below proves the list object was not replaced.
        List<AnalyticsConfig> before = AnalyticsManager.getInstance().configs;
        WhiteLabelActivity activity = launch();

        assertNull(ServicePlusSettings.instance.appConfig);
        // The pending entry must survive untouched.
        assertEquals(5101, pending().getInt("101", 0));
        assertTrue(server.completions().isEmpty());
        assertSame(before, AnalyticsManager.getInstance().configs);
        assertEquals(0L, freeIssueDialogs());
        assertFalse(StartApp.drawerTitles(activity.drawerList).contains("My Account"));
    }
}
