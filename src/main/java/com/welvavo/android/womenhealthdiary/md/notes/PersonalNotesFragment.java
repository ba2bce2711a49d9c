/*
 * Lists personal notes from the notes content provider, showing each note's period as a full date
 * next to its text. A CursorLoader queries all notes, and onLoadFinished wraps the result in a
 * NotesCursor before giving it to the adapter. Both the view binder and the row click handler cast
 * back to that wrapper. Tapping a row or the add action opens DayCalendarPageActivity with a
 * "date" extra in milliseconds, and a long press offers deletion of the row by its id. The adapter
 * is built in onViewCreated before initLoader, so the loader callbacks find it already set.
 */
package com.welvavo.android.womenhealthdiary.md.notes;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.util.Util;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesColumns;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesCursor;

import java.util.Calendar;

public class PersonalNotesFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Starts with no cursor, gets the NotesCursor in onLoadFinished and is cleared again in
     * onLoaderReset.
     */
    private SimpleCursorAdapter adapter;

    public static PersonalNotesFragment newInstance() {
        return new PersonalNotesFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this registration a long press on a row would not reach onCreateContextMenu.
        registerForContextMenu(getListView());
        setHasOptionsMenu(true);
        setEmptyText(getString(R.string.no_notes));

        // Maps the "period" and "notes" columns to itemDate and itemType, in that order; the
        // cursor stays null until the loader delivers.
        adapter = new SimpleCursorAdapter(
                getActivity(),
                R.layout.md_list_item_note,
                null,
                new String[] {"period", "notes"},
                new int[] { R.id.itemDate, R.id.itemType },
                0);

        // Only the date view is formatted here; returning false for any other view lets
        // SimpleCursorAdapter set the note text as it stands.
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                switch (view.getId()) {
                    case R.id.itemDate:
                        TextView tv = (TextView) view;

                        // This cast holds only because onLoadFinished swaps in a NotesCursor
                        // wrapper; a raw cursor would throw ClassCastException.
                        NotesCursor notes = (NotesCursor) cursor;
                        tv.setText(Util.dairyFullDate(notes.getPeriod()));
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });

        setListAdapter(adapter);

        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.personal_notes, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent(getActivity(), DayCalendarPageActivity.class);
            // A note added from the menu is today's: notes are matched by the day's midnight.
            Calendar today = Calendar.getInstance();
            Util.dateOnly(today);
            intent.putExtra("date", today.getTimeInMillis());
            startActivity(intent);
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Use the long-pressed row, not the list itself
        View itemView = ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView;
        // Takes the already formatted date text from the row, so the menu header reads exactly as
        // the list does.
        TextView dateView = ButterKnife.findById(itemView, R.id.itemDate);

        menu.setHeaderTitle(dateView.getText());

        getActivity().getMenuInflater().inflate(R.menu.personal_notes_context, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean consumed = true;

        if (item.getItemId() == R.id.action_delete) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // info.id is the adapter's row id for the pressed row, so id 42 gives the URI
            // CONTENT_URI/42, and the delete passes no extra selection.
            Uri uri = Uri.withAppendedPath(NotesColumns.CONTENT_URI, String.valueOf(info.id));

            getActivity().getContentResolver().delete(uri, null, null);
        } else {
            consumed = super.onContextItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item returned is the adapter's own NotesCursor, moved to the tapped position.
        NotesCursor notes = (NotesCursor) l.getItemAtPosition(position);

        Intent intent = new Intent(getActivity(), DayCalendarPageActivity.class);
        // Same "date" extra in epoch milliseconds as the add action, here taken from the note's
        // period.
        intent.putExtra("date", notes.getPeriod().getTime());
        startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All notes, with the provider's default projection, selection and sort order.
        return new CursorLoader(getActivity(), NotesColumns.CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The wrapper is what lets the view binder and the click handler cast the cursor to
        // NotesCursor.
        NotesCursor cursor = new NotesCursor(data);

        adapter.swapCursor(cursor);

        // The list should now be shown.
        if (isResumed()) {
            setListShownNoAnimation(true);
        } else {
            setListShown(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference so it never reads a cursor the loader is about to close.
        adapter.swapCursor(null);
    }
}
