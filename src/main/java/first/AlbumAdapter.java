/*
 * Adapts a list of saved picture paths to album cells, decoding each file into its image. The
 * adapter keeps the caller's list object, so deleting removes the path from that same list. A
 * delete removes the file from disk, refreshes the grid and then tells the owner through
 * DeleteCallback, which can react to the new count, for example by showing a placeholder once it
 * is zero.
 */
package first;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorranex.pencilskechart.R;

import java.io.File;
import java.util.ArrayList;

/** The album's cells: each saved picture with a delete control. */
public class AlbumAdapter extends BaseAdapter {

    /**
     * Called after the list and grid have already changed, so getCount() already reflects the
     * deletion.
     */
    public interface DeleteCallback {
        void onImageDeleted();
    }

    private final Context context;
    private final ArrayList<String> paths;
    private final DeleteCallback callback;

    public AlbumAdapter(Context context, ArrayList<String> paths, DeleteCallback callback) {
        this.context = context;
        this.paths = paths;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and both its image and its click listener are
        // replaced below.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.album_item, parent, false);
        ((ImageView) cell.findViewById(R.id.album_image))
                .setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
        cell.findViewById(R.id.album_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this cell was bound; notifyDataSetChanged
                // rebinds the visible cells, so later taps get up-to-date positions.
                new File(paths.get(position)).delete();
                paths.remove(position);
                notifyDataSetChanged();
                callback.onImageDeleted();
            }
        });
        return cell;
    }
}
