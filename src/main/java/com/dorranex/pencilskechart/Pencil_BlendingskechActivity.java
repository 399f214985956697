package com.dorranex.pencilskechart;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** Hosts the blend editor, BlendFragment, and hands it the back key. */
public class Pencil_BlendingskechActivity extends FragmentActivity {

	/**
	 * Overwritten on each onCreate, so it refers to the latest instance.
	 */
	public static Pencil_BlendingskechActivity currentActivity;
	/** The overlay last chosen in the blend list; the margin bar changes its alpha. */
	public static Bitmap cachedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		// Only on a fresh start; after recreation the fragment manager restores BlendFragment, and
		// adding it again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new BlendFragment()).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Back never reaches super; BlendFragment decides what it does.
		BlendFragment.handleBack();
	}
}
