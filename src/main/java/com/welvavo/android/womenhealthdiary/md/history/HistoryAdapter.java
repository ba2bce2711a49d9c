/*
 * Shows history rows from a HistoryCursor in a list, with one of two row layouts per row. The
 * summary type of the current row picks the layout in newView, and getItemViewType keeps the two
 * kinds apart so recycled views keep a matching layout. bindView then fills the holder's fields
 * from the cursor columns, showing "-" for most null columns. Route and frequency enums become
 * text by indexing string arrays loaded once in the constructor.
 */
package com.welvavo.android.womenhealthdiary.md.history;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.model.Duration;
import com.welvavo.android.womenhealthdiary.md.util.Util;
import com.welvavo.android.womenhealthdiary.provider.history.AdministrationRoute;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryCursor;

public class HistoryAdapter extends CursorAdapter {

    /**
     * These are label arrays indexed by enum ordinal. Their resource entries are assumed to follow
     * the order of the enum constants.
     */
    private String[] route;
    private String[] frequency;
    private LayoutInflater mInflater;

    public HistoryAdapter(Context context, Cursor c) {
        super(context, c, 0);
        mInflater = LayoutInflater.from(context);
        Resources r = context.getResources();
        route = r.getStringArray(R.array.route);
        frequency = r.getStringArray(R.array.frequency);
    }

    /**
     * There are two view types, one for the medication layout and one for the allergy layout.
     * getItemViewType returns a SummaryType ordinal, and the list requires that value to stay
     * below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // CursorAdapter.getItem moves the shared cursor to the position and returns it. The cast
        // therefore assumes the adapter was given a HistoryCursor.
        HistoryCursor cursor = (HistoryCursor) getItem(position);
        return cursor.getSummaryType().ordinal();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        final HistoryCursor historyCursor = (HistoryCursor) cursor;
        View view = null;
        // MEDICATION rows get the medicine layout, and every other summary type gets the allergy
        // layout.
        switch (historyCursor.getSummaryType()) {
            case MEDICATION:
                view = mInflater.inflate(R.layout.md_list_item_history_medicine_detail, viewGroup, false);
                break;
            default:
                view = mInflater.inflate(R.layout.md_list_item_history_allergy_detail, viewGroup, false);
                break;
        }
        // The holder runs the view lookups once per inflated row. Storing it as the tag lets
        // bindView reuse those lookups on recycled rows.
        final ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final HistoryCursor historyCursor = (HistoryCursor) cursor;
        final ViewHolder holder = (ViewHolder) view.getTag();
        String str;
        // A missing recorded date shows the "unknown" string instead of a formatted date.
        if (historyCursor.getDateRecorded() == null) {
            str = context.getString(R.string.unknown);
        } else {
            str = Util.dairyFullDate(historyCursor.getDateRecorded());
        }
        holder.dateRecorded.setText(str);
        // This branch must agree with the one in newView. The view's layout was chosen for the
        // same summary type, so the holder fields written here come from that layout.
        switch (historyCursor.getSummaryType()) {
            case MEDICATION:
                if (historyCursor.getMedicationName() == null) {
                    // With no stored name, Util builds a default label from the row id.
                    holder.medicineName.setText(Util.getDefaultMedicineText(context, historyCursor.getId()));
                } else {
                    holder.medicineName.setText(historyCursor.getMedicationName());
                }

                // The alert state sets both the label and its color: on uses md_alert_on and off
                // uses md_alert_off.
                if (historyCursor.getAlert()) {
                    holder.alert.setText(R.string.alert_on);
                    holder.alert.setTextColor(context.getResources().getColor(R.color.md_alert_on));
                } else {
                    holder.alert.setText(R.string.alert_off);
                    holder.alert.setTextColor(context.getResources().getColor(R.color.md_alert_off));
                }

                if (historyCursor.getDosage() == null) {
                    holder.dosageValue.setText("-");
                } else {
                    holder.dosageValue.setText(String.valueOf(historyCursor.getDosage()));
                }

                if (historyCursor.getNumber() == null) {
                    holder.numberValue.setText("-");
                } else {
                    holder.numberValue.setText(String.valueOf(historyCursor.getNumber()));
                }

                if (historyCursor.getRoute() == null) {
                    holder.routeValue.setText("-");
                } else {
                    // OTHERS shows the free-text route typed by the user. Any other route indexes
                    // the label array by ordinal, so ordinal 2 shows route[2].
                    if (historyCursor.getRoute() == AdministrationRoute.OTHERS) {
                        holder.routeValue.setText(historyCursor.getRouteOthers());
                    } else {
                        holder.routeValue.setText(route[historyCursor.getRoute().ordinal()]);
                    }
                }

                if (historyCursor.getFrequency() == null) {
                    holder.frequencyValue.setText("-");
                } else {
                    // The frequency ordinal indexes the frequency label array the same way as
                    // route.
                    holder.frequencyValue.setText(frequency[historyCursor.getFrequency().ordinal()]);
                }

                if (historyCursor.getStartDate() == null) {
                    holder.startDate.setText("-");
                } else {
                    holder.startDate.setText(Util.fullDate(historyCursor.getStartDate()));
                }

                if (historyCursor.getReminderTime() == null) {
                    holder.medTime.setText("-");
                } else {
                    holder.medTime.setText(historyCursor.getReminderTime());
                }

                if (historyCursor.getDuration() == null) {
                    holder.durationValue.setText("-");
                } else {
                    // This calls the Duration.toString overload that takes the history Duration
                    // enum, which maps it to the summary enum by ordinal.
                    holder.durationValue.setText(Duration.toString(context, historyCursor.getDurationValue(), historyCursor.getDuration()));
                }
                break;
            default:
                // Allergy rows reuse the medication name column as their title, and fall back to a
                // default allergy label built from the row id.
                if (historyCursor.getMedicationName() == null) {
                    holder.title.setText(Util.getDefaultAllergyText(context, historyCursor.getId()));
                } else {
                    holder.title.setText(historyCursor.getMedicationName());
                }

                if (historyCursor.getAllergyDesc() == null) {
                    holder.desc.setText("-");
                } else {
                    holder.desc.setText(historyCursor.getAllergyDesc());
                }
                break;
        }
    }

    /**
     * The holder carries the fields for both layouts, all marked optional. Fields that the
     * inflated layout does not contain stay null.
     */
    public static class ViewHolder {

        @InjectView(R.id.medicine_name) @Optional public TextView medicineName;
        @InjectView(R.id.date_recorded) @Optional public TextView dateRecorded;
        @InjectView(R.id.alert) @Optional public TextView alert;
        @InjectView(R.id.dosage_value) @Optional public TextView dosageValue;
        @InjectView(R.id.number_value) @Optional public TextView numberValue;
        @InjectView(R.id.route_value) @Optional public TextView routeValue;
        @InjectView(R.id.frequency_value) @Optional public TextView frequencyValue;
        @InjectView(R.id.start_date) @Optional public TextView startDate;
        @InjectView(R.id.med_time) @Optional public TextView medTime;
        @InjectView(R.id.duration_value) @Optional public TextView durationValue;
        @InjectView(android.R.id.text1) @Optional public TextView title;
        @InjectView(android.R.id.text2) @Optional public TextView desc;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
