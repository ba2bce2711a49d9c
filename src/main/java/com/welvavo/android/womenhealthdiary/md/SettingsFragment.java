/*
 * Drives the settings screen: it shows the app version, shares a store link, clears stored history
 * or notes, opens feedback mail and a store review, and exports records. Exporting runs from
 * promptPrintChoiceDialog to printPdf, which counts history or notes rows through the content
 * resolver and skips empty tables. CreateCSVTask then writes the file off the main thread via
 * PrintHelper and hands the resulting Uri to sharePDF. sharePDF prefers an app that handles a
 * print action and falls back to a generic share chooser. The progress dialog field is shared
 * between the fragment and the task.
 */
package com.welvavo.android.womenhealthdiary.md;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.util.PrintHelper;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryColumns;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesColumns;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class SettingsFragment extends Fragment {

    @InjectView(R.id.versionText)
    TextView mVersionText;

    /**
     * Set by CreateCSVTask.onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog dialog;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.md_fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // Keeps "1.0" as the shown version if the package lookup throws.
        String versionName = "1.0";
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mVersionText.setText(getString(R.string.version) + versionName);
    }

    @Override
    public void onDestroyView() {
        // Clears the injected field when the view goes away, since the fragment instance can
        // outlive its views.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @OnClick(R.id.share)
    void shareWithFriends() {
        Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                .setType("text/plain")
                .setSubject(getString(R.string.about_downloader))
                .setText(getString(R.string.about_download_link) + getActivity().getPackageName())
                .setChooserTitle(R.string.share_with_friends)
                .getIntent();
        // The flag keeps the chosen app's screen out of this task when the task is reset from the
        // launcher.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(Intent.createChooser(shareIntent, null));
    }

    @OnClick(R.id.clear)
    void clearHistory() {
        CharSequence items[] = {getString(R.string.delete_all_records), getString(R.string.delete_all_notes)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.clear_history);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is 0 for the first item (records), mapping to history; any other index
                // maps to notes.
                Uri uri = which == 0 ? HistoryColumns.CONTENT_URI : NotesColumns.CONTENT_URI;

                // A null selection deletes every row at the URI, and the confirmation shows
                // without checking how many rows were removed.
                getActivity().getContentResolver().delete(uri, null, null);
                Crouton.makeText(getActivity(), R.string.cleared, Style.CONFIRM).show();
            }
        });
        builder.show();
    }

    @OnClick(R.id.feedback)
    void feedback() {
        // Unlike onViewCreated, a failed lookup leaves an empty version here, so the subject gets
        // no version suffix.
        String versionName = "";
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                .setType("message/rfc822")
                .addEmailTo("feedback@developer.example")
                .setSubject(getString(R.string.about_email_subject) + versionName)
                .getIntent();
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.feedback)));
    }

    @OnClick(R.id.review)
    void review() {
        String appId = getActivity().getPackageName();
        Uri marketUri = Uri.parse("market://details?id=" + appId);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Opens a store app when one handles the market scheme; otherwise the same intent is
        // reused with a web URL and offered through a chooser.
        if (marketIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(marketIntent);
        } else {
            String url = "http://play.google.com/store/apps/details?id=" + appId;
            marketIntent.setData(Uri.parse(url));
            startActivity(Intent.createChooser(marketIntent, null));
        }
    }

    @OnClick(R.id.print)
    void promptPrintChoiceDialog() {
        // Item order sets the index passed to printPdf, which compares it against PrintHelper's
        // print constants.
        CharSequence items[] = {
                getString(R.string.medication),
                getString(R.string.history),
                getString(R.string.personal_notes)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.print_or_email);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                printPdf(which);
            }
        });
        builder.show();
    }

    private void printPdf(int whichChoice) {
        // Only notes and history are counted first; any other choice goes straight to the export
        // task.
        if (whichChoice == PrintHelper.PRINT_NOTES || whichChoice == PrintHelper.PRINT_HISTORY) {
            Uri path = whichChoice == PrintHelper.PRINT_NOTES ? NotesColumns.CONTENT_URI : HistoryColumns.CONTENT_URI;
            // Asks the provider for one row holding the row count; a table with 12 notes, for
            // example, returns a single row with 12.
            String[] project = new String[]{"COUNT (_id) AS count"};
            Cursor cursor = getActivity().getContentResolver().query(path, project, null, null, null);
            // An empty result or a count of zero shows an info message instead of exporting.
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                new CreateCSVTask(getActivity()).execute(whichChoice);
            } else {
                Crouton.makeText(getActivity(), R.string.your_records_is_empty, Style.INFO).show();
            }
            cursor.close();
        } else {
            new CreateCSVTask(getActivity()).execute(whichChoice);
        }
    }

    /**
     * Runs PrintHelper.writePDF on a background thread; a null Uri from it is treated as a failed
     * write.
     */
    private class CreateCSVTask extends AsyncTask<Integer, Void, Uri> {
        private Context mContext;
        private int choices = 0;

        CreateCSVTask(Context context) {
            this.mContext = context;
        }

        @Override
        public void onPreExecute() {
            dialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.wcw_loading), true, false);
        }

        @Override
        protected Uri doInBackground(Integer... params) {
            Uri pdfUri = null;
            // With no parameter the task returns null, which onPostExecute reports as a storage
            // failure.
            if (params != null && params.length > 0) {
                choices = params[0];
                pdfUri = PrintHelper.writePDF(mContext, choices);
            }
            return pdfUri;
        }

        @Override
        public void onPostExecute(Uri result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The dialog is dismissed first, but the result is dropped if the fragment was
            // detached while the task ran.
            if (getActivity() == null) {
                return;
            }
            if (result == null) {
                Crouton.makeText(getActivity(), R.string.fail_to_create_record_please_check_your_phone_storage_and_try_again_, Style.ALERT).show();
            } else {
                sharePDF(result);
            }
        }
    }

    @OnClick(R.id.about)
    void about(View view) {
        // The tapped view is the origin for the scale-up animation into the next screen.
        Bundle options = generateScaleUpOptions(view);
        AboutActivity.show(getActivity(), options);
    }

    @OnClick(R.id.other_apps)
    void otherApps(View view) {
        Intent intent = new Intent(getActivity(), DeveloperAppsActivity.class);
        Bundle options = generateScaleUpOptions(view);
        ActivityCompat.startActivity(getActivity(), intent, options);
    }

    @OnClick(R.id.company_logo)
    void aboutNorroLor() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(Intent.createChooser(intent, null));
    }

    private Bundle generateScaleUpOptions(View view) {
        // The animation starts at the view's top-left corner at the view's full size, so the new
        // screen grows out of the tapped item.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view,
                0, 0,
                view.getWidth(), view.getHeight());
        return options.toBundle();
    }

    private void sharePDF(Uri uri) {
        // Tries a print handler first; the read grant lets the receiving app open the content URI.
        Intent printIntent = new Intent("org.androidprinting.intent.action.PRINT");
        printIntent.addCategory(Intent.CATEGORY_DEFAULT);
        printIntent.setDataAndType(uri, getActivity().getContentResolver().getType(uri));
        printIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        printIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // When no app handles the print action, the file is sent through a share chooser with the
        // same stream and MIME type.
        if (printIntent.resolveActivity(getActivity().getPackageManager())  == null) {
            Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                    .setStream(uri)
                    .setType(getActivity().getContentResolver().getType(uri))
                    .setSubject(getString(R.string.app_name))
                    .getIntent();
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivity(Intent.createChooser(shareIntent, null));
        } else {
            startActivity(printIntent);
        }
    }
}
