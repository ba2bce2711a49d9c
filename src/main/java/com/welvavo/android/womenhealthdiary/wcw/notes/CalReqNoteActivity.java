/*
 * Opens a note screen through show(), then in onCreate sets the note icon, grey bar and title
 * before setContentView inflates the frame, and commits a transaction placing a fresh NoteFragment
 * in it. Because the page choice is made in NoteFragment, this screen alone does not fix which
 * note appears.
 */
package com.welvavo.android.womenhealthdiary.wcw.notes;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class CalReqNoteActivity extends BaseActivity {

	public static void show(Context context) {
		Intent intent = new Intent(context, CalReqNoteActivity.class);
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
		ft.replace(R.id.frameLayout, NoteFragment.newInstance());
		ft.commit();
	}

}
