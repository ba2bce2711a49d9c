/*
 * Static helpers for display units, the soft keyboard, gated logging, counting calendar days and
 * months, relative time phrases, and checks on system settings. timeDifferent and
 * futureTimeDifferent step through millisecond thresholds. Past one day they call daysBetween and
 * monthsBetween, which reset cloned calendars to midnight before counting. The check helpers query
 * a system service and, when a condition fails, show an AlertDialog whose button opens a settings
 * screen, so they need a Context that can show dialogs. The only shared state is the DEBUG flag.
 */
package com.welvavo.android.womenhealthdiary.wcw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welvavo.android.womenhealthdiary.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
	/**
	 * Private and only read in this class, so as written Logd and Loge log nothing.
	 */
	private static boolean DEBUG = false;
	/**
	 * Convert dp to pixel
	 * @param context Context
	 * @param nDp dp unit
	 * @return pixel value
	 */
	public static int dpToPx(Context context, int nDp)
	{
		// The cast truncates. At a density of 1.5, 3 dp gives 4.5, which becomes 4 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nDp, context.getResources().getDisplayMetrics());

	}
	/**
	 * Hide keyboard of EditText
	 * @param context Context
	 * @param editText
	 */
	public static void hideKeyboard(Context context, View editText)
	{
		// A null context or view makes this return silently without touching the keyboard.
		if(context != null && editText != null)
		{
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}


	public static void Logd(String tag, String msg){
		if (DEBUG){
			Log.d(tag,msg);
		}
	}
	public static void Loge(String tag, String msg){
		if (DEBUG){
			Log.e(tag,msg);
		}
	}
	/**
	 * Count the calendar days from Date1 to Date2; negative if Date2 is before Date1.
	 * <ul>
	 * <li>0: (29 Nov, 29 Nov)</li>
	 * <li>1: (29 Nov, 30 Nov)</li>
	 * <li>-1: (30 Nov, 29 Nov)</li>
	 * </ul>
	 * @param Date1
	 * @param Date2
	 * @return
	 */
	public static long daysBetween(Date Date1, Date Date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(Date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(Date2);
		
		return daysBetween(cal1,cal2);
	}
	
	/**
	 * Works on clones, so the caller's calendars are not changed. Equal inputs take the swap
	 * branch, and the result is still 0 because 0 × -1 is 0.
	 */
	public static long daysBetween(Calendar Date1, Calendar Date2) {
		Calendar cloneStartDate;
		Calendar cloneEndDate;
		boolean isNegative = false;
		if (Date1.before(Date2)) {
			cloneStartDate = (Calendar) Date1.clone();
			cloneEndDate = (Calendar) Date2.clone();
		} else {
			// swap them
			isNegative = true;
			cloneStartDate = (Calendar) Date2.clone();
			cloneEndDate = (Calendar) Date1.clone();
		}
		
		// clear the hours, minutes, seconds, and milliseconds
		cloneStartDate.set(Calendar.HOUR_OF_DAY, 0);
		cloneStartDate.set(Calendar.MINUTE, 0);
		cloneStartDate.set(Calendar.SECOND, 0);
		cloneStartDate.set(Calendar.MILLISECOND, 0);
		cloneEndDate.set(Calendar.HOUR_OF_DAY, 0);
		cloneEndDate.set(Calendar.MINUTE, 0);
		cloneEndDate.set(Calendar.SECOND, 0);
		cloneEndDate.set(Calendar.MILLISECOND, 0);

		long numDays = 0;
		// Steps one day at a time, so the cost grows with the gap. After truncation, 29 Nov 23:00
		// to 30 Nov 01:00 takes one step and returns 1.
		Calendar date = (Calendar) cloneStartDate.clone();
		while (date.before(cloneEndDate)) {
			date.add(Calendar.DAY_OF_MONTH, 1);
			numDays++;
		}
		if (isNegative){
			numDays = numDays * -1;
		}
		
		return numDays;

	}
	
	/**
	 * Counts by stepping the month and comparing only month and year, so the day of the month is
	 * ignored. 15 Mar to 2 May of the same year gives 2, and 31 Jan to 1 Feb gives 1.
	 */
	public static long monthsBetween(Calendar Date1, Calendar Date2) {
		Calendar cloneStartDate;
		Calendar cloneEndDate;
		boolean isNegative = false;
		if (Date1.before(Date2)) {
			cloneStartDate = (Calendar) Date1.clone();
			cloneEndDate = (Calendar) Date2.clone();
		} else {
			// swap them
			isNegative = true;
			cloneStartDate = (Calendar) Date2.clone();
			cloneEndDate = (Calendar) Date1.clone();
		}
		
		// clear the hours, minutes, seconds, and milliseconds
		cloneStartDate.set(Calendar.HOUR_OF_DAY, 0);
		cloneStartDate.set(Calendar.MINUTE, 0);
		cloneStartDate.set(Calendar.SECOND, 0);
		cloneStartDate.set(Calendar.MILLISECOND, 0);
		cloneEndDate.set(Calendar.HOUR_OF_DAY, 0);
		cloneEndDate.set(Calendar.MINUTE, 0);
		cloneEndDate.set(Calendar.SECOND, 0);
		cloneEndDate.set(Calendar.MILLISECOND, 0);

		long numMonths = 0;
		Calendar date = (Calendar) cloneStartDate.clone();
		// Ends when both month and year match. A start in December reaches the following year's
		// months by rolling over.
		while (date.get(Calendar.MONTH) != cloneEndDate.get(Calendar.MONTH) || date.get(Calendar.YEAR) != cloneEndDate.get(Calendar.YEAR)) {
			date.add(Calendar.MONTH, 1);
			numMonths++;
		}
		if (isNegative){
			numMonths = numMonths * -1;
		}
		
		return numMonths;

	}
	/**
	 * Calculate Time Different with now
	 * @param now Calendar
	 * @param compareTime  Calendar
	 */

	public static String timeDifferent(Calendar now,Calendar compareTime){
		String strDifferent = "";

		// A compareTime later than now still returns a past phrase here.
		if(now.before(compareTime)){
			strDifferent = "one second ago";
		}
		else{
			// The thresholds in milliseconds are 1,000; 60,000; 120,000; 3,000,000 (50 min);
			// 7,200,000 (2 h); and 86,400,000 (1 day). A diff of 45 minutes (2,700,000) gives "45
			// minutes ago", and 90 minutes (5,400,000) gives "about an hour ago".
			long diff = now.getTimeInMillis() - compareTime.getTimeInMillis();
			if(diff <= 1000)
			{
				strDifferent = "few seconds ago";
			}
			else{
				if(diff < 60000)
				{
					long times = (diff/1000);
					strDifferent = String.valueOf(times) + " seconds ago";
				}
				else{
					if(diff < 60000*2)
					{
						strDifferent = "about a minute ago";
					}
					else{
						if(diff < 60000 * 50)
						{
							long times = (diff/1000)/60;
							strDifferent = String.valueOf(times)+ " minutes ago";
						}
						else{
							if(diff < 60000*60*2)
							{
								strDifferent = "about an hour ago";
							}
							else{
								if(diff<60000*60*24)
								{
									long times = ((diff/1000)/60)/60;
									strDifferent = String.valueOf(times) + " hours ago";
								}
								else{
									//Calculate(dayy) = Calendar(now) - Calendar(compareTime)
									Long daysDiff = daysBetween(compareTime, now);

									// Calendar days, not 24-hour blocks. Anything a day or more
									// old that lies on the previous calendar day gives "Yesterday
									// at" plus the short time.
									if(daysDiff <= 1){
										strDifferent = "Yesterday at " + DateFormat.getTimeInstance(DateFormat.SHORT).format(compareTime.getTime());
									}
									else{
										if(daysDiff < 7){
											String[] weekDays = new String[] { "Sunday","Monday","Tuesday", "Wednesday","Thursday", "Friday","Saturday" };
											// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so
											// subtracting 1 indexes the array. The day names are
											// fixed English, while the time follows the default
											// locale.
											String dayOfTheWeek  = weekDays[compareTime.get(Calendar.DAY_OF_WEEK)-1];
											strDifferent = dayOfTheWeek + " at " + DateFormat.getTimeInstance(DateFormat.SHORT).format(compareTime.getTime());
										}else{
											// Seven or more calendar days back, the medium date
											// and short time are shown together.
											strDifferent = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
													DateFormat.SHORT).format(compareTime.getTime());
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return strDifferent;
	}

	public static String futureTimeDifferent(Calendar now,Calendar compareTime){
		String strDifferent = "";

		// Equal times skip this branch and give "few seconds away", because the diff is 0.
		if(now.after(compareTime)){
			strDifferent = "Now";
		}
		else{
			long diff = compareTime.getTimeInMillis() - now.getTimeInMillis();
			if(diff <= 1000)
			{
				strDifferent = "few seconds away";
			}
			else{
				if(diff < 60000)
				{
					long times = (diff/1000);
					strDifferent = String.valueOf(times) + " seconds away";
				}
				else{
					if(diff < 60000*2)
					{
						strDifferent = "about a minute away";
					}
					else{
						if(diff < 60000 * 50)
						{
							long times = (diff/1000)/60;
							strDifferent = String.valueOf(times)+ " minutes away";
						}
						else{
							if(diff < 60000*60*2)
							{
								strDifferent = "about an hour away";
							}
							else{
								if(diff<60000*60*24)
								{
									long times = ((diff/1000)/60)/60;
									strDifferent = String.valueOf(times) + " hours away";
								}
								else{
									// The argument order is the reverse of timeDifferent, so
									// future dates give a positive count.
									Long daysDiff = daysBetween(now,compareTime);

									if(daysDiff <= 1){
										strDifferent = "Tomorrow";
									}
									else{
										// Up to 30 calendar days the count is shown in days.
										// Beyond that, month boundaries decide: 20 Jan to 25 Feb
										// is 36 days but one month step, giving "Next month".
										if(daysDiff <= 30){
											strDifferent = daysDiff + " days away";
										}else{
											//Calcuate Months between 
											Long monthsDiff = monthsBetween(now,compareTime);
											// If no month boundary lies between the dates, the day
											// count is kept.
											if(monthsDiff <= 0){
												strDifferent = daysDiff + " days away";
											}
											else{
												if(monthsDiff == 1){
													strDifferent = "Next month";
												}else{
													strDifferent = monthsDiff + " months away";
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return strDifferent;
	}

	/**
	 * Convert DIP to Pixel
	 * @param ctx is application context
	 * @param dip unit to convert to pixcel
	 * @return pixcel
	 */
	public static int toPixel(Context ctx, int dip) {
		// Same computation as dpToPx, with the same truncation.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				dip, ctx.getResources().getDisplayMetrics());
	}
	/**
	 * Check mock location is enable and show dialog warning
	 * @param ctx Context
	 */
	public static void checkGpsMock(final Context ctx) {
		// Any value other than "0" counts as mock locations being allowed.
		String settings = Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ALLOW_MOCK_LOCATION);
		if (!settings.equals("0")) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
			dialog.setTitle("Mock location settings must be disable while unlock your Time Capsule. Please go to phone settings to disable it.");
			dialog.setMessage("Mock location settings must be disable while unlock your Time Capsule. Please go to phone settings to disable it.");

			// This button finishes the screen, so ctx must be an Activity or the cast throws.
			dialog.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					((Activity)ctx).finish();
				}
			});

			dialog.setNegativeButton(ctx.getResources().getString(R.string.settings),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// If no activity handles the standard action, the second intent retries with
					// the literal action string. A failure there is not caught.
					try{
						ctx.startActivity(new Intent(
								Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
					}
					catch(ActivityNotFoundException e){
						// Fallback action name for the developer settings screen
						ctx.startActivity(new Intent(
								"com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
					}
				}
			});
			// The dialog cannot be dismissed with back, so the user must pick one of the two
			// buttons.
			dialog.setCancelable(false);
			dialog.show();
		}

	}
	/**
	 * Check GPS is enable and show dialog warning
	 * @param ctx Context
	 */
	public static void checkGps(final Context ctx) {
		// Only the GPS provider is tested. Network-based location does not affect whether the
		// dialog appears.
		LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!statusOfGPS) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
			dialog.setTitle("Improve My Location");
			dialog.setMessage("Not all location sources are currently enabled. For the fastest and most accurate location detection turn on gps and wireless networks in location settings.");
			dialog.setNegativeButton("skip",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(ctx.getResources().getString(R.string.settings),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					ctx.startActivity(new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			});
			dialog.show();
		}
	}
	
	/** 
	 * Check network status and not show the dialog confirm setting
	 * @param ctx application context
	 * @return true if a network is connected
	 */
	public static boolean checkWifi(Context ctx)
	{
		// True for any connected active network, whatever its type. A null NetworkInfo, meaning no
		// active network, gives false.
		ConnectivityManager connection =(ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info =connection.getActiveNetworkInfo();
		if(info != null && info.isConnected())
		{
			return true;
		}
		return false;
	}
	/**
	 * Check network status and show the setting dialog if not available
	 * @param ctx application context
	 */
	public static void checkWifiWithSettings(final Context ctx){
		ConnectivityManager connection =(ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info =connection.getActiveNetworkInfo();
		// This is the inverse of the checkWifi test, and it prompts with a dialog only when there
		// is no connection.
		if(info == null || !info.isConnected())
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
			dialog.setTitle("Turn on Wireless Network");
			dialog.setMessage("No wireless network are currently enabled. Turn on wireless networks in device settings.");
			dialog.setNegativeButton("skip",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(ctx.getResources().getString(R.string.settings),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					ctx.startActivity(new Intent(
							Settings.ACTION_WIRELESS_SETTINGS));
				}
			});
			dialog.show();
		}
	}
}
