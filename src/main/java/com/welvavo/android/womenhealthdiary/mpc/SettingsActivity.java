/*
 * Two button handlers: one opens the disclaimer page through the parent
 * MyPregnancyCalculatorActivity so it stays inside the tab, the other asks for confirmation,
 * empties the notes store and reports it with a toast.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welvavo.android.womenhealthdiary.R;

/**
 * Settings tab: the disclaimer page (NoteActivity returns here for it) and clearing the
 * calculator's stored notes.
 */
public class SettingsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mpc_activity_settings);
	}

	public void onDisclaimer(View view) {
		Intent intent = new Intent(this, NoteActivity.class);
		// The asset folder comes from the mpc_locale string, so each translation can point at its
		// own disclaimer file.
		intent.putExtra("URL", "file:///android_asset/" + getString(R.string.mpc_locale) + "/mpc_disclaimer.htm");
		((MyPregnancyCalculatorActivity) getParent()).startGroupActivity(null, intent);
	}

	public void onClearNotes(View view) {
		// Built on the parent activity; "No" only closes the dialog.
		new AlertDialog.Builder(getParent())
				.setTitle(R.string.mpc_clear_notes)
				.setMessage(R.string.mpc_clear_notes_confirm)
				.setNegativeButton(R.string.mpc_no, null)
				.setPositiveButton(R.string.mpc_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatabaseHelper db = new DatabaseHelper(SettingsActivity.this);
						// The delete runs on the UI thread before the toast appears.
						db.flush();
						db.close();
						Toast.makeText(SettingsActivity.this, R.string.mpc_notes_cleared, Toast.LENGTH_SHORT).show();
					}
				}).show();
	}
}
