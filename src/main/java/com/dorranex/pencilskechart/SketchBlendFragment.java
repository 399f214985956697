/*
 * Blends an overlay bitmap onto the picture in BitmapHolder.selectedBitmap and saves the result.
 * onCreateView binds the views, fills a horizontal strip with fifteen pencil drawables and builds
 * the blend filters. Each blend button stores its name in currentBlend and calls applyBlend, which
 * hands sourceBitmap to the matching filter and installs it on the shared GPUImageView. Releasing
 * the opacity seek bar runs ApplyBlendTask, which fades the overlay in the background and
 * reinstalls the current blend with the faded copy. The save button runs SaveImageTask, which
 * captures the view and passes it to saveBitmap.
 */
package com.dorranex.pencilskechart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import first.AppUtils;
import first.Share_Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SketchBlendFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * One BlendItem per entry of pencilImageIds, rebuilt in bindButtons each time the view is
     * created. It backs the horizontal RecyclerView, so it holds 15 items.
     */
    public static ArrayList<BlendItem> blendItems;
    public static View firstView = null;
    public static View secondView = null;
    /**
     * Name of the last blend chosen in onClick. It starts at "ColorBlend". ApplyBlendTask reads it
     * to pick the filter that gets the faded overlay, so it must equal one of the case strings
     * there, or the task changes nothing and only closes its dialog.
     */
    public static String currentBlend = "ColorBlend";
    /**
     * Overlay bitmap fed to every blend filter. BlendAdapter sets it when an overlay is tapped, so
     * it stays null until then.
     */
    public static Bitmap sourceBitmap = null;
    /**
     * There is a single instance of each filter, built in initFilters. Every blend change calls
     * setBitmap on the same object, which replaces its overlay. These fields are static so that
     * the static applyBlend can reach them.
     */
    static GPUImageColorBurnBlendFilter colorBurnFilter;
    static GPUImageSubtractBlendFilter subtractFilter;
    static GPUImageMultiplyBlendFilter multiplyFilter;
    static GPUImageScreenBlendFilter screenFilter;
    static GPUImageOverlayBlendFilter overlayFilter;
    static GPUImageLightenBlendFilter lightenFilter;
    static GPUImageSoftLightBlendFilter softLightFilter;
    static GPUImageDifferenceBlendFilter differenceFilter;
    static GPUImageExclusionBlendFilter exclusionFilter;
    static GPUImageColorDodgeBlendFilter colorDodgeFilter;
    static GPUImageColorBlendFilter colorBlendFilter;
    /**
     * The hosting activity, stored in onCreateView. The static showLoadingDialog has no
     * getActivity, so it builds its dialog from this.
     */
    static Context appContext;
    /**
     * Static so the static applyBlend can install filters on it. setupViews assigns it and gives
     * it the base picture.
     */
    static GPUImageView gpuImageView;
    /**
     * Starts at 1 and goes up by one on every click that reaches onClick.
     */
    static int clickCount = 1;
    /**
     * Shown by ApplyBlendTask before its background step and dismissed once the faded filter is
     * installed.
     */
    static ProgressDialog loadingDialog;
    RelativeLayout drawingContainer;
    ImageView mainImageView;
    SeekBar opacitySeekBar;
    ImageView saveButton;
    RecyclerView blendList;
    /**
     * Fifteen drawables, each wrapped in a BlendItem for the overlay strip.
     */
    int[] pencilImageIds = {R.drawable.pencil_img1, R.drawable.pencil_img2, R.drawable.pencil_img3,
            R.drawable.pencil_img4, R.drawable.pencil_img5, R.drawable.pencil_img6,
            R.drawable.pencil_img7, R.drawable.pencil_img8, R.drawable.pencil_img9,
            R.drawable.pencil_img10, R.drawable.pencil_img11, R.drawable.pencil_img12,
            R.drawable.pencil_img13, R.drawable.pencil_img14, R.drawable.pencil_img15};
    /**
     * Created and shown by SaveImageTask before the capture starts. saveBitmap dismisses it when
     * the file is written, and SaveImageTask dismisses it again when the task ends.
     */
    ProgressDialog saveDialog;
    int selectedIndex = 0;
    /**
     * Read from the default display in setupViews. Only the width is used, for both sides of the
     * drawing container.
     */
    int screenWidth;
    int screenHeight;
    FrameLayout colorBurnButton;
    FrameLayout colorButton;
    FrameLayout lightenButton;
    FrameLayout multiplyButton;
    FrameLayout colorDodgeButton;
    FrameLayout lightenColorButton;
    FrameLayout exclusionButton;
    FrameLayout differenceButton;
    FrameLayout overlayButton;
    FrameLayout subtractButton;
    FrameLayout softLightButton;
    FrameLayout screenButton;
    private ImageView backButton;
    private InterstitialAd interstitialAd;

    /**
     * Builds a new dialog on each call, from appContext, so onCreateView must have run first. It
     * cannot be cancelled by back or by an outside touch, which keeps the user waiting until
     * applyFilterResult dismisses it.
     */
    public static void showLoadingDialog() {
        loadingDialog = new ProgressDialog(appContext);
        loadingDialog.setMessage("Loading ...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public static void tickAdCounter() {
        if (clickCount % 7 == 0) {
        }
    }


    /**
     * Scales the alpha of every pixel by opacity/255. The colour has alpha = opacity and zero RGB,
     * and DST_IN keeps the destination colour while multiplying its alpha by the source alpha. For
     * example, opacity 128 gives 0x80000000, so a pixel with alpha 255 ends near 128, and 0 makes
     * the bitmap fully transparent. An immutable input is first copied as ARGB_8888. A mutable
     * input is changed in place and returned itself.
     */
    private Bitmap applyOpacity(Bitmap bmp, int opacity) {
        Bitmap mutableBitmap = bmp;
        if (!bmp.isMutable()) {
            mutableBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(mutableBitmap);
        // The & 0xFF keeps only the low 8 bits, so 300 would become 44. The seek bar's maximum of
        // 255 keeps real values in range.
        int colour = (opacity & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Both ends are inclusive. With 1000000 and 5000000 this calls nextInt(4000001) and adds
     * 1000000, giving 1000000 to 5000000. max must be at least min, or nextInt gets a bound that
     * is not positive and throws.
     */
    private int randomInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt(max - min + 1) + min;
    }

    /**
     * Uses the full-opacity sourceBitmap, not a faded copy, so picking a blend after moving the
     * seek bar shows the overlay without the seek-bar fade. A name with no case leaves the current
     * filter in place. initFilters must have run and gpuImageView must be bound before any call.
     */
    public static void applyBlend(String blend) {
        switch (blend) {
            case "ColorBlend":
                colorBlendFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(colorBlendFilter);
                break;
            case "DifferenceBlend":
                differenceFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(differenceFilter);
                break;
            case "MultiplyBlend":
                multiplyFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(multiplyFilter);
                break;
            case "ColorBurnBlend":
                colorBurnFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(colorBurnFilter);
                break;
            case "LightenBlend":
            // Both names share lightenFilter. The Lighten and Lighten Color buttons therefore give
            // the same result.
            case "LinearBornBlend":
                lightenFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(lightenFilter);
                break;
            case "ScreenBlend":
                screenFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(screenFilter);
                break;
            case "ColorDodgeBlend":
                colorDodgeFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(colorDodgeFilter);
                break;
            case "OverlayBlend":
                overlayFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(overlayFilter);
                break;
            case "SoftLightBlend":
                softLightFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(softLightFilter);
                break;
            case "ExclusionBlend":
                exclusionFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(exclusionFilter);
                break;
            case "SubtractBlend":
                subtractFilter.setBitmap(sourceBitmap);
                gpuImageView.setFilter(subtractFilter);
                break;
        }
    }

    /**
     * The container is made square at the screen width. A 1080-pixel-wide screen gives 1080x1080.
     * bindSaveButton builds the filters, so they exist before any listener can fire. The base
     * image is set last, once the view is laid out in code.
     */
    private void setupViews(View view) {

        drawingContainer = (RelativeLayout) view.findViewById(R.id.P_drawing_view_container);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        drawingContainer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        gpuImageView = (GPUImageView) view.findViewById(R.id.P_MainGPUImageView);
        mainImageView = (ImageView) view.findViewById(R.id.P_MainImageView);
        bindButtons(view);
        bindSaveButton(view);
        gpuImageView.setImage(BitmapHolder.selectedBitmap);
    }

    /**
     * Each call replaces all eleven static filters with new ones. The filters hold no overlay
     * until applyBlend or ApplyBlendTask gives them one.
     */
    public void initFilters() {
        lightenFilter = new GPUImageLightenBlendFilter();
        overlayFilter = new GPUImageOverlayBlendFilter();
        softLightFilter = new GPUImageSoftLightBlendFilter();
        exclusionFilter = new GPUImageExclusionBlendFilter();
        subtractFilter = new GPUImageSubtractBlendFilter();
        colorBlendFilter = new GPUImageColorBlendFilter();
        differenceFilter = new GPUImageDifferenceBlendFilter();
        multiplyFilter = new GPUImageMultiplyBlendFilter();
        colorBurnFilter = new GPUImageColorBurnBlendFilter();
        screenFilter = new GPUImageScreenBlendFilter();
        colorDodgeFilter = new GPUImageColorDodgeBlendFilter();
    }

    /**
     * This function loads interstitial ad in your app
     */
    public void loadInterstitialAd() {
        // Nothing is requested without a network. The listener shows the ad as soon as it loads,
        // and its other callbacks do nothing. onClick calls this right after starting
        // SaveImageTask, so the ad loads while the save runs.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_Interstitial));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Checks the field again before show, because the callback reads the field and
                    // not the ad passed in.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitialAd.loadAd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pencil_fragment_skechartsecond, container, false);

        // Any exception while binding views is only printed. The inflated view is still returned,
        // possibly with some listeners not set.
        try {
            appContext = getActivity();
            setupViews(view);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return view;
    }

    /**
     * Writes the bitmap at quality 100 into a folder named after the app on external storage,
     * opens the share screen, and registers the file with MediaStore. Returns the file path, or ""
     * when the file cannot be written or a null reference stops it early.
     */
    public String saveBitmap(Bitmap bitmap, String picName, Bitmap.CompressFormat format) {
        String imageFilePath = "";

        try {
            String file_path = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The image is compressed into memory first and written to disk only once the folder
            // and file exist. Quality 100 matters for JPEG, the format the only caller passes.
            bitmap.compress(format, 100, bytes);
            // The folder is the app_name string under the external storage root.
            File storageDirectory = new File(file_path + "/" + getResources().getString(R.string.app_name));
            if (!storageDirectory.exists()) {
                // The result of mkdirs is not checked. If the folder is still missing, opening the
                // stream throws IOException and the method returns "".
                storageDirectory.mkdirs();
            }
            File file = new File(storageDirectory, picName);
            try {
                // A failure here is only printed. FileOutputStream below creates or truncates the
                // file itself, so a reused name overwrites the earlier image.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Try-with-resources closes the stream whether or not the write succeeds.
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(bytes.toByteArray());
                Log.e("Success", "Final Image Saved - " + picName);
            } catch (IOException e) {
                // Nothing was saved, so no share screen opens and "" is returned.
                e.printStackTrace();
                return imageFilePath;
            }

            try {
                // The save dialog is closed before the share screen starts, so it does not stay
                // over the next activity.
                if (saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                // The saved bitmap is kept in BitmapHolder.bitmap, and the path goes in the
                // FinalURI extra. The share screen can use either.
                BitmapHolder.bitmap = bitmap;
                Intent intent = new Intent(getActivity(), Share_Activity.class);
                intent.putExtra("FinalURI", file.getPath());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

                ContentValues image = new ContentValues();
                // MediaStore keeps the added and modified dates in seconds, the taken date in ms.
                long now = System.currentTimeMillis();

                image.put(MediaStore.Images.Media.TITLE, picName);
                image.put(MediaStore.Images.Media.DISPLAY_NAME, picName);
                image.put(MediaStore.Images.Media.DESCRIPTION, picName);
                image.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
                image.put(MediaStore.Images.Media.DATE_TAKEN, now);
                image.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
                // Always recorded as JPEG, which matches the only caller's format.
                image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                image.put(MediaStore.Images.Media.ORIENTATION, 0);
                File parent = file.getParentFile();
                String path = parent.toString().toLowerCase();
                String name = parent.getName().toLowerCase();
                // BUCKET_ID is the hashCode of the lower-cased parent path, and the bucket name is
                // the lower-cased folder name, so every image saved here falls in one gallery
                // bucket.
                image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
                image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
                image.put(MediaStore.Images.ImageColumns.SIZE, file.length());

                // This finishes the editing activity through its static instance before the
                // MediaStore insert. If instance is null, the NullPointerException is swallowed
                // below. The file is then written and the share screen is already started, but the
                // method returns "".
                Pencil_SkechArtActivity.instance.finish();
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                // The path is set only after the insert succeeds. Any null reference earlier in
                // this block leaves the return value at "".
                imageFilePath = file.getPath();

            } catch (NullPointerException e) {
            }

        } catch (NullPointerException e) {
        }

        return imageFilePath;
    }

    /**
     * The blank container-sized bitmap is kept only when capture is interrupted, in which case an
     * empty image is saved. This runs on SaveImageTask's background thread. The name is "pic_"
     * plus a seven-digit number, such as pic_2745310.jpg. A repeated number reuses the same file.
     */
    public void captureAndSave() {
        Bitmap bitmap = Bitmap.createBitmap(drawingContainer.getWidth(), drawingContainer.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            bitmap = gpuImageView.capture();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String picName = "pic_" + randomInRange(1000000, 5000000) + ".jpg";
        saveBitmap(bitmap, picName, Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * Built from getActivity each time and not cancellable, so the user waits until the save
     * finishes.
     */
    public void showSaveDialog() {
        saveDialog = new ProgressDialog(getActivity());
        saveDialog.setMessage("Loading ...");
        saveDialog.setIndeterminate(false);
        saveDialog.setCancelable(false);
        saveDialog.setCanceledOnTouchOutside(false);
        saveDialog.show();
    }

    /**
     * All twelve blend buttons and the back button share this fragment as their listener, and
     * onClick tells them apart by view id.
     */
    public void bindButtons(View view) {

        multiplyButton = (FrameLayout) view.findViewById(R.id.P_FL_Multiply);
        colorBurnButton = (FrameLayout) view.findViewById(R.id.P_FL_Color_Burn);
        lightenButton = (FrameLayout) view.findViewById(R.id.P_FL_Lighten);
        screenButton = (FrameLayout) view.findViewById(R.id.P_FL_Screen);
        colorDodgeButton = (FrameLayout) view.findViewById(R.id.P_FL_Color_Dodge);
        lightenColorButton = (FrameLayout) view.findViewById(R.id.P_FL_Lighten_Color);
        overlayButton = (FrameLayout) view.findViewById(R.id.P_FL_Overlay);
        softLightButton = (FrameLayout) view.findViewById(R.id.P_FL_Soft_light);
        exclusionButton = (FrameLayout) view.findViewById(R.id.P_FL_Exclusion);
        subtractButton = (FrameLayout) view.findViewById(R.id.P_FL_Subtract);
        colorButton = (FrameLayout) view.findViewById(R.id.P_FL_Color);
        differenceButton = (FrameLayout) view.findViewById(R.id.P_FL_Difference);

        backButton = (ImageView) view.findViewById(R.id.P_imgButtonback);

        blendList = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The list is rebuilt from pencilImageIds each time, in the same order as the drawables.
        blendItems = new ArrayList<>();
        for (int i : pencilImageIds) {
            blendItems.add(new BlendItem(i));
        }
        blendList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        blendList.setAdapter(new BlendAdapter(blendItems, getActivity()));

        multiplyButton.setOnClickListener(this);
        colorBurnButton.setOnClickListener(this);
        lightenButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        colorDodgeButton.setOnClickListener(this);
        lightenColorButton.setOnClickListener(this);
        overlayButton.setOnClickListener(this);
        softLightButton.setOnClickListener(this);
        exclusionButton.setOnClickListener(this);
        subtractButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        differenceButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        opacitySeekBar = (SeekBar) view.findViewById(R.id.P_seekbar);
        // The maximum of 255 matches the 8-bit alpha that applyOpacity expects, so the whole bar
        // range maps onto 0 to 255 opacity.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * The save icon is set here because the layout is bound in code. The filters are built at the
     * end, so they exist before the first click.
     */
    public void bindSaveButton(View view) {

        saveButton = (ImageView) view.findViewById(R.id.P_imgButtonImage);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setImageResource(R.drawable.pencil_save);
        saveButton.setOnClickListener(this);

        TextView blendLabel = (TextView) view.findViewById(R.id.txtBlend);
        TextView baseLabel = (TextView) view.findViewById(R.id.P_txtbase);

        initFilters();
    }

    @Override
    public void onClick(View v) {

        // The counter is checked before the increment. The first click sees 1, the seventh sees 7.
        tickAdCounter();
        clickCount++;

        // Every blend case stores the name before applying it, so a later seek-bar release fades
        // the same blend.
        switch (v.getId()) {
            case R.id.P_FL_Color:
                currentBlend = "ColorBlend";
                applyBlend("ColorBlend");
                break;
            case R.id.P_FL_Difference:
                currentBlend = "DifferenceBlend";
                applyBlend("DifferenceBlend");
                break;
            case R.id.P_FL_Multiply:
                currentBlend = "MultiplyBlend";
                applyBlend("MultiplyBlend");
                break;
            case R.id.P_FL_Color_Burn:
                currentBlend = "ColorBurnBlend";
                applyBlend("ColorBurnBlend");
                break;
            case R.id.P_FL_Lighten:
                currentBlend = "LightenBlend";
                applyBlend("LightenBlend");
                break;
            case R.id.P_FL_Lighten_Color:
                currentBlend = "LinearBornBlend";
                applyBlend("LinearBornBlend");
                break;
            case R.id.P_FL_Screen:
                currentBlend = "ScreenBlend";
                applyBlend("ScreenBlend");
                break;
            case R.id.P_FL_Color_Dodge:
                currentBlend = "ColorDodgeBlend";
                applyBlend("ColorDodgeBlend");
                break;
            case R.id.P_FL_Overlay:
                currentBlend = "OverlayBlend";
                applyBlend("OverlayBlend");
                break;
            case R.id.P_FL_Soft_light:
                currentBlend = "SoftLightBlend";
                applyBlend("SoftLightBlend");
                break;
            case R.id.P_FL_Exclusion:
                currentBlend = "ExclusionBlend";
                applyBlend("ExclusionBlend");
                break;
            case R.id.P_FL_Subtract:
                currentBlend = "SubtractBlend";
                applyBlend("SubtractBlend");
                break;
            case R.id.P_imgButtonImage:
            {
                // The save runs on a background task. The ad load starts right away on the main
                // thread.
                new SaveImageTask().execute();
                loadInterstitialAd();

            }
            break;
            case R.id.P_imgButtonback:
                AlertDialog.Builder builder;
                // On API 21 and up the dialog uses the Material alert theme. Older versions use
                // the default builder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity());
                }
                builder.setTitle("Are you sure?")
                        .setMessage("You want to Reset All Changes ...!")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // Yes closes this activity and opens Pencil_MainActivity with the
                            // slide animation, so all edits are lost.
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                                getActivity().startActivity(new Intent(getActivity(), Pencil_MainActivity.class));
                                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // No only closes the dialog and keeps the current edits.
                                dialog.cancel();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
        }
    }

    /**
     * Left empty: the fade is applied only on release, so a drag starts one task, not one per
     * step.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress runs 0 to 255 and is read once on release. The task keeps that value even if
        // the bar moves again before the task runs.
        new ApplyBlendTask(seekBar.getProgress()).execute();
    }

    /**
     * A raw AsyncTask. doInBackground forwards to blendInBackground off the main thread, and
     * onPostExecute forwards to applyFilterResult on the main thread.
     */
    private class ApplyBlendTask extends AsyncTask {
        int opacity;
        Bitmap blendedBitmap;

        public ApplyBlendTask(int opacity) {
            this.opacity = opacity;
        }

        /**
         * Any exception is printed and leaves blendedBitmap null, and that null is then given to
         * the filter. The returned null only passes through onPostExecute unused.
         */
        protected String blendInBackground(Object... arg0) {
            try {
                // applyOpacity returns a copy when sourceBitmap is immutable and sourceBitmap
                // itself when it is mutable.
                blendedBitmap = applyOpacity(sourceBitmap, opacity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Does what applyBlend does, but gives each filter the faded bitmap in place of
         * sourceBitmap. LightenBlend and LinearBornBlend again share lightenFilter. The dialog
         * closes even when currentBlend matches no case.
         */
        protected void applyFilterResult(String result) {
            super.onPostExecute(result);
            switch (currentBlend) {
                case "ColorBlend":
                    colorBlendFilter.setBitmap(blendedBitmap);
                    gpuImageView.setFilter(colorBlendFilter);
                    break;
                case "DifferenceBlend":
                    differenceFilter.setBitmap(blendedBitmap);
                    gpuImageView.setFilter(differenceFilter);
                    break;
                case "MultiplyBlend":
                    multiplyFilter.setBitmap(blendedBitmap);
                    gpuImageView.setFilter(multiplyFilter);
                    break;
                case "ColorBurnBlend":
                    colorBurnFilter.setBitmap(blendedBitmap);
                    gpuImageView.setFilter(colorBurnFilter);
                    break;
                case "LightenBlend":
                    lightenFilter.setBitmap(blendedBitmap);
                    gpuImageView.setFilter(lightenFilter);
                    break;
                case "ScreenBlend":
                    screenFilter.setBitmap(blendedBitmap);
                    gpuImageView.setFilter(screenFilter);
                    break;
                // The Lighten Color button sets this name.
                case "LinearBornBlend":
                    lightenFilter.setBitmap(blendedBitmap);
                    gpuImageView.setFilter(lightenFilter);
                    break;
                case "ColorDodgeBlend":
                    colorDodgeFilter.setBitmap(blendedBitmap);
                    gpuImageView.setFilter(colorDodgeFilter);
                    break;
                case "OverlayBlend":
                    overlayFilter.setBitmap(blendedBitmap);
                    gpuImageView.setFilter(overlayFilter);
                    break;
                case "SoftLightBlend":
                    softLightFilter.setBitmap(blendedBitmap);
                    gpuImageView.setFilter(softLightFilter);
                    break;
                case "ExclusionBlend":
                    exclusionFilter.setBitmap(blendedBitmap);
                    gpuImageView.setFilter(exclusionFilter);
                    break;
                case "SubtractBlend":
                    subtractFilter.setBitmap(blendedBitmap);
                    gpuImageView.setFilter(subtractFilter);
                    break;
            }
            // Closes the dialog that onPreExecute showed, so each task shows and dismisses its
            // own.
            loadingDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return blendInBackground(arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyFilterResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background step. This also sets loadingDialog,
            // which applyFilterResult dismisses.
            showLoadingDialog();
        }
    }

    /**
     * Runs captureAndSave off the main thread and prints any exception it throws. dismissProgress
     * then closes saveDialog, which saveBitmap may already have closed on success.
     */
    private class SaveImageTask extends AsyncTask {
        protected String saveInBackground(Object... arg0) {
            try {
                captureAndSave();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void dismissProgress(String result) {
            super.onPostExecute(result);
            saveDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return saveInBackground(arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            dismissProgress((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog must exist before the background step, because saveBitmap reads
            // saveDialog.
            showSaveDialog();
        }
    }
}
