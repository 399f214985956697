/*
 * Lists the JPEG images saved in a folder named after the app on external storage in a grid, and
 * opens a share screen for the tapped image. onCreate shows a banner ad only when the network is
 * available, fills the static path list through loadImagePaths, and gives that same list to the
 * adapter and to the click handler, so grid positions index it directly. A placeholder image is
 * shown whenever the list is empty, both at start and each time the adapter reports a deletion.
 */
package first;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorranex.pencilskechart.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivty extends Activity {

    ArrayList<String> imageList;
    /**
     * Static, so every instance shares this list and it outlives the activity; loadImagePaths
     * clears and refills this one object instead of building a new list.
     */
    private static ArrayList<String> imagePaths = new ArrayList<String>();
    GridView gridView;
    private AlbumAdapter adapter;
    private ImageView backButton;
    private ImageView noImageView;
    private AdView adView;

    /**
     * Scans only the top level of the folder; subfolders are logged but not searched. If the
     * folder is missing or unreadable, listFiles returns null and the result stays empty. The
     * ".jpg" match is case-sensitive and may fall anywhere in the name, so "a.JPG" is skipped.
     */
    public static ArrayList<String> loadImagePaths(String foldername) {
        imagePaths.clear();


        File directory = new File(
                Environment.getExternalStorageDirectory().toString(),
                "/" + foldername);

        File[] files = directory.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    // "file" is a file
                    System.out.println("File " + files[i].getName());
                    if (files[i].getName().contains(".jpg")) {

                        // only images larger than 1 KB are listed
                        if (files[i].length() > 1024L) {
                            // The size check is strict, so a file of exactly 1024 bytes is skipped
                            // and one of 1025 bytes is kept.
                            imagePaths.add(files[i].getPath());

                        }

                    }
                }
                else if (files[i].isDirectory()) {
                    System.out.println("Directory " + files[i].getName());
                }

            }

        }

        return imagePaths;

    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // With no connection the banner container is hidden, so it takes up no space.
        if (AppUtils.isNetworkAvailable(this)) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(getResources().getString(R.string.g_banner));
            ((LinearLayout) findViewById(R.id.banner_ad_g))
                    .addView(adView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        } else {
            ((LinearLayout) findViewById(R.id.banner_ad_g)).setVisibility(View.GONE);
        }



        imageList = new ArrayList<>();
        gridView = (GridView) findViewById(R.id.grv_mycreation);
        backButton = (ImageView) findViewById(R.id.img_back);
        noImageView = (ImageView) findViewById(R.id.no_image);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumActivty.this.onBackPressed();
            }
        });


        // loadImagePaths clears and returns this same static list, so after the assignment the
        // field still refers to the object the adapter below receives.
        imagePaths.clear();
        imagePaths
                = loadImagePaths(getResources().getString(R.string.app_name));

        adapter = new AlbumAdapter(AlbumActivty.this, imagePaths, new AlbumAdapter.DeleteCallback() {
            @Override
            public void onImageDeleted() {
                // Recomputes the placeholder from the shared list each time the adapter reports a
                // deletion.
                if (imagePaths.size() == 0)
                    noImageView.setVisibility(View.VISIBLE);
                else
                    noImageView.setVisibility(View.GONE);
            }
        });

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(getApplicationContext(),
                        Share_Activity.class);
                // The chosen path travels through the static AppUtils.imagePath rather than an
                // intent extra, and it is set here before the activity starts.
                AppUtils.imagePath = imagePaths.get(position);

                // If a Share_Activity already exists in the task, any activities above it are
                // closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        if (imagePaths.size() == 0)
            noImageView.setVisibility(View.VISIBLE);
        else
            noImageView.setVisibility(View.GONE);


    }

}
