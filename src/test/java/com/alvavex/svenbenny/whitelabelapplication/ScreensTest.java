package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import texas.fish.game2013.R;

/** Jobs 9-14: subscriptions popup, Favorites, Help, About, Live and My Account. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity activity;
    private FavoritesService favorites;
    private final List<Object> posted = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        Application app = RuntimeEnvironment.getApplication();
        favorites = Robolectric.setupService(FavoritesService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FavoritesService.class), favorites.onBind(null));
        controller = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        activity = controller.get();
        TestApp.waitFor(() -> ServicePlusSettings.instance.appConfigLoaded);
        b.a.a.c_2.a().a(this);
    }

    @After
    public void tearDown() {
        b.a.a.c_2.a().c(this);
        controller.pause().stop().destroy();
        server.stop();
    }

    public void onEvent(PurchaseProductEvent event) {
        posted.add(event);
    }

    public void onEvent(JumpEvent event) {
        posted.add(event);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T show(String title) {
        activity.showFragment(title);
        TestApp.idle();
        return (T) activity.fragmentManager.a(title);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void subscriptionsPopupListsSubscriptionsAndItsButtonBuys() {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("internal://subscriptions/open")));
        TestApp.idle();
        ListView list = ((n) activity.fragmentManager.a("SubscriptionsPopup")).getView().findViewById(R.id.subscriptions_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Yearly Subscription", text(row, R.id.product_title));
        assertEquals("Every issue for a year.", text(row, R.id.product_description));
        assertEquals("$19.99", text(row, R.id.purchase_button));
        row.findViewById(R.id.purchase_button).performClick();
        assertEquals(900, ((PurchaseProductEvent) posted.get(0)).mProduct.productId);
    }

    private void bookmark(String name, String issue, int available) {
        ContentValues values = new ContentValues();
        values.put("bookmark_name", name);
        values.put("issue_id", issue);
        values.put("vertical_id", "v2");
        values.put("vertical_num", 1);
        values.put("issue_available", available);
        favorites.db.getWritableDatabase().insert("favorites", null, values);
    }

    /** Shows Favorites once the service's bookmarks are loaded and clicks one. */
    private AbsListView clickFavorite(int position) throws Exception {
        show(WhiteLabelActivity.favoritesTitle);
        AbsListView grid = activity.fragmentManager.a(WhiteLabelActivity.favoritesTitle).getView().findViewById(R.id.favoritesGridView);
        TestApp.waitFor(() -> grid.getAdapter().getCount() == 4);
        if (position >= 0) {
            grid.performItemClick(null, position, 0);
            TestApp.idle();
        }
        return grid;
    }

    @Test
    public void favoritesOpenJumpOfferDownloadBuyAndDelete() throws Exception {
        String issues = ServicePlusSettings.instance.issuesDirectory;
        File issue = new File(issues + "101");
        issue.mkdirs();
        Files.copy(new File(server.dataDir, "v5/issues/101/content/issue.xml").toPath(), new File(issue, "issue.xml").toPath());
        bookmark("Spring inside", issues + "101", 1);
        bookmark("Summer", issues + "102", 0);
        bookmark("Welcome", issues + "103", 0);
        bookmark("Broken", "no-number", 0);

        clickFavorite(0);
        assertEquals(issue.getPath(), ((SessionState) activity.fragmentManager.a(ServiceLocator.sessionStateTag)).currentIssue.path);
        clickFavorite(0);
        assertEquals(1, ((JumpEvent) posted.get(0)).mVerticalPosition);
        clickFavorite(1);
        assertEquals(102, ((PurchaseProductEvent) posted.get(1)).mProduct.issueId);
        clickFavorite(2);
        assertTrue(activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DownloadConfirmDialog));
        clickFavorite(3);
        assertEquals("Unable to find this issue", ShadowToast.getTextOfLatestToast());

        AbsListView grid = clickFavorite(-1);
        grid.setItemChecked(1, true);
        grid.setItemChecked(3, true);
        AbsListView.MultiChoiceModeListener choice = ReflectionHelpers.getField(grid, "mMultiChoiceModeCallback");
        choice.onActionItemClicked(ReflectionHelpers.getField(grid, "mChoiceActionMode"), new RoboMenuItem(R.id.delete));
        TestApp.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(favorites.db.getReadableDatabase(), "favorites", "bookmark_name IN ('Summer', 'Broken')"));
    }

    @Test
    public void helpUnzipsDemoWithProgressOnceAndShowsIt() throws Exception {
        View help = show(WhiteLabelActivity.helpTitle).getView();
        TestApp.waitFor(() -> help.findViewById(R.id.progress_container).getVisibility() == View.GONE);
        ProgressBar bar = help.findViewById(R.id.progress_bar);
        assertTrue(bar.getMax() > 0 && bar.getProgress() == bar.getMax());
        assertTrue(text(help, R.id.progress_text).endsWith(" 100 %"));
        show(WhiteLabelActivity.nowReadingTitle);
        View again = show(WhiteLabelActivity.helpTitle).getView();
        assertEquals(View.GONE, again.findViewById(R.id.progress_container).getVisibility());
    }

    @Test
    public void aboutShowsBuildDeviceAndLicences() throws Exception {
        View about = show(WhiteLabelActivity.aboutTitle).getView();
        int build = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        assertEquals("Build " + build, text(about, R.id.build_no));
        assertEquals(DeviceInfo.getDeviceId(activity), text(about, R.id.device_id));
        about.findViewById(R.id.license_button).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Universal Image Loader"));
    }

    private boolean externalBrowserShown() {
        LiveWindowFragment live = show(WhiteLabelActivity.liveTitle);
        activity.invalidateOptionsMenu();
        TestApp.idle();
        assertEquals(server.url() + "live.html", shadowOf(live.webView).getLastLoadedUrl());
        return live.optionsMenu.findItem(R.id.externalBrowser).isVisible();
    }

    @Test
    public void liveLoadsConfigUrlWithExternalBrowserItem() {
        assertTrue(externalBrowserShown());
    }

    @Test
    public void liveHidesExternalBrowserItemWhenConfigSaysSo() throws Exception {
        File config = new File(server.dataDir, "v5/app_config.json");
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("\"live_window_external_browser\": true", "\"live_window_external_browser\": false"));
        ServicePlusSettings.instance.fetchAppConfig();
        TestApp.waitFor(() -> !ServicePlusSettings.instance.appConfig.showLiveWindowExternalBrowserButton());
        assertFalse(externalBrowserShown());
    }

    @Test
    public void myAccountSendsSessionTokenAndInitialLaunchOnce() throws Exception {
        ServicePlusSettings.instance.sessionToken = "t0k";
        MyAccountFragment account = show(WhiteLabelActivity.myAccountTitle);
        String first = shadowOf(account.webView).getLastLoadedUrl();
        assertTrue(first, first.startsWith(server.url() + "my_account.html?") && first.contains("session_token=t0k") && first.contains("initial_launch=1"));
        ServicePlusSettings.instance.fetchAppConfig();
        TestApp.waitFor(() -> !first.equals(shadowOf(account.webView).getLastLoadedUrl()));
        assertEquals(server.url() + "my_account.html?session_token=t0k", shadowOf(account.webView).getLastLoadedUrl());
    }
}
