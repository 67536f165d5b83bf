/*
 * Hosts the issue list pages in a tabbed pager and connects them to search, the preview dialog and
 * a one-time legacy migration. When the brand enables search, each query goes into the list
 * adapters of the pages already created, and a SearchEvent is posted as the search opens and
 * closes. IssuePreviewEvents, received live or picked up as sticky events once the view exists,
 * either refresh the current page or open IssuePreviewFragment with products chosen by the current
 * page type. On attach, a legacy database found after the app config has loaded leads to a
 * migration prompt, with the screen orientation locked.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import de.greenrobot.event.EventBus;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.mibkit.utils.MibLogger;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.ProductStore;
import com.alvavex.svenbenny.whitelabelapplication.adapters.BaseIssueListAdapter;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssuesPagerAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.SearchEvent;
import com.alvavex.svenbenny.whitelabelapplication.migration.LegacyDatabaseMigrator;
import com.alvavex.svenbenny.whitelabelapplication.fragments.pages.BaseIssueListFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.pages.FavoritesFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Shows the issue pages in sliding tabs by using a pager adapter.
 */
public class IssuesFragment extends BaseFragment {
	private final static String TAG = IssuesFragment.class.getSimpleName();
	/**
	 * Created in onCreateView; onEventMainThread asks it for the page at the pager's current
	 * position.
	 */
	IssuesPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private MenuItem searchItem;

    /**
     * Set only when brand search is on and the item has an action view, the same conditions under
     * which the collapse listener that uses it is attached.
     */
    SearchView searchView;

    /**
     * With the brand flag off, the search item is hidden, disabled and gets no listeners; with no
     * action view, it stays visible but does nothing.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(texas.fish.game2013.R.menu.issues_menu, menu);
        searchItem = menu.findItem(texas.fish.game2013.R.id.search);
        if (searchItem != null) {
            if (getResources().getBoolean(texas.fish.game2013.R.bool.brand_search_enabled)) {
                searchView = (SearchView) searchItem.getActionView();
                if (searchView != null) {
                    searchItem.setOnActionExpandListener(expandListener);

                    searchView.setOnQueryTextListener(queryListener);

                    searchView.setQueryHint(getResources().getText(texas.fish.game2013.R.string.issues_search_hint));
                }
            } else {
                searchItem.setVisible(false);
                searchItem.setEnabled(false);
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tell that an options menu is needed
		setHasOptionsMenu(true);
	}

	/**
	 * Each text change goes to pages 0 to 3, found in the child fragment manager by a tag built
	 * from the pager id and the position; pages not yet created are skipped and keep their old
	 * filter.
	 */
	private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextChange(String query) {
			for (int i = 0; i <= 3; i++) {
				BaseIssueListFragment fragment = (BaseIssueListFragment) getSupportChildFragmentManager().findFragmentByTag(
						"android:switcher:" + texas.fish.game2013.R.id.viewPager + ":" + i);
				if (fragment != null) {
					BaseIssueListAdapter adapter = fragment.adapter;
					if (adapter != null) {
						// Queries of one or two characters are ignored: typing "ab" leaves the
						// list as it was, "abc" filters it, and deleting back to "ab" keeps the
						// "abc" filter until the field is empty, which clears it.
						if (query.length() >= 3 || query.length() == 0) {

							adapter.searchString = query;
							adapter.applyFilter();
							adapter.notifyDataSetChanged();
							// A refiltered list jumps back to its first row.
							fragment.issueList.setSelection(0);
						}
					}
				}
			}
			return true;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}
	};

	private MenuItem.OnActionExpandListener expandListener = new MenuItem.OnActionExpandListener() {
		@Override
		public boolean onMenuItemActionExpand(MenuItem item) {
			// Expanding posts a SearchEvent with searchIsOpen set; both callbacks return true so
			// the item actually expands and collapses.
			SearchEvent event = new SearchEvent();
			event.searchIsOpen = true;
			EventBus.getDefault().post(event);
			return true;
		}

		@Override
		public boolean onMenuItemActionCollapse(MenuItem item) {
			// Clearing the query runs queryListener with an empty string, which removes the filter
			// from every created page, before a default SearchEvent announces the close.
			searchView.setQuery("", false);
			EventBus.getDefault().post(new SearchEvent());
			return true;
		}
	};

	/**
	 * False until the options menu has been created.
	 */
	public boolean isSearchExpanded() {
		return searchItem != null && searchItem.isActionViewExpanded();
	}

	/**
	 * Called when the fragment views should be created and initialized. The
	 * view is inflated and the ViewPager and PagerAdapter are initialized here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle(texas.fish.game2013.R.string.issues_title);
		View v = inflater.inflate(texas.fish.game2013.R.layout.issues_view, null);

		viewPager = (ViewPager) v.findViewById(texas.fish.game2013.R.id.viewPager);

		final DisplayMetrics dm = getResources().getDisplayMetrics();

		// The pages belong to the child fragment manager, which is why queryListener looks up
		// their tags there.
		pagerAdapter = new IssuesPagerAdapter(getActivity(), getSupportChildFragmentManager());

		viewPager.setAdapter(pagerAdapter);

		final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) v.findViewById(texas.fish.game2013.R.id.pagerStrip);
		tabs.setViewPager(viewPager);
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll of the pager hides the soft keyboard, including one opened by the
                // search field.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
                }
			}
		});

		tabs.setAllCaps(true);
		tabs.setUnderlineHeight(0);
		// 4 dp and 16 sp are converted to pixels with the display metrics; at a density of 2, the
		// indicator is 8 px tall.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setTextColorResource(texas.fish.game2013.R.color.solid_grey_180);
		tabs.setSelectedTextColor(Color.WHITE);
		// Typeface of the tabs
		tabs.tabTypeface = Typeface.DEFAULT;
		tabs.tabTypefaceStyle = Typeface.NORMAL;
		// updateTabStyles runs after each typeface pair, so both the normal and the selected style
		// reach the tabs.
		tabs.updateTabStyles();
		// Typeface of the selected tab
		tabs.selectedTabTypeface = Typeface.DEFAULT_BOLD;
		tabs.selectedTabTypefaceStyle = Typeface.BOLD;
		tabs.updateTabStyles();
		tabs.setIndicatorColorResource(texas.fish.game2013.R.color.brand_color);
		tabs.setDividerColorResource(texas.fish.game2013.R.color.solid_grey_160);
		tabs.setShouldExpand(false);
		tabs.setTabBackground(texas.fish.game2013.R.color.solid_grey_130);

		// Registered here, after the pager adapter exists, and unregistered in onDestroy().
		EventBus.getDefault().register(this);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// register() in onCreateView does not deliver sticky events, so a preview event posted
		// earlier is handled here; the handler removes it so it is not replayed.
		IssuePreviewEvent pending = EventBus.getDefault().getStickyEvent(IssuePreviewEvent.class);
		if (pending != null) {
			onEventMainThread(pending);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Settings are refreshed on resume only once the app config has loaded.
		if (ServicePlusSettings.instance.appConfigLoaded) {
			ServicePlusSettings.instance.refresh();
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// With no elMorro.sqlite database there is nothing to migrate, and before the app config
		// has loaded the work waits for a later attach; otherwise the legacy issues are loaded.
		LegacyDatabaseMigrator migrator = new LegacyDatabaseMigrator(activity);

		if (!migrator.context.getDatabasePath("elMorro.sqlite").exists()) {
			Log.i(LegacyDatabaseMigrator.LOG_TAG, "No conversion necessary");
		}
		else if (!ServicePlusSettings.instance.appConfigLoaded) {
			Log.i(LegacyDatabaseMigrator.LOG_TAG, "Do not migrate before getting appconfig.");
		}
		else {

			migrator.issues = migrator.loadLegacyIssues();
			// When no legacy issues are found, the old database is deleted without any prompt.
			if (migrator.issues == null || migrator.issues.size() == 0) {
				migrator.deleteLegacyDatabase();
			}
			else {
				// Lock the screen to its current orientation.
				Activity currentActivity = (Activity) migrator.context;
				WindowManager wm = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);
				Configuration cfg = currentActivity.getResources().getConfiguration();
				int rotation = wm.getDefaultDisplay().getRotation();
				// The reported orientation and rotation together reveal the natural orientation:
				// landscape at rotation 0 or 180, or portrait at 90 or 270, means a device that is
				// naturally landscape. Each branch then locks the orientation that matches the
				// rotation; e.g. at ROTATION_90 a naturally portrait phone gets LANDSCAPE, while a
				// naturally landscape tablet gets REVERSE_PORTRAIT.
				if ((cfg.orientation == Configuration.ORIENTATION_LANDSCAPE && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180))
						|| (cfg.orientation == Configuration.ORIENTATION_PORTRAIT && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270))) {
					// natural orientation is landscape
					switch (rotation) {
					case Surface.ROTATION_0:
						currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					case Surface.ROTATION_90:
						currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						break;
					case Surface.ROTATION_180:
						currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						break;
					case Surface.ROTATION_270:
						currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
					}
				}
				else {
					// natural orientation is portrait
					switch (rotation) {
					case Surface.ROTATION_0:
						currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
					case Surface.ROTATION_90:
						currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					case Surface.ROTATION_180:
						currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						break;
					case Surface.ROTATION_270:
						currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						break;
					}
				}

				// The login-required dialog is only built here; it is handed to MigrateListener,
				// which is used for the prompt's OK button.
				AlertDialog.Builder builder = new AlertDialog.Builder(migrator.context);
				builder.setMessage("You need to log in before attempting to migrate issues.");
				builder.setTitle("Error, login required.");
				builder.setNeutralButton(android.R.string.ok, new LegacyDatabaseMigrator.LoginRequiredListener(migrator));
				AlertDialog.Builder migrateDialogBuilder = new AlertDialog.Builder(migrator.context);
				// migrate_msg is formatted with the number of legacy issues, so with 3 issues the
				// count 3 fills its placeholder.
				migrateDialogBuilder.setMessage(String.format(
						migrator.context.getResources().getString(texas.fish.game2013.R.string.migrate_msg), migrator.issues.size()));
				migrateDialogBuilder.setTitle(texas.fish.game2013.R.string.migrate_title);
				migrateDialogBuilder.setPositiveButton(android.R.string.ok, new LegacyDatabaseMigrator.MigrateListener(migrator, builder));
				migrateDialogBuilder.setNegativeButton(android.R.string.cancel, new LegacyDatabaseMigrator.CancelListener(migrator));
				// Not cancelable, so the prompt closes only through OK or Cancel.
				migrateDialogBuilder.setCancelable(false).create().show();
			}
		}
	}

	public void onEventMainThread(IssuePreviewEvent event) {
		// Removing the sticky copy first keeps onViewCreated from handling the same event again.
		EventBus.getDefault().removeStickyEvent(event);
		// mClosed comes from IssuePreviewFragment.onDismiss, and the current page's list is
		// reloaded once the preview has closed.
		if (event.mClosed) {
			BaseIssueListFragment currentPage = (BaseIssueListFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
			if (currentPage != null) {
				currentPage.refreshList();
			}
		}
		if (event.mProduct != null) {
			IssuePreviewFragment dialog = null;
			// With mOnlyThisProduct, the dialog gets only the store's copy of the product; if the
			// store lacks that issue, a warning is logged and no dialog opens.
			if (event.mOnlyThisProduct) {
				List<ProductInfo> list = new ArrayList<ProductInfo>(1);
				// Use the product info from the store rather than the one from the event.
				ProductInfo pi = ProductStore.getInstance().catalog.findProduct(event.mProduct.issueId,
						event.mProduct.productId);
                if (pi != null) {
                    list.add(pi);
                    dialog = IssuePreviewFragment.newInstance(list, event.mProduct);
                } else {
                    MibLogger.warn(TAG, "Unable to find issue: " + event.mProduct.issueId);
                }
			}
			else {
				// Otherwise the list depends on the current page: the pages.IssuesFragment page
				// gets the whole catalog, the FavoritesFragment page only products marked
				// favorite, and any other page type opens no dialog.
				Fragment currentPage = pagerAdapter.getItem(viewPager.getCurrentItem());
				List<ProductInfo> list;
				if (com.alvavex.svenbenny.whitelabelapplication.fragments.pages.IssuesFragment.class.isInstance(currentPage)) {
					// Page order follows the catalog set's iteration order, and the dialog finds
					// the focused product in it by its ids.
					list = new ArrayList<ProductInfo>(Collections.unmodifiableSet(ProductStore.getInstance().catalog.products));
					dialog = IssuePreviewFragment.newInstance(list, event.mProduct);
				}
				// Add only favorites
				else if (FavoritesFragment.class.isInstance(currentPage)) {
					list = new ArrayList<ProductInfo>();
					Set<ProductInfo> productset = Collections.unmodifiableSet(ProductStore.getInstance().catalog.products);
					for (ProductInfo pi : productset) {
						if (pi.favorite) {
							list.add(pi);
						}
					}
					dialog = IssuePreviewFragment.newInstance(list, event.mProduct);
				}
			}
			if (dialog != null) {
				dialog.show(getSupportChildFragmentManager(), "preview");
			}
		}
	}
}
