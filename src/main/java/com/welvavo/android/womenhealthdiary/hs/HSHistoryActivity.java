/*
 * Lists every stored health screening record and lets the user delete one. onResume rebuilds the
 * list from the database through updateDBArray, which turns each row into a Record carrying the
 * extra glucose or lipid fields its type needs. Tapping a row remembers its position and view,
 * highlights it and opens a one-item quick action. Choosing that item asks for confirmation,
 * deletes the record by type and date, and reloads the list.
 */
package com.welvavo.android.womenhealthdiary.hs;

import com.norrolor.android.common.QuickAction;
import com.norrolor.android.common.ActionItem;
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

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HSHistoryActivity extends BaseActivity
{
	private ListView listView;
	private RecordAdapter adapter;

	private ArrayList<Record> array;

	private int selected;

	private View selectedView;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hs_history);
		
		AdsUtil.setupAds(this, (LinearLayout)findViewById(R.id.adLayout));

		final TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.history));

		final ActionItem remove = new ActionItem();
		remove.setTitle(getString(R.string.delete));
		
		// Below LOLLIPOP_MR1 the one-argument getDrawable is used; newer versions pass a null
		// theme to the two-argument form.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
		{
			remove.setIcon(getResources().getDrawable(R.drawable.delete_icon));
		}
		else
		{
			remove.setIcon(getResources().getDrawable(R.drawable.delete_icon, null));
		}

		final QuickAction quickAction = new QuickAction(this);
		quickAction.addActionItem(remove);

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
		{
			@Override
			public void onItemClick(int pos) 
			{
				// Position 0 is the only item added, the delete action.
				if(pos == 0)
				{
					// The item is captured now, so the confirmation deletes the row that was
					// tapped even if selected changes before the user confirms.
					final Record item = adapter.getItem(selected);

					new AlertDialog.Builder(getParent())
					.setTitle(getString(R.string.delete))
					.setMessage(getString(R.string.do_you_want_remove_record))
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							removeRecord(item);
						}
					}).create().show();
				}
			}
		});
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Kept in fields because the quick action listener is created once and needs the
				// most recently tapped position and view.
				selected = arg2;
				selectedView = arg1;
				
				selectedView.findViewById(R.id.selectedAlpha).setVisibility(View.VISIBLE);
				selectedView.invalidate();
				
				quickAction.show(arg1);
				quickAction.setAnimStyle(4);
				// The highlight is removed when the popup closes, whether or not delete was
				// chosen.
				quickAction.setOnDismissListener(new PopupWindow.OnDismissListener() 
				{ 
			        @Override
			        public void onDismiss()
					{
			        	selectedView.findViewById(R.id.selectedAlpha).setVisibility(View.GONE);
						
			        }
			    });
			}
		});
	}
		
	public void onResume()
	{
		super.onResume();
		
		updateDBArray();
	}
	
	/**
	 * Reads all rows from getHS into a fresh list and replaces the adapter. The date column holds
	 * epoch millis. Rows whose record value matches SLE or FSL also copy that type's result
	 * columns; other types keep only the date, the type and the extra text.
	 */
	private void updateDBArray()
	{
		final DatabaseHelper db = new DatabaseHelper(this);
		
		final Cursor c = db.getHS();
		
		array = new ArrayList<Record>();
		
		c.moveToFirst();
		
		while(!c.isAfterLast())
		{
			final Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
			
			final int type = c.getInt(c.getColumnIndex("record"));
			final String str  = c.getString(c.getColumnIndex("extra"));

			final Record record = new Record(cal, type, str);
			
			if(type == HSUtils.HS_OPTION.SLE.value())
			{
				record.fastingGlucose1 = c.getString(c.getColumnIndex("sle_fbs_fg"));
				record.fastingGlucose2 = c.getString(c.getColumnIndex("sle_gtt_fg"));
				record.postGlucose1 = c.getString(c.getColumnIndex("sle_gtt_1h"));
				record.postGlucose2 = c.getString(c.getColumnIndex("sle_gtt_2h"));
				record.haemoglobin = c.getString(c.getColumnIndex("sle_ha1c"));
			}
			
			if(type == HSUtils.HS_OPTION.FSL.value())
			{
				record.totalCholesterol = c.getString(c.getColumnIndex("fsl_total"));
				record.hdlCholesterol = c.getString(c.getColumnIndex("fsl_hdl"));
				record.ldlCholesterol = c.getString(c.getColumnIndex("fsl_ldl"));
				record.trigCholesterol = c.getString(c.getColumnIndex("fsl_trig"));
				record.vldlCholesterol = c.getString(c.getColumnIndex("fsl_vldl"));
				record.ratioCholesterol = c.getString(c.getColumnIndex("fsl_ratio"));
			}
			
			array.add(record);
			
			c.moveToNext();
		}
		
		c.close();
		
		db.close();

		// A new adapter on each reload keeps list positions in line with the new array, which
		// selected depends on.
		adapter = new RecordAdapter(this, array);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	public void onHome(View v)
	{
		// Runs the normal back handling, then calls showInterstitial.
		super.onBackPressed();

		showInterstitial();
	}

	/**
	 * Deletes by type and date, the pair used here to identify a record, then reloads so the list
	 * and adapter positions match the database.
	 */
	private void removeRecord(Record item)
	{
		final DatabaseHelper db = new DatabaseHelper(this);
		db.removeRecord(item.type, item.date);
		db.close();
		
		updateDBArray();
	}
}
