/*
 * Groups static values and helpers shared across screens: the app-list address, the album's chosen
 * path, the drawable arrays behind the blend editor's three lists, a connectivity check and a link
 * to the store page.
 */
package first;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.dorranex.pencilskechart.R;

public class AppUtils {

    /** The app list HomeFragment fetches; by default the stand-in server on this machine (see README). */
    public static String moreAppsUrl = "http://localhost:8089/apps";
    /** The album's chosen picture, for the share screen. */
    public static String imagePath;

    /** Thumbnails of the blend editor's lists, one per entry of BlendFragment's resource arrays. */
    public static int[] imageIds = {R.drawable.pencil_transperent, R.drawable.pencil_img1, R.drawable.pencil_img2, R.drawable.pencil_img3, R.drawable.pencil_img4, R.drawable.pencil_img5, R.drawable.pencil_img6, R.drawable.pencil_img7,
            R.drawable.pencil_img8, R.drawable.pencil_img9, R.drawable.pencil_img10, R.drawable.pencil_img11, R.drawable.pencil_img12, R.drawable.pencil_img13, R.drawable.pencil_img14, R.drawable.pencil_img15};
    /**
     * Has 21 entries: a transparent item at index 0, then pencil_n1 to pencil_n20, so list index i
     * maps to pencil_n{i}; for example, tapping item 20 picks pencil_n20.
     */
    public static int[] normalIds = {R.drawable.pencil_transperent, R.drawable.pencil_n1, R.drawable.pencil_n2, R.drawable.pencil_n3, R.drawable.pencil_n4, R.drawable.pencil_n5, R.drawable.pencil_n6, R.drawable.pencil_n7, R.drawable.pencil_n8, R.drawable.pencil_n9, R.drawable.pencil_n10,
            R.drawable.pencil_n11, R.drawable.pencil_n12, R.drawable.pencil_n13, R.drawable.pencil_n14, R.drawable.pencil_n15, R.drawable.pencil_n16, R.drawable.pencil_n17, R.drawable.pencil_n18, R.drawable.pencil_n19, R.drawable.pencil_n20};
    /**
     * Has 24 entries laid out the same way, transparent first and then pencil_sm1 to pencil_sm23,
     * so item 7 maps to pencil_sm7.
     */
    public static int[] smallIds = {R.drawable.pencil_transperent, R.drawable.pencil_sm1, R.drawable.pencil_sm2, R.drawable.pencil_sm3, R.drawable.pencil_sm4, R.drawable.pencil_sm5, R.drawable.pencil_sm6, R.drawable.pencil_sm7, R.drawable.pencil_sm8, R.drawable.pencil_sm9, R.drawable.pencil_sm10, R.drawable.pencil_sm11,
            R.drawable.pencil_sm12, R.drawable.pencil_sm13, R.drawable.pencil_sm14, R.drawable.pencil_sm15, R.drawable.pencil_sm16, R.drawable.pencil_sm17, R.drawable.pencil_sm18, R.drawable.pencil_sm19, R.drawable.pencil_sm20, R.drawable.pencil_sm21, R.drawable.pencil_sm22, R.drawable.pencil_sm23};

    /**
     * No active network counts as offline; a network that is still connecting already counts as
     * available.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /** Opens this app's page in the store. */
    public static void openAppInStore(Context context) {
        // Uses the market: scheme, which is opened by a store app; startActivity throws
        // ActivityNotFoundException when no app handles that scheme.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
