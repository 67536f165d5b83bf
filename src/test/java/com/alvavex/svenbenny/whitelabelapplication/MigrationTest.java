/*
 * Builds a legacy SQLite database, elMorro.sqlite, and hidden per-issue folders under the external
 * MIBs folder, then opens the library and answers the migration dialogs found through
 * ShadowDialog. setUp only starts the server and resolves both paths; each test decides whether
 * legacyIssues runs before or after launch, and beforeTheAppConfigNothingHappens deletes the
 * served config first. The checks cover the moved issue files, stored view state, catalog state
 * and whether the legacy data was removed or kept.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;

import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Legacy issues are offered for migration when the library opens. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity activity;
    private File database;
    private File mibs;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        Context app = RuntimeEnvironment.getApplication();
        database = app.getDatabasePath("elMorro.sqlite");
        mibs = new File(app.getExternalFilesDir(null), "MIBs");
    }

    /** Starts the app and, unless the config is gone, waits for it. */
    private void launch() throws Exception {
        controller = TestApp.launch(null);
        activity = controller.get();
        // Only waits when the config file is served, since beforeTheAppConfigNothingHappens
        // deletes it first.
        if (new File(server.dataDir, "v5/app_config.json").exists()) {
            TestApp.waitForConfig();
        }
    }

    @After
    public void tearDown() {
        TestApp.close(controller, server);
    }

    /** The legacy database with its issues as slug, GUID, title, each with a legacy folder. */
    private void legacyIssues(String... rows) {
        database.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(database, null);
        db.execSQL("create table issue (slug text, issueGUID text, title text)");
        // Arguments come in triples: ("101", "issue-101", "Spring Issue") makes one row and the
        // folder MIBs/.issue-101/old; the assertion fails if that folder already exists.
        for (int i = 0; i < rows.length; i += 3) {
            db.execSQL("insert into issue values (?, ?, ?)", new Object[] {rows[i], rows[i + 1], rows[i + 2]});
            assertTrue(new File(mibs, "." + rows[i + 1] + "/old").mkdirs());
        }
        db.close();
    }

    private void openLibrary() {
        activity.showFragment(WhiteLabelActivity.issuesTitle);
        TestApp.idle();
    }

    /** The last dialog shown with this title, or null. */
    private static AlertDialog dialog(String title) {
        // String.valueOf turns a missing title into "null" instead of throwing, and the reduce
        // keeps the last match, giving null when none matched.
        return (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> title.equals(String.valueOf(shadowOf(dialog).getTitle())))
                .reduce(null, (first, second) -> second);
    }

    private static void click(String title, int button) {
        dialog(title).getButton(button).performClick();
        TestApp.idle();
    }

    @Test
    public void okMovesTheMatchingIssueAndNamesTheOtherAsFailed() throws Exception {
        launch();
        // The session token is what lets OK move the issues; the next test leaves it unset and
        // gets the login error instead.
        ServicePlusSettings.instance.sessionToken = "token";
        // 101's GUID matches its issue, so it moves; 102's "old-guid" doesn't, so only Summer
        // Issue is named as failed.
        legacyIssues("101", "issue-101", "Spring Issue", "102", "old-guid", "Summer Issue");
        openLibrary();
        click("Move your issues", AlertDialog.BUTTON_POSITIVE);

        // The legacy database is deleted when moving ends, so its absence is the signal to read
        // the summary.
        TestApp.waitFor(() -> !database.exists());
        String summary = shadowOf(dialog("Issues moved")).getMessage().toString();
        assertTrue(summary, summary.contains("\"Summer Issue\"") && !summary.contains("Spring"));
        // After the move, 101's issue.xml is in the issues directory, its view state is 3 in both
        // the preferences and the catalog, and the MIBs folder is gone.
        assertTrue(new File(ServicePlusSettings.instance.issuesDirectory + "101/issue.xml").exists());
        assertEquals(3, activity.getSharedPreferences("AlvaVexStoreItemViewStates", 0).getInt("101", 0));
        assertEquals(3, ProductStore.getInstance().catalog.findProduct(101, 0).downloadState);
        assertFalse(mibs.exists());
    }

    @Test
    public void withoutSessionOkAsksToLogInAndKeepsTheData() throws Exception {
        launch();
        legacyIssues("101", "issue-101", "Spring Issue");
        openLibrary();
        click("Move your issues", AlertDialog.BUTTON_POSITIVE);
        click("Error, login required.", AlertDialog.BUTTON_NEUTRAL);

        // After the login error the orientation is unlocked again and neither the database nor the
        // folder is touched.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertTrue(database.exists() && new File(mibs, ".issue-101").exists());
    }

    @Test
    public void withNoRowsTheDatabaseGoesWithoutAsking() throws Exception {
        launch();
        legacyIssues();
        openLibrary();

        // An empty issue table is deleted without any dialog.
        assertFalse(database.exists());
        assertNull(dialog("Move your issues"));
    }

    @Test
    public void beforeTheAppConfigNothingHappens() throws Exception {
        assertTrue(new File(server.dataDir, "v5/app_config.json").delete());
        legacyIssues("101", "issue-101", "Spring Issue");
        launch();
        openLibrary();

        assertTrue(database.exists());
        assertNull(dialog("Move your issues"));
    }
}
