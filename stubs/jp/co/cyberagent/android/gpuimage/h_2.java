// Stand-in for the GPUImage library: the color blend filter (see README).
package jp.co.cyberagent.android.gpuimage;

public class h_2 extends ax_2 {
}
