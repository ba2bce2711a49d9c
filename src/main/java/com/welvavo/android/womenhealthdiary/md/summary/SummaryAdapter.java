/*
 * Lists summaries from a SummaryCursor, using a medicine row layout for medication summaries and
 * an allergy row layout for every other type. newView inflates the layout and attaches a
 * ViewHolder as the view's tag. bindView reads that tag back to set the title from the summary id
 * and the description from the medication name.
 */
package com.welvavo.android.womenhealthdiary.md.summary;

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

public class SummaryAdapter extends CursorAdapter {

    static class ViewHolder {
        @InjectView(android.R.id.text1)
        TextView title;
        @InjectView(android.R.id.text2)
        TextView desc;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    private LayoutInflater mInflater;

    public SummaryAdapter(Context context, Cursor c) {
        super(context, c, 0);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns; the list recycles a row only into a slot
        // of the same type, so the medicine and allergy layouts never swap holders.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem moves the shared cursor to position and returns it, so the cast reads that row's
        // summary type.
        SummaryCursor cursor = (SummaryCursor) getItem(position);
        return cursor.getSummaryType().ordinal();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        SummaryCursor item = (SummaryCursor) cursor;
        View view;
        switch(item.getSummaryType()){
            case MEDICATION:
                view = mInflater.inflate(R.layout.md_list_item_medicine, parent, false);
                break;
            default:
                view = mInflater.inflate(R.layout.md_list_item_allergy, parent, false);
                break;
        }
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SummaryCursor item = (SummaryCursor) cursor;
        ViewHolder holder = (ViewHolder) view.getTag();
        // The type check matches newView's, so the holder always belongs to a layout of the same
        // kind.
        switch(item.getSummaryType()){
            case MEDICATION:
                holder.title.setText(Util.getDefaultMedicineText(context, item.getId()));
                break;
            default:
                holder.title.setText(Util.getDefaultAllergyText(context, item.getId()));
                break;
        }
        // A missing name is shown as a dash rather than an empty line.
        if(item.getMedicationName() == null){
            holder.desc.setText("-");
        } else {
            holder.desc.setText(item.getMedicationName());
        }
    }
}
