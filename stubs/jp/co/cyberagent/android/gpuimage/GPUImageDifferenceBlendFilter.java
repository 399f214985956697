// Stand-in for the GPUImage library: the difference blend filter (see README).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDifferenceBlendFilter extends GPUImageTwoInputFilter {
}
