/*
 * An issue-list page that puts a header above the base class's list. The header holds an
 * auto-rotating banner pager with a page indicator, a featured content view, an archive button and
 * a connection-pending frame. Library state comes from ServicePlusSettings and the featured
 * product from ProductStore. Each adapter data change runs updateFeaturedContent and updateBanners
 * again. The archive button shows while the archive directory holds a .zip. A FileObserver hides
 * it when a deletion leaves none, and a successful DecompressEvent shows it. EventBus, the data
 * observer and the banner timer are set up in onCreate or later and released in onDestroy. Files
 * are watched only from onResume to onPause.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.pojos.Banner;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.whitelabelapplication.ArchiveActivity;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.ProductStore;
import com.alvavex.svenbenny.whitelabelapplication.adapters.BannerPagerAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.SearchEvent;
import com.alvavex.svenbenny.whitelabelapplication.views.BannerListener;
import com.alvavex.svenbenny.whitelabelapplication.views.BannerViewPager;
import com.alvavex.svenbenny.whitelabelapplication.views.FeaturedContentView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import texas.fish.game2013.R;

@SuppressLint("ValidFragment")
public class IssuesFragment extends BaseIssueListFragment implements BannerListener {

    private static final String TAG = IssuesFragment.class.getSimpleName();


    /**
     * Found again by every updateBanners call; bannerRunnable and the click listener use whichever
     * pager was found last.
     */
    BannerViewPager bannerPager;
    private View headerView;
    View connectionPendingFrame;
    private View bannerFrame;
    private View archiveButtonsLayout;

    /**
     * Milliseconds between banner steps. It starts from a resource with a floor of 500, and
     * updateBanners replaces it with the library's display time when that is positive.
     */
    int bannerIntervalMs;

    boolean bannersReady;
    ProductInfo product;
    Library library;
    FeaturedContentView featuredContentView;
    private CirclePageIndicator pageIndicator;
    private TextView expireDateView;
    View archiveButton;
    private FileObserver fileObserver;
    /**
     * Bound to the looper of the thread that constructs the fragment; the banner steps and the
     * FileObserver's view updates run there.
     */
    final Handler handler = new Handler();

    public IssuesFragment() {
    }

    /**
     * The system recreates fragments through the no-argument constructor, so this one runs only
     * when code builds the fragment directly.
     */
    public IssuesFragment(String groupName) {
        this();
        this.groupName = groupName;
    }

    final Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            // Steps forward and wraps around. For example, with 3 banners at item 2, (2 + 1) % 3
            // gives 0.
            int item = (bannerPager.getCurrentItem() + 1) % bannerPager.getAdapter().getCount();
            bannerPager.setCurrentItem(item);
            // Removing before reposting keeps at most one step of this runnable pending from here.
            handler.removeCallbacks(bannerRunnable);
            handler.postDelayed(bannerRunnable, bannerIntervalMs);
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = ((Banner) view.getTag()).position;
            bannerPager.setCurrentItem(position);
        }
    };

    @Override
    public final void pauseAutoScroll() {
        // Called through the BannerListener set on the pager in updateBanners; drops any pending
        // step.
        handler.removeCallbacks(bannerRunnable);
    }

    @Override
    public final void resumeAutoScroll() {
        // Waits five intervals before the next step, for example 20000 ms when the interval is
        // 4000 ms.
        handler.postDelayed(bannerRunnable, bannerIntervalMs * 5);
    }

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            IssuesFragment.this.updateFeaturedContent();
            IssuesFragment.this.updateBanners();
        }
    };

    // Shows the featured content unless its subscription is already active and the product is of type 1
    private void updateFeaturedContent() {
        // The library is taken lazily from ServicePlusSettings, and the method does nothing until
        // one exists.
        if (library == null) {
            library = ServicePlusSettings.instance.library;
            if (library == null) {
                return;
            }
        }
        product = ProductStore.getInstance().getFeaturedProduct();
        if (product != null && featuredContentView != null) {
            // When the product is an active subscription but its type is not 1, the view's
            // visibility is left as it was.
            if (library.getActiveSubscriptionProducts().contains(product.id)) {
                if (product.type == 1) {
                    featuredContentView.setVisibility(View.GONE);
                }
            } else {
                featuredContentView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onEventMainThread(DecompressEvent decompressEvent) {
        // Only a finished, successful decompression shows the button; this handler never hides it.
        if (decompressEvent.isDone && decompressEvent.result) {
            if (archiveButton != null && archiveButton.getVisibility() != View.VISIBLE) {
                archiveButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onEventMainThread(SearchEvent searchEvent) {
        super.onEventMainThread(searchEvent);
        // An open search hides the banner, featured content and archive sections, and a closed
        // search shows them again.
        setSectionsVisibility(searchEvent.searchIsOpen ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before any view exists, so events can arrive while archiveButton
        // is still null; the handlers check for that.
        EventBus.getDefault().register(this);
        Resources resources = getResources();
        bannerIntervalMs = resources.getInteger(R.integer.banner_change_interval);
        // Values from the resource under 500 ms are raised to 500.
        if (bannerIntervalMs < 500) {
            bannerIntervalMs = 500;
        }

        // Registered for the fragment's whole life, so data changes refresh featured content and
        // banners; onDestroy unregisters it.
        adapter.registerDataSetObserver(dataSetObserver);

        final String archiveFilePath = ServicePlusSettings.instance.archivePath;

        // Watches only for deletions in the archive directory; path is the name of the affected
        // entry.
        fileObserver = new FileObserver(archiveFilePath, FileObserver.DELETE) {
            @Override
            public void onEvent(final int event, final String path) {
                if (path != null && path.endsWith(".zip")) {
                    // FileObserver reports on its own thread, so the view change is posted to
                    // handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // One deletion does not mean the last archive is gone, so the
                            // directory is listed again. listFiles returns null when the directory
                            // is missing or cannot be read, and that counts as empty.
                            File[] remaining = new File(archiveFilePath).listFiles(new FileFilter() {
                                @Override
                                public boolean accept(File pathname) {
                                    return pathname.getName().endsWith(".zip");
                                }
                            });
                            if (archiveButton != null && (remaining == null || remaining.length == 0)) {
                                archiveButton.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class creates the root view and issueList, which the header and adapter are
        // attached to here.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        headerView = inflater.inflate(R.layout.issues_list_header, null);
        // The header is added before setAdapter, an order that ListView requires on platform
        // versions before 4.4.
        issueList.addHeaderView(headerView);

        issueList.setAdapter(adapter);

        connectionPendingFrame = headerView.findViewById(R.id.issue_connection_pending_frame);

        bannerFrame = headerView.findViewById(R.id.bannerFrame);

        library = ServicePlusSettings.instance.library;
        // The pending frame is hidden as soon as a library is known; otherwise it keeps its layout
        // visibility.
        if (library != null && connectionPendingFrame != null) {
            connectionPendingFrame.setVisibility(View.GONE);
        }

        product = ProductStore.getInstance().getFeaturedProduct();

        featuredContentView = (FeaturedContentView) rootView.findViewById(R.id.featured_content_view);
        if (featuredContentView != null && product != null) {
            featuredContentView.setProduct(product);
            featuredContentView.refresh();
            // Hidden when there is no library, no featured content, or featured content of type
            // "subscription" while the user already holds any active subscription.
            if (library == null || !library.hasFeaturedContent() || (library.getFeaturedContentType().equals("subscription") && !library.getActiveSubscriptionProducts().isEmpty())) {
                featuredContentView.setVisibility(View.GONE);
            } else {

                featuredContentView.setVisibility(View.VISIBLE);
            }
        }

        archiveButtonsLayout = headerView.findViewById(R.id.archiveButtonsLayout);
        archiveButton = headerView.findViewById(R.id.featured_content_archive_button);
        archiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), ArchiveActivity.class));
            }
        });

        File fileArchive = new File(ServicePlusSettings.instance.archivePath);
        File[] fileList = fileArchive.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".zip");
            }
        });
        // The button is shown when any .zip exists; otherwise it keeps the visibility from the
        // layout.
        if (fileList != null && fileList.length > 0) {
            archiveButton.setVisibility(View.VISIBLE);
        }

        // Must come after headerView is assigned, since updateBanners does nothing while
        // headerView is null.
        updateBanners();

        // Hide the banner sections if search is open in the parent fragment
        com.alvavex.svenbenny.whitelabelapplication.fragments.IssuesFragment libraryFragment = (com.alvavex.svenbenny.whitelabelapplication.fragments.IssuesFragment) getParentFragment();
        if (libraryFragment != null && libraryFragment.isSearchExpanded()) {
            setSectionsVisibility(View.GONE);
        }

        // Only looked up here; no code in this class writes to it.
        expireDateView = (TextView) headerView.findViewById(R.id.featured_content_expire_date);

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Watching runs only between this call and the stopWatching in onPause().
        fileObserver.startWatching();
    }

    @Override
    public final int getLayoutMode() {
        return 4;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with startWatching in onResume, so no deletion callbacks arrive while the fragment
        // is paused.
        fileObserver.stopWatching();
    }

    @Override
    public final void onDestroy() {
        // Runs before super so no observer call or pending banner step reaches views after
        // teardown; pairs with the setup in onCreate(Bundle).
        adapter.unregisterDataSetObserver(dataSetObserver);
        handler.removeCallbacks(bannerRunnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /*------------------------------------------------------------------------------------------------------------------------------
    Class Specific Methods
    ------------------------------------------------------------------------------------------------------------------------------*/

    @Override
    public final String getGroupName() {
        return groupName;
    }


    /**
     * Does nothing until headerView, the pager and a library exist. Each call re-finds the views,
     * applies the library's display time, rebuilds the pager adapter and restarts the rotation
     * timer from a full interval.
     */
    final void updateBanners() {
        if (headerView != null) {
            bannerPager = (BannerViewPager) headerView.findViewById(R.id.bannerView);
            pageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.bannerPagerIndicator);
            if (bannerPager != null) {

                bannerPager.setListener(this);
                if (library != null) {
                    bannersReady = true;
                    int bannerDisplayTime = library.getBannerDisplayTime();
                    if (bannerDisplayTime > 0) {
                        bannerIntervalMs = bannerDisplayTime;
                    }

                    List<Banner> banners = library.getBanners();

                    // The header is shown when there are banners or featured content, and this
                    // method never hides it.
                    if ((banners != null && !banners.isEmpty()) || library.hasFeaturedContent()) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    if (banners != null && !banners.isEmpty()) {
                        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(banners);
                        bannerPager.setAdapter(pagerAdapter);
                        handler.removeCallbacks(bannerRunnable);
                        handler.postDelayed(bannerRunnable, bannerIntervalMs);
                        bannerPager.setVisibility(View.VISIBLE);
                        // The indicator appears only with more than one banner, and is bound to
                        // the pager only while it is visible.
                        if (banners.size() > 1) {
                            pageIndicator.setVisibility(View.VISIBLE);
                        }
                        if (pageIndicator != null) {
                            if (pageIndicator.getVisibility() == View.VISIBLE) {
                                pageIndicator.setViewPager(bannerPager);
                            }
                        }
                    } else {
                        bannerPager.setVisibility(View.GONE);
                        pageIndicator.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The banner frame changes only when the library has banners. The featured view can always be
     * hidden, but is shown only for a product whose id is not -1. The archive layout always
     * follows the given visibility. For example, closing search with no featured product leaves
     * the featured view hidden.
     */
    public final void setSectionsVisibility(int visibility) {
        List<Banner> banners = null;
        if (library != null) {
            banners = library.getBanners();
        }

        if (bannerFrame != null && banners != null && !banners.isEmpty()) {
            bannerFrame.setVisibility(visibility);
        }
        if (featuredContentView != null) {
            if (visibility != View.VISIBLE || (product != null && product.id != -1)) {
                featuredContentView.setVisibility(visibility);
            }
        }
        if (archiveButtonsLayout != null) {
            archiveButtonsLayout.setVisibility(visibility);
        }
    }
}
