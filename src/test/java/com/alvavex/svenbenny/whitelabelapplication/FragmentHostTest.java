/*
 * Tests how WhiteLabelActivity stacks screens: after each SwitchFragmentEvent, the previous screen
 * is gone and the new one sits on top of Now Reading. This is checked through fragment tags, bus
 * registration and the back-stack count. page finds a Library child page by the tag that
 * FragmentPagerAdapter gives, android:switcher:<pager id>:<position>. The search test builds the
 * options menu the way the window does and checks that the query reaches all four pages.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.Window;
import android.widget.SearchView;

import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;
import com.alvavex.svenbenny.whitelabelapplication.fragments.IssuesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.pages.BaseIssueListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import de.greenrobot.event.EventBus;
import texas.fish.game2013.R;

/** Screens go on top of Now Reading through the support stubs and reach the app's overrides. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHostTest {

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        controller = TestApp.launch(null);
        activity = controller.get();
    }

    @After
    public void tearDown() {
        TestApp.close(controller, server);
    }

    private void show(String title) {
        EventBus.getDefault().post(new SwitchFragmentEvent(title));
        // Lets the switch finish before the caller asserts.
        TestApp.idle();
    }

    private BaseIssueListFragment page(IssuesFragment library, int i) {
        return (BaseIssueListFragment) library.getSupportChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
    }

    @Test
    public void screensStackOnNowReadingAndPopBackToIt() {
        FragmentManager fm = activity.fragmentManager;
        show(WhiteLabelActivity.issuesTitle);
        IssuesFragment library = (IssuesFragment) fm.findFragmentByTag(WhiteLabelActivity.issuesTitle);
        // Created view (bus registration) and its pages, whose views read their parent fragment.
        assertTrue(EventBus.getDefault().isRegistered(library));
        // A non-null issueList on page 3 shows the pages were created with views.
        assertNotNull(page(library, 3).issueList);

        show(WhiteLabelActivity.aboutTitle);
        // Library was popped to Now Reading and destroyed (onDestroy() unregisters); About sits on top.
        assertNull(fm.findFragmentByTag(WhiteLabelActivity.issuesTitle));
        assertFalse(EventBus.getDefault().isRegistered(library));
        // About builds its view in onCreateView itself.
        assertNotNull(fm.findFragmentByTag(WhiteLabelActivity.aboutTitle).getView().findViewById(R.id.build_no));
        // Now Reading and About, two entries on the back stack.
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());

        show(WhiteLabelActivity.nowReadingTitle);
        // Only Now Reading's entry remains.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        assertNull(fm.findFragmentByTag(WhiteLabelActivity.aboutTitle));
        assertNotNull(fm.findFragmentByTag(WhiteLabelActivity.nowReadingTitle).getView());
    }

    @Test
    public void searchFiltersEveryPageFoundByItsPagerTag() {
        show(WhiteLabelActivity.issuesTitle);
        IssuesFragment library = (IssuesFragment) activity.fragmentManager.findFragmentByTag(WhiteLabelActivity.issuesTitle);
        // The options menu as the window builds it: the activity's items, then the fragments'.
        Menu menu = new RoboMenu(activity);
        // Goes through the panel call so the fragments' menu items, including search, are added as
        // well.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
        // Passing false sends a text change without submitting.
        search.setQuery("abc", false);
        // All four pages, 0 to 3, must get the query.
        for (int i = 0; i <= 3; i++) {
            assertEquals("abc", page(library, i).adapter.searchString);
        }
    }
}
