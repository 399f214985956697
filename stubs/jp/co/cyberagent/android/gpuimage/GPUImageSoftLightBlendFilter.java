// Stand-in for the GPUImage library: the soft light blend filter (see README).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {
}
