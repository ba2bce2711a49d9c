/*
 * Shows a dialog that the user cannot cancel, with an ad banner, to choose, confirm, check or
 * change a passcode stored under the same preference key as PasscodeDialog. showDialog sets a
 * static STATE from whether a value is stored and from changePassword. The text watcher enables
 * the continue button. The continue handler compares the entry and advances the state or
 * dismisses. Every prompt goes to a title text view. The class is its own AdListener: it swaps a
 * placeholder image and the banner as the ad load succeeds or fails.
 */
package com.welvavo.android.womenhealthdiary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PasswordDialog extends AdListener implements View.OnClickListener{
	
	/**
	 * Overwritten on each showDialog call; handlers and onClick use the latest one.
	 */
	private static Context mContext;
	private static int STATE = 0;
	private static PasswordDialog obj = null;
	protected static Dialog passwordDialog = null;
	/**
	 * Same key string as PASSCODE in PasscodeDialog, so a value set in either dialog is checked by
	 * both.
	 */
	private static final String PASSWORD = "WHDPass";
	private static String temp_password;
	private static final int STATE_INITIAL_PASSWORD = 1;
	private static final int STATE_CONFIRM = 2;
	private static final int STATE_CHECK = 3;
	private static final int STATE_CHANGE = 4;
	private static final int STATE_CHANGE_INITIAL_PASSWORD = 5;
	private static final int STATE_CHANGE_CONFIRM = 6;
	/**
	 * Replaced on each new dialog; since the instance is a shared singleton, these point at the
	 * most recently built dialog's views.
	 */
	private AdView adView;
	private ImageView imageView;
	
	protected PasswordDialog(){
		
	}
	
	public static PasswordDialog getInstance(){
		if(obj == null)
			obj = new PasswordDialog();
		return obj;
	}
	
	/**
	 * changePassword is read only when a password is already stored.
	 */
	public void showDialog(Context ctx, boolean changePassword) {
		
		mContext = ctx;
		if(passwordDialog == null || passwordDialog.isShowing() == false){
			passwordDialog = new Dialog(mContext, R.style.SplashScreen);
			passwordDialog.setContentView(R.layout.activity_password);
			passwordDialog.setCancelable(false);
			
			// The cast requires the context to be an Activity.
			adView = new AdView((Activity) mContext);
			adView.setAdUnitId(mContext.getString(R.string.adUnitId_whd));
			adView.setAdSize(AdSize.BANNER);
	        adView.setAdListener(this);
	        
	        LinearLayout layout = (LinearLayout) passwordDialog.findViewById(R.id.adLayout);
	        layout.addView(adView);
	        // Requests from the emulator and the device ids held in these string resources are
	        // marked as test devices.
	        AdRequest adRequest = new AdRequest.Builder()
	        	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        	.addTestDevice(mContext.getString(R.string.emulator_lollipop))
	        	.addTestDevice(mContext.getString(R.string.emulator_kitkat))
	        	.addTestDevice(mContext.getString(R.string.emulator_jellybean))
	        	.addTestDevice(mContext.getString(R.string.emulator_gingerbread))
	        	.build();
	        adView.loadAd(adRequest);
	        
			imageView = (ImageView) passwordDialog.findViewById(R.id.image);
			// The placeholder image stays visible until onAdLoaded hides it.
			imageView.setVisibility(View.VISIBLE);
			
			final TextView title = (TextView) passwordDialog.findViewById(R.id.title_text);
			final Button btn_continue = (Button) passwordDialog.findViewById(R.id.btn_continue);
			Button btn_cancel = (Button) passwordDialog.findViewById(R.id.btn_cancel);
			final EditText editView = (EditText)passwordDialog.findViewById(R.id.password);
			
			// Unlike the skip button in PasscodeDialog, cancelling also finishes the host
			// activity.
			btn_cancel.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					passwordDialog.dismiss();
					((Activity) mContext).finish();
				}
			});
			
			btn_continue.setEnabled(false);
			btn_continue.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					// STATE switches before the field is cleared, so the watcher run by
					// setText("") takes the confirm branch, which sets confirm_pin and enables the
					// button.
					if(STATE == STATE_INITIAL_PASSWORD || STATE == STATE_CHANGE_INITIAL_PASSWORD){
						title.setText(R.string.confirm_pin);
						temp_password = editView.getText().toString();
						if(STATE == STATE_CHANGE_INITIAL_PASSWORD)
							STATE = STATE_CHANGE_CONFIRM;
						else
							STATE = STATE_CONFIRM;
						editView.setText("");
						editView.requestFocus();
						passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
								SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						btn_continue.setText(R.string.OK);
					}else if(STATE == STATE_CONFIRM || STATE == STATE_CHANGE_CONFIRM){
						// A mismatch keeps STATE_CONFIRM and selects the text for retyping.
						if(editView.getText().toString().equals(temp_password)){
							setPassword(mContext, temp_password);
							Log.d("PWD","resultOK");
							passwordDialog.dismiss();
						}else{
							title.setText(R.string.pin_dont_match);
							editView.selectAll();
						}
					}else if(STATE == STATE_CHECK){
						// Compares against the stored value; getPassword returns "" only when none
						// is stored, which this state excludes.
						if(editView.getText().toString().equals(getPassword(mContext))){
							Log.d("PWD","resultOK");
							passwordDialog.dismiss();
						}else{
							title.setText(R.string.password_incorrect);
							editView.setText("");
							btn_continue.setEnabled(false);
						}
					}else if(STATE == STATE_CHANGE){
						if(editView.getText().toString().equals(getPassword(mContext))){
							// A correct old password leads into the choose and confirm steps,
							// which end in setPassword.
							STATE = STATE_CHANGE_INITIAL_PASSWORD;
							editView.setText("");
							title.setText(R.string.enter_new_passcode);
						}else{
							title.setText(R.string.password_incorrect);
							editView.setText("");
							btn_continue.setEnabled(false);
						}
					}
				}
			});
			
			// The state is set before the listeners are attached. Example: stored value with
			// changePassword gives STATE_CHANGE and enter_original_passcode; no stored value gives
			// STATE_INITIAL_PASSWORD and choose_pin.
			if(containPassword(mContext)){
				if(changePassword){
					STATE = STATE_CHANGE;
					title.setText(R.string.enter_original_passcode);
				}else{
					STATE = STATE_CHECK;
					title.setText(R.string.enter_a_passcode);
				}
			}else{
				STATE = STATE_INITIAL_PASSWORD;
				title.setText(R.string.choose_pin);
			}
			
			editView.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
			    @Override
				public boolean onEditorAction(TextView v, int actionId,  
			            KeyEvent event) {  
			        InputMethodManager imm = (InputMethodManager) ((Activity) mContext)  
			                .getSystemService(Context.INPUT_METHOD_SERVICE);  
			        imm.hideSoftInputFromWindow(editView.getApplicationWindowToken(), 0);  
			        return false;  
			    }  
			});

			editView.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Only the choose states check length: "1234" enables continue, "123" shows
					// pin_4_num and disables, "" shows choose_pin.
					if(STATE == STATE_INITIAL_PASSWORD || STATE == STATE_CHANGE_INITIAL_PASSWORD){
						if (s.length() == 0) {
							title.setText(R.string.choose_pin);
							btn_continue.setEnabled(false);
						}else if (s.length() == 4) {
							title.setText(R.string.press_when_done);
							btn_continue.setEnabled(true);
						}else {
							title.setText(R.string.pin_4_num);
							btn_continue.setEnabled(false);
						}
					}else if(STATE == STATE_CONFIRM || STATE == STATE_CHANGE_CONFIRM){
						// Any edit enables continue here, including deleting down to an empty
						// field.
						btn_continue.setEnabled(true);
						title.setText(R.string.confirm_pin);
					}else if(STATE == STATE_CHECK){
						// In the check and change states any non-empty text enables continue, so
						// entries of any length are compared.
						if(s.length() > 0){							
							btn_continue.setEnabled(true);
							title.setText(R.string.enter_a_passcode);
						}
					}else if(STATE == STATE_CHANGE){
						if(s.length() > 0){
							btn_continue.setEnabled(true);
							title.setText(R.string.enter_original_passcode);
						}
					}	
						
				}
				
			
			});

			passwordDialog.show();
			editView.requestFocus();
			passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
					SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}

	}
	
	/**
	 * Returns before the write happens, because the commit runs in doInBackground.
	 */
	private static void setPassword(final Context context, final String value) {
		
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putString(PASSWORD, value).commit();
				return null;
			}
		}.execute();
		
	}
	
	private static boolean containPassword(final Context context){		
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains(PASSWORD);
	}
	
	private static String getPassword(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(PASSWORD, "");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, 
		Uri.parse("http://health-site.example/"));
		mContext.startActivity(intent);
		
	}
	
    /**
     * A loaded ad replaces the placeholder image.
     */
    @Override
    public void onAdLoaded() {
      super.onAdLoaded();
      imageView.setVisibility(View.GONE);
      adView.setVisibility(View.VISIBLE);
    }
    
    /**
     * On failure the banner is hidden and the placeholder image shown again.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
    	super.onAdFailedToLoad(errorCode);
    	adView.setVisibility(View.GONE);
    	imageView.setVisibility(View.VISIBLE);
    }


}
