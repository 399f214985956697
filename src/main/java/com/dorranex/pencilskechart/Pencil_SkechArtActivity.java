/*
 * Sets the editor layout, publishes itself through the static instance and adds SketchEditFragment
 * to P_MainContainer, but only on first creation.
 */
package com.dorranex.pencilskechart;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** Hosts the sketch editor, SketchEditFragment, in P_MainContainer. */
public class Pencil_SkechArtActivity extends FragmentActivity {

	public static Pencil_SkechArtActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.pencil_activity_skechart);
		// On re-creation the fragment manager restores the fragment itself, so this check prevents
		// adding a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.P_MainContainer, new SketchEditFragment()).commit();
		}
	}
}
