/*
 * Fills one cell per AppItem with the app's name and a placeholder logo. It then tags the icon
 * view with the app's image URL and starts an IconLoader for it. The loader downloads and decodes
 * the icon off the UI thread. Back on the UI thread it shows the icon only if the view's tag still
 * holds the same URL, which protects a recycled cell from getting another app's icon.
 */
package first;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorranex.pencilskechart.R;

import java.io.IOException;
import java.util.ArrayList;

/** One cell per app: its icon, fetched from its imageUrl, and its name. */
public class MoreAppsAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<AppItem> apps;

    public MoreAppsAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
        AppItem app = apps.get(position);
        ((TextView) cell.findViewById(R.id.app_name)).setText(app.getName());
        ImageView icon = (ImageView) cell.findViewById(R.id.app_icon);
        // Resets a recycled cell's old icon and stays visible if the download fails.
        icon.setImageResource(R.drawable.pencil_logo);
        // The tag records which URL this view is currently waiting for; onPostExecute compares
        // against it.
        icon.setTag(app.getImageUrl());
        // A new task starts on every bind, so scrolling back to a cell downloads its icon again.
        new IconLoader(icon, app.getImageUrl()).execute();
        return cell;
    }

    /** Fetches an icon off the UI thread and shows it, unless the cell was reused meanwhile. */
    private static class IconLoader extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView icon;
        private final String url;

        IconLoader(ImageView icon, String url) {
            this.icon = icon;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // decodeByteArray returns null for bytes that are not an image, and a null result
                // leaves the placeholder in place.
                byte[] data = JsonFetcher.download(url);
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IOException e) {
                // A network failure also yields null, so the cell keeps the logo.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Example: a cell bound to app A is rebound to app B before A's icon arrives; the tag
            // now holds B's URL, so A's bitmap is dropped.
            if (bitmap != null && url.equals(icon.getTag())) {
                icon.setImageBitmap(bitmap);
            }
        }
    }
}
