/*
 * Tests the archive delete flow in two hosts: the drawer's Archive fragment in WhiteLabelActivity,
 * and the ArchiveActivity started from the Library's archive button. setUp waits for the config
 * and a non-empty catalog, then creates empty zips 101.zip and 103.zip in the archive folder.
 * delete marks rows and taps Delete in the action mode, and confirm taps the dialog's positive
 * button. Whether each zip file still exists afterwards shows which answer was applied.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import texas.fish.game2013.R;

/** Archived issues are listed, chosen and deleted after the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity activity;
    /**
     * 101.zip, listed as row 0; welcome is 103.zip, row 1, titled Welcome Issue.
     */
    private File spring;
    private File welcome;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        controller = TestApp.launch(new Intent(Intent.ACTION_MAIN));
        activity = controller.get();
        TestApp.waitForConfig();
        TestApp.waitFor(() -> !ProductStore.getInstance().catalog.products.isEmpty());
        spring = new File(ServicePlusSettings.instance.archivePath, "101.zip");
        welcome = new File(ServicePlusSettings.instance.archivePath, "103.zip");
        // Empty files are enough, since the tests only check whether they exist.
        spring.createNewFile();
        welcome.createNewFile();
    }

    @After
    public void tearDown() {
        TestApp.close(controller, server);
    }

    /** Checks the rows at positions, then taps Delete in the archive's action mode. */
    static void delete(Activity host, int... positions) {
        ListView list = (ListView) host.findViewById(R.id.archive_list);
        // Every caller therefore starts from exactly the two zips listed.
        assertEquals(2, list.getChildCount());
        assertEquals("Welcome Issue", ((TextView) list.getChildAt(1)).getText().toString());
        for (int position : positions) {
            // Each click marks that row as chosen for the action mode.
            list.performItemClick(list.getChildAt(position), position, position);
        }
        ArrayList<View> items = new ArrayList<>();
        // Searched by content description across the whole window so the same helper works in both
        // hosts; the first match is tapped.
        host.getWindow().getDecorView().findViewsWithText(items, "Delete", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        items.get(0).performClick();
        // Lets posted main-thread work run, so a dialog, if one is opened, is shown before the
        // caller checks.
        TestApp.idle();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    @Test
    public void drawersArchiveDeletesTheChosenZipsOnYes() {
        activity.showFragment(WhiteLabelActivity.archiveTitle);
        TestApp.idle();
        delete(activity, 0);
        confirm();
        // Row 0 was 101.zip, so only that file is gone.
        assertFalse(spring.exists());
        assertTrue(welcome.exists());
    }

    @Test
    public void nothingCheckedOpensNoDialog() {
        activity.showFragment(WhiteLabelActivity.archiveTitle);
        TestApp.idle();
        // Compared by identity: the same latest dialog afterwards means no new one opened.
        Dialog before = ShadowDialog.getLatestDialog();
        delete(activity);
        assertSame(before, ShadowDialog.getLatestDialog());
        // With nothing chosen, the Archive screen also stays in place.
        assertNotNull(activity.fragmentManager.findFragmentByTag(WhiteLabelActivity.archiveTitle));
    }

    @Test
    public void archiveActivityFromTheLibraryButton() {
        LibraryTest.choose(activity, "Library");
        TestApp.idle();
        activity.findViewById(R.id.featured_content_archive_button).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // ArchiveActivity from that intent itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArchiveActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ArchiveActivity> archive = Robolectric.buildActivity(ArchiveActivity.class, started).setup();
        // Nothing chosen: no dialog, the screen stays. No keeps the zips; either answer ends it.
        Dialog before = ShadowDialog.getLatestDialog();
        delete(archive.get());
        assertSame(before, ShadowDialog.getLatestDialog());
        // With nothing chosen, the activity does not finish.
        assertFalse(archive.get().isFinishing());
        delete(archive.get(), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        // No still ends the activity, and 103.zip is kept.
        assertTrue(archive.get().isFinishing() && welcome.exists());
        // The finished activity is rebuilt from the same intent for the next round.
        archive = Robolectric.buildActivity(ArchiveActivity.class, started).setup();
        delete(archive.get(), 1);
        confirm();
        // 101.zip stays because only row 1 was chosen.
        assertTrue(archive.get().isFinishing() && spring.exists());
        assertFalse(welcome.exists());
        // Opened again, it lists what remains.
        archive = Robolectric.buildActivity(ArchiveActivity.class, started).setup();
        // One row is left, for 101.zip.
        assertEquals(1, ((ListView) archive.get().findViewById(R.id.archive_list)).getChildCount());
        // Ended here because tearDown closes only the main controller.
        archive.pause().stop().destroy();
    }
}
