/*
 * Lists every recorded visit, newest first, and lets the user delete one. The list is rebuilt from
 * the history table on each resume and after each delete. Tapping a row stores its position and
 * view in selected and selectedView, highlights it and opens a quick-action popup. Its delete item
 * asks for confirmation, then removeRecord drops the history entry, reschedules that disciple's
 * alarm and reloads the list.
 */
package com.welvavo.android.womenhealthdiary.wha;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrolor.android.common.ActionItem;
import com.norrolor.android.common.QuickAction;
import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.AlarmUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;
import java.util.Calendar;

public class HAHistoryActivity extends BaseActivity {
	private ListView listView;
	private HistoryAdapter adapter;

	private ArrayList<Appointment> array;

	/**
	 * Position of the last tapped row; the delete action reads the adapter item at this index.
	 */
	private int selected;

	private View selectedView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ha_history);

		AdsUtil.setupAds(this, (LinearLayout) findViewById(R.id.adLayout));

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.history));

        final ActionItem deleteItem = new ActionItem();
        deleteItem.setTitle(getString(R.string.delete));
        // Older platform versions use the one-argument getDrawable; newer ones pass a null theme.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP_MR1)
            deleteItem.setIcon(getResources().getDrawable(R.drawable.delete_icon));
        else
            deleteItem.setIcon(getResources().getDrawable(R.drawable.delete_icon, null));

        final QuickAction quickAction = new QuickAction(this);
        quickAction.addActionItem(deleteItem);

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Index 0 is the only item added, the delete entry.
                if (pos == 0) { // delete item
                    final Appointment item = adapter.getItem(selected);
                    // getParent() supplies the dialog context because this activity is embedded in
                    // the tab host.
                    new AlertDialog.Builder(getParent())
                            .setTitle(getString(R.string.delete))
                            .setMessage(getString(R.string.do_you_want_remove_record))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    removeRecord(item);
                                }
                            }).create().show();
                }
            }
        });

		listView = (ListView) findViewById(R.id.listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/** Called when click on each item */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				selected = arg2;
                selectedView = arg1;
                // The overlay marks the row while the popup is open; the dismiss listener hides it
                // again.
                selectedView.findViewById(R.id.selectedAlpha).setVisibility(View.VISIBLE);
                selectedView.invalidate();

                quickAction.show(arg1);
                quickAction.setAnimStyle(4);
                quickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        selectedView.findViewById(R.id.selectedAlpha).setVisibility(View.GONE);
                    }
                });
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading here picks up visits added on other tabs.
		updateDBArray();
	}

	public void onHome(View v) {
		super.onBackPressed();
        showInterstitial();
	}

	/**
	 * Builds the list from getHistory. The name shown comes from Utils.resolveDiscipleType for the
	 * stored code, not from the disciple_name column. The date is the stored start-of-day value. A
	 * new adapter replaces the old one on each call.
	 */
	private void updateDBArray() {
		DatabaseHelper db = new DatabaseHelper(this);

		Cursor c = db.getHistory();
        array = new ArrayList<Appointment>();

		c.moveToFirst();
		while (!c.isAfterLast()) {
			Appointment appointmentItem = new Appointment();
            appointmentItem.disciple = HAUtils.DISCIPLE.toOption((c.getInt(c.getColumnIndex(DatabaseHelper.KEY_DISCIPLE_TYPE))));

            HAUtils.DISCIPLE disciple = HAUtils.DISCIPLE.toOption((c.getInt(c.getColumnIndex(DatabaseHelper.KEY_DISCIPLE_TYPE))));
            String str = Utils.resolveDiscipleType(this, disciple.value());
			appointmentItem.setDiscipleName(str);
			long num = c.getLong(c.getColumnIndex(DatabaseHelper.KEY_LASTDATE));
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(num);
			appointmentItem.setLastDate(cal);
			array.add(appointmentItem);

			c.moveToNext();
		}
		c.close();
		// Each call opens its own helper, so it is closed once the cursor is done.
		db.close();
        adapter = new HistoryAdapter(this, array);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


	}

	private void removeRecord(Appointment item) {
		DatabaseHelper db = new DatabaseHelper(this);
		// getLastDate holds the exact stored value, so the delete matches the row this item came
		// from.
		db.removeHistoryEntry(item.disciple.value(), item.getLastDate());
		db.close();
		// The next appointment may follow from the removed visit.
		AlarmUtil.setupWHAAlarm(getApplicationContext(), item.disciple);
		updateDBArray();
	}
}
