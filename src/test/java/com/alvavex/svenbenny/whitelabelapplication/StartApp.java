/*
 * Not a check but a runnable start: it finds the launcher activity through the package manager
 * instead of naming it, launches it against the local server with an optional deep link from
 * -Dlink, then waits for the config and lets background work settle. With -Dtitle it taps that
 * drawer entry, and with neither property it opens the drawer. It prints the drawer titles and the
 * shown screen's title, draws the decor view into target/start.png, and always closes the activity
 * and server. drawerTitles is also used by the other tests.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): launches the app through its launcher intent against the
 * ServicePlus server replacement, optionally with -Dlink and -Dtitle, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ServicePlusServer server = TestApp.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Returns null when the app has no launcher activity, which fails at the next line.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            intent.setData(Uri.parse(link));
        }
        // Bound before the activity is built, because setup() runs its lifecycle, where the
        // service gets bound.
        TestApp.bind(Robolectric.setupService(FavoritesService.class));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup();
        WhiteLabelActivity activity = (WhiteLabelActivity) controller.get();
        try {
            TestApp.waitForConfig();
            settle();
            ListView drawer = activity.drawerList;
            List<String> titles = drawerTitles(drawer);
            System.out.println("Drawer: " + titles);
            String title = System.getProperty("title", "");
            if (!title.isEmpty()) {
                // A title not in the drawer gives indexOf -1, so the position falls one before the
                // first real entry.
                int position = drawer.getHeaderViewsCount() + titles.indexOf(title);
                drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position,
                        drawer.getItemIdAtPosition(position));
                settle();
            } else if (link.isEmpty()) {
                activity.drawerLayout.openDrawer(drawer);
            }
            // Falls back to the activity's own title when the action bar shows none.
            CharSequence shown = activity.getActionBar().getTitle();
            System.out.println("Screen: " + (shown != null ? shown : activity.getTitle()));
            View decor = activity.getWindow().getDecorView();
            // The display set by @Config is 360 x 640 dp at hdpi, a 1.5x density, so 540 x 960
            // pixels. The NATIVE graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            try (OutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality argument of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            TestApp.close(controller, server);
        }
    }

    static List<String> drawerTitles(ListView drawer) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = drawer.getAdapter();
        // Starts after the header views; the adapter's count includes them. Each remaining item
        // must be a Pair whose second element is the title, or the cast fails.
        for (int i = drawer.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            titles.add(((Pair<?, ?>) adapter.getItem(i)).second.toString());
        }
        return titles;
    }

    /** Lets background work (fetches, unzipping) reach the main thread. */
    private static void settle() throws InterruptedException {
        // Forty rounds of 25 ms give background threads about a second in total, with the main
        // looper drained after each sleep.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            TestApp.idle();
        }
    }
}
