/*
 * Gates the host screen behind a four-character PIN in a dialog that cannot be cancelled, with a
 * banner ad that falls back to an image. One shared instance and static fields hold the dialog,
 * the host context and a STATE value. showDialog picks the starting state from whether a PIN is
 * stored, and the continue button and the text watcher then step through three flows: choose and
 * confirm, check, or verify the old PIN before choosing a new one. The PIN is kept in the default
 * SharedPreferences under the PASSWORD key; it is written on a background task and read directly.
 */
package com.welvavo.android.womenhealthdiary.mpc;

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

import com.welvavo.android.womenhealthdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PasswordDialog extends AdListener implements View.OnClickListener {

    /**
     * This is the preference key under which the PIN is stored; user input is never compared
     * against it.
     */
    private static final String PASSWORD = "MOCPass";
    private static PasswordDialog obj;
    protected static Dialog passwordDialog;
    /**
     * Holds the first entry of a new PIN until the confirm step compares the second entry against
     * it.
     */
    private static String temp_password;
    private static final int STATE_INITIAL_PASSWORD = 1;    // Entering for the first time
    private static final int STATE_CONFIRM = 2;
    private static final int STATE_CHECK = 3;
    private static final int STATE_CHANGE = 4;
    private static final int STATE_CHANGE_INITIAL_PASSWORD = 5;
    private static final int STATE_CHANGE_CONFIRM = 6;
    /**
     * 0 means no flow has started. showDialog sets one of the six states above before the dialog
     * is shown, and both the button handler and the text watcher branch on it.
     */
    private static int STATE = 0;
    private static Context mContext;

    private AdView adView;
    private boolean firstAdReceived = false;
    private ImageView imageView;

    // Singleton Pattern to ensure that there isn't more than one instance of this class
    protected PasswordDialog() {
    }

    public static PasswordDialog getInstance() {
        if (obj == null)
            obj = new PasswordDialog();
        return obj;
    }

    public void showDialog(Context ctx, boolean startChange) {
        mContext = ctx;

        // A new dialog is built only when none is showing, so calling again while it is up leaves
        // the current flow and its state untouched.
        if (passwordDialog == null || !passwordDialog.isShowing()) {
            // custom dialog
            passwordDialog = new Dialog(mContext, R.style.MPCPasswordDialogStyle);
            passwordDialog.setContentView(R.layout.mpc_activity_password);
            // Because the dialog is not cancellable, the back key cannot close it; it closes only
            // on a successful entry or through the cancel button.
            passwordDialog.setCancelable(false);

            final TextView title = (TextView) passwordDialog.findViewById(R.id.title_text);
            final Button btn = (Button) passwordDialog.findViewById(R.id.btn_continue);
            Button btn_cancel = (Button) passwordDialog.findViewById(R.id.btn_cancel);
            final EditText editView = (EditText) passwordDialog.findViewById(R.id.password);

            adView = new AdView((Activity) mContext);
            adView.setAdUnitId(mContext.getString(R.string.adUnitId_whd));
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(this);
            LinearLayout ll = (LinearLayout) passwordDialog.findViewById(R.id.adLayout);

            AdView mAdView = (AdView) ll.findViewById(R.id.adView);
            mAdView.setAdListener(this);
            // From here on, adView refers to the banner inflated from the layout, which is the
            // view the ad callbacks show and hide.
            adView = mAdView;
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators
                    .addTestDevice(mContext.getString(R.string.emulator_lollipop))
                    .addTestDevice(mContext.getString(R.string.emulator_kitkat))
                    .addTestDevice(mContext.getString(R.string.emulator_jellybean))
                    .addTestDevice(mContext.getString(R.string.emulator_gingerbread))
                    .build();
            mAdView.loadAd(adRequest);

            imageView = (ImageView) passwordDialog.findViewById(R.id.image);
            // The image stays visible until an ad loads.
            imageView.setVisibility(View.VISIBLE);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling also finishes the host activity, so the user leaves that screen
                    // instead of reaching it.
                    passwordDialog.dismiss();
                    ((Activity) mContext).finish();
                }
            });

            // The button starts disabled; the text watcher enables it once the entry is acceptable
            // for the current state.
            btn.setEnabled(false);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (STATE == STATE_INITIAL_PASSWORD || STATE == STATE_CHANGE_INITIAL_PASSWORD) {
                        title.setText(R.string.confirm_pin);
                        temp_password = editView.getText().toString();
                        if (STATE == STATE_CHANGE_INITIAL_PASSWORD)
                            STATE = STATE_CHANGE_CONFIRM;
                        else
                            STATE = STATE_CONFIRM;

                        // The state has already moved to a confirm state, so the watcher fired by
                        // this clear takes the confirm branch. That branch enables the button,
                        // even for empty input, and sets the confirm title.
                        editView.setText("");
                        editView.requestFocus();
                        // Keeps the keyboard open for the second entry.
                        passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        btn.setText(mContext.getResources().getString(R.string.OK));
                    } else if (STATE == STATE_CONFIRM || STATE == STATE_CHANGE_CONFIRM) {
                        if (editView.getText().toString().equals(temp_password)) {
                            // The write runs on a background task, so the dialog may be dismissed
                            // before the preference is committed.
                            setPassword(mContext, temp_password);
                            // result is ok
                            Log.d("PWD", "resultOK");
                            passwordDialog.dismiss();
                        } else {
                            title.setText(mContext.getResources().getString(R.string.pin_dont_match));
                            // The state stays at confirm, so the user can retype and try again
                            // against the same first entry.
                            editView.selectAll();
                        }
                    } else if (STATE == STATE_CHECK) {
                        if (editView.getText().toString().equals(getPassword(mContext))) {
                            // result is ok
                            Log.d("PWD", "resultOK");
                            passwordDialog.dismiss();

                            // After a correct check, a BaseActivity host is told to show its ads.
                            if (ctx instanceof BaseActivity) {
                                ((BaseActivity) ctx).showAds();
                            }
                        } else {
                            title.setText(mContext.getResources().getString(R.string.password_incorrect));
                            // Clearing the field leaves length 0, which the check branch of the
                            // watcher ignores, so the incorrect-PIN title stays until the user
                            // types again.
                            editView.setText("");
                            btn.setEnabled(false);
                        }
                    } else if (STATE == STATE_CHANGE) {
                        if (editView.getText().toString().equals(getPassword(mContext))) {
                            // The old PIN is verified. The state moves on before the field is
                            // cleared, so the watcher resets the title to choose_pin and disables
                            // the button. The next line then replaces that title with the
                            // new-passcode prompt.
                            STATE = STATE_CHANGE_INITIAL_PASSWORD;
                            editView.setText("");
                            title.setText(mContext.getResources().getString(R.string.enter_new_passcode));
                        } else {
                            title.setText(mContext.getResources().getString(R.string.password_incorrect));
                            editView.setText("");
                            btn.setEnabled(false);
                        }
                    }
                }
            });
            // With a stored PIN, the dialog asks for it, either to unlock or as the first step of
            // a change; without one, it starts the choose flow.
            if (containPassword(mContext)) {
                if (startChange) {
                    STATE = STATE_CHANGE;
                    title.setText(mContext.getResources().getString(R.string.enter_original_passcode));
                } else {
                    STATE = STATE_CHECK;
                    title.setText(mContext.getResources().getString(R.string.enter_a_passcode));
                }
            } else {
                STATE = STATE_INITIAL_PASSWORD;
                title.setText(mContext.getResources().getString(R.string.choose_pin));
            }
            editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard on the editor action. Returning false leaves the action's
                    // default handling in place.
                    imm.hideSoftInputFromWindow(editView.getApplicationWindowToken(), 0);

                    return false;
                }
            });
            editView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Choosing a PIN accepts exactly four characters. For example, 3 or 5
                    // characters show the four-digit hint with the button disabled, 4 shows the
                    // done hint and enables it, and an empty field restores the choose prompt.
                    if (STATE == STATE_INITIAL_PASSWORD || STATE == STATE_CHANGE_INITIAL_PASSWORD) {
                        if (s.length() == 0) {
                            title.setText(mContext.getResources().getString(R.string.choose_pin));
                            btn.setEnabled(false);
                        } else if (s.length() == 4) {
                            title.setText(mContext.getResources().getString(R.string.press_when_done));
                            btn.setEnabled(true);
                        } else {
                            title.setText(mContext.getResources().getString(R.string.pin_4_num));
                            btn.setEnabled(false);
                        }
                    } else if (STATE == STATE_CONFIRM || STATE == STATE_CHANGE_CONFIRM) {
                        // Confirm accepts any length here; the match against temp_password in the
                        // click handler decides the outcome.
                        btn.setEnabled(true);
                        title.setText(mContext.getResources().getString(R.string.confirm_pin));
                    } else if (STATE == STATE_CHECK) {
                        // In check and change modes, any non-empty entry enables the button, and
                        // deleting back to empty does not disable it again.
                        if (s.length() > 0) {
                            btn.setEnabled(true);
                            title.setText(mContext.getResources().getString(R.string.enter_a_passcode));
                        }
                    } else if (STATE == STATE_CHANGE) {
                        if (s.length() > 0) {
                            btn.setEnabled(true);
                            title.setText(mContext.getResources().getString(R.string.enter_original_passcode));
                        }

                    }
                }
            });
            passwordDialog.show();

            editView.requestFocus();
            // for opening keyboard
            passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Reads and writes all use the application context's default SharedPreferences, so every
     * activity sees the same stored PIN. The blocking commit runs inside doInBackground, off the
     * UI thread.
     */
    private static void setPassword(final Context context, final String value) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                sp.edit().putString(PASSWORD, value).commit();
                return null;
            }
        };
        task.execute(new Void[0]);
    }

    private static boolean containPassword(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The presence of the key, not its content, decides whether showDialog starts in check or
        // change mode or in choose mode.
        return sp.contains(PASSWORD);
    }

    private static String getPassword(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getString(PASSWORD, "");
    }

    /**
     * Once any ad has loaded, firstAdReceived stops later load failures from swapping the banner
     * back to the image.
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        firstAdReceived = true;
        imageView.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // if custom ad is available display it
        if (!firstAdReceived) {
            adView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        // After a network error the fallback image cannot be tapped; after any other failure,
        // tapping it runs onClick below.
        if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            imageView.setOnClickListener(null);
        } else {
            imageView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the fallback image opens a fixed web page in the browser, started through
        // mContext.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example/"));
        mContext.startActivity(browserIntent);
    }

}
