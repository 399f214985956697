// Stand-in for the GPUImage library: the base filter type. No filter computes anything here (see README).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
