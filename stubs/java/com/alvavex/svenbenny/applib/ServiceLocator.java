// App library (applib): base of the app's activity: the drawer, the screens' container with Now Reading, the event bus, the services.
package com.alvavex.svenbenny.applib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.applib.fragments.NowReadingFragment;
import com.alvavex.svenbenny.applib.fragments.SessionState;
import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.login.SessionManager;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.events.InternalLinkEvent;
import com.alvavex.svenbenny.mibkit.utils.Decompressor;
import com.alvavex.svenbenny.mibkit.utils.MibLogger;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;
import com.alvavex.svenbenny.whitelabelapplication.DeviceInfo;

import texas.fish.game2013.R;

/**
 * Everything here exists when the subclass's onCreate goes on after super.onCreate, except
 * drawerToggle, drawerHeader and drawerAdapter, which the subclass makes. Now Reading is the
 * bottom of the back stack, under the name nowReadingTitle; other screens are added on top of it.
 */
public abstract class ServiceLocator extends Activity {
    public static final String sessionStateTag = "SessionState";
    public static String nowReadingTitle;

    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public NavigationDrawerToggle drawerToggle;
    /** The action bar's background. */
    public ColorDrawable drawerColor;
    public View drawerHeader;
    public NavigationDrawerAdapter drawerAdapter;
    public AdapterView.OnItemClickListener drawerItemClickListener;
    public FragmentManager fragmentManager;
    public Decompressor decompressor;
    /** FavoritesService's, once bound. */
    public Messenger messenger;
    public SessionManager sessionManager;
    public boolean appboyEnabled;
    public MenuItem sharingMenuItem;
    NowReadingFragment nowReading;
    SessionState sessionState;

    private final ServiceConnection favoritesConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            messenger = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            messenger = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applib_main);
        Resources res = getResources();
        drawerLayout = (DrawerLayout) findViewById(R.id.applib_drawer_layout);
        drawerList = (ListView) findViewById(R.id.applib_drawer_list);
        drawerColor = new ColorDrawable(Color.BLACK);
        getActionBar().setBackgroundDrawable(drawerColor);
        drawerItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row has no title.
                if (view.getTag() != null) {
                    showFragment((String) view.getTag());
                }
            }
        };
        fragmentManager = new FragmentManager(getFragmentManager());
        decompressor = new Decompressor(this);
        sessionManager = new SessionManager();
        appboyEnabled = res.getBoolean(R.bool.applib_appboy_enabled);

        nowReadingTitle = res.getString(R.string.nowreading_title);
        sessionState = new SessionState();
        nowReading = new NowReadingFragment();
        fragmentManager.beginTransaction().add(0, sessionState, sessionStateTag).commit();
        fragmentManager.beginTransaction().add(R.id.content_frame, nowReading, nowReadingTitle).addToBackStack(nowReadingTitle).commit();

        EventBus.getDefault().register(this);
        bindService(new Intent(this, FavoritesService.class), favoritesConnection, BIND_AUTO_CREATE);
        ServicePlusSettings.instance.init(getApplicationContext(), res.getString(R.string.brand_id),
                res.getString(R.string.brand_app_name), res.getString(R.string.brand_api_key),
                DeviceInfo.getDeviceId(this), res.getString(R.string.service_plus_url));
        ServicePlusSettings.instance.fetchAppConfig();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unbindService(favoritesConnection);
        super.onDestroy();
    }

    /** Shows the drawer icon on the action bar, which then opens and closes the drawer. */
    protected void setDrawerIndicatorEnabled(boolean enabled) {
        getActionBar().setDisplayHomeAsUpEnabled(enabled);
        getActionBar().setHomeButtonEnabled(enabled);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        sharingMenuItem = menu.add(R.string.applib_share);
        AppConfig config = ServicePlusSettings.instance.appConfig;
        sharingMenuItem.setVisible(config != null && config.isSharingEnabled());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.closeDrawer(drawerList);
            } else {
                drawerLayout.openDrawer(drawerList);
            }
            return true;
        }
        if (item == sharingMenuItem && sessionState.currentIssue.path != null) {
            // Shares the title of the issue open in Now Reading.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, sessionState.currentIssue.getTitle());
            startActivity(Intent.createChooser(share, item.getTitle()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows the screen with this drawer title and closes the drawer. */
    protected abstract void showFragment(String fragment);

    public String getIssueDirectory() {
        return ServicePlusSettings.instance.issuesDirectory;
    }

    public void onEvent(InternalLinkEvent event) {
        MibLogger.debug("ServiceLocator", "Internal link " + event.mDestination);
    }

    public void onEventMainThread(DecompressEvent event) {
        if (event.isDone && !event.result) {
            MibLogger.warn("ServiceLocator", "Unable to unpack into " + event.mDecompressPath);
        }
    }

    public void onEventMainThread(SwitchFragmentEvent event) {
        showFragment(event.fragment);
    }

    /** Opens the issue in Now Reading at its start vertical. */
    public void onEventMainThread(LoadNewMIBEvent event) {
        showFragment(nowReadingTitle);
        nowReading.open(event);
    }
}
