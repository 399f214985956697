/*
 * Drives the home activity and the exit screen under Robolectric, checking the home buttons, the
 * app grid filled from the list URL or from lists saved in preferences, taps online and offline,
 * the Rate link and the exit screen's lists and answers. setOnline fakes network state through the
 * shadowed ConnectivityManager, and savedList writes preference lists; tests call both before
 * startHome so the start sees them. The loaded lists sit in HomeFragment's static featuredApps and
 * moreApps, which the tests read to tie each tap to the URL it should open.
 */
package com.dorranex.pencilskechart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import first.AppItem;
import first.AppUtils;
import first.CloseActivity;
import first.HorizontalListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 3 and 9: the start, the app list, Rate and the exit screen. */
public class HomeTest extends AppTest {

    /**
     * A connected Wi-Fi entry is registered in every case; offline is expressed only by a null
     * active network, so the Wi-Fi entry still reads connected.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(online ? wifi : null);
    }

    /**
     * Builds count items named name plus index, each with a URL under example.com, and stores them
     * through saveAppList: "featured" goes under featuredPrefsKey, any other name under
     * moreAppsPrefsKey. For example, savedList("more", 5) stores more0 to more4 as the more-apps
     * list and returns them for URL comparisons.
     */
    private static ArrayList<AppItem> savedList(String name, int count) {
        ArrayList<AppItem> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AppItem app = new AppItem();
            app.setName(name + i);
            app.setUrl("https://example.com/" + name + i);
            apps.add(app);
        }
        // A bare HomeFragment, never attached to an activity, is used here only to reach the
        // instance method saveAppList.
        new HomeFragment().saveAppList(RuntimeEnvironment.getApplication(), apps,
                name.equals("featured") ? HomeFragment.featuredPrefsKey : HomeFragment.moreAppsPrefsKey);
        return apps;
    }

    @Test
    public void startShowsTheHomeButtons() {
        Pencil_MainActivity home = startHome();
        for (int id : new int[]{R.id.img_sketch, R.id.img_blend, R.id.ic_mywork, R.id.rate, R.id.nativeads}) {
            assertTrue(home.findViewById(id).isShown());
        }
    }

    @Test
    public void theAppListFillsTheGridAndIsSaved() {
        Pencil_MainActivity home = startHome();
        GridView grid = home.findViewById(R.id.serviceGv);
        assertEquals(6, grid.getAdapter().getCount());
        // The loaded list splits into six featured apps for the grid and two more apps, which the
        // exit screen shows later.
        assertEquals(6, HomeFragment.featuredApps.size());
        assertEquals(2, HomeFragment.moreApps.size());
        Set<String> names = new HashSet<>();
        for (AppItem app : HomeFragment.loadAppList(home, HomeFragment.featuredPrefsKey)) names.add(app.getName());
        for (AppItem app : HomeFragment.loadAppList(home, HomeFragment.moreAppsPrefsKey)) names.add(app.getName());
        // Eight distinct names across both keys show that both lists were persisted and share no
        // name.
        assertEquals(8, names.size());
        assertTrue(names.contains("Doodle Pad") && names.contains("Oil Paint"));
        // A fresh cell is bound with no recycled view. idle runs pending main-looper tasks before
        // the name and the 48-pixel icon are checked, so work the bind posts is included.
        View cell = grid.getAdapter().getView(0, null, grid);
        idle();
        assertEquals(HomeFragment.featuredApps.get(0).getName(), ((TextView) cell.findViewById(R.id.app_name)).getText());
        assertEquals(48, ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.app_icon)).getDrawable()).getBitmap().getWidth());

        // A tap on position 2 must open the third featured app's URL with ACTION_VIEW; the null
        // view works only because the click handling does not need the view.
        grid.performItemClick(null, 2, 2);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(HomeFragment.featuredApps.get(2).getUrl(), open.getDataString());
    }

    @Test
    public void offlineTheSavedListShowsAndATapAsksForInternet() {
        // Four saved featured apps and no active network: the grid must come from preferences, and
        // a tap shows the toast instead of opening anything.
        savedList("featured", 4);
        setOnline(false);
        Pencil_MainActivity home = startHome();
        GridView grid = home.findViewById(R.id.serviceGv);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Wi-Fi turned off on a device without a mobile radio.
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is marked disconnected and the mobile entry removed before the broadcast. The grid
        // keeping its 4 items shows that losing the network does not clear a list already shown.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        home.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void aNetworkChangeLoadsTheListAfterFourSeconds() {
        setOnline(false);
        Pencil_MainActivity home = startHome();
        setOnline(true);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The two idle windows bracket the delay: nothing is loaded 2000 ms after the broadcast
        // and six apps are loaded by 4500 ms, so any delay above 2000 ms and up to 4500 ms passes.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, HomeFragment.featuredApps.size());
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(6, HomeFragment.featuredApps.size());
        assertEquals(6, ((GridView) home.findViewById(R.id.serviceGv)).getAdapter().getCount());
    }

    @Test
    public void aListWithoutDetailsLeavesTheAppRunning() throws Exception {
        // Port 0 takes a free loopback port. Every path answers 200 with an apps array but no
        // details array, the key AppListServer writes its list under.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "{\"apps\":[]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        broken.start();
        try {
            // moreAppsUrl is static, so the home started below asks this server for its list.
            AppUtils.moreAppsUrl = "http://localhost:" + broken.getAddress().getPort() + "/";
            Pencil_MainActivity home = startHome();
            // An empty grid, a running activity and a visible sketch button show that the reply
            // without details is handled without closing the screen.
            assertEquals(0, ((GridView) home.findViewById(R.id.serviceGv)).getAdapter().getCount());
            assertFalse(home.isFinishing());
            assertTrue(home.findViewById(R.id.img_sketch).isShown());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            broken.stop(0);
        }
    }

    @Test
    public void rateOpensTheStorePage() {
        Pencil_MainActivity home = startHome();
        home.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dorranex.pencilskechart", store.getDataString());
    }

    @Test
    public void backOnHomeOpensTheExitScreenWithTheLoadedLists() {
        Pencil_MainActivity home = startHome();
        // Back on home is expected to start CloseActivity instead of closing.
        home.onBackPressed();
        CloseActivity exit = startNext(home, CloseActivity.class);
        GridView trending = exit.findViewById(R.id.TrendingApps);
        HorizontalListView newApps = exit.findViewById(R.id.newApps);
        // The trending grid shows the two more apps and the horizontal row the six featured apps,
        // the same static lists home loaded.
        assertEquals(2, trending.getAdapter().getCount());
        assertEquals(6, newApps.getAdapter().getCount());

        // HorizontalListView cells are clicked directly. Child 1 must open featuredApps[1]'s URL,
        // and trending position 0 must open moreApps[0]'s URL.
        newApps.getChildAt(1).performClick();
        assertEquals(HomeFragment.featuredApps.get(1).getUrl(), shadowOf(exit).getNextStartedActivity().getDataString());
        trending.performItemClick(null, 0, 0);
        assertEquals(HomeFragment.moreApps.get(0).getUrl(), shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void theExitScreenFallsBackToTheSavedListsAndAnswersYesAndNo() {
        ArrayList<AppItem> featured = savedList("featured", 3);
        ArrayList<AppItem> more = savedList("more", 5);
        // Built without starting home first, so the exit screen falls back to the preference
        // lists: trending shows the five saved more apps and the row shows the three featured
        // ones.
        CloseActivity exit = Robolectric.buildActivity(CloseActivity.class).setup().get();
        GridView trending = exit.findViewById(R.id.TrendingApps);
        HorizontalListView newApps = exit.findViewById(R.id.newApps);
        assertEquals(5, trending.getAdapter().getCount());
        assertEquals(3, newApps.getAdapter().getCount());
        newApps.getChildAt(2).performClick();
        assertEquals(featured.get(2).getUrl(), shadowOf(exit).getNextStartedActivity().getDataString());
        trending.performItemClick(null, 4, 4);
        assertEquals(more.get(4).getUrl(), shadowOf(exit).getNextStartedActivity().getDataString());

        // Back alone leaves the exit screen open, while No finishes it. Yes is tried on a second
        // instance because the first one is already finishing.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.no).performClick();
        assertTrue(exit.isFinishing());

        CloseActivity again = Robolectric.buildActivity(CloseActivity.class).setup().get();
        again.findViewById(R.id.yes).performClick();
        assertTrue(again.isFinishing());
    }
}
