/*
 * Shows a full-screen dialog that the user cannot cancel, to choose, confirm, check or change a
 * four-digit passcode kept in the app's default shared preferences. A single static STATE drives
 * the flow. showDialog picks the starting state from whether a passcode is stored and from its two
 * flags. The text watcher enables the continue button once four characters are typed. The continue
 * handler checks the entry, then either moves to the next state or dismisses. Prompts go into the
 * field's hint above API 10 and into a separate text view on API 10 and below; writes run on an
 * AsyncTask, while reads are synchronous.
 */
package com.welvavo.android.womenhealthdiary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PasscodeDialog implements View.OnClickListener{
	
	/**
	 * Replaced on every showDialog call, even when no new dialog is built, so the handlers and
	 * onClick use whichever context was passed last.
	 */
	private static Context mContext;
	/**
	 * Stays 0 until showDialog sets it, and no branch in the handlers matches 0, so clicks and
	 * typing have no effect before then.
	 */
	private static int STATE = 0;
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static PasscodeDialog obj = null;
	/**
	 * showDialog builds a new dialog only when this is null or not showing, so a second call while
	 * it is visible changes nothing but mContext.
	 */
	protected static Dialog passcodeDialog = null;
	
	private static final String INSTALL = "Installed";
	/**
	 * Same key string as PASSWORD in PasswordDialog, so both dialogs read and write the same
	 * stored value.
	 */
	private static final String PASSCODE = "WHDPass";
	/**
	 * Holds the first entry between the choose step and the confirm step.
	 */
	private static String temp_passcode;
	private static final int STATE_INITIAL_PASSCODE = 1;
	private static final int STATE_CONFIRM = 2;
	private static final int STATE_CHECK = 3;
	private static final int STATE_CHANGE = 4;
	private static final int STATE_CHANGE_INITIAL_PASSCODE = 5;
	private static final int STATE_CHANGE_CONFIRM = 6;
	
	protected PasscodeDialog(){
		
	}
	
	public static PasscodeDialog getInstance(){
		if(obj == null)
			obj = new PasscodeDialog();
		return obj;
	}
	
	/**
	 * changePasscode is read only when a passcode is stored, and enablePasscode only when none is;
	 * with neither, the dialog is built, shown and dismissed at once.
	 */
	public void showDialog(Context ctx, boolean changePasscode, boolean enablePasscode) {
		
		mContext = ctx;
		if(passcodeDialog == null || passcodeDialog.isShowing() == false){
			passcodeDialog = new Dialog(mContext, R.style.SplashScreen);
			passcodeDialog.setContentView(R.layout.activity_passcode);
			// The back key cannot close it; only skip or a correct entry dismisses it.
			passcodeDialog.setCancelable(false);
			
			Button btn_continue = (Button) passcodeDialog.findViewById(R.id.btn_continue);
			Button btn_skip = (Button) passcodeDialog.findViewById(R.id.btn_skip);
			final EditText editView = (EditText)passcodeDialog.findViewById(R.id.passcode);
			final TextView msgText = (TextView) passcodeDialog.findViewById(R.id.help_ginger_bread);
			
			btn_skip.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					passcodeDialog.dismiss();
				}
			});
			
			// Starts disabled; the text watcher enables it when the entry length is right.
			btn_continue.setEnabled(false);
			btn_continue.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					// API 10 and below show messages in a separate text view instead of the hint
					if(Build.VERSION.SDK_INT <= 10){
						if(STATE == STATE_INITIAL_PASSCODE || STATE == STATE_CHANGE_INITIAL_PASSCODE){
							msgText.setText(R.string.confirm_pin);
							// The first entry is saved and STATE switched before the field is
							// cleared, so the watcher run by setText("") takes the confirm branch
							// rather than resetting the prompt to choose_pin.
							temp_passcode = editView.getText().toString();
							if(STATE == STATE_CHANGE_INITIAL_PASSCODE)
								STATE = STATE_CHANGE_CONFIRM;
							else
								STATE = STATE_CONFIRM;
							editView.setText("");
							editView.requestFocus();
							passcodeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
									SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							btn_continue.setText(R.string.OK);
						}else if(STATE == STATE_CONFIRM || STATE == STATE_CHANGE_CONFIRM){
							// On a match the stored value is written and the dialog closes; on a
							// mismatch the text is selected so the next keystrokes replace it.
							if(editView.getText().toString().equals(temp_passcode)){
								setPasscode(mContext, temp_passcode);
								Log.d("PWD","resultOK");
								passcodeDialog.dismiss();
							}else{
								msgText.setText(R.string.pin_dont_match);
								editView.selectAll();
							}
						}else if(STATE == STATE_CHECK){
							// getPasscode falls back to "", but this state is only entered when
							// containPasscode was true.
							if(editView.getText().toString().equals(getPasscode(mContext))){
								Log.d("PWD","resultOK");
								passcodeDialog.dismiss();
							}else{
								msgText.setText(R.string.password_incorrect);
								editView.setText("");
								// Disabled after clearing; the STATE_CHECK watcher ignores an
								// empty field and re-enables the button only at four characters.
								btn_continue.setEnabled(false);
							}
						}else if(STATE == STATE_CHANGE){
							if(editView.getText().toString().equals(getPasscode(mContext))){
								// After the old passcode matches, the next clicks reuse the choose
								// and confirm path, ending in the same save as a first-time setup.
								STATE = STATE_CHANGE_INITIAL_PASSCODE;
								editView.setText("");
								msgText.setText(R.string.enter_new_passcode);
							}else{
								msgText.setText(R.string.password_incorrect);
								editView.setText("");
								btn_continue.setEnabled(false);
							}
						}
					}else{
						if(STATE == STATE_INITIAL_PASSCODE || STATE == STATE_CHANGE_INITIAL_PASSCODE){
							editView.setHint(R.string.confirm_pin);
							temp_passcode = editView.getText().toString();
							if(STATE == STATE_CHANGE_INITIAL_PASSCODE)
								STATE = STATE_CHANGE_CONFIRM;
							else
								STATE = STATE_CONFIRM;
							editView.setText("");
							editView.requestFocus();
							passcodeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
									SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							btn_continue.setText(R.string.OK);
						}else if(STATE == STATE_CONFIRM || STATE == STATE_CHANGE_CONFIRM){
							if(editView.getText().toString().equals(temp_passcode)){
								setPasscode(mContext, temp_passcode);
								Log.d("PWD","resultOK");
								passcodeDialog.dismiss();
							}else{
								editView.setHint(R.string.pin_dont_match);
								editView.selectAll();
							}
						}else if(STATE == STATE_CHECK){
							if(editView.getText().toString().equals(getPasscode(mContext))){
								Log.d("PWD","resultOK");
								passcodeDialog.dismiss();
							}else{
								editView.setHint(R.string.password_incorrect);
								// setTextSize also applies to the hint, so the error hint is drawn
								// at this size, and so are later entries.
								editView.setTextSize(10);
								editView.setText("");
								btn_continue.setEnabled(false);
							}
						}else if(STATE == STATE_CHANGE){
							if(editView.getText().toString().equals(getPasscode(mContext))){
								STATE = STATE_CHANGE_INITIAL_PASSCODE;
								editView.setText("");
								editView.setHint(R.string.enter_new_passcode);
							}else{
								editView.setHint(R.string.password_incorrect);
								editView.setTextSize(10);
								editView.setText("");
								btn_continue.setEnabled(false);
							}
						}
					}
				}
			});
			
			// Hides the keyboard on any editor action; returning false keeps default handling. The
			// cast needs mContext to be an Activity.
			editView.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
			    public boolean onEditorAction(TextView v, int actionId,  
			            KeyEvent event) {  
			        InputMethodManager imm = (InputMethodManager) ((Activity) mContext)  
			                .getSystemService(Context.INPUT_METHOD_SERVICE);  
			        imm.hideSoftInputFromWindow(editView.getApplicationWindowToken(), 0);  
			        return false;  
			    }  
			});

			editView.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				// Example in a choose state: "12" shows pin_4_num and disables; "1234" shows
				// press_when_done and enables; "" shows choose_pin and disables.
				public void afterTextChanged(Editable s) {
					if(STATE == STATE_INITIAL_PASSCODE || STATE == STATE_CHANGE_INITIAL_PASSCODE){
						btn_skip.setEnabled(true);

						if (s.length() == 0) {
							if(Build.VERSION.SDK_INT > 10)
								editView.setHint(R.string.choose_pin);
							else
								msgText.setText(R.string.choose_pin);
							btn_continue.setEnabled(false);
						}
						else if (s.length() == 4) {
							if(Build.VERSION.SDK_INT > 10)
								editView.setHint(R.string.press_when_done);
							else
								msgText.setText(R.string.press_when_done);
							btn_continue.setEnabled(true);
						}
						else {
							if(Build.VERSION.SDK_INT > 10)
								editView.setHint(R.string.pin_4_num);
							else
								msgText.setText(R.string.pin_4_num);
							btn_continue.setEnabled(false);
						}
					}else if(STATE == STATE_CONFIRM || STATE == STATE_CHANGE_CONFIRM){
						if(Build.VERSION.SDK_INT > 10){
							editView.setHint(R.string.confirm_pin);
							if (s.length() == 4) 
								btn_continue.setEnabled(true);
						}else{
							msgText.setText(R.string.confirm_pin);
							if (s.length() == 4) 
								btn_continue.setEnabled(true);
						}
					}else if(STATE == STATE_CHECK){
						if(s.length() > 0){							
							if(Build.VERSION.SDK_INT > 10){
								editView.setHint(R.string.enter_a_passcode);
								if (s.length() == 4) 
									btn_continue.setEnabled(true);
							}else{
								msgText.setText(R.string.enter_a_passcode);
								if (s.length() == 4) 
									btn_continue.setEnabled(true);
							}
						}
					}else if(STATE == STATE_CHANGE){
						if(s.length() > 0){
							btn_skip.setEnabled(true);
							if(Build.VERSION.SDK_INT > 10){
								editView.setHint(R.string.enter_original_passcode);
								if (s.length() == 4) 
									btn_continue.setEnabled(true);
							}else{
								msgText.setText(R.string.enter_original_passcode);
								if (s.length() == 4) 
									btn_continue.setEnabled(true);
							}
						}
					}	
						
				}
				
			
			});

			// Setting the hint or message below does not run the text watcher, so the opening
			// prompt comes only from this block.
			passcodeDialog.show();
			editView.requestFocus();
			passcodeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
					SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			
			// Example: stored passcode with changePasscode gives STATE_CHANGE; no stored passcode
			// with enablePasscode gives STATE_INITIAL_PASSCODE.
			if(containPasscode(mContext)){
				if(changePasscode){
					if(Build.VERSION.SDK_INT > 10){
						editView.setHint(R.string.enter_original_passcode);
						STATE = STATE_CHANGE;
					}else{
						msgText.setText(R.string.enter_original_passcode);
						STATE = STATE_CHANGE;
					}
				}else{
					STATE = STATE_CHECK;
					if(Build.VERSION.SDK_INT > 10){
						editView.setHint(R.string.enter_a_passcode);
					}else{
						msgText.setText(R.string.enter_a_passcode);
					}
				}
			}else{
				if(enablePasscode){
					STATE = STATE_INITIAL_PASSCODE;
					btn_skip.setEnabled(true);
					if(Build.VERSION.SDK_INT > 10){
						editView.setHint(R.string.choose_pin);
					}else{
						msgText.setText(R.string.choose_pin);
					}
				}else{
					// No stored passcode and not enabling: the state is reset and the dialog
					// closed right after being shown.
					STATE = STATE_INITIAL_PASSCODE;
					passcodeDialog.dismiss();
				}
			}
		}


	}
	
	/**
	 * Returns before the value is written, because commit runs inside doInBackground on a
	 * background thread.
	 */
	private static void setPasscode(final Context context, final String value) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putString(PASSCODE, value).commit();
				return null;
			}
		}.execute();
		
	}
	
	/**
	 * After removal containPasscode returns false, so the next showDialog starts at the choose
	 * step.
	 */
	protected static void deletePasscode(final Context context){		
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().remove(PASSCODE).commit();
				return null;
			}
		}.execute();
	}
	
	public static boolean containPasscode(final Context context){		
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains(PASSCODE);
	}
	
	/**
	 * Returns "" when no passcode is stored.
	 */
	private static String getPasscode(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(PASSCODE, "");
	}
	
	/**
	 * Returns true once the marker written by setInstalled is present.
	 */
	public static boolean checkfirstInstall(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains(INSTALL);
	}
	
	public static void setInstalled(final Context context) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putString(INSTALL, INSTALL).commit();
				return null;
			}
		}.execute();
	}

	/**
	 * Opens a fixed web page with ACTION_VIEW, using the last context given to showDialog.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, 
		Uri.parse("http://health-site.example/"));
		mContext.startActivity(intent);
		
	}

}
