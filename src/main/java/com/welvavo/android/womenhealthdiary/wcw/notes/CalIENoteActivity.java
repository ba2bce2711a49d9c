/*
 * Starts and builds a note screen set up the same way as the other note activities: the action bar
 * gets the note icon, an opaque grey background and the note title, and a new NoteFragment fills
 * the frame layout. NoteFragment, not this activity, decides which note page loads.
 */
package com.welvavo.android.womenhealthdiary.wcw.notes;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class CalIENoteActivity extends BaseActivity {

	public static void show(Context context) {
		Intent intent = new Intent(context, CalIENoteActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setIcon(R.drawable.wcw_subjectnote_icon);
		getSupportActionBar().setBackgroundDrawable((new ColorDrawable(0XFF808080)));
		getSupportActionBar().setTitle(getString(R.string.mpc_subject_note));
		setContentView(R.layout.frame_layout);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace() removes whatever fragment already sits in the frame, so each onCreate leaves a
		// single NoteFragment there.
		ft.replace(R.id.frameLayout, NoteFragment.newInstance());
		ft.commit();
	}

}
