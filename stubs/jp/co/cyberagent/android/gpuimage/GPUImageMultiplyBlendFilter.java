// Stand-in for the GPUImage library: the multiply blend filter (see README).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {
}
