/*
 * Diary page for one day, opened with a "date" extra in epoch milliseconds. On create, it loads
 * that day's stored symptoms and note from DatabaseHelper into a list of twelve fixed symptom keys
 * and an edit box. Save gathers the checked row ids, which equal row positions, and a background
 * task replaces the day's symptom records and note. Because symptoms are stored by position, the
 * order of keys in MySymptomsAdapter is part of the stored data.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DayCalendarPageActivity extends BaseActivity {

    private Date date;
    private Calendar cal;
    private Context mContext;
    private MySymptomsAdapter adapter;
    private ArrayList<Integer> checkedSymptoms;
    private EditText note;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmd_daycalendar);

        // Requires the launching intent to carry extras with "date"; CalendarActivity supplies it,
        // and a launch without extras throws here.
        long dateTime = getIntent().getExtras().getLong("date");
        date = new Date(dateTime);
        // Keeps the full time carried by the milliseconds, and every read and write for the day
        // uses this calendar.
        cal = Calendar.getInstance();
        cal.setTime(date);
        mContext = this;

        TextView title = (TextView) findViewById(R.id.dateText);
        title.setText(Util.getDateString(date));

        final ListView lv = (ListView) findViewById(R.id.symptomList);
        adapter = new MySymptomsAdapter(this, 0);
        lv.setAdapter(adapter);

        note = (EditText) findViewById(R.id.notes);

        DatabaseHelper db = new DatabaseHelper(mContext);
        // Each stored symptom value is treated as a row position in the list.
        ArrayList<Integer> listTemp = db.getSymptomStatus(cal);
        if (listTemp != null) {
            for (int i = 0; i < listTemp.size(); i++) {
                // Checking has a visible effect only if the list's choice mode allows checked
                // items.
                lv.setItemChecked(listTemp.get(i), true);
            }
        }
        note.setText(db.getNote(cal));
        db.close();

        Button save = (Button) findViewById(R.id.saveBtn);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list on each press, so earlier saves leave nothing behind.
                checkedSymptoms = new ArrayList<Integer>();

                // Ids equal positions because getItemId returns the position; for example,
                // checking bloating and headache gives 1 and 4.
                long[] checked = lv.getCheckedItemIds();
                if (checked != null) {
                    for (int i = 0; i < checked.length; i++) {
                        // Positions run from 0 to 11, so narrowing to int loses nothing.
                        checkedSymptoms.add((int) checked[i]);
                    }
                }

                // A new task per press, since an AsyncTask instance can execute only once.
                new SaveNoteTask().execute();
            }
        });
    }

    /**
     * Returns the hosting MMDActivity to tab 1.
     */
    public void onBack(View view) {
        ((MMDActivity) getParent()).setCurrentTab(1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getParent().setTitle(getString(R.string.day_calendar));
    }

    private class MySymptomsAdapter extends ArrayAdapter<String> {

        /**
         * Keys are shown as they stand, and each key's index is the value saved for it.
         */
        ArrayList<String> list = new ArrayList<String>();

        public MySymptomsAdapter(Context context, int textViewResourceId) {
            // The resource id 0 goes unused because getView inflates its own row layout.
            super(context, textViewResourceId);
            list.add("anxious");
            list.add("bloating");
            list.add("breast_pain");
            list.add("depressed");
            list.add("headache");
            list.add("insomnia");
            list.add("irritable");
            list.add("poor_concentration");
            list.add("tired");
            list.add("vaginal_discharge");
            list.add("vaginal_itchiness");
            list.add("weight_gain");
        }

        @Override
        public int getCount() {
            // The superclass holds no items, so the count must come from this adapter's own list.
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            // ListView's getCheckedItemIds returns ids only when the adapter reports stable ids.
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, and only their text is reset below.
            if (convertView == null) { //if it's not recycled, initialize some attributes
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.list_items, null);
            }

            TextView text = (TextView) convertView.findViewById(R.id.itemName);
            text.setText(list.get(position));

            return convertView;
        }

    }

    private class SaveNoteTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            // Non-cancelable, so the user cannot leave the page while the save is still running.
            dialog = ProgressDialog.show(mContext, "",
                    getResources().getString(R.string.mpc_saving));
            dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            DatabaseHelper db = new DatabaseHelper(mContext);

            // All symptoms for the day are deleted, then only the checked ones are inserted, so an
            // empty selection leaves no symptom records.
            db.removeAllSymptomStatus(cal);
            for (int i = 0; i < checkedSymptoms.size(); i++) {
                db.insertStatus(checkedSymptoms.get(i), cal, "symptoms");
            }

            // The note is replaced even when the box is empty.
            db.removeNote(cal);
            db.insertNote(note.getText().toString(), cal);
            db.close();

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }
}
