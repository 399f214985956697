// Stand-in for the GPUImage library's OpenGL view: it renders no filter. It shows the picture given
// to setImage, keeps the filter it is given, and captures a copy of that picture (see README).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {

    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    /** Renders again. */
    public void requestRender() {
        invalidate();
    }

    /**
     * Returns the unfiltered picture; GPUImage returns the filtered rendering.
     */
    public Bitmap capture() throws InterruptedException {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
