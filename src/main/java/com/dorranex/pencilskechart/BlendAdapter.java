package com.dorranex.pencilskechart;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import java.util.ArrayList;

/**
 * The sketch blend screen's overlay list: a tap makes the item's drawable the overlay and applies
 * the current blend with it.
 */
public class BlendAdapter extends FrameAdapter {

	/**
	 * Each tap decodes the item's drawable afresh into SketchBlendFragment.sourceBitmap, then
	 * reapplies currentBlend, so the blend is redrawn with the new overlay.
	 */
	public BlendAdapter(final ArrayList<BlendItem> items, final Context context) {
		super(context, drawableIds(items), new FrameClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				SketchBlendFragment.sourceBitmap = BitmapFactory.decodeResource(
						context.getResources(), items.get(position).drawableId);
				SketchBlendFragment.applyBlend(SketchBlendFragment.currentBlend);
			}
		});
	}

	/**
	 * Keeps the list's order, so position i in FrameAdapter is items.get(i).
	 */
	private static int[] drawableIds(ArrayList<BlendItem> items) {
		int[] ids = new int[items.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = items.get(i).drawableId;
		}
		return ids;
	}
}
