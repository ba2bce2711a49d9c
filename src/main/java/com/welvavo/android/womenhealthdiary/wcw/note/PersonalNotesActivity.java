/*
 * Lists all saved notes newest first and opens the day view for a tapped note's day, or for the
 * current moment through the add action. The list is rebuilt from DatabaseHelper.getNotes on every
 * onResume, so changes made in the day view show up when the user returns. A long press asks for
 * confirmation, then deletes that day's notes and rebuilds the list.
 */
package com.welvavo.android.womenhealthdiary.wcw.note;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PersonalNotesActivity extends BaseActivity {
	
	private ArrayList<Note> array;
	private NoteAdapter adapter;
	private ListView listView;
	
	private Context mContext;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	getSupportActionBar().setIcon(R.drawable.wcw_personalnote_icon);
    	getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF9256B2));
    	getSupportActionBar().setDisplayShowTitleEnabled(false);
    	getSupportActionBar().setDisplayShowTitleEnabled(true);
    	getSupportActionBar().setTitle(getString(R.string.personal_notes));
        
    	setContentView(R.layout.wcw_activity_personal_notes);

    	mContext = this;
    	listView = (ListView) findViewById(R.id.listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions match the adapter's list, which is the array built in updateDBArray.
				Note item = adapter.getItem(position);
				Intent intent = new Intent(PersonalNotesActivity.this,
						DayCalendarPageActivity.class);
				// The day view reads this millisecond value from the "date" extra in its onResume.
				intent.putExtra("date", item.date.getTimeInMillis());
				startActivity(intent);
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog dialog = new AlertDialog.Builder(mContext)
		        .setTitle(getString(R.string.delete_note))
		        .setMessage(getString(R.string.mpc_are_you_sure_you_want_to_delete_this_note_))
		        .setNegativeButton(android.R.string.cancel, null)
		        .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	// The note is looked up again only when deletion is confirmed.
		            	Note item = adapter.getItem(position);
		            	removeNote(item);
		            	Toast.makeText(mContext, getString(R.string.mpc_note_removed), Toast.LENGTH_SHORT).show();
		            }
		        })
		        .create();
				dialog.show();
				return true;
			}
		});
		
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.wcw_add, menu);
		// Puts the add action in the action bar when there is room for it.
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_add), MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;
		switch (item.getItemId()) {
		case R.id.action_add:
			onAdd();
			isHandled = true;
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}

		return isHandled;
	}
    
    
    @Override
	public void onResume() {
		super.onResume();
		
		updateDBArray();
	}
    
    
    /**
     * Replaces both the list and the adapter on each call, reading rows newest first and turning
     * each stored millisecond value back into a Calendar in the default time zone.
     */
    private void updateDBArray() {
    	DatabaseHelper db = new DatabaseHelper(this);
    	Cursor cursor = db.getNotes();
    	
  	  	array = new ArrayList<Note>();
    	
  	  	cursor.moveToFirst();
  	  	while (cursor.isAfterLast() == false) 
  	  	{
  	  		Calendar cal = Calendar.getInstance();
  	  		cal.setTime(new Date(cursor.getLong(cursor.getColumnIndex("date"))));

  	  		String note = cursor.getString(cursor.getColumnIndex("note"));
  	  		Note record = new Note(cal, note);
  	  		array.add(record);

  	  		cursor.moveToNext();
  	  	}
  	  	cursor.close();
  	  	// The cursor is closed before the helper that produced it.
  	  	db.close();
  	  	
  	  	adapter = new NoteAdapter(this, array);
  	  	listView.setAdapter(adapter);
  	  	adapter.notifyDataSetChanged();
    }
    
    public void onAdd() {
		Intent intent = new Intent(this,
				DayCalendarPageActivity.class);
		// Passes the current time; since the following day is in the future, the day view opens
		// with today on its right page.
		intent.putExtra("date", Calendar.getInstance().getTimeInMillis());
		startActivity(intent);
	}

    
    /**
     * Deletes every note for the item's day, then reloads the list so the row disappears.
     */
    private void removeNote(Note item) {
    	DatabaseHelper db = new DatabaseHelper(this);
    	db.removeNote(item.date);
    	db.close();
    	updateDBArray();
    }
}
