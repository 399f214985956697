// Stand-in for the GPUImage library: the color dodge blend filter (see README).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {
}
