/*
 * Starts AppListServer on port 8089 with the list in stubs/applist and builds Pencil_MainActivity
 * through its full lifecycle. It then waits until the app grid has cells, prints each home
 * button's resource name with its shown state and each cell's app name, and finally stops the
 * server.
 */
package com.dorranex.pencilskechart;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import applist.AppListServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run command, not a test: it serves the app list from the stand-in on
 * localhost:8089 (AppUtils.moreAppsUrl's default), starts the launcher as Android does, and prints
 * what the home screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppListServer server = new AppListServer(new File("stubs/applist"), 8089);
        try {
            Pencil_MainActivity home = Robolectric.buildActivity(Pencil_MainActivity.class).setup().get();
            GridView grid = home.findViewById(R.id.serviceGv);
            // Waits at most 200 rounds of 50 ms, about 10 seconds. The sleep lets work on other
            // threads progress, and idle runs what they posted to the main looper; a null adapter
            // and an empty grid both mean not loaded yet.
            for (int wait = 0; wait < 200 && (grid.getAdapter() == null || grid.getChildCount() == 0); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Home screen of " + home.getString(R.string.app_name) + ":");
            for (int id : new int[]{R.id.img_sketch, R.id.img_blend, R.id.ic_mywork, R.id.rate}) {
                View button = home.findViewById(id);
                System.out.println("  button " + home.getResources().getResourceEntryName(id)
                        + (button.isShown() ? " (shown)" : " (hidden)"));
            }
            System.out.println("  app grid:");
            for (int i = 0; i < grid.getChildCount(); i++) {
                System.out.println("    " + ((TextView) ((ViewGroup) grid.getChildAt(i)).findViewById(R.id.app_name)).getText());
            }
        } finally {
            server.stop();
        }
    }
}
