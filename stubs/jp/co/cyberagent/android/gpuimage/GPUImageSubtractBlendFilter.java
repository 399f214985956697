// Stand-in for the GPUImage library: the subtract blend filter (see README).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSubtractBlendFilter extends GPUImageTwoInputFilter {
}
