package com.dorranex.pencilskechart;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/** Lets a seek bar percentage adjust a filter. */
public class FilterWrapper {

	/**
	 * Wraps one filter for the seek bar. Only a vignette reacts to it.
	 */
	public static class FilterHolder {

		private final GPUImageFilter filter;

		public FilterHolder(GPUImageFilter filter) {
			this.filter = filter;
		}

		/** Sets the vignette start from the percentage (0 gives 0.0, 100 gives 1.0). */
		public void adjust(int percentage) {
			// Other filter types ignore the percentage, so adjust does nothing for them.
			if (filter instanceof GPUImageVignetteFilter) {
				((GPUImageVignetteFilter) filter).setVignetteStart(percentage / 100f);
			}
		}
	}
}
