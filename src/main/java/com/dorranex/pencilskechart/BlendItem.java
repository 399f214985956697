package com.dorranex.pencilskechart;

/** One overlay of the sketch blend screen's list. */
public class BlendItem {

	/**
	 * Resource id of the overlay; BlendAdapter decodes it on each tap.
	 */
	final int drawableId;

	public BlendItem(int drawableId) {
		this.drawableId = drawableId;
	}
}
