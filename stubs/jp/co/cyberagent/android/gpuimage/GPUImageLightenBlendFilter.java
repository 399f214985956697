// Stand-in for the GPUImage library: the lighten blend filter (see README).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLightenBlendFilter extends GPUImageTwoInputFilter {
}
