/*
 * Settings screen whose button handlers open the dashboard, a review or feedback flow, a web page,
 * database backup and restore, PDF export and passcode management. onPrint offers two documents
 * and checks on the UI thread that the chosen one has data. If it does, CreatePDFTask writes the
 * PDF through SummaryPrint in the background and, on success, passes the same choice to
 * printIntent. The passcode prompts come from SetPasscodeDialog. The public askAgain,
 * changePassword, removePassword and stopAskAgain methods show the second prompt, open the
 * passcode dialog, delete the stored passcode, or only log.
 */
package com.welvavo.android.womenhealthdiary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.android.common.SocialUtil;
import com.welvavo.android.womenhealthdiary.print.SummaryPrint;

public class SettingsActivity extends BaseActivity {

    /**
     * Used both to test whether the summary has data and to write and send the PDF for either
     * choice.
     */
    private SummaryPrint mSummaryPrint;

    /**
     * Holds this activity so the dialog listener and CreatePDFTask can build toasts and dialogs
     * from their own inner-class scopes.
     */
    private Context mContext;
    private Storage mStorage;
    /**
     * Kept on the activity rather than in the task so that onPostExecute can dismiss the progress
     * dialog shown in onPreExecute.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Typeface font = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
        TextView tv = (TextView)findViewById(R.id.app8);
        tv.setTypeface(font);

        mContext = this;
        mSummaryPrint = new SummaryPrint(this);
        mStorage = new Storage(this);
    }

    public void onHome(View v) {
        // Finishing after starting the dashboard removes this screen from the back stack.
        Intent i = new Intent(this, DashboardActivity2.class);
        startActivity(i);
        finish();
    }

    public void onReview(View view) {
        SocialUtil.onReview(this);
    }

    public void onFeedback(View view) {
        String email = "feedback@diary.example";
        SocialUtil.onFeedback(this, email);
    }

    public void onAgmo(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
        startActivity(browserIntent);
    }

    public void onBackup(View view) {
        // Storage copies the files on the calling UI thread and shows its own success or failure
        // toast.
        mStorage.backupDB();
    }

    public void onRestore(View view) {
        mStorage.restoreDB();
    }

    public void onPrint(View view) {
        // The item order defines the index passed on: 0 means personal notes and 1 means summary.
        // The switch below, CreatePDFTask, writePDF and printIntent all rely on these values.
        CharSequence[] items = {getString(R.string.personal_notes), getString(R.string.summary)};

        new AlertDialog.Builder(mContext)
                .setTitle(R.string.print_or_email)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Notes are checked through a separate DatabaseHelper, so an empty
                                // note set produces a toast and no background task is started.
                                com.welvavo.android.womenhealthdiary.wha.DatabaseHelper noteDB = new com.welvavo.android.womenhealthdiary.wha.DatabaseHelper(mContext);
                                if (!noteDB.containNotesRecord())
                                    Toast.makeText(mContext, R.string.mpc_your_personal_notes_is_empty, Toast.LENGTH_SHORT).show();
                                else
                                    new CreatePDFTask().execute(0);
                                break;
                            case 1:
                                // The summary check goes through SummaryPrint itself, which also
                                // writes the PDF later.
                                if (mSummaryPrint.isSummaryTableEmpty()) {
                                    Toast.makeText(mContext, R.string.your_records_is_empty, Toast.LENGTH_SHORT).show();
                                } else {
                                    new CreatePDFTask().execute(1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    public void onPasswordChange(View view) {
        showDialog1();
    }

    private void showDialog1() {
        FragmentManager fm = getSupportFragmentManager();

        // Create and show the dialog.
        DialogFragment newFragment = SetPasscodeDialog.newInstance(R.string.alert_title1, R.string.alert_msg1, "Settings1");
        // The dialog is not cancelable, so it can only close through its own buttons; the tag
        // string identifies which prompt is showing.
        newFragment.setCancelable(false);
        newFragment.show(fm, "Settings Passcode Alert1");
    }

    private void showDialog2() {
        FragmentManager fm = getSupportFragmentManager();

        // Create and show the dialog.
        DialogFragment newFragment = SetPasscodeDialog.newInstance(R.string.change_pw, R.string.alert_msg2, "Settings2");
        newFragment.setCancelable(false);
        newFragment.show(fm, "Settings Passcode Alert2");
    }

    public void askAgain() {
        showDialog2();
    }

    public void changePassword() {
        // Both boolean flags are passed as true to the shared PasscodeDialog instance; the stored
        // passcode is left as it is until that dialog acts.
        PasscodeDialog.getInstance().showDialog(mContext, true, true);
        Log.i("SetPasscodeDialog", "User change Passcode");
    }

    public void removePassword() {
        // Removes the stored passcode immediately, with no further confirmation in this method.
        PasscodeDialog.deletePasscode(mContext);
        Log.i("SetPasscodeDialog", "User remove Passcode");
    }

    public void stopAskAgain() {
        Log.i("SetPasscodeDialog", "Change Passcode dialog dismissed");
    }

    /**
     * Takes the print choice as its single parameter. result starts true and choices starts 0, so
     * execute() with no arguments skips writePDF and still calls printIntent(0).
     */
    private class CreatePDFTask extends AsyncTask<Integer, Void, Void> {

        boolean result = true;
        int choices = 0;

        public void onPreExecute() {
            // The progress dialog is not cancelable, so the user waits until onPostExecute
            // dismisses it.
            dialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.wcw_loading));
            dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            if (params != null && params.length > 0) {
                // choices is saved in the task so the UI-thread callback sends the same document
                // that was written here.
                choices = params[0];
                result = mSummaryPrint.writePDF(choices);
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground. The dialog is dismissed first, then either a
         * storage-failure toast is shown or the PDF is handed to printIntent.
         */
        public void onPostExecute(Void _void) {
            if (dialog != null)
                dialog.dismiss();
            if (!result)
                Toast.makeText(mContext, R.string.fail_to_create_record_please_check_your_phone_storage_and_try_again_, Toast.LENGTH_SHORT).show();
            else mSummaryPrint.printIntent(choices);
        }
    }
}
