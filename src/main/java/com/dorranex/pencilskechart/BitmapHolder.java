package com.dorranex.pencilskechart;

import android.graphics.Bitmap;

/** The pictures the screens hand to one another. */
public class BitmapHolder {

	/** The picture picked for the sketch editor. */
	public static Bitmap sourceBitmap;
	/** The sketch of sourceBitmap, or the black-and-white picture of the blend editor. */
	public static Bitmap sketchBitmap;
	/** The sketch handed from the sketch editor to the sketch blend screen. */
	public static Bitmap selectedBitmap;
	/** The picture picked for the blend editor. */
	public static Bitmap originalBitmap;
	/** The blend editor's saved picture. */
	public static Bitmap resultBitmap;
	/** The sketch blend screen's saved picture. */
	public static Bitmap bitmap;
}
