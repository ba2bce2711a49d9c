/*
 * Hosts the section's four screens as tabs: summary, record, history, and a settings screen
 * labelled about. They are added in that order, so tab indices 0 to 3 follow it. Both a fresh
 * launch and a new intent reaching a running instance pass their extras to checkAlert, which can
 * show a dialog for a pushed message. The back key leaves the section for the dashboard.
 */
package com.welvavo.android.womenhealthdiary.whi;

import com.norrolor.android.common.ScrollableTabActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norrolor.mobilecms.AgmoConstant;
import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;

public class HIActivity extends ScrollableTabActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		addTab(getResources().getString(R.string.summary), R.drawable.home_inactive, R.drawable.home_active, new Intent(this, HISummaryActivity.class));
		addTab(getResources().getString(R.string.record), R.drawable.record_inactive, R.drawable.record_active, new Intent(this, HIRecordActivity.class));
		addTab(getResources().getString(R.string.history), R.drawable.history_inactive, R.drawable.history_active, new Intent(this, HIHistoryActivity.class));
		addTab(getResources().getString(R.string.about), R.drawable.settings_inactive, R.drawable.settings_active, new Intent(this, HISettingsActivity.class));
		commit();
		
		checkAlert(getIntent().getExtras());
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Runs when an intent reaches the instance that is already running, so alerts are shown
		// there too.
		checkAlert(intent.getExtras());
	}
	
	private void checkAlert(Bundle extras)
	{
		// check for alert messages in the intent extras
		if (extras != null)
		{
			String key = "";
	        for (String k : extras.keySet())
	        {
	            key += k + ", ";
	        }
	    	
	    	String title = "";
	    	if (extras.containsKey("Title"))
	    	{
	    		title = extras.getString("Title");
	    	}
	    	
	        if(extras.containsKey("AgmoActionType"))
	        {
	        	String s = extras.getString("AgmoActionType");
				// The action type arrives as a string and is parsed to an int, so a non-numeric
				// value throws NumberFormatException here; any type other than the two handled
				// below shows nothing.
				switch (AgmoConstant.AgmoActionType.convert(Integer.valueOf(s)))
				{
				case TypeNone:
		        	if (extras.containsKey("AgmoActionContent"))
		        	{
		        		String content = extras.getString("AgmoActionContent");
						AlertDialog.Builder dialog = new AlertDialog.Builder(HIActivity.this);

			    		dialog.setTitle(getResources().getString(R.string.app_name));
		    			dialog.setMessage(content);
			    		dialog.setPositiveButton(getString(R.string.OK), null);
			    		dialog.show();
		        	}
					break;
					
				// Uses the Title extra as the message. With an empty URL only an OK button
				// appears; otherwise the button labelled OK opens the URL in a viewing app and the
				// one labelled cancel just closes.
				case TypeURL:
		        	if (extras.containsKey("AgmoActionContent"))
		        	{
		        		final String url = extras.getString("AgmoActionContent");
						AlertDialog.Builder dialog = new AlertDialog.Builder(HIActivity.this);

			    		dialog.setTitle(getResources().getString(R.string.app_name));
		    			dialog.setMessage(title);
			    		
			    		if (url.equals(""))
			    		{
				    		dialog.setPositiveButton(getString(R.string.OK), null);
			    		}
			    		else
			    		{
				    		dialog.setPositiveButton(getString(R.string.cancel), null);
				    		dialog.setNegativeButton(getString(R.string.OK), new DialogInterface.OnClickListener()
				    		{ @Override
						        public void onClick(DialogInterface arg0, int arg1)
							{
				    			// Starting the view intent can fail, for example when no app
				    			// handles the URL; the exception is printed and the dialog closes.
				    			try
				    			{
					       			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				    			}
				    			catch (Exception ex)
				    			{
				    				ex.printStackTrace();
				    			}
				    		}});
			    		}
			    		
			    		dialog.show();
		        	}
					break;
	
					default:
					break;					
				}
	        }
		}
	}
	
    @Override
    public void onBackPressed()
	{
    	// Opens the dashboard and finishes this host so it does not stay behind it.
    	startActivity(new Intent(this, DashboardActivity2.class));
    	finish();
    }
	
	@Override
	public int bottomBar()
	{
		return -1;
	}

}
