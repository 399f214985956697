/*
 * Walks the sketch path. openSketchEditor picks a 40 by 30 picture through the home sketch button
 * and returns the editor, and openBlend presses the editor's image button to put
 * SketchBlendFragment in P_MainContainer. The tests then check the sketch bitmap and its opacity
 * buttons, the overlay and blend-mode choices, the save and share that the same image button
 * triggers once blend is up, and applyOpacity's copy rule. State is read through the static fields
 * of BitmapHolder and SketchBlendFragment, and private GPUImage fields through the inherited read
 * helper.
 */
package com.dorranex.pencilskechart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

import first.Share_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: the sketch editor and the sketch blend screen. */
public class SketchTest extends AppTest {

    private static Pencil_SkechArtActivity openSketchEditor() throws Exception {
        Pencil_MainActivity home = startHome();
        // The solid colour lets a later check find the picked pixels unchanged in
        // BitmapHolder.sourceBitmap.
        pickFromHome(home, R.id.img_sketch, picture(40, 30, Color.rgb(200, 60, 20)));
        return startNext(home, Pencil_SkechArtActivity.class);
    }

    private static SketchBlendFragment openBlend(Pencil_SkechArtActivity editor) {
        editor.findViewById(R.id.P_imgButtonImage).performClick();
        // idle lets the posted fragment change run, so findFragmentById sees the blend fragment.
        idle();
        return (SketchBlendFragment) editor.getSupportFragmentManager().findFragmentById(R.id.P_MainContainer);
    }

    @Test
    public void aPickedPictureShowsAsASketch() throws Exception {
        Pencil_SkechArtActivity editor = openSketchEditor();
        assertEquals(1, Pencil_MainActivity.selectedMode);
        assertEquals(Color.rgb(200, 60, 20), BitmapHolder.sourceBitmap.getPixel(5, 5));
        ImageView shown = editor.findViewById(R.id.P_MainImageView);
        assertTrue(shown.isShown());
        Bitmap sketch = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The editor shows the very sketchBitmap object at the picked width of 40, and the
        // imgOriginal thumbnail shares that same object.
        assertSame(BitmapHolder.sketchBitmap, sketch);
        assertEquals(40, sketch.getWidth());
        assertSame(sketch, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgOriginal)).getDrawable()).getBitmap());
    }

    @Test
    public void theOpacityButtonsSetTheSketchAlpha() throws Exception {
        Pencil_SkechArtActivity editor = openSketchEditor();
        ImageView shown = editor.findViewById(R.id.P_MainImageView);
        // Each row pairs a button with the image alpha it must set, from 25 up to 255 for
        // imgOriginal. Each click is checked on its own, so each alpha is absolute and not
        // relative to the previous one.
        int[][] alphas = {{R.id.imgOpacity4, 25}, {R.id.imgOpacity3, 65}, {R.id.P_imgOpacity2, 128},
                {R.id.P_imgOpacity1, 192}, {R.id.imgOriginal, 255}};
        for (int[] button : alphas) {
            editor.findViewById(button[0]).performClick();
            assertEquals(button[1], shown.getImageAlpha());
        }
    }

    @Test
    public void backAsksThenReturnsHome() throws Exception {
        Pencil_SkechArtActivity editor = openSketchEditor();
        editor.findViewById(R.id.P_imgButtonback).performClick();
        confirmResetGoesHome(editor);
    }

    @Test
    public void aBlendedSketchIsSavedAndShared() throws Exception {
        Pencil_SkechArtActivity editor = openSketchEditor();
        SketchBlendFragment blend = openBlend(editor);
        assertSame(BitmapHolder.sketchBitmap, BitmapHolder.selectedBitmap);
        assertSame(BitmapHolder.selectedBitmap, ((BitmapDrawable) SketchBlendFragment.gpuImageView.getDrawable()).getBitmap());

        RecyclerView overlays = editor.findViewById(R.id.recyclerView);
        assertEquals(15, overlays.getChildCount());
        // Index 4 must load pencil_img5, one above the index, and the matching pixel shows that
        // the chosen overlay becomes sourceBitmap.
        overlays.getChildAt(4).performClick();
        assertEquals(BitmapFactory.decodeResource(editor.getResources(), R.drawable.pencil_img5).getPixel(0, 0),
                SketchBlendFragment.sourceBitmap.getPixel(0, 0));
        editor.findViewById(R.id.P_FL_Multiply).performClick();
        assertSame(SketchBlendFragment.multiplyFilter, read(SketchBlendFragment.gpuImageView, "filter"));

        // With blend up, the same button now saves. It must produce one pic_<digits>.jpg file,
        // finish the editor, and send a Share_Activity intent whose FinalURI extra is that file's
        // path.
        editor.findViewById(R.id.P_imgButtonImage).performClick();
        idle();
        File[] saved = appFolder(editor).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("pic_\\d+\\.jpg"));
        assertJpeg(saved[0], 40);
        assertTrue(editor.isFinishing());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved[0].getPath(), share.getStringExtra("FinalURI"));
        assertTrue(blend.isAdded());
    }

    @Test
    public void eachBlendButtonAppliesItsFilterAndTheBarReappliesIt() throws Exception {
        Pencil_SkechArtActivity editor = openSketchEditor();
        openBlend(editor);
        ((RecyclerView) editor.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Each row holds a button id, the name currentBlend must take and the filter it must
        // install. P_FL_Lighten and P_FL_Lighten_Color both expect lightenFilter and differ only
        // in the name.
        Object[][] buttons = {
                {R.id.P_FL_Color, "ColorBlend", SketchBlendFragment.colorBlendFilter},
                {R.id.P_FL_Difference, "DifferenceBlend", SketchBlendFragment.differenceFilter},
                {R.id.P_FL_Multiply, "MultiplyBlend", SketchBlendFragment.multiplyFilter},
                {R.id.P_FL_Color_Burn, "ColorBurnBlend", SketchBlendFragment.colorBurnFilter},
                {R.id.P_FL_Lighten, "LightenBlend", SketchBlendFragment.lightenFilter},
                {R.id.P_FL_Lighten_Color, "LinearBornBlend", SketchBlendFragment.lightenFilter},
                {R.id.P_FL_Screen, "ScreenBlend", SketchBlendFragment.screenFilter},
                {R.id.P_FL_Color_Dodge, "ColorDodgeBlend", SketchBlendFragment.colorDodgeFilter},
                {R.id.P_FL_Overlay, "OverlayBlend", SketchBlendFragment.overlayFilter},
                {R.id.P_FL_Soft_light, "SoftLightBlend", SketchBlendFragment.softLightFilter},
                {R.id.P_FL_Exclusion, "ExclusionBlend", SketchBlendFragment.exclusionFilter},
                {R.id.P_FL_Subtract, "SubtractBlend", SketchBlendFragment.subtractFilter}};
        SeekBar bar = editor.findViewById(R.id.P_seekbar);
        for (Object[] button : buttons) {
            editor.findViewById((Integer) button[0]).performClick();
            assertEquals(button[1], SketchBlendFragment.currentBlend);
            assertSame(button[2], read(SketchBlendFragment.gpuImageView, "filter"));
            assertSame(SketchBlendFragment.sourceBitmap, read(button[2], "secondBitmap"));

            ((GPUImageTwoInputFilter) button[2]).setBitmap(null);
            bar.setProgress(100);
            ((SeekBar.OnSeekBarChangeListener) editor.getSupportFragmentManager()
                    .findFragmentById(R.id.P_MainContainer)).onStopTrackingTouch(bar);
            idle();
            assertSame(button[2], read(SketchBlendFragment.gpuImageView, "filter"));
            assertEquals(SketchBlendFragment.sourceBitmap.getWidth(), ((Bitmap) read(button[2], "secondBitmap")).getWidth());
        }
    }

    @Test
    public void applyOpacityChangesAMutableBitmapInPlaceAndCopiesAnImmutableOne() throws Exception {
        Method applyOpacity = SketchBlendFragment.class.getDeclaredMethod("applyOpacity", Bitmap.class, int.class);
        applyOpacity.setAccessible(true);
        SketchBlendFragment fragment = new SketchBlendFragment();
        Bitmap mutable = picture(4, 4, Color.RED);
        // picture must give a mutable bitmap here, which applyOpacity is expected to change and
        // return as the same object.
        assertSame(mutable, applyOpacity.invoke(fragment, mutable, 128));
        // A bitmap created from a pixel array is immutable, so applyOpacity must return a separate
        // mutable copy; the 16 ints fill the 4 by 4 grid.
        Bitmap immutable = Bitmap.createBitmap(new int[16], 4, 4, Bitmap.Config.ARGB_8888);
        Bitmap copy = (Bitmap) applyOpacity.invoke(fragment, immutable, 128);
        assertNotSame(immutable, copy);
        assertTrue(copy.isMutable());
    }
}
