// Stand-in for the GPUImage library: the overlay blend filter (see README).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
}
