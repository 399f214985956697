/*
 * Turns the loaded photo into a thresholded black-and-white image and shows it in a GPUImageView
 * through a three-stage filter group. The user can swap overlay bitmaps, tune a vignette and an
 * overlay alpha, then save the result. Static fields hold the panels, the current mode and a
 * context, so the static handleBack and animation helpers can reach them; onCreateView must run
 * first to fill them. Clicks move between a main menu (mode 0) and four tool panels (modes 1 to
 * 4), with each swap animated out and then in. List picks rebuild the whole group through
 * initFilters, while seek bars either adjust the vignette live or re-alpha the overlay in a
 * background task.
 */
package com.dorranex.pencilskechart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.am_2;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Acts as its own click and seek-bar listener; onClick and the seek-bar callbacks tell their
 * sources apart by view id.
 */
public class BlendFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * These views are static so the static handleBack and animateSwap can reach them; each
     * bindViews call overwrites them with the newest inflated layout.
     */
    static LinearLayout mainMenu;
    static LinearLayout seekbarArea;
    public static LinearLayout paddingLayout;
    static ImageView actionButton;
    static int mode = 0;    // 0 main menu, 1 vignette, 2 blend, 3 natural, 4 texture
    int screenWidth;
    /**
     * Set to "Vignette" when that panel opens and never cleared here, so onProgressChanged and the
     * clear button keep acting on the vignette after the panel is left.
     */
    String currentTool = "";

    LinearLayout blendButton;
    LinearLayout vignetteButton;
    LinearLayout naturalButton;
    LinearLayout textureButton;
    RecyclerView naturalList;
    RecyclerView blendList;
    RecyclerView textureList;

    static LinearLayout toolbarArea;
    static LinearLayout naturalArea;
    static LinearLayout textureArea;

    ProgressDialog progressDialog;
    GPUImageView gpuImageView;
    SeekBar seekBar;
    SeekBar marginSeekBar;

    /**
     * Recreated by initFilters as the first filter of the group, built with the argument 1.0f.
     */
    am_2 pencilFilter;

    GPUImageVignetteFilter vignetteFilter;

    /**
     * Declared as a two-input filter but built as a screen blend; its second input is the chosen
     * overlay bitmap with the margin bar's alpha applied.
     */
    GPUImageTwoInputFilter sourceFilter;

    GPUImageFilterGroup filterGroup;

    /**
     * Wrappers around the pencil and vignette filters; only the vignette holder's adjust is
     * called, and always with intensity cast to int.
     */
    private FilterWrapper.FilterHolder pencilFilterHolder;
    private FilterWrapper.FilterHolder vignetteFilterHolder;

    RelativeLayout drawingContainer;
    ImageView clearButton;

    private InterstitialAd interstitialAd;

    TextView marginValueText;
    ImageView clearMarginButton;

    /**
     * Shared by animateSwap and animateHide; each call replaces it, and the end listeners read
     * this field rather than their own animation.
     */
    private static Animation slideAnimation;

    private ImageView backButton;
    /**
     * Set in onCreateView after the views are bound; the static dialog and animation helpers use
     * it, so they need onCreateView to have completed.
     */
    private static Context appContext;

    /**
     * Sixteen entries, indexed by the blend list's item position; entry 0 is the same resource
     * that starts each of the three arrays and is also the first overlay.
     */
    int[] blendResIds = {R.drawable.pencil_transperent, R.drawable.pencil_img1, R.drawable.pencil_img2, R.drawable.pencil_img3, R.drawable.pencil_img4, R.drawable.pencil_img5, R.drawable.pencil_img6, R.drawable.pencil_img7
            , R.drawable.pencil_img8, R.drawable.pencil_img9, R.drawable.pencil_img10, R.drawable.pencil_img11, R.drawable.pencil_img12, R.drawable.pencil_img13, R.drawable.pencil_img14, R.drawable.pencil_img15};
    int currentResId = blendResIds[0];
    /**
     * Vignette strength passed to adjust; it starts at 5, the vignette bar sets it from 0 up to
     * that bar's max of 75, and the clear button sets it to 0.
     */
    float intensity = 5f;

    /**
     * The natural list maps positions into these 21 entries and the texture list into the 24
     * below; a position past the end would throw ArrayIndexOutOfBoundsException in the click
     * handler.
     */
    int[] naturalResIds = {R.drawable.pencil_transperent, R.drawable.pencil_n1, R.drawable.pencil_n2, R.drawable.pencil_n3, R.drawable.pencil_n4, R.drawable.pencil_n5, R.drawable.pencil_n6, R.drawable.pencil_n7, R.drawable.pencil_n8, R.drawable.pencil_n9, R.drawable.pencil_n10, R.drawable.pencil_n11, R.drawable.pencil_n12, R.drawable.pencil_n13, R.drawable.pencil_n14, R.drawable.pencil_n15, R.drawable.pencil_n16, R.drawable.pencil_n17, R.drawable.pencil_n18, R.drawable.pencil_n19, R.drawable.pencil_n20};
    int[] textureResIds = {R.drawable.pencil_transperent, R.drawable.pencil_sm1, R.drawable.pencil_sm2, R.drawable.pencil_sm3, R.drawable.pencil_sm4, R.drawable.pencil_sm5, R.drawable.pencil_sm6, R.drawable.pencil_sm7, R.drawable.pencil_sm8, R.drawable.pencil_sm9, R.drawable.pencil_sm10, R.drawable.pencil_sm11, R.drawable.pencil_sm12, R.drawable.pencil_sm13, R.drawable.pencil_sm14, R.drawable.pencil_sm15, R.drawable.pencil_sm16, R.drawable.pencil_sm17, R.drawable.pencil_sm18, R.drawable.pencil_sm19, R.drawable.pencil_sm20, R.drawable.pencil_sm21, R.drawable.pencil_sm22, R.drawable.pencil_sm23};

    /**
     * Works only through static fields, so onCreateView must already have bound them and set
     * appContext. In mode 0 it asks before leaving; otherwise it closes the open panel and
     * restores the save icon.
     */
    public static void handleBack() {
        paddingLayout.setVisibility(View.GONE);
        switch (mode) {
            case 0:
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(appContext, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(appContext);
                }
                // Confirming finishes the editing activity, opens the main screen and applies the
                // slide transition; declining just cancels the dialog.
                builder.setTitle("Are you sure?")
                        .setMessage("You want to Reset All Changes ...!")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Pencil_BlendingskechActivity.currentActivity.finish();
                                appContext.startActivity(new Intent(appContext, Pencil_MainActivity.class));
                                Pencil_BlendingskechActivity.currentActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                break;
            // Each panel case mirrors the same branch of onClick for the action button, except
            // that here the icon is reset before the swap rather than after it.
            case 1:  //F:vignette
                actionButton.setImageResource(R.drawable.pencil_save);
                mode = 0;
                animateSwap(seekbarArea, mainMenu);
                break;
            case 2:  //F:Blend
                actionButton.setImageResource(R.drawable.pencil_save);
                mode = 0;
                animateSwap(toolbarArea, mainMenu);
                break;
            case 3:  //F:Natural
                actionButton.setImageResource(R.drawable.pencil_save);
                mode = 0;
                animateSwap(naturalArea, mainMenu);
                break;
            case 4:  //F:Texture
                actionButton.setImageResource(R.drawable.pencil_save);
                mode = 0;
                animateSwap(textureArea, mainMenu);
                break;
            default:
                break;
        }
    }

    /**
     * Scales every pixel's alpha by alpha/255 and returns the result. An immutable input is first
     * copied to a mutable ARGB_8888 bitmap, while a mutable one is changed in place, so the
     * caller's own bitmap is altered.
     */
    private Bitmap applyAlpha(Bitmap original, int alpha) {
        if (!original.isMutable()) original = original.copy(Bitmap.Config.ARGB_8888, true);
        // The colour is black with only the alpha byte set, and DST_IN keeps the destination with
        // its alpha multiplied by that byte. With alpha 128 an opaque pixel ends at about half
        // opacity; 255 leaves it unchanged, and the mask makes 256 act as 0.
        new Canvas(original).drawColor(((alpha & 0xFF) << 24), PorterDuff.Mode.DST_IN);
        return original;
    }

    /**
     * Plays the outgoing animation on view1; when it ends, view1 is hidden and view2 is brought in
     * with animateHide. view2 becomes visible only after view1 is gone, so the two panels are not
     * shown together.
     */
    private static void animateSwap(final View view1, final View view2) {
        slideAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        view1.startAnimation(slideAnimation);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detached before animateHide reassigns the shared animation field.
                slideAnimation.setAnimationListener(null);
                view1.clearAnimation();
                view1.setVisibility(View.GONE);
                animateHide(view2);
                view2.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Any exception during setup is caught and printed, and the inflated view is still returned,
     * possibly half bound; appContext is then left unset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pencil_fragment_blendingskech, container, false);

        try {
            bindViews(view);

            // Makes the container a square as wide as the screen, e.g. 1080 by 1080 pixels on a
            // display 1080 pixels wide.
            screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            drawingContainer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));

            // The thresholded copy is kept in BitmapHolder.sketchBitmap and becomes the GPU view's
            // input; bindViews has already put the filter group on the view.
            BitmapHolder.sketchBitmap = toBlackAndWhite(BitmapHolder.originalBitmap);
            gpuImageView.setImage(BitmapHolder.sketchBitmap);
            appContext = getActivity();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * The whole chain is rebuilt on every selection so the source filter gets the newly chosen
     * resource, with the margin bar's alpha. The order is pencil, then source, then vignette. The
     * vignette is centred at (0.5, 0.5), the middle of the image, with a black colour, and starts
     * at the stored intensity.
     */
    private void initFilters() {
        pencilFilter = new am_2(1.0f);
        pencilFilterHolder = new FilterWrapper.FilterHolder(pencilFilter);
        sourceFilter = new GPUImageScreenBlendFilter();
        // Reads the margin bar's progress, so bindViews must find that bar and set its range
        // before the first call; at 255 the overlay keeps full opacity.
        sourceFilter.setBitmap(applyAlpha(BitmapFactory.decodeResource(getResources(), currentResId), marginSeekBar.getProgress()));

        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        vignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0f, 0f, 0f}, 0.0f, 1.0f);
        vignetteFilterHolder = new FilterWrapper.FilterHolder(vignetteFilter);
        // Applies the stored intensity so that a rebuilt chain keeps the vignette the user chose.
        vignetteFilterHolder.adjust((int) intensity);

        filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(pencilFilter);
        filterGroup.addFilter(sourceFilter);
        filterGroup.addFilter(vignetteFilter);

        gpuImageView.setFilter(filterGroup);
    }

    /**
     * Each list's adapter gets an id array from AppUtils for its items, while the click handlers
     * index this fragment's own arrays by position. An AppUtils array longer than its partner here
     * would let a click run past the end.
     */
    private void setupAdapters() {

        FrameAdapter blendAdapter = new FrameAdapter(getActivity(), AppUtils.imageIds, new FrameClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                currentResId = blendResIds[position];
                // Only a blend pick stores its decoded bitmap in cachedBitmap, which
                // ApplyMarginTask re-alphas when the margin bar is released.
                Pencil_BlendingskechActivity.cachedBitmap = BitmapFactory.decodeResource(getResources(), blendResIds[position]);
                initFilters();
            }
        });

        FrameAdapter naturalAdapter = new FrameAdapter(getActivity(), AppUtils.normalIds, new FrameClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                currentResId = naturalResIds[position];
                initFilters();
            }
        });

        FrameAdapter textureAdapter = new FrameAdapter(getActivity(), AppUtils.smallIds, new FrameClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                currentResId = textureResIds[position];
                initFilters();
            }
        });

        blendList.setAdapter(blendAdapter);
        naturalList.setAdapter(naturalAdapter);
        textureList.setAdapter(textureAdapter);
    }

    /**
     * Returns an int from min to max, both inclusive: for 1000000 and 5000000, nextInt gets
     * 4000001, so the sum lies from 1000000 to 5000000.
     */
    private int randomInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Looks up every view, wires the listeners and sets up the margin bar, then builds the first
     * filter chain and finally the adapters. The order matters: initFilters reads marginSeekBar,
     * so it runs only after that bar is found and set.
     */
    private void bindViews(View view) {
        mainMenu = view.findViewById(R.id.P_LL_MainMenu);

        backButton = view.findViewById(R.id.P_imgButtonback);
        blendButton = view.findViewById(R.id.Blend);
        vignetteButton = view.findViewById(R.id.Vignette);
        textureButton = view.findViewById(R.id.Texture);
        naturalButton = view.findViewById(R.id.Natural);

        toolbarArea = view.findViewById(R.id.P_toolbar_area);
        textureArea = view.findViewById(R.id.P_texture_area);
        naturalArea = view.findViewById(R.id.P_natural_area);
        seekbarArea = view.findViewById(R.id.pencil_LL_Seekbar);

        blendList = view.findViewById(R.id.P_blend_List);
        // All three lists scroll horizontally.
        blendList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        textureList = view.findViewById(R.id.P_texture_list);
        textureList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        naturalList = view.findViewById(R.id.P_natural_list);
        naturalList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        gpuImageView = view.findViewById(R.id.P_MainGPUImageView);
        drawingContainer = view.findViewById(R.id.P_drawing_view_container);
        drawingContainer.setDrawingCacheEnabled(true);
        drawingContainer.buildDrawingCache();
        clearButton = view.findViewById(R.id.P_ic_clear);
        actionButton = view.findViewById(R.id.P_imgButtonImage);
        seekBar = view.findViewById(R.id.P_seekbar);

        blendButton.setOnClickListener(this);
        vignetteButton.setOnClickListener(this);
        textureButton.setOnClickListener(this);
        naturalButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(this);
        paddingLayout = view.findViewById(R.id.P_fragment_padding);
        clearMarginButton = view.findViewById(R.id.P_ic_clear_margin);
        marginSeekBar = view.findViewById(R.id.P_seekBarMargin);
        marginValueText = view.findViewById(R.id.P_txtMarginProgressValue);

        marginSeekBar.setOnSeekBarChangeListener(this);
        // A max of 255 matches the alpha byte used by applyAlpha; starting at 255 keeps the first
        // overlay fully opaque, shown as 100%.
        marginSeekBar.setMax(255);
        marginSeekBar.setProgress(255);
        marginValueText.setText("100%");

        initFilters();

        setupAdapters();
    }

    /**
     * Plays holder_bottom_fast on the view that animateSwap is bringing in, and clears the
     * animation from that view when done.
     */
    private static void animateHide(final View view) {
        slideAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        view.startAnimation(slideAnimation);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slideAnimation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Loads an interstitial only when AppUtils reports a network, and shows it from onAdLoaded as
     * soon as it arrives; load errors and the other callbacks are ignored.
     */
    public void loadInterstitialAd() {
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            return;
        }

        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_Interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Captures the GPU view's rendered image and saves it as a JPEG with a random name such as
     * pic_3051744.jpg.
     */
    public void saveImage() {
        // A blank bitmap the size of the container; this is what gets saved if capture is
        // interrupted.
        Bitmap finalbitmap = Bitmap.createBitmap(drawingContainer.getWidth(), drawingContainer.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            finalbitmap = gpuImageView.capture();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // saveBitmap dismisses the progress dialog that onClick showed and opens the share screen.
        saveBitmap(finalbitmap, "pic_" + randomInRange(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * Creates a new non-cancellable dialog on each call and stores it in progressDialog, which
     * saveBitmap and ApplyMarginTask later dismiss.
     */
    public void showProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /*Adjust an image to be black and white*/
    public Bitmap toBlackAndWhite(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpBlackAndWhite = Bitmap.createBitmap(width, height, bmpOriginal.getConfig());
        int A, R, G, B, pixel;
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {

                pixel = bmpOriginal.getPixel(x, y);
                A = Color.alpha(pixel);
                R = Color.red(pixel);
                G = Color.green(pixel);
                B = Color.blue(pixel);

                // Weighted luma: (120,120,120) gives 119, and (200,50,50) gives 94 after
                // truncation.
                int gray = (int) (0.2989 * R + 0.5870 * G + 0.1140 * B);

                // So the first example turns white and the second black; a gray of exactly 100
                // goes black.
                if (gray > 100) {
                    bmpBlackAndWhite.setPixel(x, y, Color.argb(A, 255, 255, 255));
                } else {
                    bmpBlackAndWhite.setPixel(x, y, Color.argb(A, 0, 0, 0));
                }
            }
        }

        return bmpBlackAndWhite;
    }

    /**
     * Writes the bitmap at quality 100 into a folder named after app_name under external storage,
     * then hands the path to the share screen and registers the file in MediaStore. Returns the
     * file path, or "" if the write fails or a NullPointerException is thrown on the way.
     */
    public String saveBitmap(Bitmap pictureBitmap, String fileName, Bitmap.CompressFormat ext) {
        String mLocation = "";
        try {
            String base = Environment.getExternalStorageDirectory().toString();

            // The whole image is compressed into memory first and then written in one call.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            pictureBitmap.compress(ext, 100, bytes);
            File dir = new File(base + "/" + getResources().getString(R.string.app_name));
            if (!dir.exists())
                dir.mkdirs();
            final File file = new File(dir, fileName);
            try {
                // If the file already exists, createNewFile just returns false; the stream below
                // writes over it either way.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(bytes.toByteArray());
                Log.e("Success", "Final Image Saved - " + fileName);
            } catch (IOException e) {
                // Nothing was saved: the dialog goes, no share screen opens and "" is returned.
                e.printStackTrace();
                progressDialog.dismiss();
                return mLocation;
            }
            // The share screen starts before the MediaStore insert, and mLocation is set last, so
            // a NullPointerException in between returns "" even though the file was written.
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                BitmapHolder.resultBitmap = pictureBitmap;
                // The editing activity is finished and the result bitmap is left in BitmapHolder;
                // the path is passed along as the FinalURI extra.
                Pencil_BlendingskechActivity.currentActivity.finish();
                Intent i = new Intent(getActivity(), Share_Activity.class);
                i.putExtra("FinalURI", file.getPath());
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                ContentValues image = new ContentValues();
                // MediaStore keeps the added and modified dates in seconds, the taken date in ms.
                long now = System.currentTimeMillis();

                image.put(MediaStore.Images.ImageColumns.TITLE, fileName);
                image.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
                image.put(MediaStore.Images.ImageColumns.DESCRIPTION, fileName);
                image.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
                image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
                image.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, file.lastModified() / 1000);
                image.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                image.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                File parent = file.getParentFile();
                String path = parent.toString().toLowerCase();
                String name = parent.getName().toLowerCase();
                // The bucket id is the hash of the lowercased folder path, and the bucket name is
                // the lowercased folder name.
                image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
                image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
                image.put(MediaStore.Images.ImageColumns.SIZE, file.length());
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                mLocation = file.getPath();
            } catch (NullPointerException e) {
            }
        } catch (NullPointerException e) {
        }
        return mLocation;
    }

    /**
     * Hides the padding layout on any click; only Blend shows it again. The action button saves in
     * mode 0 and closes the open panel in the other modes.
     */
    @Override
    public void onClick(View v) {

        paddingLayout.setVisibility(View.GONE);

        switch (v.getId()) {
            case R.id.P_imgButtonImage:
                switch (mode) {
                    case 0:
                        showProgress();
                        saveImage();
                        // Runs after saveImage has already finished this activity and started the
                        // share screen.
                        loadInterstitialAd();
                        break;
                    case 1:  //F:vignette
                        mode = 0;
                        animateSwap(seekbarArea, mainMenu);
                        actionButton.setImageResource(R.drawable.pencil_save);
                        break;
                    case 2:  //F:Blend
                        mode = 0;
                        animateSwap(toolbarArea, mainMenu);
                        actionButton.setImageResource(R.drawable.pencil_save);
                        break;
                    case 3:  //F:Natural
                        mode = 0;
                        animateSwap(naturalArea, mainMenu);
                        actionButton.setImageResource(R.drawable.pencil_save);
                        break;
                    case 4:  //F:Texture
                        mode = 0;
                        animateSwap(textureArea, mainMenu);
                        actionButton.setImageResource(R.drawable.pencil_save);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.P_imgButtonback:
                handleBack();
                break;
            case R.id.Vignette:  //B:Vignette

                actionButton.setImageResource(R.drawable.pencil_true);

                currentTool = "Vignette";
                mode = 1;
                // Progress is set while the old max still holds; the max then drops to 75, which
                // clamps the progress if it is higher.
                seekBar.setProgress((int) intensity);
                seekBar.setMax(75);
                animateSwap(mainMenu, seekbarArea);
                break;
            case R.id.Blend:  //B:Blend

                paddingLayout.setVisibility(View.VISIBLE);
                actionButton.setImageResource(R.drawable.pencil_true);

                // Reapplies the stored intensity to the vignette, so a value zeroed by the clear
                // button takes effect here.
                if (vignetteFilterHolder != null) {
                    vignetteFilterHolder.adjust((int) intensity);
                }
                mode = 2;
                animateSwap(mainMenu, toolbarArea);
                break;
            case R.id.Natural:  //B:Natural
                actionButton.setImageResource(R.drawable.pencil_true);

                if (vignetteFilterHolder != null) {
                    vignetteFilterHolder.adjust((int) intensity);
                }
                mode = 3;
                animateSwap(mainMenu, naturalArea);
                break;
            case R.id.Texture:  //B:Texture
                actionButton.setImageResource(R.drawable.pencil_true);

                if (vignetteFilterHolder != null) {
                    vignetteFilterHolder.adjust((int) intensity);
                }
                mode = 4;
                animateSwap(mainMenu, textureArea);
                break;
            // Only the Vignette tool reacts: intensity goes to 0 without moving the bar or
            // re-rendering, so the change shows at the next adjust call.
            case R.id.P_ic_clear:
                switch (currentTool) {
                    case "Vignette":
                        intensity = 0f;
                        break;
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the vignette bar reacts to progress changes. The margin bar is handled when the
        // touch is released.
        if (seekBar.getId() != R.id.P_seekbar) return;
        switch (currentTool) {
            case "Vignette":
                // Progress runs from 0 to 75 once the vignette panel has set the max.
                intensity = progress;

                if (vignetteFilterHolder != null) {
                    vignetteFilterHolder.adjust((int) intensity);
                }
                // The filter's value changes in place, so the view needs an explicit re-render.
                gpuImageView.requestRender();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Re-alphas the cached overlay off the UI thread while a progress dialog is up, then sets the
     * filter group on the view again so the new overlay is drawn.
     */
    private class ApplyMarginTask extends AsyncTask {

        /**
         * An alpha from 0 to 255, taken from the margin bar when the touch is released.
         */
        int margin;

        public ApplyMarginTask(int margin) {
            this.margin = margin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return applyMargin(params);
        }

        protected String applyMargin(Object... params) {

            try {
                // Reads cachedBitmap, which only the blend list sets; a failure such as a null
                // bitmap is printed, and the rest of the task still runs.
                sourceFilter.setBitmap(applyAlpha(Pencil_BlendingskechActivity.cachedBitmap, margin));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread with the null that applyMargin returns.
            onMarginApplied((String) result);
        }

        protected void onMarginApplied(String imagePath) {
            super.onPostExecute(imagePath);
            progressDialog.dismiss();
            // Setting the same group again makes the view render with the bitmap just given to
            // sourceFilter.
            gpuImageView.setFilter(filterGroup);
        }
    }

    /**
     * Only the margin bar starts work here: one background task per release rather than one per
     * progress step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() != R.id.P_seekBarMargin) return;

        try {
            new ApplyMarginTask(marginSeekBar.getProgress()).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
