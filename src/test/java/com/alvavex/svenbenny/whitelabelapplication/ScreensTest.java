/*
 * Robolectric tests that drive the white-label activity's screens against a local ServicePlus
 * server: each test opens a screen by its drawer title through show, works its views, and checks
 * what the screen renders, loads or posts. setUp starts the server, binds a FavoritesService,
 * launches the activity and waits for the app config before registering on the default EventBus.
 * The two onEvent handlers then collect purchase products and jump positions into posted, so
 * assertions read the events in the order the clicks caused them.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.applib.ServiceLocator;
import com.alvavex.svenbenny.applib.fragments.SessionState;
import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.DownloadConfirmDialog;
import com.alvavex.svenbenny.whitelabelapplication.fragments.LiveWindowFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.MyAccountFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import texas.fish.game2013.R;

/** Subscriptions popup, Favorites, Help, About, Live and My Account. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity activity;
    private FavoritesService favorites;
    /**
     * Filled by both onEvent handlers in arrival order: a ProductInfo for each purchase and the
     * vertical position for each jump. Tests read it by index, so the order of clicks within a
     * test fixes which entry holds what.
     */
    private final List<Object> posted = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        favorites = Robolectric.setupService(FavoritesService.class);
        controller = TestApp.launch(null, favorites);
        activity = controller.get();
        TestApp.waitForConfig();
        // Registered only after startup, so events posted while the activity launches never reach
        // posted.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is shared across tests, so unregistering here keeps it from delivering
        // to this finished instance.
        EventBus.getDefault().unregister(this);
        TestApp.close(controller, server);
    }

    public void onEvent(PurchaseProductEvent event) {
        posted.add(event.mProduct);
    }

    public void onEvent(JumpEvent event) {
        posted.add(event.mVerticalPosition);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T show(String title) {
        // Idling the main looper lets the fragment transaction commit before the lookup. The
        // result is null when no fragment has that tag, and a wrong type fails at the caller's
        // assignment rather than here.
        activity.showFragment(title);
        TestApp.idle();
        return (T) activity.fragmentManager.findFragmentByTag(title);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if id is not a TextView, and NullPointerException if root has
        // no such view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void subscriptionsPopupListsSubscriptionsAndItsButtonBuys() {
        // The deep link is delivered as a new intent to the running activity, which opens the
        // popup under the tag SubscriptionsPopup.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("internal://subscriptions/open")));
        TestApp.idle();
        ListView list = ((DialogFragment) activity.fragmentManager.findFragmentByTag("SubscriptionsPopup")).getView().findViewById(R.id.subscriptions_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Joining title, description and button text with | lets a single assertion show all three
        // on failure; the price is the purchase button's label.
        assertEquals("Yearly Subscription|Every issue for a year.|$19.99", text(row, R.id.product_title) + "|"
                + text(row, R.id.product_description) + "|" + text(row, R.id.purchase_button));
        row.findViewById(R.id.purchase_button).performClick();
        // The click posts a PurchaseProductEvent, which onEvent stored as posted.get(0).
        assertEquals(900, ((ProductInfo) posted.get(0)).productId);
    }

    /** Shows Favorites once the service's four bookmarks are loaded and clicks one. */
    private AbsListView clickFavorite(int position) throws Exception {
        AbsListView grid = show(WhiteLabelActivity.favoritesTitle).getView().findViewById(R.id.favoritesGridView);
        // Four is the number of bookmarks the test inserts. A negative position only opens the
        // screen and waits, without clicking.
        TestApp.waitFor(() -> grid.getAdapter().getCount() == 4);
        if (position >= 0) {
            grid.performItemClick(null, position, 0);
            TestApp.idle();
        }
        return grid;
    }

    @Test
    public void favoritesOpenJumpOfferDownloadBuyAndDelete() throws Exception {
        // Only issue 101 is put on disk, with the server's issue.xml, so its bookmark can open
        // locally while 102 and 103 have to be bought or downloaded.
        File issue = new File(ServicePlusSettings.instance.issuesDirectory + "101");
        issue.mkdirs();
        Files.copy(new File(server.dataDir, "v5/issues/101/content/issue.xml").toPath(), new File(issue, "issue.xml").toPath());
        // Stopped before the service connects.
        activity.showFragment(WhiteLabelActivity.favoritesTitle);
        controller.pause().stop().restart().resume();
        // Each row is the name, the issue folder under the issues directory, and issue_available.
        // All four point at vertical v2 number 1; only Spring is marked available, and x names no
        // issue.
        String[][] bookmarks = {{"Spring", "101", "1"}, {"Summer", "102", "0"}, {"Welcome", "103", "0"}, {"Broken", "x", "0"}};
        for (String[] each : bookmarks) {
            // Rows go straight into the service's database, and the grid picks them up;
            // clickFavorite waits until all four are shown.
            favorites.db.getWritableDatabase().execSQL("INSERT INTO favorites (bookmark_name, issue_id, vertical_id,"
                    + " vertical_num, issue_available) VALUES (?, ?, 'v2', 1, ?)", new Object[] {each[0], issue.getParent() + "/" + each[1], each[2]});
        }
        clickFavorite(0);
        // The first click on the available bookmark opens issue 101 in the session state fragment.
        assertEquals(issue.getPath(), ((SessionState) activity.fragmentManager.findFragmentByTag(ServiceLocator.sessionStateTag)).currentIssue.path);
        clickFavorite(0);
        // With its issue already open, the same bookmark posts a jump instead: the position is 1,
        // the same value as the row's vertical_num.
        assertEquals(1, posted.get(0));
        clickFavorite(1);
        // Summer's issue is not available, so the click offers it for purchase; the second posted
        // entry is the ProductInfo for issue 102.
        assertEquals(102, ((ProductInfo) posted.get(1)).issueId);
        clickFavorite(2);
        // Searched among the platform fragments, because the support Fragment here extends
        // android.app.Fragment.
        assertTrue(activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DownloadConfirmDialog));
        // Yes downloads the issue.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(1, ProductStore.getInstance().catalog.findProduct(103, 0).downloadState);
        clickFavorite(3);
        // The path ending in x matches no issue, so the app answers with a toast rather than
        // opening anything.
        assertEquals("Unable to find this issue", ShadowToast.getTextOfLatestToast());

        AbsListView grid = clickFavorite(-1);
        // Rows 1 and 3 are Summer and Broken. The delete is sent straight to the grid's
        // multi-choice callback and action mode, read from AbsListView's private fields, so no
        // action bar has to be clicked.
        grid.setItemChecked(1, true);
        grid.setItemChecked(3, true);
        AbsListView.MultiChoiceModeListener choice = ReflectionHelpers.getField(grid, "mMultiChoiceModeCallback");
        choice.onActionItemClicked(ReflectionHelpers.getField(grid, "mChoiceActionMode"), new RoboMenuItem(R.id.delete));
        // Four rows minus the two deleted leaves two.
        TestApp.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(favorites.db.getReadableDatabase(), "favorites", "bookmark_name IN ('Summer', 'Broken')"));
    }

    @Test
    public void helpUnzipsDemoWithProgressOnceAndShowsIt() throws Exception {
        // Left before its copy starts: the copy is dropped.
        PausedExecutorService copy = new PausedExecutorService();
        // AsyncTasks now go to the paused executor, so Help's copy is queued but does not run
        // until runAll, after Now Reading has replaced Help.
        ShadowPausedAsyncTask.overrideExecutor(copy);
        show(WhiteLabelActivity.helpTitle);
        show(WhiteLabelActivity.nowReadingTitle);
        copy.runAll();
        // Restores the default executor, so the second visit to Help runs its copy normally.
        ShadowPausedAsyncTask.reset();
        View help = show(WhiteLabelActivity.helpTitle).getView();
        TestApp.waitFor(() -> help.findViewById(R.id.progress_container).getVisibility() == View.GONE);
        ProgressBar bar = help.findViewById(R.id.progress_bar);
        // A finished copy leaves the bar full: its maximum is above zero and its progress equals
        // it.
        assertTrue(bar.getMax() > 0 && bar.getProgress() == bar.getMax());
        show(WhiteLabelActivity.nowReadingTitle);
        View again = show(WhiteLabelActivity.helpTitle).getView();
        // The third visit finds the demo already unpacked, and its progress is hidden at once;
        // this is checked without waiting.
        assertEquals(View.GONE, again.findViewById(R.id.progress_container).getVisibility());
    }

    @Test
    public void aboutShowsBuildDeviceAndLicences() throws Exception {
        View about = show(WhiteLabelActivity.aboutTitle).getView();
        // The expected build number comes from the package manager, so the check follows whatever
        // versionCode the build sets.
        int build = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        assertEquals("Build " + build, text(about, R.id.build_no));
        assertEquals(DeviceInfo.getDeviceId(activity), text(about, R.id.device_id));
        about.findViewById(R.id.license_button).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Universal Image Loader"));
    }

    private boolean externalBrowserShown() {
        LiveWindowFragment live = show(WhiteLabelActivity.liveTitle);
        // Rebuilding the options menu and idling makes the item's visibility reflect the current
        // config before it is read.
        activity.invalidateOptionsMenu();
        TestApp.idle();
        // Each call also checks that the Live page loaded the configured URL on the local server.
        assertEquals(server.url() + "live.html", shadowOf(live.webView).getLastLoadedUrl());
        return live.optionsMenu.findItem(R.id.externalBrowser).isVisible();
    }

    @Test
    public void liveLoadsConfigUrlWithExternalBrowserItemOnlyWhenAllowed() throws Exception {
        assertTrue(externalBrowserShown());
        show(WhiteLabelActivity.nowReadingTitle);
        File config = new File(server.dataDir, "v5/app_config.json");
        // Flips the flag in the served copy of the config on disk; the replace matches only the
        // exact text browser": true, spacing included.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("browser\": true", "browser\": false"));
        ServicePlusSettings.instance.fetchAppConfig();
        TestApp.waitFor(() -> !ServicePlusSettings.instance.appConfig.showLiveWindowExternalBrowserButton());
        assertFalse(externalBrowserShown());
    }

    @Test
    public void myAccountSendsSessionTokenAndInitialLaunchOnce() throws Exception {
        ServicePlusSettings.instance.sessionToken = "t0k";
        // With the config cleared, the fragment loads before any config exists; that first load is
        // the one expected to carry initial_launch=1.
        ServicePlusSettings.instance.appConfig = null;
        MyAccountFragment account = show(WhiteLabelActivity.myAccountTitle);
        TestApp.waitFor(() -> shadowOf(account.webView).getLastLoadedUrl() != null);
        String first = shadowOf(account.webView).getLastLoadedUrl();
        assertTrue(first, first.startsWith(server.url() + "my_account.html?") && first.contains("session_token=t0k") && first.contains("initial_launch=1"));
        ServicePlusSettings.instance.fetchAppConfig();
        // Refetching the config makes the fragment load again; the wait ends as soon as the URL
        // differs from the first one.
        TestApp.waitFor(() -> !first.equals(shadowOf(account.webView).getLastLoadedUrl()));
        // The second load carries only the token, so initial_launch is sent once.
        assertEquals(server.url() + "my_account.html?session_token=t0k", shadowOf(account.webView).getLastLoadedUrl());
    }
}
