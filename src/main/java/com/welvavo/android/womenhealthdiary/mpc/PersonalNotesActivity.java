/*
 * Lists the user's saved notes, reloading them from DatabaseHelper on every resume. Tapping a note
 * opens its day page, a long press deletes it after a confirmation dialog, and onAdd opens a page
 * for today. Day pages start through the parent MyPregnancyCalculatorActivity's
 * startGroupActivity, so this activity must run with that activity as its parent. Deleting goes
 * through the database and then rebuilds the whole list, rather than removing the row through the
 * adapter.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welvavo.android.womenhealthdiary.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PersonalNotesActivity extends BaseActivity {

    private NoteAdapter adapter;
    private ArrayList<Note> array;
    private ListView listView;
    private Context mContext;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpc_activity_personal_notes);
        mContext = this;

        listView = (ListView) findViewById(R.id.listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks read from the adapter's list, which updateDBArray replaces on each
                // reload, so positions match the rows currently shown.
                Note item = adapter.getItem(position);

                Intent intent = new Intent(PersonalNotesActivity.this, DayCalendarPageActivity.class);
                // The day page receives the note's date as epoch milliseconds under the "date"
                // extra.
                intent.putExtra("date", item.date.getTimeInMillis());
                ((MyPregnancyCalculatorActivity) getParent()).startGroupActivity(null, intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.delete_note)
                        .setMessage(R.string.mpc_are_you_sure_you_want_to_delete_this_note_)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position was captured when the dialog opened; the note
                                // itself is looked up when Delete is pressed.
                                Note item = adapter.getItem(position);
                                removeNote(item);

                                Toast.makeText(mContext, getResources().getString(R.string.mpc_note_removed), Toast.LENGTH_SHORT).show();
                            }
                        });

                builder.create().show();
                // Returning true consumes the long press, so the item click does not fire as well.
                return true;
            }
        });

        adView = new AdView((Activity) mContext);
        adView.setAdUnitId(mContext.getString(R.string.adUnitId_whd));
        adView.setAdSize(AdSize.BANNER);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators
                .addTestDevice(mContext.getString(R.string.emulator_lollipop))
                .addTestDevice(mContext.getString(R.string.emulator_kitkat))
                .addTestDevice(mContext.getString(R.string.emulator_jellybean))
                .addTestDevice(mContext.getString(R.string.emulator_gingerbread))
                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up notes added or edited on the day page once the user comes back.
        updateDBArray();
    }

    private void updateDBArray() {
        DatabaseHelper db = new DatabaseHelper(this);
        Cursor c = db.getNotes();
        array = new ArrayList<Note>();
        // With an empty cursor, moveToFirst returns false and isAfterLast is true, so the loop is
        // skipped and the list shows no rows.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Calendar cal = Calendar.getInstance();
            // Each row's "date" column holds epoch milliseconds and its "note" column holds the
            // text; together they become one Note.
            cal.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
            String str = c.getString(c.getColumnIndex("note"));
            array.add(new Note(cal, str));
            c.moveToNext();
        }
        c.close();
        db.close();
        // A fresh list and adapter replace the old ones, which keeps later getItem calls in step
        // with what the database returned.
        adapter = new NoteAdapter(this, array);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Its View parameter matches the signature a layout onClick attribute requires. The new page
     * opens on the current date and time.
     */
    public void onAdd(View view) {
        Intent intent = new Intent(this, DayCalendarPageActivity.class);
        intent.putExtra("date", Calendar.getInstance().getTimeInMillis());
        ((MyPregnancyCalculatorActivity) getParent()).startGroupActivity(null, intent);
    }

    private void removeNote(Note item) {
        DatabaseHelper db = new DatabaseHelper(this);
        // Deletion is keyed by the note's date, not by its list position.
        db.removeNote(item.date);
        db.close();
        updateDBArray();
    }

}
