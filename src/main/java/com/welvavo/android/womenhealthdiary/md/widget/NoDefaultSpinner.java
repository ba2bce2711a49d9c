package com.welvavo.android.womenhealthdiary.md.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * A Spinner that starts with nothing chosen: after an adapter is set, and after setSelection(-1),
 * getSelectedItemPosition() is INVALID_POSITION and the spinner shows its prompt as a hint.
 */
public class NoDefaultSpinner extends Spinner {
    private boolean mNoSelection;

    public NoDefaultSpinner(Context context) {
        super(context);
        mNoSelection = true;
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNoSelection = true;
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNoSelection = true;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Also called from the super constructor (android:entries), before the fields are set.
        if (adapter != null && !(adapter instanceof PromptAdapter)) {
            adapter = new PromptAdapter(adapter);
        }
        mNoSelection = true;
        super.setAdapter(adapter);
    }

    @Override
    public void setSelection(int position) {
        if (choose(position)) super.setSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        if (choose(position)) super.setSelection(position, animate);
    }

    /**
     * Returns whether the plain Spinner still has to move to position. Choosing the item the
     * Spinner already sits on while nothing is chosen is reported to the listener here, since the
     * Spinner itself sees no change.
     */
    private boolean choose(int position) {
        boolean wasUnset = mNoSelection;
        mNoSelection = position < 0;
        if (wasUnset != mNoSelection) refresh();
        if (position < 0) return false;
        if (wasUnset && position == super.getSelectedItemPosition()) {
            if (getOnItemSelectedListener() != null) {
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getItemIdAtPosition(position));
            }
            return false;
        }
        return true;
    }

    private void refresh() {
        if (getAdapter() instanceof PromptAdapter) {
            ((PromptAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public int getSelectedItemPosition() {
        return mNoSelection ? INVALID_POSITION : super.getSelectedItemPosition();
    }

    @Override
    public long getSelectedItemId() {
        return mNoSelection ? INVALID_ROW_ID : super.getSelectedItemId();
    }

    /** Hands everything on to the real adapter, but shows the prompt while nothing is chosen. */
    private class PromptAdapter extends BaseAdapter {
        private final SpinnerAdapter mAdapter;

        PromptAdapter(SpinnerAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mAdapter.getView(position, mNoSelection ? null : convertView, parent);
            if (mNoSelection && view instanceof TextView) {
                ((TextView) view).setText("");
                ((TextView) view).setHint(getPrompt());
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return mAdapter.getDropDownView(position, convertView, parent);
        }
    }
}
