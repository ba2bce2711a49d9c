/*
 * Tab host for the health screening section. It adds four tabs in a fixed order (summary, record,
 * history, about), so the tab indices 0 to 3 used by the child screens follow this list. The
 * extras of both the launching intent and any later intent go to checkAlert, which may show a
 * message dialog. Back goes to the dashboard rather than to the previous screen.
 */
package com.welvavo.android.womenhealthdiary.hs;

import com.norrolor.android.common.ScrollableTabActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norrolor.mobilecms.AgmoConstant;
import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;

public class HSActivity extends ScrollableTabActivity
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addTab(getResources().getString(R.string.summary), R.drawable.hs_home_inactive, R.drawable.hs_home_active, 
				new Intent(this, SummaryActivity.class));
		
		addTab(getResources().getString(R.string.record), R.drawable.hs_record_inactive, R.drawable.hs_record_active, 
				new Intent(this, RecordSettingsActivity.class));
		
		addTab(getResources().getString(R.string.history), R.drawable.hs_history_inactive, R.drawable.hs_history_active, 
				new Intent(this, HSHistoryActivity.class));

		addTab(getResources().getString(R.string.about), R.drawable.hs_setting_inactive, R.drawable.hs_setting_active, 
				new Intent(this, AboutActivity.class));
		
		// Called once, after the last addTab.
		commit();

		checkAlert(getIntent().getExtras());
	}
	
	@Override
	protected  void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		// Extras that arrive at a running instance are checked too, so they can still raise a
		// dialog.
		checkAlert(intent.getExtras());
	}
	
	/**
	 * Reads the optional Title, AgmoActionType and AgmoActionContent extras. The type is a numeric
	 * string converted to an enum. The URL type shows Title with a button that opens the content,
	 * and the none type shows the content itself. Nothing is shown without AgmoActionContent, and
	 * other types are ignored.
	 */
	private void checkAlert(Bundle bundle)
	{
		if(bundle != null)
		{
			for(String key : bundle.keySet())
			{
			}
			
			String title = "";
			
			if(bundle.containsKey("Title"))
				title = bundle.getString("Title");
		
			if(bundle.containsKey("AgmoActionType"))
			{
				String type = bundle.getString("AgmoActionType");
				
				switch(AgmoConstant.AgmoActionType.convert(Integer.valueOf(type)))
				{
					case TypeURL:
					{
						if(bundle.containsKey("AgmoActionContent"))
						{
							final String url = bundle.getString("AgmoActionContent");

							final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
							dialog.setTitle(getResources().getString(R.string.app_name));
							dialog.setMessage(title);

							// An empty URL leaves only an OK button. Otherwise the button labelled
							// OK is registered as the negative one and is the one that opens the
							// URL, while the positive one, labelled cancel, just closes the
							// dialog.
							if(url.equals(""))
							{
								dialog.setPositiveButton(getString(R.string.OK), null);
							}
							else
							{
								dialog.setPositiveButton(getString(R.string.cancel), null);
								dialog.setNegativeButton(getString(R.string.OK), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										// A failure to start a viewer, for example when no app
										// handles the URI, is caught and only logged.
										try
										{
											startActivity( new Intent("android.intent.action.VIEW" , Uri.parse(url)));
										} 
										catch (Exception e) 
										{
											e.printStackTrace();
										}
									}
								});
	
							}

							dialog.show();
						}
						
						break;
					}
					case TypeNone:
					{
						if(bundle.containsKey("AgmoActionContent"))
						{
							String str = bundle.getString("AgmoActionContent");

							final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
							dialog.setTitle(getResources().getString(R.string.app_name));
							dialog.setMessage(str);
							dialog.setPositiveButton(getString(R.string.OK), null);

							dialog.show();
						}
						
						break;
					}
				}
			}
		}
	}
	
	public void onBackPressed() 
	{
		// Starts the dashboard and finishes this host, so Back leaves the whole section.
		super.startActivity(new Intent(this, DashboardActivity2.class));
		finish();
	}
	
	/**
	 * Supplies the tab bar background drawable to the base class.
	 */
	@Override
	public int bottomBar() { return R.drawable.hs_tabbar_bg; }	
}
