// Stand-in for the GPUImage library: the sketch filter (see README).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSketchFilter extends GPUImageFilter {
}
