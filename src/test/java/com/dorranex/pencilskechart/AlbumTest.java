/*
 * Covers the album and share flow with Robolectric. Each test first starts home and writes files
 * into the app folder or a sibling folder; the album is then opened by tapping the home button,
 * since it lists files only when it starts. save writes real JPEGs of a chosen width, and sized
 * writes non-picture files of an exact byte count, which is all the listing rule looks at.
 */
package com.dorranex.pencilskechart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import first.AlbumActivty;
import first.AppUtils;
import first.Share_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: the album and the share screen. */
public class AlbumTest extends AppTest {

    /**
     * Fills the picture with varied pixels so the JPEG stays large enough to pass the album's size
     * filter, and its width later identifies which file is shown.
     */
    private static File save(File folder, String name, int width) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap noise = Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < 40; y++) noise.setPixel(x, y, Color.rgb(x * 7 % 256, y * 13 % 256, (x * y) % 256));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Writes that many zero bytes; the content is not an image, only the name and size matter to
     * loadImagePaths.
     */
    private static File sized(File folder, String name, int bytes) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Opens the album as a user does: tap My Work on home, then start the activity home asked for.
     */
    private static AlbumActivty openAlbum() {
        Pencil_MainActivity home = startHome();
        home.findViewById(R.id.ic_mywork).performClick();
        return startNext(home, AlbumActivty.class);
    }

    /** Online, as the app runs by default: the banner row must leave the grid its room. */
    @Test
    public void aTappedPictureIsShownAndShared() throws Exception {
        Pencil_MainActivity home = startHome();
        // Pictures are written before the album opens, because the album reads the folder when it
        // starts.
        save(appFolder(home), "pic_1.jpg", 30);
        File chosen = save(appFolder(home), "pic_2.jpg", 50);
        AlbumActivty album = openAlbum();
        GridView grid = album.findViewById(R.id.grv_mycreation);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, album.findViewById(R.id.no_image).getVisibility());
        // The online banner row holds one view, and the grid still has to show its cells.
        assertEquals(1, ((ViewGroup) album.findViewById(R.id.banner_ad_g)).getChildCount());
        // Both cells must be laid out with a real height, which shows the grid was not squeezed
        // out by the banner row.
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) assertTrue(grid.getChildAt(i).getHeight() > 0);

        // The listing order is not fixed, so the chosen file's position is looked up first.
        int position = grid.getAdapter().getItem(0).equals(chosen.getPath()) ? 0 : 1;
        grid.performItemClick(null, position, position);
        assertEquals(chosen.getPath(), AppUtils.imagePath);
        Share_Activity share = startNext(album, Share_Activity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        // Width 50 tells pic_2 apart from the 30-pixel pic_1.
        assertEquals(50, shown.getWidth());

        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The shared stream must be the chosen file's file URI.
        assertEquals(Uri.fromFile(chosen), send.getParcelableExtra(Intent.EXTRA_STREAM));

        album.findViewById(R.id.img_back).performClick();
        assertTrue(album.isFinishing());
    }

    @Test
    public void onlyJpgFilesOverOneKilobyteAreListed() throws Exception {
        // The "album" folder sits next to the app folder, and loadImagePaths is given only that
        // folder name.
        File folder = new File(appFolder(startHome()).getParentFile(), "album");
        // A folder that does not exist yet yields an empty list rather than an error.
        assertTrue(AlbumActivty.loadImagePaths("album").isEmpty());
        folder.mkdirs();
        // The cases, in order: 1025 bytes is listed, a name ending .jpg.tmp is listed, exactly
        // 1024 bytes is not, the upper-case .JPG is not, .png is not, and a directory named f.jpg
        // is not.
        File listed = sized(folder, "a.jpg", 1025);
        File renamed = sized(folder, "b.jpg.tmp", 2000);
        sized(folder, "c.jpg", 1024);
        sized(folder, "d.JPG", 2000);
        sized(folder, "e.png", 2000);
        new File(folder, "f.jpg").mkdir();
        ArrayList<String> paths = AlbumActivty.loadImagePaths("album");
        // Sorted because the order in which files are listed is unspecified.
        Collections.sort(paths);
        assertEquals(Arrays.asList(listed.getPath(), renamed.getPath()), paths);
    }

    @Test
    public void deletingTheLastPictureShowsThePlaceholder() throws Exception {
        File picture = save(appFolder(startHome()), "pic_3.jpg", 30);
        AlbumActivty album = openAlbum();
        GridView grid = album.findViewById(R.id.grv_mycreation);
        // Builds a cell straight from the adapter so its delete control can be tapped without a
        // layout pass.
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.album_delete).performClick();
        assertFalse(picture.exists());
        assertEquals(0, grid.getAdapter().getCount());
        // Deleting the only picture leaves zero items, and the album then shows its no-image
        // placeholder.
        assertEquals(View.VISIBLE, album.findViewById(R.id.no_image).getVisibility());
    }
}
