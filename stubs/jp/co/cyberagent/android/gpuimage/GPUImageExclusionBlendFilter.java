// Stand-in for the GPUImage library: the exclusion blend filter (see README).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {
}
