/*
 * Shows a pencil-sketch version of BitmapHolder.sourceBitmap and lets the user fade it or pass it
 * on. onCreateView stores the activity in the static appContext, then initViews makes the drawing
 * container a square, binds the buttons and starts FilterTask. FilterTask shows a loading dialog
 * and applies GPUImageSketchFilter on the GPUImageView. When it finishes, it captures the rendered
 * frame into BitmapHolder.sketchBitmap and swaps the GPU view for a plain ImageView. The opacity
 * buttons change that ImageView's alpha, the image button hands the shown bitmap to
 * SketchBlendFragment, and back restarts Pencil_MainActivity after a confirmation.
 */
package com.dorranex.pencilskechart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;

public class SketchEditFragment extends  Fragment implements View.OnClickListener {
	
	ImageView backButton;
	ImageView imageButton;
	ImageView opacityButton4,opacityButton3,opacityButton2,opacityButton1,originalButton;
	RelativeLayout drawingContainer ;
	int screenWidth,screenHeight,currentMode = 0 ;
	GPUImageView gpuImageView;
	GPUImageSketchFilter filter;
	ImageView mainImageView;
	/**
	 * Static so the static showLoadingDialog can reach it; appContext is assigned in onCreateView
	 * before FilterTask starts.
	 */
	static
	ProgressDialog loadingDialog;
	static
	Context appContext;

	
	/**
	 * Each call replaces the static loadingDialog, and showResult dismisses whichever dialog is
	 * current.
	 */
	public static void showLoadingDialog(){
		loadingDialog = new ProgressDialog(appContext);
		loadingDialog.setMessage("Loading ...");
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}
	
	/**
	 * The filtering happens on the GPUImageView set up in onPreExecute on the main thread. The
	 * background step returns null, and showResult reads the rendered frame with capture().
	 */
	public class FilterTask extends AsyncTask {


		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			showLoadingDialog();
			gpuImageView.setImage(BitmapHolder.sourceBitmap);
			filter = new GPUImageSketchFilter();
			gpuImageView.setFilter(filter);
		}
		protected String applyFilter(Object... args) {
			return null;

		}
		@Override
		protected Object doInBackground(Object[] args) {
			return applyFilter(args);
		}
		@Override
		protected void onPostExecute(Object result) {
			showResult((String) result);
		}
		
		protected void showResult (String result){
			super.onPostExecute(result);
			try {
				// If capture() throws InterruptedException, the catch runs instead: the loading
				// dialog stays shown and the GPU view stays visible.
				BitmapHolder.sketchBitmap=gpuImageView.capture();
				gpuImageView.setVisibility(View.GONE);
				mainImageView.setVisibility(View.VISIBLE);
				mainImageView.setImageBitmap(BitmapHolder.sketchBitmap);
				// The original button's thumbnail shows the sketch, which it restores to full
				// alpha 255.
				originalButton.setImageBitmap(BitmapHolder.sketchBitmap);
				loadingDialog.dismiss();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
	};

	

	
	private void initViews(View rootview) {
		 drawingContainer = (RelativeLayout) rootview.findViewById(R.id.P_drawing_view_container);
		 Display display = getActivity().getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			// Screen width is used for both sides, so a 1080x1920 screen gives a 1080x1080
			// container.
			drawingContainer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
		    gpuImageView = (GPUImageView)rootview.findViewById(R.id.P_MainGPUImageView);
		    mainImageView = (ImageView)rootview.findViewById(R.id.P_MainImageView);
		    bindOpacityButtons(rootview);
		    bindImageButton(rootview);
		    // Must come after the view lookups, because onPreExecute uses gpuImageView and
		    // showResult uses mainImageView and originalButton.
		    new FilterTask().execute();

		
	}
	
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.pencil_fragment_skechartfirst,container, false);
		try {
			
		    appContext = getActivity();
		    initViews(rootview);}
		    catch (Exception e) {
			// Any setup failure is printed, and the partly initialised view is still returned.
			e.printStackTrace();
		}
		return rootview;
	}
	
	
	
	
	public void bindOpacityButtons(View rootview){
		backButton=(ImageView) rootview.findViewById(R.id.P_imgButtonback);
		opacityButton4=(ImageView) rootview.findViewById(R.id.imgOpacity4);
		opacityButton3=(ImageView) rootview.findViewById(R.id.imgOpacity3);
		opacityButton2=(ImageView) rootview.findViewById(R.id.P_imgOpacity2);
		opacityButton1=(ImageView) rootview.findViewById(R.id.P_imgOpacity1);
		originalButton=(ImageView) rootview.findViewById(R.id.imgOriginal);
		opacityButton1.setOnClickListener(this);
		opacityButton2.setOnClickListener(this);
		opacityButton3.setOnClickListener(this);
		opacityButton4.setOnClickListener(this);
		originalButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		
	}
	
	
	public void bindImageButton(View rootview){
		
		imageButton=(ImageView) rootview.findViewById(R.id.P_imgButtonImage);
		imageButton.setOnClickListener(this);
			
			
	}
	

	


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.P_imgButtonImage){
			try{
			// Assumes the ImageView holds a BitmapDrawable; if that fails, for example before
			// showResult has set a bitmap, the exception is caught and the screen does not change.
			BitmapHolder.selectedBitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
			getFragmentManager().beginTransaction().replace(R.id.P_MainContainer, new SketchBlendFragment()).commit();
			}
			catch (Exception e) {
				e.printStackTrace();
			}	
		}
		
		
		if(v.getId() == R.id.P_imgButtonback){
			AlertDialog.Builder builder;
			// The Material alert theme is used only on API 21 and above; older devices get the
			// default dialog.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
		    } else {
		        builder = new AlertDialog.Builder(getActivity());
		    }
		    builder.setTitle("Are you sure?")
		            .setMessage("You want to Reset All Changes ...!")
		            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                    // continue
		                	getActivity().finish();
		    				// Finishes this activity and opens a fresh Pencil_MainActivity, so the
		    				// current sketch is not kept.
		    				Intent intent = new Intent(getActivity(), Pencil_MainActivity.class);
		    				getActivity().startActivity(intent);
		    				getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
		                }
		            })
		            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                    // do nothing
		                	dialog.cancel();
		                }
		            })
		            .setIcon(android.R.drawable.ic_dialog_alert)
		            .show();
			
		}
			
			
	
		
		// setAlpha takes 0 to 255, so opacity4 gives the faintest image (25, about 10%), then 65,
		// then 128 (about 50%), then 192, and imgOriginal gives fully opaque 255.
		if(v.getId()==R.id.imgOpacity4){
			mainImageView.setAlpha(25);
		}
		
		if(v.getId()==R.id.imgOpacity3){
			mainImageView.setAlpha(65);
		}
		if(v.getId()==R.id.P_imgOpacity2){
			mainImageView.setAlpha(128);
		}
		if(v.getId()==R.id.P_imgOpacity1){
			mainImageView.setAlpha(192);
		}
		if(v.getId()==R.id.imgOriginal){
			mainImageView.setAlpha(255);
		}
		
		
	}

}
