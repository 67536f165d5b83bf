/*
 * Drives WhiteLabelActivity's library screen in Robolectric against a local ServicePlusServer that
 * TestApp starts. openLibrary edits the served library.json and seeds a view state for 101 and a
 * favorites row for 102 before launch. After the config arrives it copies 101's issue.xml and, in
 * the full setup, writes an empty 103.zip, then reload makes the library pick this up. page,
 * cells, pages and header build views from the pager fragments' adapters, so assertions see what
 * the adapters would draw.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.applib.ServiceLocator;
import com.alvavex.svenbenny.applib.fragments.SessionState;
import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssuePreviewAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.IssuePreviewFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.IssuesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.pages.BaseIssueListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import texas.fish.game2013.R;

/** The library's tabs, search, banners and archive button, and the issue preview. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    WhiteLabelActivity activity;
    IssuesFragment library;

    @After
    public void tearDown() {
        TestApp.close(controller, server);
    }

    /** Starts with 101 downloaded and 102 bookmarked; full: 103 archived and two banners, else one. */
    void openLibrary(boolean full) throws Exception {
        server = TestApp.startServer();
        // In the one-banner setup the served library.json is rewritten in place before launch. The
        // pattern drops each object starting with an image_url under banners/2, with the comma
        // before it, up to its first closing brace, so `, {"image_url": "banners/2.jpg", "x": 1}`
        // goes whole.
        if (!full) {
            Path json = new File(server.dataDir, "v5/library.json").toPath();
            Files.write(json, new String(Files.readAllBytes(json), StandardCharsets.UTF_8)
                    .replaceAll(",\\s*\\{\"image_url\": \"banners/2[^}]*}", "").getBytes(StandardCharsets.UTF_8));
        }
        // Written before launch, so the value is already there when the app first reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("AlvaVexStoreItemViewStates", 0).edit().putInt("101", 3).commit();
        ContentValues bookmark = new ContentValues();
        bookmark.put("issue_id", "/issues/102");
        // setupService creates the service so its database can be written directly; the row's path
        // form "/issues/102" is how issue 102 becomes bookmarked.
        Robolectric.setupService(FavoritesService.class).db.getWritableDatabase().insert("favorites", null, bookmark);
        controller = TestApp.launch(new Intent(Intent.ACTION_MAIN));
        activity = controller.get();
        // The files below are written after launch, which is why openLibrary ends with reload
        // rather than relying on the library the launch loaded.
        TestApp.waitForConfig();
        File issue = new File(ServicePlusSettings.instance.issuesDirectory, "101");
        issue.mkdirs();
        Files.copy(new File(server.dataDir, "v5/issues/101/content/issue.xml").toPath(), issue.toPath().resolve("issue.xml"));
        if (full) {
            new File(ServicePlusSettings.instance.archivePath, "103.zip").createNewFile();
        }
        reload();
    }

    /** Chooses Library: resuming it reloads the library from the server. */
    void reload() throws InterruptedException {
        // The wait compares by reference, so any new Library object ends it, even one equal to the
        // old.
        Library before = ServicePlusSettings.instance.library;
        choose(activity, "Library");
        TestApp.waitFor(() -> ServicePlusSettings.instance.library != before);
        // The library is set before its event is posted: let the event arrive.
        Thread.sleep(200);
        TestApp.idle();
        library = (IssuesFragment) activity.fragmentManager.findFragmentByTag(WhiteLabelActivity.issuesTitle);
    }

    /** Taps the drawer row of title. */
    static void choose(WhiteLabelActivity activity, String title) {
        ListView drawer = activity.drawerList;
        // ListView positions count header rows, so the header count is added to the title's index;
        // with one header and Library third among the titles, position is 1 + 2 = 3.
        int position = drawer.getHeaderViewsCount() + StartApp.drawerTitles(drawer).indexOf(title);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position,
                drawer.getItemIdAtPosition(position));
    }

    /**
     * The pager's fragment for tab i, found by the tag FragmentPagerAdapter gives its pages; null
     * for a tab not yet created.
     */
    BaseIssueListFragment page(int i) {
        return (BaseIssueListFragment) library.getSupportChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
    }

    /** The issue cells of a page, as its adapter draws them. */
    List<View> cells(int page) {
        BaseIssueListFragment p = page(page);
        List<View> cells = new ArrayList<>();
        // Rows are built from the adapter, not the laid-out list, so off-screen rows count too;
        // hidden cells are skipped, so a last row with one issue in two slots adds one cell.
        for (int r = 0; r < p.adapter.getCount(); r++) {
            ViewGroup row = (ViewGroup) p.adapter.getView(r, null, p.issueList);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i).getVisibility() == View.VISIBLE) cells.add(row.getChildAt(i));
            }
        }
        return cells;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The titles shown on each page. */
    String pages() {
        List<List<String>> pages = new ArrayList<>();
        // Always reads four tabs, as the full setup has; the result prints like [[Spring Issue,
        // Summer Issue], [Spring Issue], [], []] for direct comparison.
        for (int page = 0; page < 4; page++) {
            List<String> titles = new ArrayList<>();
            for (View cell : cells(page)) titles.add(text(cell, R.id.issue_title));
            pages.add(titles);
        }
        return pages.toString();
    }

    View header() {
        ListView list = page(0).issueList;
        // For a position in the header range HeaderViewListAdapter returns the header view itself,
        // so visibility changes on the live header show here.
        return ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
    }

    @Test
    public void tabsListTheCatalogByPage() throws Exception {
        openLibrary(true);
        PagerAdapter pages = ((ViewPager) library.getView().findViewById(R.id.viewPager)).getAdapter();
        assertEquals(4, pages.getCount());
        // Tab 0 lists every issue, tab 1 only Spring (101, which Read later removes from it), tab
        // 2 the bookmarked Summer (102) and tab 3 the archived Welcome (103).
        assertEquals("Archived", pages.getPageTitle(3));
        // The subscription is no issue, so no page lists it.
        assertEquals("[[Spring Issue, Summer Issue, Welcome Issue], [Spring Issue], [Summer Issue], [Welcome Issue]]",
                pages());
    }

    @Test
    public void searchFiltersEveryPageFromThreeLetters() throws Exception {
        openLibrary(true);
        // The library's menu, made in a menu of the platform's own kind.
        Menu menu = new PopupMenu(activity, page(0).issueList).getMenu();
        library.onCreateOptionsMenu(menu, activity.getMenuInflater());
        MenuItem search = menu.findItem(R.id.search);
        String unfiltered = pages();
        search.expandActionView();
        TestApp.idle();
        // Open search hides the header's sections.
        assertEquals(View.GONE, header().findViewById(R.id.bannerFrame).getVisibility());
        SearchView searchView = (SearchView) search.getActionView();
        // Passing false for submit only changes the text; with two letters every page is
        // unchanged, since filtering starts at three.
        searchView.setQuery("su", false);
        assertEquals(unfiltered, pages());
        // With "sum" each page keeps only titles matching it, ignoring case, so pages without
        // Summer Issue come back empty.
        searchView.setQuery("sum", false);
        assertEquals("[[Summer Issue], [], [Summer Issue], []]", pages());
        search.collapseActionView();
        TestApp.idle();
        assertEquals(unfiltered, pages());
        assertEquals(View.VISIBLE, header().findViewById(R.id.bannerFrame).getVisibility());
    }

    @Test
    public void bannersRotateAndArchiveButtonShowsForAZip() throws Exception {
        openLibrary(true);
        View header = header();
        ViewPager banners = (ViewPager) header.findViewById(R.id.bannerView);
        assertEquals(2, banners.getChildCount());
        assertEquals(View.VISIBLE, header.findViewById(R.id.bannerPagerIndicator).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.featured_content_archive_button).getVisibility());
        // The library's banner display time is 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // One display time moves banner 0 to 1; the next wraps back to 0 since there are only two.
        assertEquals(1, banners.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(0, banners.getCurrentItem());
    }

    @Test
    public void oneBannerShowsNoIndicator() throws Exception {
        openLibrary(false);
        assertEquals(1, ((ViewPager) header().findViewById(R.id.bannerView)).getChildCount());
        assertEquals(View.GONE, header().findViewById(R.id.bannerPagerIndicator).getVisibility());
    }

    /**
     * Collects PurchaseProductEvent posts; EventBus finds handlers by the public method name
     * onEvent and its parameter type.
     */
    public static class Purchases {
        final List<PurchaseProductEvent> events = new ArrayList<>();

        public void onEvent(PurchaseProductEvent event) {
            events.add(event);
        }
    }

    @Test
    public void issueButtonReadsDownloadsOrBuysByState() throws Exception {
        openLibrary(false);
        List<View> cells = cells(0);
        // With openLibrary(false) page 0 shows Spring (101, downloaded) as Read, Summer (102) as
        // Buy $2.99 and Welcome (103) as Download.
        assertEquals("Read", text(cells.get(0), R.id.issue_action));
        assertEquals("Buy $2.99", text(cells.get(1), R.id.issue_action));
        assertEquals("Download", text(cells.get(2), R.id.issue_action));
        Purchases purchases = new Purchases();
        // Registered only around the click; EventBus calls onEvent on the posting thread, so the
        // event is listed once performClick returns.
        EventBus.getDefault().register(purchases);
        cells.get(1).findViewById(R.id.issue_action).performClick();
        EventBus.getDefault().unregister(purchases);
        assertEquals("Summer Issue", purchases.events.get(0).mProduct.title);

        cells.get(2).findViewById(R.id.issue_action).performClick();
        TestApp.idle();
        assertFalse(cells(0).get(2).findViewById(R.id.issue_action).isEnabled());

        cells.get(0).findViewById(R.id.issue_action).performClick();
        // Read takes the issue off the unread page and opens it in Now Reading.
        assertEquals(0, cells(1).size());
        TestApp.idle();
        assertNotNull(((SessionState) activity.fragmentManager.findFragmentByTag(ServiceLocator.sessionStateTag)).currentIssue);
    }

    /**
     * The tall screen lets the list and the preview pager lay out the children that getChildAt
     * reads below.
     */
    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void tappingAnIssueOpensItsPreviewAndClosingRefreshesTheList() throws Exception {
        openLibrary(false);
        cells(0).get(1).performClick();
        TestApp.idle();
        IssuePreviewFragment preview = (IssuePreviewFragment) library.getSupportChildFragmentManager().findFragmentByTag("preview");
        ViewPager pager = (ViewPager) preview.getView().findViewById(R.id.issue_preview_item_pager);
        IssuePreviewAdapter adapter = (IssuePreviewAdapter) pager.getAdapter();
        assertEquals("Summer Issue", adapter.getProduct(pager.getCurrentItem()).title);
        // Welcome's page follows its download: no second one.
        View welcome = pager.getChildAt(2);
        welcome.findViewById(R.id.issue_action).performClick();
        TestApp.idle();
        assertEquals("Downloading…", text(welcome, R.id.issue_state));
        assertFalse(welcome.findViewById(R.id.issue_action).isEnabled());

        // Row 1, under the header, shows Spring and Summer. Summer's state changes without a
        // catalog notice.
        ListView list = page(0).issueList;
        ProductStore.getInstance().catalog.findProduct(102, 0).status = 1;
        TestApp.idle();
        // Child 0 of the list is the header, so child 1 is the first adapter row and its child 1
        // is Summer; it still shows Buy because nothing redrew the row.
        assertEquals("Buy $2.99", text(((ViewGroup) list.getChildAt(1)).getChildAt(1), R.id.issue_action));
        // Dismissing the preview refreshes the list, and the row now follows Summer's changed
        // status.
        ShadowDialog.getLatestDialog().dismiss();
        TestApp.idle();
        assertEquals("Download", text(((ViewGroup) list.getChildAt(1)).getChildAt(1), R.id.issue_action));

        // Welcome stays downloading after a reload, until the host finishes its one download.
        choose(activity, "About");
        TestApp.idle();
        reload();
        TestApp.idle();
        assertEquals("Downloading…", text(cells(0).get(2), R.id.issue_state));
        assertFalse(cells(0).get(2).findViewById(R.id.issue_action).isEnabled());
        // One request in the platform's DownloadManager shows the reload did not start Welcome's
        // download again.
        assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // TestApp.finishDownload returns the id the completion broadcast carries for 103;
        // receiving it moves Welcome to On this device with a Read button.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, TestApp.finishDownload(activity, 103)));
        TestApp.idle();
        assertEquals("On this device", text(cells(0).get(2), R.id.issue_state));
        assertEquals("Read", text(cells(0).get(2), R.id.issue_action));
    }
}
