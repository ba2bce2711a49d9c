/*
 * Shows one summary's details in a dialog with a single OK button. getView inflates a medication
 * or allergy detail layout and fills it through HistoryAdapter.ViewHolder. showDialog wraps that
 * view in a ScrollView so long details can scroll, and titles the dialog with the same default
 * medicine or allergy text the list rows use. Null fields appear as a dash.
 */
package com.welvavo.android.womenhealthdiary.md.summary;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.history.HistoryAdapter;
import com.welvavo.android.womenhealthdiary.md.model.Duration;
import com.welvavo.android.womenhealthdiary.md.util.Util;
import com.welvavo.android.womenhealthdiary.provider.summary.AdministrationRoute;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryCursor;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryType;

public class SummaryDetailDialog {

    public static void showDialog(Context context, SummaryCursor cursor) {
        View view = getView(context, cursor);
        view.setPadding(0, 0, 0, 0);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(view);
        String title;
        if (cursor.getSummaryType() == SummaryType.MEDICATION) {
            title = Util.getDefaultMedicineText(context, cursor.getId());
        } else {
            title = Util.getDefaultAllergyText(context, cursor.getId());
        }

        // A null listener on the neutral button means pressing OK only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(title).setView(scrollView).setNeutralButton(android.R.string.ok, null).show();
    }

    private static View getView(Context context, SummaryCursor item) {
        View view;
        // HistoryAdapter.ViewHolder serves both layouts; each branch fills only the fields that
        // its own layout contains.
        HistoryAdapter.ViewHolder holder;
        switch (item.getSummaryType()) {
            case MEDICATION:
                // Inflated without a parent, so its layout parameters come from the ScrollView it
                // is later added to.
                view = LayoutInflater.from(context).inflate(R.layout.md_list_item_medicine_detail, null, false);
                holder = new HistoryAdapter.ViewHolder(view);
                if (item.getMedicationName() == null) {
                    holder.medicineName.setText("-");
                } else {
                    holder.medicineName.setText(item.getMedicationName());
                }
                // Both the alert label and its colour follow the flag, on or off.
                if (item.getAlert()) {
                    holder.alert.setText(R.string.alert_on);
                    holder.alert.setTextColor(context.getResources().getColor(R.color.md_alert_on));
                } else {
                    holder.alert.setText(R.string.alert_off);
                    holder.alert.setTextColor(context.getResources().getColor(R.color.md_alert_off));
                }
                if (item.getDosage() == null) {
                    holder.dosageValue.setText("-");
                } else {
                    holder.dosageValue.setText(item.getDosage());
                }
                if (item.getNumber() == null) {
                    holder.numberValue.setText("-");
                } else {
                    holder.numberValue.setText(item.getNumber());
                }
                if (item.getRoute() == null) {
                    holder.routeValue.setText("-");
                } else {
                    // OTHERS shows the route_others text. Other routes index the route string
                    // array by ordinal, so that array must list its labels in the enum's order.
                    if (item.getRoute() == AdministrationRoute.OTHERS) {
                        holder.routeValue.setText(item.getRouteOthers());
                    } else {
                        String[] routes = context.getResources().getStringArray(R.array.route);
                        holder.routeValue.setText(routes[item.getRoute().ordinal()]);
                    }
                }
                if (item.getFrequency() == null) {
                    holder.frequencyValue.setText("-");
                } else {
                    // As with routes, the frequency labels must be in the same order as the
                    // frequency enum values.
                    String[] frequencies = context.getResources().getStringArray(R.array.frequency);
                    holder.frequencyValue.setText(frequencies[item.getFrequency().ordinal()]);
                }
                if (item.getStartDate() == null) {
                    holder.startDate.setText("-");
                } else {
                    holder.startDate.setText(Util.fullDate(item.getStartDate()));
                }
                // Reminder times are looked up through Util by summary id instead of being read
                // from this cursor.
                holder.medTime.setText(Util.getReminderTimeString(context, item.getId()));

                if (item.getDuration() == null) {
                    holder.durationValue.setText("-");
                } else {
                    // Uses the md.model Duration helper, which turns the value and the unit into
                    // one label.
                    holder.durationValue.setText(Duration.toString(context, item.getDurationValue(), item.getDuration()));
                }
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.md_list_item_allergy_detail, null, false);
                holder = new HistoryAdapter.ViewHolder(view);
                // Allergy summaries use the medication name column as their title.
                if (item.getMedicationName() == null) {
                    holder.title.setText("-");
                } else {
                    holder.title.setText(item.getMedicationName());
                }
                if (item.getAllergyDesc() == null) {
                    holder.desc.setText("-");
                } else {
                    holder.desc.setText(item.getAllergyDesc());
                }
                break;
        }
        return view;
    }
}
