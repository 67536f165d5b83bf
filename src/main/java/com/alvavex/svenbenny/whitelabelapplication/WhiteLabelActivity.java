/*
 * Runs the app's main screen. It builds the navigation drawer from build flags and resources,
 * swaps content fragments by drawer title, and sends bus events and internal links to the right
 * screen. Drawer titles are static strings filled in onCreate; showFragment matches its argument
 * against them, uses the title as tag and back stack name, and creates or reuses the fragment.
 * Finished issue downloads pass from the download manager through preferences into decompression,
 * a server post and a view state update, and posts that throw are kept in a second preferences
 * file. Those kept posts are replayed when the app config arrives, and the same event also sets up
 * analytics, the inclusive issue dialog, the My Account entry and the sharing item.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.ActionBar;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import com.appboy.ui.AppboyFeedbackFragment;
import com.alvavex.svenbenny.applib.NavigationDrawerAdapter;
import com.alvavex.svenbenny.applib.ServiceLocator;
import com.alvavex.svenbenny.applib.analytics.AnalyticsConfig;
import com.alvavex.svenbenny.applib.analytics.AnalyticsManager;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.applib.fragments.AlertsFragment;
import com.alvavex.svenbenny.applib.fragments.FeedbackFragment;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.events.InternalLinkEvent;
import com.alvavex.svenbenny.mibkit.events.ScrubberEvent;
import com.alvavex.svenbenny.mibkit.utils.MibLogger;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;
import com.alvavex.svenbenny.whitelabelapplication.events.DecompressIssueEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.SubscriptionPopupEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.AboutFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.FavoritesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.HelpFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.ImportExportFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.IssuesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.LiveWindowFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.MyAccountFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.SubscriptionsFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.pages.ArchiveFragment;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import texas.fish.game2013.R;

/**
 * Top level control of the whole app.
 * <p>Extends {@link com.alvavex.svenbenny.applib.ServiceLocator} </p>
 */
public class WhiteLabelActivity extends ServiceLocator {

    static final String TAG = WhiteLabelActivity.class.getSimpleName();
	/**
	 * Set true in onCreate when the konrad boolean resource is true; it gates both the
	 * import/export drawer entry and the import/export branch of showFragment.
	 */
	public static boolean konradEnabled = false;
    /**
     * Read in onCreate to add My Account to the drawer, then overwritten from the app config in
     * the config handler unless the app is restricted.
     */
    public static boolean subscriptionApiEnabled = false;
    /**
     * Read from the brand_live_enabled resource in onCreate; when false the Live entry is left out
     * of the drawer.
     */
    public static boolean liveEnabled = false;
    /**
     * Either this flag or isPreviewBuild makes the app restricted. That turns off the drawer
     * indicator, drops the Issues, Favorites and Import/Export entries, skips the inclusive issue
     * dialog and keeps the config from changing subscriptionApiEnabled.
     */
    public static boolean isKioskMode = false;
    public static boolean isPreviewBuild = false;
    /**
     * Values that the brand_start_in string may hold, compared exactly in the DecompressEvent
     * handler to pick the first screen once the issue directory is unpacked; any other value
     * leaves the current screen.
     */
    private static String startPageLibrary = "Library";
    private static String startPageMyAccount = "MyAccount";
    private static String startPageLive = "Live";
    /**
     * Preferences file and key that record whether the inclusive issue dialog is still due. The
     * key reads as true when absent and is written false just before the dialog opens, so it shows
     * once until the app data is cleared.
     */
    private static String inclusiveIssuePrefsName = "InclusiveIssuePreferences";
    private static String inclusiveIssueFirstKey = "InclusiveIssueFirst";

    /**
     * Filled from string resources in onCreate. Because showFragment tests them in a fixed else-if
     * order, two titles with the same text would always resolve to the earlier branch.
     */
    public static String aboutTitle;
	public static String archiveTitle;
	public static String alertsTitle;
    public static String feedbackTitle;
    public static String importExportTitle;
    public static String favoritesTitle;
    public static String helpTitle;
    public static String liveTitle;
    public static String myAccountTitle;
    public static String issuesTitle;

	/**
	 * Cached fragments: showFragment creates each one once and reuses it whenever the fragment
	 * manager holds nothing under that title's tag. Help has no cache and is built anew each time.
	 */
	Fragment aboutFragment;
	Fragment alertsFragment;
    Fragment feedbackFragment;
    Fragment importExportFragment;
    Fragment favoritesFragment;
    Fragment liveFragment;
    Fragment myAccountFragment;
    Fragment issuesFragment;
    Fragment archiveFragment;


    /**
     * Find out if there has been a download started but completed while the app wasn't open.
     * If there is, set that issue as available.
     */
    protected final void restorePendingDownloads() {
        // Each pending download sits in the view-state preferences under a key of the form
        // <id>_downloadID, holding the download manager id, with the matching mib id stored under
        // <id>_MibId.
        SharedPreferences preferences = getSharedPreferences(ProductStore.VIEW_STATES, MODE_PRIVATE);
        Map<String, ?> keys = preferences.getAll();

        for (String key : keys.keySet()) {
            if (key.contains("_downloadID")) {
                long downloadId = preferences.getLong(key, 0);

                // A stored id of 0 means nothing to restore, and a null URI from the download
                // manager means the download has not completed successfully, so no work is done
                // for that key.
                if (downloadId != 0) {
                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                    Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                    if (uri != null) {
                        // Worked example: key 1234_downloadID gives the prefix 1234, so the mib id
                        // is read from 1234_MibId and the issue id becomes 1234; a prefix that is
                        // not a number leaves the issue id at -1.
                        String id = key.substring(0, key.indexOf("_downloadID"));
                        int mibId = preferences.getInt(id + "_MibId", -1);

                        long issueId = -1;
                        try {
                            issueId = Long.valueOf(id);
                        } catch (NumberFormatException ex) {

                        }


                        // Without a stored mib id the server is not told, but the file is still
                        // unpacked and marked below. When postDownloadComplete throws
                        // IllegalStateException, the id and mib id pair is saved and sent again
                        // from the app config handler.
                        if (mibId != -1) {
                            try {
                                ServicePlusSettings.instance.postDownloadComplete(issueId, mibId, new DownloadCompleteCallback(this, id, mibId));
                            } catch (IllegalStateException ex) {
                                // Remember the download so it can be posted later.
                                getSharedPreferences(downloadCompletePrefsName, MODE_PRIVATE).edit().putInt(id, mibId).apply();
                            }
                        }


                        // The uri is a content URI: the file's path is the download's local URI.
                        android.database.Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                        // Reads the single row of a query filtered by this download id to get its
                        // local file URI; the cursor is closed before the path is handed to the
                        // decompressor.
                        cursor.moveToFirst();
                        String path = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                        cursor.close();

                        decompressor.decompress(path, null);
                        // After decompression is started, the issue's view state is set to 3 and a
                        // delivered analytics event is posted with the mib id as its issue
                        // parameter.
                        ProductStore.getInstance().setViewState(issueId, 3);

                        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                        analyticsEvent.mEventDescription = "Issue Delivered";
                        analyticsEvent.mParameters.put("issue", String.valueOf(mibId));


                        EventBus.getDefault().post(analyticsEvent);
                    }
                }
            }
        }
    }

    /**
     * Maps an issue id string to its mib id for finished downloads whose completion post threw.
     * restorePendingDownloads writes it, and the app config handler reads it back and posts each
     * entry.
     */
    static String downloadCompletePrefsName = "DownloadCompletePreferences";

    /**
     * Gets called when a download is finished
     */
    private final BroadcastReceiver downloadCompleteReceiver = new DownloadCompleteReceiver(this);


    /**
     * Gets called when a download notification is clicked
     */
    private final BroadcastReceiver downloadNotificationReceiver = new DownloadNotificationReceiver(this);


    /**
     * Sets up the drawer toggle, crash reporting, flags, download receivers, titles and the
     * incoming intent, then builds the drawer list. The titles must exist before the intent is
     * handled, since an internal link ends in showFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restricted builds hide the drawer indicator; the drawer list is still built below, only
        // with fewer entries.
        if (isPreviewBuild || isKioskMode) {
            setDrawerIndicatorEnabled(false);
        } else {
            setDrawerIndicatorEnabled(true);
        }

        getActionBar().setIcon(R.drawable.app_icon);

        // The same drawerColor object is passed to the toggle and later recoloured by
        // showFragment.
        drawerToggle = new BadgeDrawerToggle(this, this, drawerLayout,
                R.drawable.ic_drawer, 0, 0,
                drawerColor);

        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);

        com.crashlytics.android.Crashlytics.start(this);

        // Import / export is only available with konrad
        Resources res = getResources();
        if (res.getBoolean(R.bool.konrad))
            konradEnabled = true;
        else
            importExportFragment = null;

        liveEnabled = res.getBoolean(R.bool.brand_live_enabled);

        // Both receivers are registered here and unregistered in onDestroy. The pair must stay
        // together, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        registerReceiver(downloadNotificationReceiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));

        // Navigation drawer titles
        nowReadingTitle = res.getString(R.string.nowreading_title);
        // showFragment and the internal link handler compare against these values, so they must be
        // set before the intent below is handled.
        issuesTitle = res.getString(R.string.issues_title);
        favoritesTitle = res.getString(R.string.favorites_title);
        myAccountTitle = res.getString(R.string.myaccount_title);
        alertsTitle = res.getString(R.string.alerts_title);
        feedbackTitle = res.getString(R.string.feedback_title);
        liveTitle = res.getString(R.string.live_title);
        helpTitle = res.getString(R.string.help_title);
        importExportTitle = res.getString(R.string.import_export_title);
        aboutTitle = res.getString(R.string.about_title);
        archiveTitle = res.getString(R.string.archive_title);

        // Handle incoming intent
        Intent intent = getIntent();

        if (intent != null) {
            // A relaunch from the recent apps list carries the old intent again. Skipping it keeps
            // an internal link from being followed a second time.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                // This activity was not launched from history.
                // If the intent held an internal link it has been handled, so replace the intent.
                if (handleInternalLinkIntent(intent) == false) {
                    // No internal link found
                } else {
                    // Internal link handled. Replace the intent
                    intent = new Intent(Intent.ACTION_MAIN);
                    // With a plain ACTION_MAIN intent in place, later getIntent calls no longer
                    // see the handled link.
                    setIntent(intent);
                }
            }
        }

        // prepare list items for navigation drawer
        List<Pair<Integer, String>> drawerItems = new ArrayList<Pair<Integer, String>>();

        // With every flag on in an unrestricted build the order is Now Reading, Issues, Favorites,
        // My Account, Alerts, Feedback, Live, Help, Import/Export, About. The config handler
        // relies on My Account sitting at index 3.
        boolean isAppRestricted = isPreviewBuild || isKioskMode;

        drawerItems.add(new Pair(R.drawable.now_reading, nowReadingTitle));
        if (!isAppRestricted) {
            drawerItems.add(new Pair(R.drawable.library, issuesTitle));
            drawerItems.add(new Pair(R.drawable.favorites, favoritesTitle));// Favorites
        }
        if (subscriptionApiEnabled) {
            drawerItems.add(new Pair(R.drawable.my_account, myAccountTitle));// My Account
        }
        if (appboyEnabled) {
            drawerItems.add(new Pair(R.drawable.alerts, alertsTitle));// Alerts
            drawerItems.add(new Pair(R.drawable.feedback, feedbackTitle));// Feedback
        }
        if (liveEnabled) {
            drawerItems.add(new Pair(R.drawable.live, liveTitle));
        }
        drawerItems.add(new Pair(R.drawable.help, helpTitle));// Help
        if (konradEnabled && !isAppRestricted) {
            drawerItems.add(new Pair(R.drawable.import_export, importExportTitle));// Import / Export
        }
        drawerItems.add(new Pair(R.drawable.about, aboutTitle));// About

        // Add logo at top of drawer.
        if (drawerHeader == null) {
            // The header is only inflated while drawerHeader is null, so it is added to the list
            // at most once.
            drawerHeader = getLayoutInflater().inflate(R.layout.navigation_drawer_header, null);
            ImageView logo = (ImageView) drawerHeader.findViewById(R.id.nav_drawer_logo);
            // getIdentifier returns 0 when the package has no drawable named menu_top_logo, and
            // the layout's own image is then kept.
            int logoResourceId = getResources().getIdentifier("menu_top_logo", "drawable", getPackageName());
            if (logoResourceId != 0) {
                logo.setImageResource(logoResourceId);
            }
            // We have to add header BEFORE setting adapter
            drawerList.addHeaderView(drawerHeader);
        }

        // Because a header was added, the list wraps this adapter in a HeaderViewListAdapter; the
        // config handler unwraps it to insert My Account.
        drawerAdapter = new NavigationDrawerAdapter(this, this,
                0, drawerItems);

        drawerList.setAdapter(drawerAdapter);

        drawerList.setOnItemClickListener(drawerItemClickListener);
    }


    /**
     * Swap out fragments for the main content view
     *
     * @param fragment the title of the fragment to show
     */
    @Override
    protected final void showFragment(String fragment) {
        // Each branch first looks for a fragment already added under the title's tag, and sets
        // fragmentTag only when none is found. A screen already in the manager therefore gets no
        // transaction and no analytics event, and the call just closes the drawer.
        String fragmentTag = null;
        Fragment nextFragment = null;

        FragmentManager fm = fragmentManager;

        if (nowReadingTitle.equals(fragment)) {
            // Prepare to show Now Reading
            MibLogger.debug(TAG, "Now Reading");
            // With flag 0, every entry above the one named nowReadingTitle is popped but that
            // entry is kept, which brings the content frame back to Now Reading.
            fm.popBackStack(nowReadingTitle, 0);
            // Turn off the scrubber
            ScrubberEvent scrubberEvent = new ScrubberEvent();
            scrubberEvent.mAction = "off";
            EventBus.getDefault().post(scrubberEvent);
        } else {
            // Not now reading
            // Get title bar color.
            int newColorInt = getResources().getColor(R.color.solid_grey_40);

            // Every title other than Now Reading, matched or not, turns the drawer color solid
            // grey and shows the action bar; the color is only written when it differs.
            if (drawerColor.getColor() != newColorInt) {
                // Change color.
                drawerColor.setColor(newColorInt);
            }

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }

        if (issuesTitle.equals(fragment)) {
            // Prepare to show Issues
            nextFragment = fm.findFragmentByTag(issuesTitle);

            if (nextFragment == null) {
                if (issuesFragment == null) {
                    issuesFragment = new IssuesFragment();
                }
                nextFragment = issuesFragment;
                fragmentTag = fragment;
            }

        } else if (favoritesTitle.equals(fragment)) {
            // Prepare to show Favorites
            nextFragment = fm.findFragmentByTag(favoritesTitle);

            if (nextFragment == null) {
                if (favoritesFragment == null) {
                    favoritesFragment = new FavoritesFragment();
                }
                nextFragment = favoritesFragment;
                fragmentTag = fragment;
            }

        } else if (myAccountTitle.equals(fragment)) {
            // Prepare to show My Account
            nextFragment = fm.findFragmentByTag(myAccountTitle);

            if (nextFragment == null) {
                if (myAccountFragment == null) {
                    myAccountFragment = new MyAccountFragment();
                }
                nextFragment = myAccountFragment;
                fragmentTag = fragment;
            }

        } else if (alertsTitle.equals(fragment)) {
            // Prepare to show Alerts
            nextFragment = fm.findFragmentByTag(alertsTitle);

            if (nextFragment == null) {
                if (alertsFragment == null) {
                    alertsFragment = new AlertsFragment();
                }
                nextFragment = alertsFragment;
                fragmentTag = fragment;
            }

        } else if (feedbackTitle.equals(fragment)) {
            // Prepare to show Feedback
            nextFragment = fm.findFragmentByTag(feedbackTitle);

            if (nextFragment == null) {
                if (feedbackFragment == null) {
                    feedbackFragment = new FeedbackFragment();
                }
                // A close listener bound to this activity is attached each time the feedback
                // fragment is newly added.
                nextFragment = feedbackFragment;
                ((AppboyFeedbackFragment) feedbackFragment).feedbackFinishedListener = new CloseFeedbackListener(this);
                fragmentTag = fragment;
            }

        } else if (liveTitle.equals(fragment)) {
            // Prepare to show Live
            nextFragment = fm.findFragmentByTag(liveTitle);

            if (nextFragment == null) {
                if (liveFragment == null) {
                    liveFragment = new LiveWindowFragment();
                }
                nextFragment = liveFragment;
                fragmentTag = fragment;
            }

        } else if (helpTitle.equals(fragment)) {
            // Prepare to show Help
            nextFragment = fm.findFragmentByTag(helpTitle);

            if (nextFragment == null) {
                // Unlike the cached screens, Help is built fresh whenever it is not found in the
                // manager.
                nextFragment = new HelpFragment();
                fragmentTag = fragment;
            }

        } else if (aboutTitle.equals(fragment)) {
            // Prepare to show About
            nextFragment = fm.findFragmentByTag(aboutTitle);

            if (nextFragment == null) {
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }
                nextFragment = aboutFragment;
                fragmentTag = fragment;
            }

        } else if (archiveTitle.equals(fragment)) {
            // Prepare to show Archive
            nextFragment = fm.findFragmentByTag(archiveTitle);

            if (nextFragment == null) {
                if (archiveFragment == null) {
                    archiveFragment = new ArchiveFragment();
                }
                nextFragment = archiveFragment;
                fragmentTag = fragment;
            }

        } else if (importExportTitle.equals(fragment) && konradEnabled) {
            // Prepare to show Import Export
            nextFragment = fm.findFragmentByTag(importExportTitle);

            // This branch also needs konradEnabled, so with it false the import/export title
            // matches nothing and no fragment is shown.
            if (nextFragment == null) {
                if (importExportFragment == null) {
                    importExportFragment = new ImportExportFragment();
                }
                nextFragment = importExportFragment;
                fragmentTag = fragment;
            }
        }


        // Except for Archive, the stack is popped back to Now Reading first, so the new screen
        // sits just above it; Archive stacks on whatever is showing. The fragment is added rather
        // than replaced, under a back stack entry named after its tag, so Back removes only this
        // screen.
        if (nextFragment != null && fragmentTag != null) {
            if(!archiveTitle.equals(fragment)) {
                fm.popBackStack(nowReadingTitle, 0);
            }
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.content_frame, nextFragment, fragmentTag);
            transaction.addToBackStack(fragmentTag);
            transaction.commit();
        }

        // The screen event uses fragmentTag, so it is posted only when a new fragment was actually
        // added.
        if (fragmentTag != null) {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent();
            analyticsEvent.mScreenTag = fragmentTag;
            EventBus.getDefault().post(analyticsEvent);
        }

        // Close the navigation drawer.
        drawerLayout.closeDrawer(drawerList);
    }


    /**
     * Passes the title carried by a fragment switch request from the event bus straight to
     * showFragment.
     */
    @Override
    public void onEventMainThread(SwitchFragmentEvent event) {
        showFragment(event.fragment);
    }

    /**
     * An issue whose folder is on the device opens in Now Reading. Any other is downloaded: its
     * issue id is the path's last segment.
     */
    @Override
    public void onEventMainThread(LoadNewMIBEvent event) {
        // The file name must parse as a long: a path ending in /1234 that is not a directory looks
        // up product 1234 and starts its download.
        File issue = new File(event.mMIBPath);
        if (issue.isDirectory()) {
            super.onEventMainThread(event);
        } else {
            ProductStore store = ProductStore.getInstance();
            store.download(store.catalog.findProduct(Long.valueOf(issue.getName()), 0));
        }
    }

    /**
     * The activity registers itself with the application on resume and clears itself on pause and
     * destroy, so the application refers to it only while it is in the foreground.
     */
    @Override
    protected void onPause() {
        clearActiveActivity();
        super.onPause();
    }

    @Override
    protected void onResume() {
        ((WhiteLabelApplication) getApplication()).setActiveActivity(this);
        super.onResume();
    }

    /**
     * Blows away the active activity reference in the application if this activity is the current active activity
     */
    private void clearActiveActivity() {
        // Comparing with the stored activity before clearing keeps a pause here from erasing a
        // newer activity that has already registered itself.
        WhiteLabelApplication application = (WhiteLabelApplication) getApplication();

        // Only remove the activity from the context if it hasn't changed.
        if (application.activeActivity != null && application.activeActivity.equals(this)) {
            application.setActiveActivity(null);
        }
    }

    /**
     * After creation finishes, a drawer restored in its open state gets a black action bar, then
     * downloads that finished while the app was closed are processed.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (drawerLayout.isDrawerOpen(drawerList)) {
            getActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        restorePendingDownloads();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(downloadCompleteReceiver);
        unregisterReceiver(downloadNotificationReceiver);
        clearActiveActivity();
        super.onDestroy();
    }

    /**
     * Handle an internal link delivered with a new intent.
     *
     * @param intent the intent that may hold an internal link
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The result is ignored and setIntent is not called, so getIntent keeps returning the
        // intent the activity was created with.
        super.onNewIntent(intent);
        handleInternalLinkIntent(intent);
    }

    private boolean handleInternalLinkIntent(Intent intent) {
        boolean handled = false;
        Uri data = intent.getData();

        if (data != null && data.getScheme() != null && data.getScheme().equals("internal")) {

            InternalLinkEvent event = new InternalLinkEvent();
            event.mDestination = data.getSchemeSpecificPart().substring(2);
            onEvent(event);

            handled = true;
        }

        return handled;

    }

    /**
     * The destination is split on slashes: the first item names the target and the second is an id
     * or the word open. A destination with a single item gets only the superclass handling.
     */
    @Override
    public void onEvent(InternalLinkEvent event) {
        super.onEvent(event);

        String[] pathItems = event.mDestination.split("/");

        if (pathItems.length > 1) {
            String destination = pathItems[0];
            String id = pathItems[1];

            if ("issue".equalsIgnoreCase(destination)) {

                long issueId = -1;
                try {
                    issueId = Long.valueOf(id);
                } catch (NumberFormatException ex) {
                    MibLogger.error(TAG, "Unable to parse issue id", ex);
                }

                // A third item other than open opens a downloaded issue at that vertical; two
                // items, or open as the third, show the preview popup. For issue/42/v7/b3, issue
                // 42 opens at vertical v7 and block b3 if it has a mib path and download state 3.
                // With an unparsed id, the first case does nothing.
                if (pathItems.length > 2 && !"open".equalsIgnoreCase(pathItems[2])) {
                    if (issueId != -1) {
                        ProductInfo info = ProductStore.getInstance().catalog.findProduct(issueId, 0);

                        if (info == null) {
                            Toast.makeText(getApplicationContext(), "Unable to find issue", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // With no mib path, or any download state other than 3, the issue's
                        // preview is shown instead of the article.
                        String mibPath = info.mibPath;

                        // Go to an article if the issue is downloaded
                        if (TextUtils.isEmpty(mibPath) || info.downloadState != 3) {
                            // Trigger preview event...

                            IssuePreviewEvent previewEvent = new IssuePreviewEvent();
                            previewEvent.mProduct = info;
                            previewEvent.mOnlyThisProduct = true;

                            // Issues is shown before the sticky post; a sticky event stays on the
                            // bus, so a subscriber that registers afterwards still receives the
                            // preview.
                            showFragment(issuesTitle);
                            EventBus.getDefault().postSticky(previewEvent);
                        } else {
                            LoadNewMIBEvent loadNewMIBEvent = new LoadNewMIBEvent();
                            loadNewMIBEvent.mMIBPath = mibPath;
                            loadNewMIBEvent.mStartVerticalId = pathItems[2];

                            if (pathItems.length > 3) {
                                loadNewMIBEvent.mStartBlockId = pathItems[3];
                            }
                            EventBus.getDefault().post(loadNewMIBEvent);
                        }
                    }
                } else {
                    // Show the preview popup
                    IssuePreviewEvent previewEvent = new IssuePreviewEvent();
                    // This placeholder product carries only the id, as its issue id, and type 0. The id stays -1
                    // when the id text is not a number.
                    previewEvent.mProduct = new ProductInfo(getApplicationContext());
                    previewEvent.mProduct.id = previewEvent.mProduct.issueId = issueId;
                    previewEvent.mProduct.type = 0;
                    previewEvent.mOnlyThisProduct = true;

                    showFragment(issuesTitle);
                    EventBus.getDefault().postSticky(previewEvent);
                }
            }

            // The id open posts the subscription popup event, which this activity answers by
            // showing the dialog. Any other id previews that subscription as a type 1 product,
            // with id -1 when the text is not a number.
            if ("subscriptions".equalsIgnoreCase(destination)) {

                if ("open".equalsIgnoreCase(id)) {
                    EventBus.getDefault().post(new SubscriptionPopupEvent());
                } else {
                    IssuePreviewEvent previewEvent = new IssuePreviewEvent();
                    previewEvent.mProduct = new ProductInfo(getApplicationContext());
                    long subscriptionId = -1;

                    try {
                        subscriptionId = Long.valueOf(id);
                    } catch (NumberFormatException e) {
                        MibLogger.error(TAG, "Unable to parse subscription id", e);
                    }

                    previewEvent.mProduct.id = previewEvent.mProduct.productId = subscriptionId;
                    previewEvent.mProduct.type = 1;
                    previewEvent.mOnlyThisProduct = true;

                    showFragment(issuesTitle);
                    EventBus.getDefault().postSticky(previewEvent);
                }
            }

            // These are separate if statements run for every destination, not an else chain, so
            // issue/open also reaches them but matches none of the names.
            if ("open".equalsIgnoreCase(id)) {

                if ("library".equalsIgnoreCase(destination)) {
                    showFragment(issuesTitle);
                }

                if ("help".equalsIgnoreCase(destination)) {
                    showFragment(helpTitle);
                }

                if ("my_account".equalsIgnoreCase(destination)) {
                    showFragment(myAccountTitle);
                }

                if ("live".equalsIgnoreCase(destination)) {
                    showFragment(liveTitle);
                }

                if ("now_reading".equalsIgnoreCase(destination)) {
                    showFragment(nowReadingTitle);
                }
            }
        }
    }

    /**
     * Runs after the superclass handling and ignores events that are not yet done. A successful
     * unpack into the issue directory picks the start screen; any other successful unpack is
     * reported to the service through the messenger; failures get no extra handling here.
     */
    @Override
    public void onEventMainThread(DecompressEvent event) {
        super.onEventMainThread(event);

        if (!event.isDone) {
            return;
        }

        if (event.result && event.mDecompressPath.equals(getIssueDirectory())) {

            String startIn = getResources().getString(R.string.brand_start_in);
            // The comparison is exact, so the resource text must match the constant's case.
            if (startIn.equals(startPageLibrary)) {
                showFragment(issuesTitle);
            } else if (startIn.equals(startPageLive)) {
                showFragment(liveTitle);
            } else if (startIn.equals(startPageMyAccount)) {
                showFragment(myAccountTitle);

            }

            getActionBar().show();
        } else if (event.result) {
            // Notify the service that the issue is now available.

            Message message = Message.obtain();
            // The bundle's issueID is the decompression path itself, not a numeric id, and a
            // RemoteException from send is caught and not retried.
            message.what = 6;


            Bundle bundle = new Bundle();
            bundle.putString("issueID", event.mDecompressPath);
            bundle.putBoolean("isAvailable", true);
            message.setData(bundle);

            try {
                messenger.send(message);
            } catch (RemoteException e) {
            }
        }
    }


    /**
     * Acts only on a successful config load. It replays the kept download completions, then sets
     * up analytics, the inclusive issue dialog, My Account and sharing from
     * ServicePlusSettings.instance.appConfig.
     */
    public void onEventMainThread(ServicePlusGetAppConfigCompleteEvent event) {
        if (!event.success) {
            return;
        }

        boolean isAppRestricted = isPreviewBuild || isKioskMode;

        // Go through all downloads requiring posting to server and post them.
        SharedPreferences preferences = getSharedPreferences(downloadCompletePrefsName, MODE_PRIVATE);
        Map<String, ?> keys = preferences.getAll();

        for (String key : keys.keySet()) {
            try {
                // Keys are parsed as int and widened to long, so a key outside int range or not a
                // number is logged and skipped, as is a failed post; a stored mib id of 0 is
                // skipped too.
                long issueId = Integer.valueOf(key);
                int mibId = preferences.getInt(key, 0);

                if (mibId != 0) {
                    ServicePlusSettings.instance.postDownloadComplete(issueId, mibId, new KeptDownloadCompleteCallback(this, key));
                }
            } catch (IllegalStateException ex) {
                MibLogger.error(TAG, "Unable post download complete", ex);

            } catch (NumberFormatException ex) {
                MibLogger.error(TAG, "Unable post download complete", ex);
            }
        }

        // Set up analytics
        AppConfig appConfig = ServicePlusSettings.instance.appConfig;
        // One config is added for each provider whose key is not null, in a fixed order, and the
        // list is passed to the analytics manager even when empty.
        ArrayList<AnalyticsConfig> analyticsConfigs = new ArrayList<AnalyticsConfig>();

        if (appConfig.getLocalyticsKey() != null) {
            AnalyticsConfig config = new AnalyticsConfig();
            config.type = 2;
            config.key = appConfig.getLocalyticsKey();
            analyticsConfigs.add(config);
        }

        if (appConfig.getOmnitureKey() != null) {
            AnalyticsConfig config = new AnalyticsConfig();
            config.type = 4;
            config.key = appConfig.getOmnitureKey();
            config.trackingServer = appConfig.getOmnitureTrackingServer();
            analyticsConfigs.add(config);
        }

        if (appConfig.getFlurryKey() != null) {
            AnalyticsConfig config = new AnalyticsConfig();
            config.type = 3;
            config.key = appConfig.getFlurryKey();
            analyticsConfigs.add(config);
        }

        if (appConfig.getGoogleAnalyticsKey() != null) {
            AnalyticsConfig config = new AnalyticsConfig();
            config.type = 1;
            config.key = appConfig.getGoogleAnalyticsKey();
            analyticsConfigs.add(config);
        }

        AnalyticsManager.getInstance().configure(this, analyticsConfigs);


        // Inclusive Issue
        SharedPreferences prefs = getSharedPreferences(inclusiveIssuePrefsName, MODE_PRIVATE);

        // The dialog needs a non-zero inclusive issue id, an unrestricted app and the first-time
        // flag still set; clearing the flag before showing keeps it from appearing again.
        if(appConfig.getInclusiveIssueId() != 0 && !isAppRestricted && prefs.getBoolean(inclusiveIssueFirstKey, true)) {
            prefs.edit().putBoolean(inclusiveIssueFirstKey, false).apply();
            InclusiveIssueDialog.newInstance(R.string.inclusive_issue_download_dialog_title,
                    R.string.inclusive_issue_download_dialog_text,
                    appConfig.getInclusiveIssueId()).show(fragmentManager, null);
        }

        // A restricted app keeps its current subscription flag instead of taking the config's.
        if(!isAppRestricted)
            subscriptionApiEnabled = appConfig.isSubscriptionApiEnabled();

        // Index 3 counts only the wrapped adapter's items, not the header, and falls after Now
        // Reading, Issues and Favorites. getPosition relies on Pair.equals, which compares both
        // the icon and the title, so an entry that is already there blocks a second insert.
        if (subscriptionApiEnabled) {
            // Add my account
            ListAdapter adapter = ((HeaderViewListAdapter) drawerList.getAdapter()).getWrappedAdapter();
            ArrayAdapter<Pair<Integer, String>> arrayAdapter = (ArrayAdapter<Pair<Integer, String>>) adapter;
            // We know that this list is pretty much static, so we can just add my account at offset=3. Now reading, library, favorites, *my account*
            // It is added once: onCreate or an earlier config may have added it already.
            Pair<Integer, String> myAccount = new Pair<Integer, String>(R.drawable.my_account, myAccountTitle);
            if (arrayAdapter.getPosition(myAccount) < 0)
                arrayAdapter.insert(myAccount, 3);
        }

        // The options menu is invalidated only when the config's sharing flag differs from the
        // item's current visibility.
        if(sharingMenuItem != null) {
            boolean sharingEnabled = appConfig.isSharingEnabled();
            if(sharingEnabled != sharingMenuItem.isVisible()) {
                sharingMenuItem.setVisible(sharingEnabled);
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Shows a new subscriptions dialog, tagged SubscriptionsPopup, each time the event arrives.
     */
    public void onEventMainThread(SubscriptionPopupEvent event) {
        SubscriptionsFragment popup = SubscriptionsFragment.newInstance();
        popup.show(fragmentManager, "SubscriptionsPopup");
    }

    /**
     * Runs off the main thread. Only a result of 1 with a product and a currency code is recorded.
     * Price micros are divided by one million as a float, so 1990000 micros gives the price string
     * 1.99.
     */
    public void onEventBackgroundThread(ProductPurchasedEvent event) {

        if(event.mResult != 1 || event.mProduct == null || event.mProduct.currencyCode == null) {
            return;
        }

        String productId = event.mProduct.productId;
        String currencyCode = event.mProduct.currencyCode;
        String price = String.valueOf(event.mProduct.priceMicros / 1000000f);

        if(appboyEnabled) {
            try {
                BigDecimal priceFormat = BigDecimal.valueOf(event.mProduct.priceMicros / 1000000f);
                // compareTo returns -1 only for a negative price, so zero and positive prices are
                // logged with quantity 1. BigDecimal.valueOf throws NumberFormatException for a
                // NaN or infinite value, which is logged instead.
                if(priceFormat.compareTo(BigDecimal.ZERO) != -1) {
                    com.appboy.Appboy.getInstance(this).logPurchase(productId, currencyCode, priceFormat, 1);
                }
            } catch (NumberFormatException ex) {
                MibLogger.error(TAG, "Unable to convert price", ex);
            }
        }

        // The event's parameter map is replaced by a new one holding the product name, the price
        // string and the currency code.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.mEventDescription = "Item purchased";

        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("issue", event.mProduct.name);
        attributes.put("price", price);
        attributes.put("currency", event.mProduct.currencyCode);
        analyticsEvent.mParameters = attributes;
        EventBus.getDefault().post(analyticsEvent);
    }

    /**
     * Ignored while no decompressor is set; otherwise the file is unpacked into the destination
     * named by the event.
     */
    public void onEvent(DecompressIssueEvent event) {
        if(decompressor != null) {
            decompressor.decompressToDirectory(event.mMIBFilePath, event.mDestinationDirectory, true);
        }
    }


    /**
     * The login helper sees the result only while the session is open; the superclass always
     * receives it afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(sessionManager.getSession().isOpen()) {
            com.alvavex.svenbenny.login.LoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
