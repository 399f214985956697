// Stand-in for the GPUImage library: the two-input filter; a(Bitmap) takes the second picture (see README).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class ax_2 extends GPUImageFilter {

    Bitmap secondBitmap;

    public void a(Bitmap bitmap) {
        secondBitmap = bitmap;
    }
}
