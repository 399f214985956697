/*
 * Base class for every Robolectric test here. Before each test, it makes AsyncTasks run inline,
 * empties HomeFragment's static app lists and starts an AppListServer on the stubs folder,
 * pointing AppUtils.moreAppsUrl at it. The server is stopped after each test. The helpers drive
 * screens the way a user would: start home, follow the intent an activity last started, and answer
 * the gallery picker with a chosen picture.
 */
package com.dorranex.pencilskechart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import applist.AppListServer;
import first.AppUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: AsyncTasks run inline, and helpers to start screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    AppListServer server;

    @Before
    public void resetApp() throws Exception {
        // Background work such as icon downloads then completes inside the call that starts it, so
        // assertions can follow right away.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // These lists are static and would otherwise carry apps over from an earlier test in the
        // same process.
        HomeFragment.featuredApps.clear();
        HomeFragment.moreApps.clear();
        server = new AppListServer(new File("stubs/applist"), 0);
        // Every fetch of the app list goes to this test's own server.
        AppUtils.moreAppsUrl = server.appsUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void idle() {
        // Runs main-looper tasks, including ones delayed by up to a second, such as panel
        // animations and posted UI updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Pencil_MainActivity startHome() {
        // setup() takes the activity through create, start, resume and becoming visible.
        Pencil_MainActivity home = Robolectric.buildActivity(Pencil_MainActivity.class).setup().get();
        idle();
        return home;
    }

    /** Starts the activity that from asked for last, as Android would. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the target class before building, so a wrong screen fails here with a clear
        // message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the recorded intent so its extras, such as FinalURI, reach the new activity.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps a home button that opens the gallery picker and answers it with picture. */
    static void pickFromHome(Pencil_MainActivity home, int buttonId, Bitmap picture) throws Exception {
        home.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // Written as PNG because PNG is lossless, so exact pixel values such as the blend tests'
        // grays of 30 and 200 survive the round trip.
        File file = new File(home.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Answers the recorded request, so onActivityResult receives that request's own code along
        // with a file: URI.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Answers Yes to an editor's "Are you sure?" and checks that home comes back. */
    static void confirmResetGoesHome(Activity editor) {
        // Taps Yes on the most recently shown dialog, which has to be the editor's confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(Pencil_MainActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The app's folder on external storage, where the editors save and the album looks. */
    static File appFolder(Activity activity) {
        // The folder is named after the app_name string under external storage.
        return new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
    }

    /** A saved picture: a JPEG file of the given width, listed in MediaStore. */
    static void assertJpeg(File file, int width) throws Exception {
        // Checks the first three bytes against FF D8 FF, the JPEG start-of-image marker followed
        // by the next marker's lead byte.
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(3, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head);
        assertEquals(width, BitmapFactory.decodeFile(file.getPath()).getWidth());
        // The file also has to appear exactly once in MediaStore under its file name.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DISPLAY_NAME + "=?",
                new String[]{file.getName()}, null)) {
            assertEquals(1, row.getCount());
        }
    }

    /** Reads a field that only the class itself uses. */
    static Object read(Object target, String name) throws Exception {
        // Walks up from the runtime class, so a field declared in a superclass is found on a later
        // pass; only once Object is reached without a match is NoSuchFieldException rethrown.
        for (Class<?> type = target.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) throw e;
            }
        }
    }
}
