/*
 * Cursor adapter for summary rows. Each row view is inflated once with a ViewHolder stored in its
 * tag. On each bind the holder is filled from the cursor's type, id and medication name. The
 * cursor must be a SummaryCursor, since bindView casts to it.
 */
package com.welvavo.android.womenhealthdiary.md.record;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.util.Util;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryCursor;

public class RecordAdapter extends CursorAdapter {
    private LayoutInflater mInflater;

    /**
     * Flags 0 means the adapter neither requeries nor registers a content observer on its own.
     */
    public RecordAdapter(Context context, SummaryCursor c) {
        super(context, c, 0);

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.md_list_item_record, parent, false);

        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Any cursor given to this adapter, including one swapped in later, must be a
        // SummaryCursor or this throws ClassCastException.
        SummaryCursor summary = (SummaryCursor) cursor;

        ViewHolder holder = (ViewHolder) view.getTag();

        // MEDICATION rows get the default medicine label and every other type gets the allergy
        // label, both built from the row id.
        switch (summary.getSummaryType()) {
            case MEDICATION:
                holder.title.setText(Util.getDefaultMedicineText(context, summary.getId()));
                break;
            case ALLERGY:
            default:
                holder.title.setText(Util.getDefaultAllergyText(context, summary.getId()));
                break;
        }

        // A row with no medication name shows "-".
        holder.name.setText(summary.getMedicationName() == null ? "-" : summary.getMedicationName());
    }

    static class ViewHolder {
        @InjectView(android.R.id.text1)
        TextView title;
        @InjectView(R.id.medicine_name)
        TextView name;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
