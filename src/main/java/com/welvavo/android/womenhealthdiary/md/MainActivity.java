/*
 * Switches the diary's home between five sections. Each tab click swaps a fragment into the
 * content area: Notes and Settings have their own fragments, and the other three share
 * ListSection, which picks an adapter and a content-provider query from its section number. The
 * current section is kept in mSection, saved across recreation, and checked so that a section
 * already shown is not replaced. After recreation the fragment manager restores the fragment
 * itself, so only the tab highlight is redone.
 */
package com.welvavo.android.womenhealthdiary.md;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.history.HistoryAdapter;
import com.welvavo.android.womenhealthdiary.md.notes.PersonalNotesFragment;
import com.welvavo.android.womenhealthdiary.md.record.RecordAdapter;
import com.welvavo.android.womenhealthdiary.md.record.RecordDetailActivity;
import com.welvavo.android.womenhealthdiary.md.service.AlarmSchedulerService;
import com.welvavo.android.womenhealthdiary.md.summary.SummaryAdapter;
import com.welvavo.android.womenhealthdiary.md.summary.SummaryDetailDialog;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryColumns;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryCursor;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryColumns;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryCursor;

/**
 * Home of the medication diary: a row of section tabs (Summary, Record, History, Notes,
 * Settings) over the chosen section.
 */
public class MainActivity extends BaseActivity {
    /**
     * Section numbers double as indexes into TABS, so the constants and the array must keep the
     * same order.
     */
    public static final int SECTION_SUMMARY = 0;
    public static final int SECTION_RECORD = 1;
    public static final int SECTION_HISTORY = 2;
    public static final int SECTION_NOTES = 3;
    public static final int SECTION_SETTINGS = 4;

    private static final String KEY_SECTION = "section";
    private static final int[] TABS = {R.id.md_tab_summary, R.id.md_tab_record, R.id.md_tab_history,
            R.id.md_tab_notes, R.id.md_tab_settings};

    /**
     * -1 matches no section, so the first showSection call always gets past its duplicate check.
     */
    private int mSection = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_main);
        setTitle(R.string.md_app_name);

        for (int i = 0; i < TABS.length; i++) {
            // Copied to a final local so each listener keeps its own index instead of the loop's
            // last value.
            final int section = i;
            findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSection(section);
                }
            });
        }
        // A fresh start shows Summary. After recreation the restored fragment is already in place,
        // so only the tabs are marked, with Summary as the fallback if no key was saved.
        if (savedInstanceState == null) {
            showSection(SECTION_SUMMARY);
        } else {
            markTab(savedInstanceState.getInt(KEY_SECTION, SECTION_SUMMARY));
        }

        // Alarms are otherwise set only after a save, a boot or a clock change.
        AlarmSchedulerService.start(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SECTION, mSection);
    }

    void showSection(int section) {
        // Tapping the tab already shown does nothing, so the visible list is not rebuilt.
        if (section == mSection) return;
        Fragment fragment;
        switch (section) {
            case SECTION_NOTES:
                fragment = PersonalNotesFragment.newInstance();
                break;
            case SECTION_SETTINGS:
                fragment = SettingsFragment.newInstance();
                break;
            // Summary, Record and History all land here. Any other number does too, and
            // ListSection then gives it the summary adapter and query, while TABS highlights no
            // tab for it.
            default:
                fragment = ListSection.newInstance(section);
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.md_content, fragment).commit();
        markTab(section);
    }

    /**
     * mSection is set before the highlights so that onSaveInstanceState saves the section just
     * shown.
     */
    private void markTab(int section) {
        mSection = section;
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setSelected(i == section);
        }
    }

    /**
     * The Summary (read-only slots, tap for details), Record (tap to edit a slot) and History
     * (every saved version, newest first) lists.
     */
    public static class ListSection extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
        private CursorAdapter mAdapter;
        private int mSection;

        static ListSection newInstance(int section) {
            ListSection fragment = new ListSection();
            Bundle args = new Bundle();
            args.putInt(KEY_SECTION, section);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The same section value later chooses the loader query and what a row tap does.
            mSection = getArguments().getInt(KEY_SECTION);
            switch (mSection) {
                case SECTION_HISTORY:
                    // Each adapter starts with no cursor and gets one from the loader in
                    // onLoadFinished.
                    mAdapter = new HistoryAdapter(getActivity(), null);
                    // Only the History list sets an empty text.
                    setEmptyText(getString(R.string.your_records_is_empty));
                    break;
                case SECTION_RECORD:
                    mAdapter = new RecordAdapter(getActivity(), null);
                    break;
                default:
                    mAdapter = new SummaryAdapter(getActivity(), null);
                    break;
            }
            setListAdapter(mAdapter);
            // Loader id 0 is the only loader here. initLoader reuses an existing loader after
            // rotation instead of rerunning the query.
            getLoaderManager().initLoader(0, null, this);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // History rows are sorted by the default order column in descending order, giving the
            // newest first. Summary and Record both read the summary table in the provider's
            // order.
            if (mSection == SECTION_HISTORY) {
                return new CursorLoader(getActivity(), HistoryColumns.CONTENT_URI, null, null, null,
                        HistoryColumns.DEFAULT_ORDER + " DESC");
            }
            return new CursorLoader(getActivity(), SummaryColumns.CONTENT_URI, null, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Wraps the raw cursor in the typed cursor the adapter expects. The Record list also
            // uses the summary cursor.
            mAdapter.swapCursor(mSection == SECTION_HISTORY ? new HistoryCursor(data) : new SummaryCursor(data));
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Removes the cursor when the loader is reset, so the adapter stops using data that
            // the loader releases.
            mAdapter.swapCursor(null);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Taps on History rows are ignored. For Summary, getItemAtPosition returns the cursor
            // already moved to that row, and the cast holds because onLoadFinished swapped in a
            // SummaryCursor. For Record, the row id is passed as the _id extra, which
            // RecordDetailActivity reads.
            if (mSection == SECTION_SUMMARY) {
                SummaryDetailDialog.showDialog(getActivity(), (SummaryCursor) l.getItemAtPosition(position));
            } else if (mSection == SECTION_RECORD) {
                Intent intent = new Intent(getActivity(), RecordDetailActivity.class);
                intent.putExtra("_id", id);
                startActivity(intent);
            }
        }
    }
}
