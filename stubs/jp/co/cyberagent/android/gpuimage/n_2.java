// Stand-in for the GPUImage library: the difference blend filter (see README).
package jp.co.cyberagent.android.gpuimage;

public class n_2 extends ax_2 {
}
