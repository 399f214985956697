// Stand-in for the GPUImage library: the screen blend filter (see README).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
}
