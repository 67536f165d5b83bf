/*
 * Tests the export and import wizards, opened from the drawer's Import / Export row. setUp marks
 * issues 101 and 102 as downloaded in the view-state prefs before launch. The export test writes
 * two files per issue into the issues folder, waits until both products point there, runs the
 * wizard and checks that the zips in ExportExportPage.sharedFolder hold exactly those entries. The
 * import test puts zips for 103 and 202 in the shared folder and checks that each is copied to the
 * archive, unpacked with the same contents and marked downloaded. openWizard, pageView and click
 * drive the UI through drawer position, pager tag and adapter rows.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alvavex.svenbenny.magpluswizard.ui.WizardFragment;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;
import com.alvavex.svenbenny.whitelabelapplication.export.ExportExportPage;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import texas.fish.game2013.R;

/** The export and import wizards, opened from the drawer's Import / Export. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

    /**
     * Already sorted, with one entry in a subfolder, so a zip's sorted entry names compare
     * directly; each file's text is its issue id followed by its name, for example
     * 101pages/one.txt.
     */
    private static final List<String> FILES = Arrays.asList("issue.xml", "pages/one.txt");

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        // Issues 101 and 102 are downloaded.
        RuntimeEnvironment.getApplication().getSharedPreferences(ProductStore.VIEW_STATES, 0).edit()
                .putInt("101", 3).putInt("102", 3).commit();
        controller = TestApp.launch(null);
        activity = controller.get();
        TestApp.waitForConfig();
        TestApp.idle();
    }

    @After
    public void tearDown() {
        TestApp.close(controller, server);
    }

    @Test
    public void exportZipsChosenIssuesIntoSharedFolder() throws Exception {
        String issues = ServicePlusSettings.instance.issuesDirectory;
        for (String id : new String[] {"101", "102"}) {
            for (String name : FILES) {
                // FileUtils.write creates missing parent folders, such as pages.
                FileUtils.write(new File(issues + id, name), id + name, StandardCharsets.UTF_8);
            }
        }
        // Waits until both issues are downloaded with mibPath inside the issues folder, so the
        // export reads the files just written.
        TestApp.waitFor(() -> ProductStore.getInstance().getProducts().stream()
                .filter(p -> p.downloadState == 3 && p.mibPath.startsWith(issues)).count() == 2);
        WizardFragment wizard = openWizard(R.id.exportButton, "export_wizard");
        Button next = (Button) wizard.getView().findViewById(R.id.nextButton);
        // Next stays disabled until an issue is chosen.
        assertFalse(next.isEnabled());

        ListView list = (ListView) pageView(wizard, 0);
        assertEquals(2, list.getCount());
        click(list, 0);
        assertTrue(next.isEnabled());
        // The second issue is chosen too, so both get exported.
        click(list, 1);
        next.performClick();
        // Next is disabled while the zips are being written.
        assertFalse(next.isEnabled());
        // The wizard moves on by itself once both zips are written.
        TestApp.waitFor(() -> "connect_page".equals(wizard.pageTreeProvider.currentPage.getKey()));
        next.performClick();
        // Two taps from connect_page reach done_page.
        next.performClick();
        assertEquals("done_page", wizard.pageTreeProvider.currentPage.getKey());

        File shared = ExportExportPage.sharedFolder(activity);
        List<String> zips = Arrays.asList(shared.list());
        Collections.sort(zips);
        assertEquals(Arrays.asList("101.zip", "102.zip"), zips);
        for (String zip : zips) {
            ZipFile file = new ZipFile(new File(shared, zip));
            // Sorted so the order in which entries were written does not matter.
            List<String> entries = Collections.list(file.entries()).stream().map(ZipEntry::getName).sorted().toList();
            assertEquals(FILES, entries);
            file.close();
        }

        // Next on the done page closes the wizard.
        next.performClick();
        TestApp.idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("export_wizard"));
    }

    @Test
    public void importUnpacksSharedZipsIntoIssueDirectory() throws Exception {
        File shared = ExportExportPage.sharedFolder(activity);
        // Only 103 is later looked up in the catalog; 202 is checked through its files and view
        // state alone.
        for (String id : new String[] {"103", "202"}) {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(shared, id + ".zip")));
            for (String name : FILES) {
                out.putNextEntry(new ZipEntry(name));
                out.write((id + name).getBytes(StandardCharsets.UTF_8));
            }
            // Closing writes the zip's central directory, without which the file cannot be read as
            // a zip.
            out.close();
        }
        WizardFragment wizard = openWizard(R.id.importButton, "import_wizard");
        Button next = (Button) wizard.getView().findViewById(R.id.nextButton);
        next.performClick();
        // After two taps, 103.zip must already be copied into the archive folder.
        next.performClick();
        assertTrue(new File(ServicePlusSettings.instance.archivePath, "103.zip").exists());
        next.performClick();
        assertEquals("decompression_page", wizard.pageTreeProvider.currentPage.getKey());
        // Next is disabled while unpacking runs.
        assertFalse(next.isEnabled());

        // Next becoming enabled again marks the end of unpacking.
        TestApp.waitFor(next::isEnabled);
        for (String id : new String[] {"103", "202"}) {
            for (String name : FILES) {
                File file = new File(ServicePlusSettings.instance.issuesDirectory + id, name);
                assertEquals(id + name, FileUtils.readFileToString(file, StandardCharsets.UTF_8));
            }
            // Each unpacked id is stored with view state 3.
            assertEquals(3, activity.getSharedPreferences(ProductStore.VIEW_STATES, 0).getInt(id, 0));
        }
        assertEquals(3, ProductStore.getInstance().catalog.findProduct(103, 0).downloadState);
    }

    /** Chooses Import / Export in the drawer, then the button of one wizard. */
    private WizardFragment openWizard(int button, String tag) {
        ListView drawer = activity.drawerList;
        // Header views come before the titles, so their count is added to the title's index.
        int position = drawer.getHeaderViewsCount() + StartApp.drawerTitles(drawer).indexOf("Import / Export");
        // The row is built by the adapter and passed as the clicked view, with the adapter's own
        // id for that position.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position,
                drawer.getItemIdAtPosition(position));
        TestApp.idle();
        activity.findViewById(button).performClick();
        TestApp.idle();
        return (WizardFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static View pageView(WizardFragment wizard, int position) {
        // The tag FragmentPagerAdapter gives the page at this position of wizardPager.
        return wizard.getSupportChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.wizardPager + ":" + position).getView();
    }

    private static void click(ListView list, int position) {
        // A row built by the adapter is passed as the clicked view, and the position is used as
        // the id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
