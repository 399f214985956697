package com.dorranex.pencilskechart;

import android.view.View;

/** Receives taps on a FrameAdapter item. */
public interface FrameClickListener {

	/**
	 * position is the tapped item's index in the adapter's list.
	 */
	void onItemClick(View view, int position);
}
