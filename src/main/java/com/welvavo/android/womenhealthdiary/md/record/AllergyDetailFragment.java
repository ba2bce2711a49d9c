/*
 * Edits one allergy entry in the summary table. The row named by the "_id" argument is loaded into
 * two text fields, and the medicine name is mirrored into the activity title. Saving writes an
 * update of the summary row plus an insert into history in a single provider batch. The clear
 * action wipes the row through Util and replaces this fragment with a new one built from the same
 * arguments. The view fields are valid only between ButterKnife.inject in onViewCreated and reset
 * in onDestroyView.
 */
package com.welvavo.android.womenhealthdiary.md.record;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.util.Util;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryColumns;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryColumns;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryContentValues;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryCursor;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryType;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

public class AllergyDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    @InjectView(R.id.medicine_name)
    EditText mMedicineName;
    @InjectView(R.id.allergy_desc)
    EditText mAllergyDesc;

    /**
     * Built in onViewCreated before initLoader, because onCreateLoader needs it to know which row
     * to query.
     */
    private Uri mMedUri;

    public static AllergyDetailFragment newInstance(Bundle args) {
        AllergyDetailFragment f = new AllergyDetailFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.md_fragment_allergy_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        ButterKnife.inject(this, view);

        // A missing "_id" falls back to 1, giving the URI CONTENT_URI/1.
        String summaryId = String.valueOf(getArguments().getLong("_id", 1));
        mMedUri = Uri.withAppendedPath(SummaryColumns.CONTENT_URI, summaryId);

        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroyView() {
        // Nulls the injected fields so they do not hold views after the view hierarchy is gone.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        if (item.getItemId() == R.id.action_clear) {
            long summaryId = getArguments().getLong("_id", 1);

            Util.clearSingleSummary(getActivity(), summaryId);

            // A fresh instance with the same arguments runs its own loader and so shows the row as
            // it is after clearing.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, newInstance(getArguments()))
                    .commit();
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @OnTextChanged(value = R.id.medicine_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterMedicineNameChanged(Editable editable) {
        // An emptied name field restores the default allergy title for this id instead of a blank
        // title.
        if (editable.length() == 0) {
            long id = getArguments().getLong("_id", 1);
            getActivity().setTitle(Util.getDefaultAllergyText(getActivity(), id));
        } else {
            getActivity().setTitle(editable);
        }
    }

    @OnClick(R.id.record)
    void onSaveRecord() {
        SummaryContentValues cv = generateContentValue();

        // Null means validation failed and the error is already on the field, so nothing is
        // written.
        if (cv != null) {
            ArrayList<ContentProviderOperation> cpo = new ArrayList<>();

            // An update writes only the columns present in cv, so an empty description leaves any
            // stored allergy description unchanged.
            ContentProviderOperation cpOperation = ContentProviderOperation.newUpdate(mMedUri)
                    .withValues(cv.values())
                    .build();
            cpo.add(cpOperation);

            // withValues copied these values into its own builder, so the date_recorded added here
            // reaches only the history insert.
            ContentValues values = cv.values();
            values.put("date_recorded", System.currentTimeMillis());

            cpOperation = ContentProviderOperation.newInsert(HistoryColumns.CONTENT_URI)
                    .withValues(values)
                    .build();
            cpo.add(cpOperation);

            try {
                // Both operations go to the provider in one applyBatch call, and the screen closes
                // only when that call returns normally.
                getActivity().getContentResolver().applyBatch("com.welvavo.android.womenhealthdiary.provider", cpo);

                getActivity().finish();
            } catch (RemoteException | OperationApplicationException e) {
                e.printStackTrace();

                Crouton.makeText(getActivity(), R.string.error_save, Style.ALERT).show();
            }
        }
    }

    /**
     * Returns null and marks the name field with an error when the trimmed name is empty, so "  "
     * gives null. Otherwise it holds the name, the description only if it is non-blank, and type
     * ALLERGY.
     */
    private SummaryContentValues generateContentValue() {
        SummaryContentValues cv = new SummaryContentValues();

        String name = mMedicineName.getText().toString().trim();
        if (name.isEmpty()) {
            mMedicineName.setError(getString(R.string.field_is_empty));
            cv = null;
        } else {
            cv.putMedicationName(name);

            String desc = mAllergyDesc.getText().toString().trim();
            if (!desc.isEmpty()) {
                cv.putAllergyDesc(desc);
            }

            cv.putSummaryType(SummaryType.ALLERGY);
        }

        return cv;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), mMedUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty result, such as no row for the id, leaves the fields as they are.
        if (data.moveToFirst()) {
            SummaryCursor cursor = new SummaryCursor(data);

            // Setting the text fires the text watcher, so the activity title follows the loaded
            // name.
            mMedicineName.setText(cursor.getMedicationName());
            mAllergyDesc.setText(cursor.getAllergyDesc());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
