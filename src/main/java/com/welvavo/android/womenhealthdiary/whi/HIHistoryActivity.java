/*
 * Lists every vaccination history entry, newest first, and lets the user delete one through a
 * popup action followed by a confirm dialog. The list is rebuilt from the database on every resume
 * and after each deletion, with a new adapter each time. The tapped row's position and view are
 * kept in fields so that the popup's delete action and its dismiss handler act on that same row.
 */
package com.welvavo.android.womenhealthdiary.whi;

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
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;
import java.util.Calendar;

public class HIHistoryActivity extends BaseActivity
{
	private ListView			listView;
	private View				selectedView;
	private ArrayList<HIVaccineSummary>	array;
	private HistoryAdapter				adapter;
	private int selected;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hi_history);

		// setup Ads
		AdsUtil.setupAds(this, (LinearLayout) findViewById(R.id.adLayout));
		
		((TextView) findViewById(R.id.title)).setText(R.string.history);
	    
	    ActionItem removeItem = new ActionItem();
	    removeItem.setTitle(getResources().getString(R.string.delete));
	    // The theme-taking getDrawable is used from this release on, where the one-argument form
	    // is deprecated.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
	    	removeItem.setIcon(getResources().getDrawable(R.drawable.delete_icon));
	    else
	    	removeItem.setIcon(getResources().getDrawable(R.drawable.delete_icon, null));
	    final QuickAction quickAction = new QuickAction(this);
	    quickAction.addActionItem(removeItem);
	    quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
	     @Override
	     public void onItemClick(int pos)
	     {
	    	 // Position 0 is the only action item, delete.
	    	 if (pos == 0)
	    	 {
				// The item is read when the action is chosen, using the position stored by the
				// last row tap.
				final HIVaccineSummary item = adapter.getItem(selected);
				// The dialog is built on the hosting tab activity returned by getParent.
				new AlertDialog.Builder(getParent())
						.setTitle(R.string.delete)
						.setMessage(R.string.do_you_want_remove_record)
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								removeRecord(item);
							}

						}).create().show();
	    	 }
	     }
	    });
		
		listView = (ListView) findViewById(R.id.listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				selectedView = view;
				// Highlights the row until the popup is dismissed.
				selectedView.findViewById(R.id.selectedAlpha).setVisibility(View.VISIBLE);
				selectedView.invalidate();
				
				quickAction.show(view);
				quickAction.setAnimStyle(4);
				quickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
		            @Override
		            public void onDismiss()
		            {
		                    selectedView.findViewById(R.id.selectedAlpha).setVisibility(View.GONE);
		            }
				});
			}
		});

        
	}
	
	/**
	 * Goes back as the system back key would, then calls showInterstitial.
	 */
	public void onHome(View v)
	{
		super.onBackPressed();
		showInterstitial();
	}
	
    @Override
    public void onResume()
    {
        super.onResume();
        updateDBArray();
    }
    
    private void updateDBArray()
    {
        // Opens a helper, reads all history, and closes both the cursor and the helper before
        // filling the list.
        DatabaseHelper db = new DatabaseHelper(this);
        Cursor c = db.getHistory();
        array = new ArrayList<HIVaccineSummary> ();
        
        c.moveToFirst();
        while (!c.isAfterLast())
        {
            HIVaccineSummary item = new HIVaccineSummary();
            item.vaccine = HIUtils.VACCINE.toOption( c.getInt(c.getColumnIndex(DatabaseHelper.KEY_VACCINE_TYPE)));
            HIUtils.VACCINE vaccine = HIUtils.VACCINE.toOption( c.getInt(c.getColumnIndex(DatabaseHelper.KEY_VACCINE_TYPE)));
            // The name is resolved from the type rather than read from the row, because history
            // rows written by DatabaseHelper leave vaccine_name null.
            String name = Utils.resolveVaccineType(this, vaccine.value());
            item.setName(name);
            item.lastDate = c.getLong(c.getColumnIndex(DatabaseHelper.KEY_LASTDATE));
            array.add(item);
            c.moveToNext();
        }

        c.close();
        db.close();
        
        adapter = new HistoryAdapter(this, array);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    
    private void removeRecord(HIVaccineSummary item)
    {
        DatabaseHelper db = new DatabaseHelper(this);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(item.lastDate);
        // removeHistoryEntry matches midnight of the entry's day, so this deletes rows of this
        // type stored at that midnight; entries on other days stay.
        db.removeHistoryEntry(item.vaccine.value(), cal);
        db.close();
        
        //TODO: we should seek a better solution than calling this again and again!
        updateDBArray();
    }
	
}
