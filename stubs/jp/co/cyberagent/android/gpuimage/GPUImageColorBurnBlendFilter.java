// Stand-in for the GPUImage library: the color burn blend filter (see README).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBurnBlendFilter extends GPUImageTwoInputFilter {
}
