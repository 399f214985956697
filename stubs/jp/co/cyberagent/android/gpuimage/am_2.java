// Stand-in for the GPUImage library: the first filter of the blend editor's chain (see README).
package jp.co.cyberagent.android.gpuimage;

public class am_2 extends GPUImageFilter {

    public am_2(float value) {
    }
}
