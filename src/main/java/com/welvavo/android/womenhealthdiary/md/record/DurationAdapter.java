/*
 * Lists Duration values in a spinner. Both the closed view and the drop-down rows show the text
 * from Duration.toString(context, item) instead of the item's own toString.
 */
package com.welvavo.android.womenhealthdiary.md.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.md.model.Duration;
import com.welvavo.android.womenhealthdiary.md.util.Util;

/**
 * The durations a medication can run for, in Util.generateDuration() order, labelled in words.
 */
public class DurationAdapter extends ArrayAdapter<Duration> {

    public DurationAdapter(Context context) {
        // The list comes from Util.generateDuration() once, when the adapter is built. Both
        // platform layouts use a single TextView as their root, which label relies on.
        super(context, android.R.layout.simple_spinner_item, Util.generateDuration());
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Runs after the superclass has built the view, so the text set here replaces the text that
     * ArrayAdapter wrote from the item's toString.
     */
    private View label(View view, int position) {
        ((TextView) view).setText(Duration.toString(getContext(), getItem(position)));
        return view;
    }
}
