/*
 * Lists the saved notes and lets the user open, add or delete them. onResume reloads every note
 * from DatabaseHelper into Note objects and a fresh NoteAdapter. Tapping a row opens
 * DayCalendarPageActivity on that note's date, and onAdd opens it on the current time. A long
 * press highlights the row and shows a QuickAction whose single delete item asks for confirmation,
 * removes the note and reloads the list.
 */
package com.welvavo.android.womenhealthdiary.notes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wha.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.wha.Note;
import com.welvavo.android.womenhealthdiary.wha.NoteAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PersonalNotesActivity extends BaseActivity  {
	private ListView listView;
	private NoteAdapter adapter;
	private ArrayList<Note> array;
	/**
	 * Adapter index of the long-pressed row; the delete action reads it, so it is set before the
	 * popup is shown.
	 */
	private int selected;
	/**
	 * Kept so the dismiss listener can hide the highlight on the same row it was shown on.
	 */
	private View selectedView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ha_notes);
		
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
		AdsUtil.setupAds(this, adLayout);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.personal_health_notes));
		
		ActionItem remove = new ActionItem();
		remove.setTitle(getString(R.string.delete));
		// The two-argument getDrawable with a theme is used from LOLLIPOP_MR1 on, and older levels
		// take the single-argument form.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
			remove.setIcon(getResources().getDrawable(R.drawable.delete_icon));
		else
			remove.setIcon(getResources().getDrawable(R.drawable.delete_icon, null));
		
		final QuickAction quickAction = new QuickAction(PersonalNotesActivity.this);
		quickAction.addActionItem(remove);
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(int pos) {
				// Position 0 is the delete item, the only item added to the QuickAction.
				if (pos == 0) {
					final Note item = adapter.getItem(selected);
					// This screen runs on its own, so the dialog is built on it.
					new AlertDialog.Builder(PersonalNotesActivity.this).setTitle(getString(R.string.delete)).setMessage(getString(R.string.remove_notes))
					.setNegativeButton(android.R.string.cancel, null).setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeNote(item);
						}
					}).create().show();
				}
			}
		});
		
		listView = (ListView)findViewById(R.id.listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Note item = adapter.getItem(position);
				Intent intent = new Intent(PersonalNotesActivity.this, DayCalendarPageActivity.class);
				// Epoch milliseconds, the "date" extra that DayCalendarPageActivity reads in
				// onResume.
				intent.putExtra("date", item.date.getTimeInMillis());
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				selected = position;
				selectedView = view;
				
				selectedView.findViewById(R.id.selectedAlpha).setVisibility(View.VISIBLE);
				selectedView.invalidate();
				
				quickAction.show(view);					
				quickAction.setAnimStyle(4);
				quickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {									
					@Override
					public void onDismiss() {
						selectedView.findViewById(R.id.selectedAlpha).setVisibility(View.GONE);						
					}
				});
				
				// Returning true consumes the long press, so the normal item click does not also
				// open the day pager.
				return true;
			}
		});
	}

	@Override
	public void onResume(){
		super.onResume();
		updateDBArray();
	}
	
	/**
	 * Rebuilds the whole list: each row's "date" column becomes a Calendar from epoch milliseconds
	 * and "note" becomes its text. On an empty cursor isAfterLast is true at once, so the list
	 * comes out empty.
	 */
	private void updateDBArray() {
		DatabaseHelper db = new DatabaseHelper(this);
		Cursor c = db.getNotes();
		array = new ArrayList<Note>();
		
		c.moveToFirst();

		while (c.isAfterLast() == false) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
			String str = c.getString(c.getColumnIndex("note"));
			array.add(new Note(cal, str));
			
			c.moveToNext();
		}
		
		c.close();
		db.close();
		
		adapter = new NoteAdapter(PersonalNotesActivity.this, array);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
	}
	
	public void onAdd(View view){
		Intent intent = new Intent(this, DayCalendarPageActivity.class);
		// With the current moment, tomorrow lies in the future, so the day pager opens with today
		// on its right page.
		intent.putExtra("date", Calendar.getInstance().getTimeInMillis());
		startActivity(intent);
	}
	
	private void removeNote(Note item){
		DatabaseHelper db = new DatabaseHelper(this);
		db.removeNote(item.date);
		db.close();
		
		// Reloads from the database so the deleted row disappears and the positions match the new
		// data.
		updateDBArray();
	}
	
	public void onHome(View v){
		// Runs the base back handling directly and then shows the interstitial through
		// BaseActivity.
		super.onBackPressed();
		
		showInterstitial(); 
	}
}
