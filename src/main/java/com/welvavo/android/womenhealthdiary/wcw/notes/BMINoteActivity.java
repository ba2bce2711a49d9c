/*
 * Shows a note screen: show() starts the activity from any Context, and onCreate styles the action
 * bar, inflates a layout holding a frame and swaps a new NoteFragment into it. The note page that
 * appears is picked inside NoteFragment from a stored value, not by this class.
 */
package com.welvavo.android.womenhealthdiary.wcw.notes;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class BMINoteActivity extends BaseActivity {

	public static void show(Context context) {
		Intent intent = new Intent(context, BMINoteActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setIcon(R.drawable.wcw_subjectnote_icon);
		// The literal is ARGB with alpha FF, so the bar background is fully opaque.
		getSupportActionBar().setBackgroundDrawable((new ColorDrawable(0XFF808080)));
		getSupportActionBar().setTitle(getString(R.string.mpc_subject_note));
		setContentView(R.layout.frame_layout);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frameLayout, NoteFragment.newInstance());
		ft.commit();
	}
}
