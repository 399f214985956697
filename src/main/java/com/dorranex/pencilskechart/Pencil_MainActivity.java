/*
 * Starts on HomeFragment and, when asked, opens the gallery picker through the last created
 * instance. When the picker answers, onActivityResult decodes the chosen image and stores it in
 * BitmapHolder for the editor that selectedMode names. selectedMode has to be set before the
 * result arrives, because it is read only then.
 */
package com.dorranex.pencilskechart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import java.io.FileNotFoundException;

import first.CloseActivity;

/**
 * Launcher. It shows HomeFragment, opens the gallery picker for the home buttons and hands the
 * picked picture to the sketch (mode 1) or blend (mode 3) editor.
 */
public class Pencil_MainActivity extends FragmentActivity {

	/**
	 * Request code passed to startActivityForResult and checked again in onActivityResult, so
	 * results of other requests are ignored.
	 */
	static final int PICK_IMAGE = 1;
	/**
	 * selectedMode 1 sends the picture to the sketch editor, 3 to the blend editor; any other
	 * value decodes the picture and then drops it.
	 */
	public static int selectedMode, retryCount;
	static Pencil_MainActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new HomeFragment()).commit();
		}
	}

	/**
	 * Static so other screens can call it, which makes it depend on instance having been set by
	 * onCreate.
	 */
	public static void openImagePicker() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		instance.startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a result for another request, or an answer without data leaves the
		// user on the home screen and touches no shared bitmap.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap picked;
		try {
			// Decodes the full-size picture from whatever content or file URI the picker returned.
			picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
		} catch (FileNotFoundException e) {
			// A URI that cannot be opened is only logged, so no editor is started.
			e.printStackTrace();
			return;
		}
		if (selectedMode == 1) {
			BitmapHolder.sourceBitmap = picked;
			startActivity(new Intent(this, Pencil_SkechArtActivity.class));
		} else if (selectedMode == 3) {
			BitmapHolder.originalBitmap = picked;
			startActivity(new Intent(this, Pencil_BlendingskechActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens CloseActivity instead of finishing this activity directly.
		startActivity(new Intent(this, CloseActivity.class));
	}
}
