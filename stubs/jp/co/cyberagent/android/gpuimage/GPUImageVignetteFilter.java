// Stand-in for the GPUImage library: the vignette filter keeps its start and renders nothing (see README).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    float vignetteStart;

    /**
     * Center, color, end ignored.
     */
    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        vignetteStart = start;
    }

    public void setVignetteStart(float start) {
        vignetteStart = start;
    }
}
