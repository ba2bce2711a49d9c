/*
 * Builds a Yes/No alert from the title, message and which tag stored in the fragment arguments,
 * and sends each answer back to the activity that shows it. Create it with newInstance so that
 * onCreateDialog finds its arguments. The answer casts getActivity() to the screen that the which
 * tag names, so the dialog must be shown from that activity or the cast fails.
 */
package com.welvavo.android.womenhealthdiary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Yes/No question about the passcode. "which" names the asking screen: "NewAlert" (dashboard, first
 * run), "Settings1" (remove the passcode?) and "Settings2" (set or change it?).
 */
public class SetPasscodeDialog extends DialogFragment {

	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	private static final String WHICH = "which";

	/**
	 * The values go into the argument Bundle rather than into fields, so they are still there when
	 * the fragment is recreated.
	 */
	public static SetPasscodeDialog newInstance(int title, int message, String which) {
		SetPasscodeDialog dialog = new SetPasscodeDialog();
		Bundle args = new Bundle();
		args.putInt(TITLE, title);
		args.putInt(MESSAGE, message);
		args.putString(WHICH, which);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read once and captured by both listeners, so both buttons report the same tag.
		final String which = getArguments().getString(WHICH);

		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getInt(TITLE))
				.setMessage(getArguments().getInt(MESSAGE))
				.setPositiveButton(R.string.mpc_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						answer(which, true);
					}
				})
				.setNegativeButton(R.string.mpc_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						answer(which, false);
					}
				})
				.create();
	}

	private void answer(String which, boolean yes) {
		// A null or unknown tag matches no branch, so the click only closes the dialog.
		if ("NewAlert".equals(which)) {
			DashboardActivity2 host = (DashboardActivity2) getActivity();
			if (yes)
				host.setNewPassword();
			else
				host.noNewPassword();
		} else if ("Settings1".equals(which)) {
			SettingsActivity host = (SettingsActivity) getActivity();
			if (yes)
				host.removePassword();
			else
				host.askAgain();
		} else if ("Settings2".equals(which)) {
			SettingsActivity host = (SettingsActivity) getActivity();
			if (yes)
				host.changePassword();
			else
				host.stopAskAgain();
		}
	}
}
