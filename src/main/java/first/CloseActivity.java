/*
 * Shows an exit prompt with two lists of promoted apps, a grid and a horizontal list, and tapping
 * an item opens its link in whatever app handles it. onCreate finds the views and sets up the
 * listeners. It then fills each list from the in-memory HomeFragment list when that list has
 * items, or otherwise from the stored copy read by HomeFragment.loadAppList. The back key does
 * nothing here, so the user leaves through one of two buttons: yes closes the task's activities,
 * and no falls back to the default back behaviour.
 */
package first;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dorranex.pencilskechart.HomeFragment;
import com.dorranex.pencilskechart.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;

public class CloseActivity extends Activity {

    private GridView trendingGrid;
    private HorizontalListView newAppsList;
    private CircleImageView logoView;
    private MoreAppsAdapter trendingAdapter;
    private MoreAppsAdapter newAppsAdapter;
    private TextView yesButton, noButton;

    /**
     * Click positions index the list each adapter was built from, the static HomeFragment list or
     * its stored copy.
     */
    private void setupListeners() {

        newAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Any failure, such as a missing link, is swallowed and the tap does nothing.
                    Uri uri = Uri.parse(((AppItem) adapterView.getItemAtPosition(i)).getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        trendingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Works the same way as the horizontal list handler, taking the item from the
                    // grid's adapter.
                    Uri uri = Uri.parse(((AppItem) adapterView.getItemAtPosition(i)).getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this activity and every activity below it in the task that shares its
                // affinity, which closes the app's screens.
                CloseActivity.this.finishAffinity();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls Activity's own onBackPressed and skips the empty override below, so this
                // activity finishes and the previous screen returns.
                CloseActivity.super.onBackPressed();
            }
        });

    }

    /**
     * Left empty so the back key does nothing; the user can leave only through the yes or no
     * button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close);

        yesButton = (TextView) findViewById(R.id.yes);
        noButton = (TextView) findViewById(R.id.no);
        trendingGrid = (GridView) findViewById(R.id.TrendingApps);
        newAppsList = (HorizontalListView) findViewById(R.id.newApps);
        logoView = (CircleImageView) findViewById(R.id.logo);

        setupListeners();

        // Any exception here, such as from a null static list, is swallowed, and any list not yet
        // filled is left without an adapter.
        try {


            if (HomeFragment.moreApps.size() >= 1) {
                trendingAdapter = new MoreAppsAdapter(this, HomeFragment.moreApps);
                trendingGrid.setAdapter(trendingAdapter);
                // The shuffle runs after the adapter is built, so the next use of the static list
                // sees the new order.
                Collections.shuffle(HomeFragment.moreApps);
            } else {

                // The stored list is read again for each check and again for the adapter; if the
                // result is null or empty, the grid gets no adapter.
                if (HomeFragment.loadAppList(getApplicationContext(), HomeFragment.moreAppsPrefsKey) != null && HomeFragment.loadAppList(getApplicationContext(), HomeFragment.moreAppsPrefsKey).size() > 0) {
                    try {
                        trendingAdapter = new MoreAppsAdapter(this, HomeFragment.loadAppList(getApplicationContext(), HomeFragment.moreAppsPrefsKey));
                        trendingGrid.setAdapter(trendingAdapter);
                    } catch (Exception e) {

                    }
                }
            }

            // Uses the same fallback as the grid, with the featured list and its own storage key.
            if (HomeFragment.featuredApps.size() >= 1) {
                newAppsAdapter = new MoreAppsAdapter(this, HomeFragment.featuredApps);
                newAppsList.setAdapter(newAppsAdapter);
                Collections.shuffle(HomeFragment.featuredApps);
            } else if (HomeFragment.loadAppList(getApplicationContext(), HomeFragment.featuredPrefsKey) != null && HomeFragment.loadAppList(getApplicationContext(), HomeFragment.featuredPrefsKey).size() > 0) {

                try {
                    newAppsAdapter = new MoreAppsAdapter(this, HomeFragment.loadAppList(getApplicationContext(), HomeFragment.featuredPrefsKey));
                    newAppsList.setAdapter(newAppsAdapter);
                } catch (Exception e) {

                }
            }


        } catch (Exception e) {
        }
    }
}
