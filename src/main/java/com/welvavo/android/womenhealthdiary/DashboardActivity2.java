/*
 * Runs the app's home screen: a grid of twelve tiles, each a DashBoardButton that pairs an icon, a
 * label and a click listener, drawn by GridAdapter, which forwards each tap to that tile's
 * listener so the matching feature screen opens. onCreate styles the title, sets up MobileCMS and
 * registers the device, then passes the launch extras to checkAlert, which may show a message or a
 * link prompt from a push payload. onNewIntent repeats that check for intents that reach the
 * running activity. Last, onCreate may show a one-time dialog that asks the user to set a
 * passcode.
 */
package com.welvavo.android.womenhealthdiary;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.mobilecms.AgmoConstant;
import com.norrolor.mobilecms.MobileCMS;
import com.welvavo.android.womenhealthdiary.hs.HSActivity;
import com.welvavo.android.womenhealthdiary.md.MainActivity;
import com.welvavo.android.womenhealthdiary.mmd.MMDActivity;
import com.welvavo.android.womenhealthdiary.notes.PersonalNotesActivity;
import com.welvavo.android.womenhealthdiary.summary.SummaryActivity;
import com.welvavo.android.womenhealthdiary.wcw.SharedPreferencesHelper;
import com.welvavo.android.womenhealthdiary.wcw.bmi.BMIActivity;
import com.welvavo.android.womenhealthdiary.wcw.calorieIE.CalIEActivity;
import com.welvavo.android.womenhealthdiary.wcw.calorierequirement.CalRequirementActivity;
import com.welvavo.android.womenhealthdiary.wha.HAActivity;
import com.welvavo.android.womenhealthdiary.whi.HIActivity;

import java.util.ArrayList;

public class DashboardActivity2 extends BaseActivity {

	/**
	 * Read by every navigation listener when a tile is tapped, and by showDialog; it is assigned
	 * in onCreate before either can run.
	 */
	Context mContext;
	GridView gridview;
	GridAdapter mAdapter;

	String[] myIconText = { 
			"Weight, BMI Calculator", 
			"Daily Calorie Requirement Calculator",
			"Daily Calorie Intake & Expenditure Tracker", 
			"My Menstrual Diary",
			"Women's Health Screening", 
			"Women's Health Immunization",
			"My Medication Diary", 
			"Women's Health Appointments",
			"Personal Health Notes", 
			"Summary", 
			"Promote", 
			"Settings" };

	/**
	 * Shows a short "Coming Soon.." toast and starts no screen.
	 */
	public View.OnClickListener onNull = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(getApplicationContext(), "Coming Soon..", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Each of the first three calculator listeners stores its own value (1, 2 or 3) through
	 * SharedPreferencesHelper.setAbt before starting its screen, and none calls finish(), so the
	 * dashboard stays on the back stack beneath them.
	 */
	public View.OnClickListener onWCW = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferencesHelper.setAbt(mContext, 1);
			startActivity(new Intent(mContext, BMIActivity.class));
		}
	};

	public View.OnClickListener onCalReq = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferencesHelper.setAbt(mContext, 2);
			startActivity(new Intent(mContext, CalRequirementActivity.class));
		}
	};

	public View.OnClickListener onCalIE = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferencesHelper.setAbt(mContext, 3);
			startActivity(new Intent(mContext, CalIEActivity.class));
		}
	};
	/**
	 * From here on, each listener starts its screen and then calls finish(), so the dashboard
	 * leaves the back stack.
	 */
	public View.OnClickListener onMMD = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, MMDActivity.class));
			finish();
		}
	};
	public View.OnClickListener onHealthScreen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, HSActivity.class));
			finish();
		}
	};

	public View.OnClickListener onWHI = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, HIActivity.class));
			finish();
		}
	};

	public View.OnClickListener onMD = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
		}
	};

	public View.OnClickListener onWHA = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, HAActivity.class));
			finish();
		}
	};

	public View.OnClickListener onNotes = new View.OnClickListener() {

		@Override
		public void onClick(View v) { startActivity(new Intent(mContext, PersonalNotesActivity.class));
			finish();
		}
	};

	public View.OnClickListener onSummary = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, SummaryActivity.class));
			finish();
		}
	};

	public View.OnClickListener onPromote = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, PromoteHealthActivity.class));
			finish();
		}
	};

	public View.OnClickListener onSettings = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, SettingsActivity.class));
			finish();
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_dashboard3);
    	
    	// Loads the Pacifico font from assets for the app-name heading only.
    	Typeface font=Typeface.createFromAsset(getAssets(),"Pacifico.ttf");
    	TextView tv=(TextView) findViewById(R.id.appName);
    	tv.setTypeface(font);

		MobileCMS.setup(this, "YOUR_MOBILECMS_APP_KEY");
		
		// Device registration runs right after setup, since it goes through the same MobileCMS
		// client.
		MobileCMS.registerDeviceToken(this);
		
        // Handles a push payload the activity was launched with. onNewIntent handles payloads that
        // arrive once the activity exists.
        checkAlert(getIntent().getExtras());

		// The order of these adds is the tile order in the grid, left to right and then top to
		// bottom, and each tile carries its listener from above.
		ArrayList<DashBoardButton> array = new ArrayList<DashBoardButton>();
		array.add(new DashBoardButton(R.drawable.icon_weight, getString(R.string.weight_bmi_calculator), onWCW));
		array.add(new DashBoardButton(R.drawable.icon_cal_req, getString(R.string.wcw_daily_calorie_requirement_calculator), onCalReq));
		array.add(new DashBoardButton(R.drawable.icon_cal_intake, getString(R.string.wcw_daily_calorie_intake_expenditure_tracker), onCalIE));
		array.add(new DashBoardButton(R.drawable.icon_mens, getString(R.string.my_menstrual_diary), onMMD));
		array.add(new DashBoardButton(R.drawable.icon_whs, getString(R.string.summary_whs_title), onHealthScreen));
		array.add(new DashBoardButton(R.drawable.icon_whi, getString(R.string.summary_whi_title), onWHI));
		array.add(new DashBoardButton(R.drawable.icon_med, getString(R.string.md_app_name), onMD));
		array.add(new DashBoardButton(R.drawable.icon_wha, getString(R.string.summary_wha_title), onWHA));
		array.add(new DashBoardButton(R.drawable.icon_notes, getString(R.string.personal_health_notes), onNotes));
		array.add(new DashBoardButton(R.drawable.icon_summary, getString(R.string.summary), onSummary));
		array.add(new DashBoardButton(R.drawable.icon_prom, getString(R.string.promote), onPromote));
		array.add(new DashBoardButton(R.drawable.icon_settings, getString(R.string.settings), onSettings));
		
		mAdapter = new GridAdapter(this, array);
		
		// Must be set before showDialog runs below, because showDialog passes mContext to
		// PasscodeDialog.
		mContext = this;
		gridview = (GridView) findViewById(R.id.gridView);
		gridview.setAdapter(mAdapter);

		LinearLayout adsLayout = (LinearLayout) findViewById(R.id.adLayout);

		AdsUtil.setupAds(this, adsLayout);

		 // Runs last, so the passcode prompt appears over the finished dashboard.
		 this.showDialog();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_dashboard, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() { 
		// Only finishes: BaseActivity's back would start this dashboard again.
		finish();
	}
	
    @Override
    public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
	    // Replaces the stored intent, so later getIntent() calls return this new one and not the
	    // launch intent.
	    setIntent(intent);
	    checkAlert(intent.getExtras());         
    }
    
    /**
     * Reads an optional "Title" and a numeric "AgmoActionType" from the extras. The type arrives
     * as a string, is parsed to an int and is mapped to an enum, so only TypeNone and TypeURL
     * produce a dialog. A null bundle, or a bundle without the type key, shows nothing.
     */
    private void checkAlert(Bundle extras) { 
        if (extras != null) { 
        	for (String key : extras.keySet()) {
        	}
        	
        	// Defaults to an empty string, so a URL alert with no "Title" extra shows an empty
        	// message.
        	String title = "";
        	
        	if (extras.containsKey("Title")) {
        		title = extras.getString("Title");
        	}
        	
        	if (extras.containsKey("AgmoActionType")) {
        		
        		String type = extras.getString("AgmoActionType");
        		switch (AgmoConstant.AgmoActionType.convert(Integer.valueOf(type))) {
        			// Plain message: the "AgmoActionContent" text itself becomes the dialog body,
        			// under the app name.
        			case TypeNone:
        				if (extras.containsKey("AgmoActionContent")) {
        					String str = extras.getString("AgmoActionContent");
        					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    					dialog.setTitle(getResources().getString(R.string.app_name));
	    					dialog.setMessage(str);
	    					dialog.setPositiveButton(getString(R.string.OK), null);
	    					dialog.show();
        				}
        				break;
        			// Link alert: the title is the body, and the content is the URL to open.
        			case TypeURL:
        				if (extras.containsKey("AgmoActionContent")) {
        					final String url = extras.getString("AgmoActionContent");
        					
        					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    					dialog.setTitle(getResources().getString(R.string.app_name));
	    					dialog.setMessage(title);
	    					
	    					// With an empty URL there is nothing to open, so the dialog only gets
	    					// an OK button. Example: content "" gives one OK that just dismisses.
	    					if (url.equals("")) {
	    						dialog.setPositiveButton(getString(R.string.OK), null);
	    					} else {
	    						// The buttons are swapped here: the positive slot holds Cancel,
	    						// which only dismisses, and the negative slot holds OK, which
	    						// opens the URL.
	    						dialog.setPositiveButton(getString(R.string.cancel), null);
	    						dialog.setNegativeButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// If no installed app can handle the URL, the exception is
										// printed and caught, so the tap never closes the
										// dashboard.
										try {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								});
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
    
    /**
     * Runs only while PasscodeDialog reports no first install. It records the install before
     * showing the dialog, so the prompt appears at most once. The dialog cannot be cancelled, so
     * the user must pick one of its buttons.
     */
    private void showDialog() {
    	if (!PasscodeDialog.checkfirstInstall(mContext)) {
    		PasscodeDialog.setInstalled(mContext);
    		
          FragmentManager fm = getSupportFragmentManager();
          DialogFragment newFragment = SetPasscodeDialog.newInstance(R.string.change_pw, R.string.alert_msg2, "NewAlert");
          newFragment.setCancelable(false);
          newFragment.show(fm, "NewPasscodeAlert"); 
    	}
    }
    
    /**
     * Opens the passcode dialog with both flags true, then logs that a new passcode was chosen.
     */
    public void setNewPassword() {
    	  PasscodeDialog.getInstance().showDialog(mContext, true, true);
    	  Log.i("SetNewPasscodeDialog","User set new Passcode");
    }

    /**
     * Removes any stored passcode, so the app goes on without one, and logs the dismissal.
     */
    public void noNewPassword() {
    	  PasscodeDialog.deletePasscode(mContext);
    	  Log.i("SetNewPasscodeDialog","Set new Passcode dialog dismissed");
    }

	/**
	 * Keeps its own list and overrides getCount and getItem to read that list, so the empty
	 * storage that super(context, 0) creates is never used.
	 */
	class GridAdapter extends ArrayAdapter<DashBoardButton> {
		
		ArrayList<DashBoardButton> mArray;

		public GridAdapter(Context context, ArrayList<DashBoardButton> array) {
			super(context, 0);
			mArray = array;
		}

		@Override
		public int getCount() {
			return mArray.size();
		}

		@Override
		public DashBoardButton getItem(int position) {

			return mArray.get(position);
		}

		/**
		 * Inflates a new tile for every call and ignores convertView. That is why the ViewHolder
		 * lint warning is suppressed.
		 */
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflator = (LayoutInflater) getSystemService("layout_inflater");

			View view = inflator.inflate( R.layout.activity_dashboard_button2, parent, false);
			
			ImageView button = (ImageView) view.findViewById(R.id.icon_img);
			TextView iconText = (TextView) view.findViewById(R.id.icon_txt);

			// Final, so the click listener below can capture the tile for this position.
			final DashBoardButton item = getItem(position);
			
			button.setImageResource(item.drawable);
			iconText.setText(item.myText);

			// The listener is attached to the icon image only, so a tap on the label text does not
			// open the screen.
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					item.onClickListener.onClick(v);
					
				}
			});

			return view;
		}

	}

	/**
	 * Holds the data for one dashboard tile: a drawable resource id, its label, and the listener
	 * that runs when the icon is tapped.
	 */
	class DashBoardButton {
		int drawable;
		String myText;
		public View.OnClickListener onClickListener;

		public DashBoardButton(int drawable, String myText,
				View.OnClickListener onClickListener) {
			super();
			this.drawable = drawable;
			this.myText = myText;
			this.onClickListener = onClickListener;
		}
	}
   

}
