/*
 * Covers the blend editor, opened from home with a 20×10 picture of gray 30 that has one pixel of
 * gray 200 at (1,1). The tests check the black-and-white conversion, the tool panels and how back
 * moves between them, the three overlay lists, the vignette and margin bars, a successful save and
 * a save that cannot write. Filter internals are read through AppTest.read because neither the
 * fragment nor GPUImage exposes them.
 */
package com.dorranex.pencilskechart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProgressDialog;

import java.io.File;

import first.Share_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the blend editor. */
public class BlendTest extends AppTest {

    /**
     * Gray 30 should turn black and the single gray 200 pixel white, which
     * aPickedPictureIsBlendedAndSaved checks at (0,0) and (1,1).
     */
    private static Pencil_BlendingskechActivity openBlendEditor() throws Exception {
        Pencil_MainActivity home = startHome();
        Bitmap picture = picture(20, 10, Color.rgb(30, 30, 30));
        picture.setPixel(1, 1, Color.rgb(200, 200, 200));
        pickFromHome(home, R.id.img_blend, picture);
        return startNext(home, Pencil_BlendingskechActivity.class);
    }

    private static BlendFragment fragment(Pencil_BlendingskechActivity editor) {
        // The activity adds BlendFragment to android.R.id.content, so it is looked up there.
        return (BlendFragment) editor.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static int actionButtonDrawable(Pencil_BlendingskechActivity editor) {
        // Returns the drawable resource the action button was last set from: pencil_true while a
        // tool panel is open, pencil_save on the main menu.
        return shadowOf(((ImageView) editor.findViewById(R.id.P_imgButtonImage)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a main-menu tool and waits for its panel to slide in. */
    private static void openTool(Pencil_BlendingskechActivity editor, int toolId, int panelId) {
        editor.findViewById(toolId).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(panelId).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.P_LL_MainMenu).getVisibility());
        assertEquals(R.drawable.pencil_true, actionButtonDrawable(editor));
    }

    private static Bitmap overlay(BlendFragment fragment) throws Exception {
        // The current overlay is the filter's private secondBitmap, read through reflection.
        return (Bitmap) read(fragment.sourceFilter, "secondBitmap");
    }

    private static boolean sameColour(Pencil_BlendingskechActivity editor, int drawable, Bitmap bitmap) {
        // Compares only the top-left pixel, which is enough to tell which drawable the overlay was
        // decoded from.
        return BitmapFactory.decodeResource(editor.getResources(), drawable).getPixel(0, 0) == bitmap.getPixel(0, 0);
    }

    @Test
    public void aPickedPictureIsBlendedAndSaved() throws Exception {
        Pencil_BlendingskechActivity editor = openBlendEditor();
        BlendFragment fragment = fragment(editor);
        // The view shows the very bitmap stored in BitmapHolder.sketchBitmap, not a copy of it.
        Bitmap shown = ((BitmapDrawable) fragment.gpuImageView.getDrawable()).getBitmap();
        assertSame(BitmapHolder.sketchBitmap, shown);
        assertEquals(Color.BLACK, shown.getPixel(0, 0));
        assertEquals(Color.WHITE, shown.getPixel(1, 1));

        openTool(editor, R.id.Blend, R.id.P_toolbar_area);
        RecyclerView blends = editor.findViewById(R.id.P_blend_List);
        // 16 cells, one per imageIds entry: the transparent item plus pencil_img1 to pencil_img15.
        assertEquals(16, blends.getChildCount());
        // Cell 3 maps to pencil_img3 because index 0 is the transparent item.
        blends.getChildAt(3).performClick();
        assertTrue(sameColour(editor, R.drawable.pencil_img3, overlay(fragment)));
        // The same overlay is also kept in cachedBitmap for the margin bar.
        assertTrue(sameColour(editor, R.drawable.pencil_img3, Pencil_BlendingskechActivity.cachedBitmap));

        // With a tool open, the first tap only returns to the menu and turns the icon into save;
        // the second tap saves.
        editor.findViewById(R.id.P_imgButtonImage).performClick();
        idle();
        assertEquals(R.drawable.pencil_save, actionButtonDrawable(editor));
        editor.findViewById(R.id.P_imgButtonImage).performClick();
        File[] saved = appFolder(editor).listFiles();
        assertEquals(1, saved.length);
        // The saved JPEG keeps the picked picture's width of 20.
        assertJpeg(saved[0], 20);
        assertTrue(editor.isFinishing());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        // The editor finishes and hands the saved file's path to the share screen as FinalURI.
        assertEquals(saved[0].getPath(), share.getStringExtra("FinalURI"));
    }

    @Test
    public void blackAndWhiteSplitsAtGrayHundredAndKeepsAlpha() throws Exception {
        BlendFragment fragment = fragment(openBlendEditor());
        // 101 must become black and 102 white, and semi-transparent white and black keep their
        // alpha of 128.
        Bitmap in = picture(4, 1, Color.rgb(101, 101, 101));
        in.setPixel(1, 0, Color.rgb(102, 102, 102));
        in.setPixel(2, 0, Color.argb(128, 255, 255, 255));
        in.setPixel(3, 0, Color.argb(128, 0, 0, 0));
        Bitmap out = fragment.toBlackAndWhite(in);
        assertEquals(Color.BLACK, out.getPixel(0, 0));
        assertEquals(Color.WHITE, out.getPixel(1, 0));
        assertEquals(Color.argb(128, 255, 255, 255), out.getPixel(2, 0));
        assertEquals(Color.argb(128, 0, 0, 0), out.getPixel(3, 0));
    }

    @Test
    public void backLeavesEachToolForTheMenuThenAsksOnTheMenu() throws Exception {
        Pencil_BlendingskechActivity editor = openBlendEditor();
        // Each row holds a tool button, its panel and the mode it sets: 1 vignette, 2 blend, 3
        // natural, 4 texture; 0 is the main menu.
        int[][] tools = {{R.id.Vignette, R.id.pencil_LL_Seekbar, 1}, {R.id.Blend, R.id.P_toolbar_area, 2},
                {R.id.Natural, R.id.P_natural_area, 3}, {R.id.Texture, R.id.P_texture_area, 4}};
        for (int[] tool : tools) {
            openTool(editor, tool[0], tool[1]);
            assertEquals(tool[2], BlendFragment.mode);
            editor.onBackPressed();
            idle();
            assertEquals(0, BlendFragment.mode);
            assertEquals(View.GONE, editor.findViewById(tool[1]).getVisibility());
            assertEquals(View.VISIBLE, editor.findViewById(R.id.P_LL_MainMenu).getVisibility());
            assertEquals(R.drawable.pencil_save, actionButtonDrawable(editor));
        }
        // On the menu itself, back asks for confirmation, and Yes returns home.
        editor.onBackPressed();
        confirmResetGoesHome(editor);
    }

    @Test
    public void aListTapPicksTheMatchingResourceOfItsArray() throws Exception {
        Pencil_BlendingskechActivity editor = openBlendEditor();
        BlendFragment fragment = fragment(editor);
        RecyclerView natural = editor.findViewById(R.id.P_natural_list);
        RecyclerView texture = editor.findViewById(R.id.P_texture_list);
        // The counts match the array lengths: 21 in normalIds and 24 in smallIds.
        assertEquals(21, natural.getChildCount());
        assertEquals(24, texture.getChildCount());
        // Index i picks entry i of its array, so natural cell 20 is pencil_n20 and texture cell 7
        // is pencil_sm7.
        natural.getChildAt(20).performClick();
        assertEquals(R.drawable.pencil_n20, fragment.currentResId);
        assertTrue(sameColour(editor, R.drawable.pencil_n20, overlay(fragment)));
        texture.getChildAt(7).performClick();
        assertEquals(R.drawable.pencil_sm7, fragment.currentResId);
        assertTrue(sameColour(editor, R.drawable.pencil_sm7, overlay(fragment)));
        // After list taps, the view's private filter is still the fragment's filterGroup.
        assertSame(fragment.filterGroup, read(fragment.gpuImageView, "filter"));
    }

    @Test
    public void theVignetteBarSetsTheStartAndClearResetsTheIntensity() throws Exception {
        Pencil_BlendingskechActivity editor = openBlendEditor();
        BlendFragment fragment = fragment(editor);
        openTool(editor, R.id.Vignette, R.id.pencil_LL_Seekbar);
        SeekBar bar = editor.findViewById(R.id.P_seekbar);
        // The vignette bar runs from 0 to 75 and starts at 5.
        assertEquals(75, bar.getMax());
        assertEquals(5, bar.getProgress());
        // Progress 40 sets intensity to 40 and the vignette start to 40 / 100 = 0.4, as
        // FilterHolder.adjust computes.
        bar.setProgress(40);
        assertEquals(40f, fragment.intensity, 0f);
        assertEquals(0.4f, (Float) read(fragment.vignetteFilter, "vignetteStart"), 1e-6f);
        // Clear resets only what is checked here, the intensity, back to 0.
        editor.findViewById(R.id.P_ic_clear).performClick();
        assertEquals(0f, fragment.intensity, 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVignetteAndMarginOutlastTheOtherToolsAndANewOverlay() throws Exception {
        Pencil_BlendingskechActivity editor = openBlendEditor();
        BlendFragment fragment = fragment(editor);
        openTool(editor, R.id.Vignette, R.id.pencil_LL_Seekbar);
        ((SeekBar) editor.findViewById(R.id.P_seekbar)).setProgress(40);
        editor.onBackPressed();
        idle();
        openTool(editor, R.id.Blend, R.id.P_toolbar_area);
        RecyclerView blends = editor.findViewById(R.id.P_blend_List);
        blends.getChildAt(3).performClick();
        SeekBar margin = editor.findViewById(R.id.P_seekBarMargin);
        margin.setProgress(128);
        // setProgress does not fire the touch-tracking callbacks, so the stop callback is called
        // directly to apply the margin.
        fragment.onStopTrackingTouch(margin);
        idle();
        // Changing the overlay and the margin leaves the vignette at intensity 40 and start 0.4.
        assertEquals(40f, fragment.intensity, 0f);
        assertEquals(0.4f, (Float) read(fragment.vignetteFilter, "vignetteStart"), 1e-6f);

        // A new overlay keeps the vignette start of 0.4 and takes the margin alpha of 128.
        blends.getChildAt(5).performClick();
        assertEquals(0.4f, (Float) read(fragment.vignetteFilter, "vignetteStart"), 1e-6f);
        assertEquals(128, Color.alpha(overlay(fragment).getPixel(0, 0)));
    }

    @Test
    public void aSaveThatCannotWriteClosesTheDialogAndStaysInTheEditor() throws Exception {
        Pencil_BlendingskechActivity editor = openBlendEditor();
        // A file where the app's folder should be: the picture cannot be written.
        File folder = appFolder(editor);
        folder.getParentFile().mkdirs();
        // A plain file takes the folder's path, so the folder cannot be created and the write
        // fails.
        assertTrue(folder.createNewFile());
        // Clears earlier starts so that any activity the failing save starts would show up below.
        shadowOf(editor).clearNextStartedActivities();
        // The editor is on its main menu, so this tap saves straight away.
        editor.findViewById(R.id.P_imgButtonImage).performClick();
        idle();
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
        // The failed save starts no share screen and leaves the progress dialog dismissed.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
