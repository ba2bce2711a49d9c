/*
 * Runs the pregnancy calculator screen, which switches between an input panel, a results panel and
 * a due-date panel through setActiveHomeView. The user picks a last menstrual period and a cycle
 * length, or picks a due date that onCalculateDueDate turns into a menstrual date 280 days earlier
 * with a 28-day cycle. onCalculate passes these to Calculator, fills the result texts, saves both
 * inputs in the default shared preferences and shows the results panel. onResume reads the saved
 * inputs back and repeats that calculation. The arrow on the progress image is placed by
 * setArrowPosition from a pre-draw listener.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import com.norrolor.android.common.Utils;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HomeActivity extends BaseActivity {
	
	/**
	 * Preference keys used by onResume, onCalculate and onReCalculate; the date is stored as epoch
	 * milliseconds, and -1 means no date is stored.
	 */
	private static final String MENSTRUAL_DATE = "menstrual_date";
	private static final String AVERAGE_M_CYCLE = "avg_m_cycle";
	
	private static final int DIALOG_SET_DATE = 1;
	
	private Context mContext;
	
	private Button btnDate, btnDueDate, btnDays;
	
	private ImageView progressBar, progressAlpha, progressArrow;
	private View viewNormal, viewResult, viewDueDate;
	private TextView resultTodayDate, 
					resultTimeElapsed, 
					resultCurrTerm, 
					resultTimeRemain,
					resultTrimester1Period,
					resultTrimester2Period,
					resultTrimester3Period,
					resultConceptionDate,
					resultDueDate,
					resultFullTermDate;
	private ImageButton btnBack; 
	
	/**
	 * Inputs for Calculator: a null menstrualDate or an avgMCycle of 0 means the value is not
	 * chosen yet, and onCalculate checks for both before it computes.
	 */
	private Calendar menstrualDate = null;
	private Calendar dueDate = null;
	/**
	 * Filled lazily by getTodayDate and cleared only when the home panel is shown again, so a
	 * session keeps comparing against the day it first asked for.
	 */
	private Calendar nowCal = null;
	
	private int avgMCycle = 0;
	
	/**
	 * Panel ids for setActiveHomeView; currentHomeView also tells onDateSet whether a picked date
	 * is a menstrual date or a due date.
	 */
	private final int HOMEVIEW_HOME = 0x01;
	private final int HOMEVIEW_RESULT = 0x02;
	private final int HOMEVIEW_DUEDATE = 0x03;
	private int currentHomeView = HOMEVIEW_HOME;
	
	private int progressWidth = 0; // progress bar's width used to place the arrow
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        
		setContentView(R.layout.mpc_activity_home);
		
		btnDate = (Button)findViewById(R.id.homeBtnSelectDate);
		btnDueDate = (Button)findViewById(R.id.homeBtnSelectDueDate);
		btnDays = (Button)findViewById(R.id.homeBtnSelectDays);
		btnBack = (ImageButton)findViewById(R.id.home_back);
		
		resultTodayDate 		= (TextView)findViewById(R.id.resultTodayDate);
		resultTimeElapsed		= (TextView)findViewById(R.id.resultTimeElapsed);
		resultCurrTerm 			= (TextView)findViewById(R.id.resultCurrTerm);
		resultTimeRemain		= (TextView)findViewById(R.id.resultTimeRemain);
		
		resultTrimester1Period	= (TextView)findViewById(R.id.resultTrimester1Period);
		resultTrimester2Period	= (TextView)findViewById(R.id.resultTrimester2Period);
		resultTrimester3Period	= (TextView)findViewById(R.id.resultTrimester3Period);
		resultConceptionDate	= (TextView)findViewById(R.id.resultConceptionDate);
		resultDueDate			= (TextView)findViewById(R.id.resultDueDate);
		resultFullTermDate		= (TextView)findViewById(R.id.resultFullTermDate);
		
		viewNormal = findViewById(R.id.homeNormal_ref);
		viewResult = findViewById(R.id.homeResult_ref);
		viewDueDate = findViewById(R.id.homeduedate_ref);
		
		progressBar = (ImageView)findViewById(R.id.progressBar);
		progressArrow = (ImageView)findViewById(R.id.progressArrow);
		progressAlpha = (ImageView)findViewById(R.id.progressAlpha);
		
		// call when progressBar has been drawn
		ViewTreeObserver vto = progressBar.getViewTreeObserver(); 
		// Before layout the measured width is 0, so the arrow is placed only once the width is
		// positive; the listener stays registered and repositions the arrow on every pre-draw
		// pass, and returning true lets each draw go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
		    public boolean onPreDraw() { 
		    	progressBar.getMeasuredHeight(); 
		    	int finalWidth = progressBar.getMeasuredWidth();
		    	if(finalWidth>0)
		    		setArrowPosition();
		    	return true; 
		    } 
		}); 

		// Starting on the input panel also resets every input; onResume may then switch straight
		// to the results panel.
		setActiveHomeView(HOMEVIEW_HOME);
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	
    	// retrieve last menstrual period and average menstrual cycle from preferences
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    	// The -1 default tells a missing value apart from a stored one, and onReCalculate writes
    	// -1 to clear it.
    	long longDate = sp.getLong(MENSTRUAL_DATE, -1);
    	if (longDate < 0) {
    		// not exist
    		Log.d("welvavo", "menstrual_date does not exist");
    	} else{
    		menstrualDate = Calendar.getInstance() ;
    		menstrualDate.setTimeInMillis(longDate);
    		// The cycle falls back to 28 days if only the date was stored; onCalculate then saves
    		// both values again and switches to the results panel.
    		avgMCycle = sp.getInt(AVERAGE_M_CYCLE, 28);
    		onCalculate(viewResult);
    	}
        
    }
	
	public void onSelectDateBtn(View v)
	{
		// showDialog builds the dialog once through onCreateDialog, and onPrepareDialog runs
		// before every display.
		showDialog(DIALOG_SET_DATE);
	}
	
	/**
	 * Both date buttons use this one listener, and currentHomeView decides which field receives
	 * the date; a rejected date is replaced by today and a toast explains why.
	 */
	DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			Calendar cal = Calendar.getInstance();
			cal.set(year, 
					monthOfYear, 
					dayOfMonth);
			
			// Passed through Period.dateOnly, as getTodayDate's value is, so the before/after
			// checks compare values prepared the same way.
			Period.dateOnly(cal);
			if (currentHomeView==HOMEVIEW_HOME){
				if(cal.after(getTodayDate())){
					// A clone is stored because getTodayDate returns its shared cached instance,
					// which later edits of menstrualDate would otherwise change.
					menstrualDate = (Calendar) getTodayDate().clone();
					btnDate.setText( DateFormat.getDateInstance(DateFormat.FULL).format(getTodayDate().getTime()));
					Toast.makeText(mContext, getResources().getString(R.string.mpc_select_date_past), Toast.LENGTH_SHORT).show();
				}
				else{
					menstrualDate = cal;
					btnDate.setText( DateFormat.getDateInstance(DateFormat.FULL).format(cal.getTime()));
				}
			}
			else{
				// Outside the home panel the date is a due date, so past days are refused instead
				// of future ones.
				if(cal.before(getTodayDate())){
					dueDate = (Calendar) getTodayDate().clone();
					btnDueDate.setText( DateFormat.getDateInstance(DateFormat.FULL).format(getTodayDate().getTime()));
					Toast.makeText(mContext, getResources().getString(R.string.mpc_select_date_future), Toast.LENGTH_SHORT).show();
				}
				else{
					dueDate = cal;
					btnDueDate.setText( DateFormat.getDateInstance(DateFormat.FULL).format(cal.getTime()));
				}
			}
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		Calendar cal;
		switch (id) {
			case DIALOG_SET_DATE:
				cal = Calendar.getInstance();
				dialog = new DatePickerDialog(this,
						onDateSet, 
						cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH));
				break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch(id)
		{
			case DIALOG_SET_DATE:
				Calendar cal = Calendar.getInstance();
				((DatePickerDialog) dialog).updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				break;
		}
	}
	
	public void onSelectDayBtn(View v)
	{
		AlertDialog.Builder adb=new AlertDialog.Builder(this);
	    final ArrayList<String> itemsArray = new ArrayList<String>();
	    for (int i=21; i<=40; i++){
	    	itemsArray.add(String.valueOf(i));
	    }
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, itemsArray);
	    adb.setAdapter(adapter, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface d, int n) {
	            // Item n of the list holds the string of n+21, so n maps back to the cycle length;
	            // tapping the eighth item (n = 7) sets 28 days.
	            avgMCycle = n+21;
	            d.cancel();
	            btnDays.setText(String.valueOf(avgMCycle)+getResources().getString(R.string.mpc_days));
	        }
	    } );
	    adb.setNegativeButton(getResources().getString(R.string.cancel), null);
	    adb.setTitle("");

	    adb.show();
	}
	
	public void onCalculate(View v)
	{
		// Runs only when both inputs are set; otherwise it shows an alert and leaves the panel
		// unchanged.
		if (menstrualDate==null || avgMCycle==0){
			// please input date and days first
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.alert_text));
			dialog.setMessage(R.string.mpc_select_last_menstrual_period);
			dialog.setPositiveButton(getResources().getString(R.string.OK), null);
			dialog.show();
		}
		else{
			StringBuilder sb = new StringBuilder();
			Calculator calc = new Calculator(menstrualDate, avgMCycle);
			
			resultTodayDate.setText(DateFormat.getDateInstance(DateFormat.FULL).format(getTodayDate().getTime()));
			// The gestation length is wrapped in Period so it can be split into the weeks and days
			// that the format string expects.
			Period gestation = new Period(calc.getGestation(getTodayDate()));
			String str = String.format(getString(R.string.mpc_weeks_days),gestation.getWeek(),gestation.getDay());
			sb.append(str);
			resultTimeElapsed.setText(sb.toString());
			// Any trimester value other than 1 or 2 is shown with the third-trimester text.
			switch (calc.getCurrentTrimester(getTodayDate())){
			case 1:
				resultCurrTerm.setText(getResources().getString(R.string.mpc_trimester1));
				break;
			case 2:
				resultCurrTerm.setText(getResources().getString(R.string.mpc_trimester2));
				break;
			default:
				resultCurrTerm.setText(getResources().getString(R.string.mpc_trimester3));
				break;
			}
			
			Period duePeriod = new Period(calc.getTimeRemain(getTodayDate()));
			// The same builder is emptied and reused for the remaining-time text.
			sb.delete(0, sb.length());
			str = String.format(getString(R.string.mpc_weeks_and_days_to_go),duePeriod.getWeek(),duePeriod.getDay());
			sb.append(str);
			resultTimeRemain.setText(sb.toString());
			
			resultTrimester1Period.setText(getDateString(calc.getTerm_1_start())+" - "+getDateString(calc.getTerm_1_end()));
			resultTrimester2Period.setText(getDateString(calc.getTerm_2_start())+" - "+getDateString(calc.getTerm_2_end()));
			resultTrimester3Period.setText(getDateString(calc.getTerm_3_start())+" - "+getDateString(calc.getTerm_3_end()));
			resultConceptionDate.setText(getDateString(calc.getConceptionDate()));
			resultDueDate.setText(getDateString(calc.getDueDate()));
			resultFullTermDate.setText(getDateString(calc.getFullTermStart())+" - "+getDateString(calc.getFullTermEnd()));
			
			// save preference
			long time = menstrualDate.getTimeInMillis();
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			editor.putLong(MENSTRUAL_DATE, time);
			editor.putInt(AVERAGE_M_CYCLE, avgMCycle);
			editor.commit();
			
			setActiveHomeView(HOMEVIEW_RESULT);
		}
	}
	
	private void setArrowPosition(){
		int leftPadding = 0;
		if (menstrualDate!=null){
			Calculator calc = new Calculator(menstrualDate, avgMCycle);
			int trimester = calc.getCurrentTrimester(getTodayDate()); // current trimester
			// The arrow track is the measured width minus Utils.toPixel(this, 5); the int division
			// by 3 happens before the widening, so a track of 301 gives trimester segments of 100.
			progressWidth = progressBar.getMeasuredWidth()-Utils.toPixel(this, 5);
			double trimesterWidth = progressWidth/3;
			double arrow_in_trimester;
			switch(trimester){
			case 1: // first trimester; arrow stays at the start before it begins
				// Before the first trimester starts, the arrow stays at offset 0.
				if (getTodayDate().before( calc.getTerm_1_start() ))
					arrow_in_trimester = 0;
				else{
					Period periodTerm1 = Period.getPeriod( calc.getTerm_1_start(), calc.getTerm_1_end() );
					Period interval = Period.getPeriod( calc.getTerm_1_start(), getTodayDate() );
					// The offset is the fraction of the trimester's days already passed times the
					// segment width; with a segment of 100 and 45 of 90 days passed, it is 50.
					arrow_in_trimester = ( (double)(interval.getNumberOfDays()) / (double)(periodTerm1.getNumberOfDays()) * trimesterWidth);
				}
				leftPadding = (int)(0 + arrow_in_trimester);
				break;
			case 2: // second trimester
				Period periodTerm2 = Period.getPeriod( calc.getTerm_2_start(), calc.getTerm_2_end() );
				Period interval2 = Period.getPeriod( calc.getTerm_2_start(), getTodayDate() );
				arrow_in_trimester = ( (double)(interval2.getNumberOfDays()) / (double)(periodTerm2.getNumberOfDays()) * trimesterWidth );
				// The second trimester starts one segment in, so halfway through it gives 100 + 50
				// = 150.
				leftPadding = (int) trimesterWidth + (int) arrow_in_trimester;
				break;
			case 3: // third trimester; arrow stays at the end after it is over
				// After the third trimester ends, the arrow is pinned to the end of the last
				// segment instead of moving past it.
				if (getTodayDate().after( calc.getTerm_3_end() ))
					arrow_in_trimester = trimesterWidth;
				else{
					Period periodTerm3 = Period.getPeriod( calc.getTerm_3_start(), calc.getTerm_3_end() );
					Period interval3 = Period.getPeriod( calc.getTerm_3_start(), getTodayDate() );
					arrow_in_trimester = ( (double)(interval3.getNumberOfDays()) / (double)(periodTerm3.getNumberOfDays()) * trimesterWidth);
				}
				leftPadding = (int)(trimesterWidth*2) + (int) arrow_in_trimester;
				break;
			default:
				break;
			}
			progressArrow.setPadding(leftPadding, 0, 0, 0);
			// The alpha overlay is shifted by the arrow offset plus Utils.toPixel(this, 3), so it
			// moves with the arrow.
			progressAlpha.setPadding(leftPadding+Utils.toPixel(this, 3), 0, 0, 0);
			progressAlpha.invalidate();
		}
	}
	
	/**
	 * Returns the same cached instance on every call, so callers clone it before they store or
	 * change it.
	 */
	public Calendar getTodayDate(){
		if (nowCal==null) { 
			nowCal = Calendar.getInstance();
			Period.dateOnly(nowCal);
		}
		return nowCal;
	}
	
	public void onReCalculate(View v)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.alert_text));
		dialog.setMessage(getResources().getString(R.string.mpc_are_you_sure_recalculate));
		dialog.setNegativeButton(getResources().getString(R.string.mpc_no), null);
		dialog.setPositiveButton(getResources().getString(R.string.mpc_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		    	// Writes -1 instead of removing the key, which onResume reads the same way as a
		    	// missing date.
		    	sp.edit().putLong(MENSTRUAL_DATE, -1).commit();
				setActiveHomeView(HOMEVIEW_HOME);
			}
		});
		dialog.show();
	}
	
	public void onKnowDueDate(View v)
	{
		setActiveHomeView(HOMEVIEW_DUEDATE);
	}
	
	public void onCalculateDueDate(View view)
	{
		
		
		if (dueDate==null){
			// please select the due date first
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.alert_text));
			dialog.setMessage(getResources().getString(R.string.mpc_select_due_date));
			dialog.setPositiveButton(getResources().getString(R.string.OK), null);
			dialog.show();
		}
		else{
			// A due date becomes a menstrual date 280 days earlier, for example a due date of
			// October 8 gives January 1 in a non-leap year.
			Calendar temp = (Calendar) dueDate.clone();
			temp.add(Calendar.DAY_OF_MONTH, -280);
			menstrualDate = temp;
			// A 28-day cycle is assumed because this path asks for no cycle length.
			avgMCycle = 28;
			
			// proceed like onCalculate
			onCalculate(view);
		}
	}
	
	/**
	 * Formats with an abbreviated month, the day and a four-digit year, using month names from the
	 * default locale.
	 */
	public static String getDateString(Calendar cal){
        //Return the formatted date string in specified format.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        
        return sdf.format(cal.getTime());
	}
	
	/**
	 * Uses the same pattern and locale as getDateString.
	 */
	public static String getNameDateString(Calendar cal){
        //Return the formatted date string in specified format.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        
        return sdf.format(cal.getTime());
	}
	
	public void onBack(View view)
	{
		setActiveHomeView(HOMEVIEW_HOME);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back always goes to the dashboard and finishes this screen instead of returning to the
		// previous one.
		startActivity(new Intent(this, DashboardActivity2.class));
		finish();
	}
	
	/**
	 * Showing the home panel also clears all inputs and the cached today; the result and due-date
	 * panels only change visibility, and the back arrow is visible only on the due-date panel.
	 */
	private void setActiveHomeView(int homeView){
		switch(homeView){
		case HOMEVIEW_HOME:
			currentHomeView = HOMEVIEW_HOME;
			btnDate.setText(R.string.mpc_home_btn_text_selectDate);
			btnDueDate.setText(R.string.mpc_home_btn_text_selectDate);
			btnDays.setText(R.string.mpc_home_btn_text_selectDays);
			// reset values of mencycle, menperiod, duedate, todaydate
			avgMCycle = 0;
			menstrualDate = null;
			dueDate = null;
			nowCal = null;
			
			viewNormal.setVisibility(View.VISIBLE);
			viewResult.setVisibility(View.GONE);
			viewDueDate.setVisibility(View.GONE);
			btnBack.setVisibility(View.GONE);
			break;
		case HOMEVIEW_RESULT:
			currentHomeView = HOMEVIEW_RESULT;
			viewNormal.setVisibility(View.GONE);
			viewResult.setVisibility(View.VISIBLE);
			viewDueDate.setVisibility(View.GONE);
			btnBack.setVisibility(View.GONE);
			break;
		case HOMEVIEW_DUEDATE:
			currentHomeView = HOMEVIEW_DUEDATE;
			viewNormal.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
			viewDueDate.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
			break;
		}
	}
	
}
