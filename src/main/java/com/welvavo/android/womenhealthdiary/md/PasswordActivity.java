/*
 * Guards the app behind a four-digit passcode and lets the user choose or change it. onCreate
 * picks a starting state from whether a hash is stored and whether the change extra was passed.
 * onContinue then advances a small state machine: choose, confirm, check, or verify the old
 * passcode and then choose and confirm a new one. afterPasswordFieldChanged keeps the title and
 * the Continue button in step with the entry length. The passcode is stored only as a BCrypt hash
 * in default shared preferences under one key, and cancel or back restarts this activity with an
 * exit extra that makes it finish.
 */
package com.welvavo.android.womenhealthdiary.md;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.IntentCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.welvavo.android.womenhealthdiary.R;
import com.google.android.gms.ads.AdView;

import org.mindrot.jbcrypt.BCrypt;

public class PasswordActivity extends BaseActivity implements TextView.OnEditorActionListener {

    private static final String KEY_CHANGE_PASSWORD = "CHANGE";
    private static final String KEY_EXIT = "EXIT";
    private static final String PASSWORD = "pass";
    private static final int STATE_INITIAL_PASSWORD = 1;
    private static final int STATE_CONFIRM = 2;
    private static final int STATE_CHECK = 3;
    private static final int STATE_CHANGE = 4;
    private static final int STATE_CHANGE_INITIAL_PASSWORD = 5;
    private static final int STATE_CHANGE_CONFIRM = 6;
    /**
     * STATE is static, so every instance of the activity shares it and it outlives a single
     * screen; onCreate overwrites it on each creation.
     */
    private static int STATE = 0;
    @InjectView(R.id.title_text)
    TextView mTitleText;
    @InjectView(R.id.password)
    EditText mPassword;
    @InjectView(R.id.btn_continue)
    Button mBtnContinue;
    @InjectView(R.id.adView)
    AdView adView;
    /**
     * Holds the first entry of a new passcode between the choose and confirm steps; it stays plain
     * text until setPassword hashes it.
     */
    private String temp_password;

    public static void show(Activity activity) {
        Intent intent = new Intent(activity, PasswordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * isChange true opens the change flow only when a passcode is already stored; otherwise
     * onCreate still starts by choosing an initial one.
     */
    public static void show(Activity activity, boolean isChange) {
        Intent intent = new Intent(activity, PasswordActivity.class);
        intent.putExtra(KEY_CHANGE_PASSWORD, isChange);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Execution continues after finish(), so the layout, injection and ad loading below still
        // run for an exit intent.
        if (getIntent() != null && getIntent().getBooleanExtra(KEY_EXIT, false)) {
            finish();
        }

        setContentView(R.layout.activity_md_password);
        ButterKnife.inject(this);

        // Example: no stored hash gives STATE_INITIAL_PASSWORD, a hash with CHANGE true gives
        // STATE_CHANGE, and a hash alone gives STATE_CHECK.
        if (isPasswordSet()) {
            if (getIntent().getBooleanExtra(KEY_CHANGE_PASSWORD, false)) {
                STATE = STATE_CHANGE;
                mTitleText.setText(R.string.enter_original_passcode);
            } else {
                STATE = STATE_CHECK;
                mTitleText.setText(R.string.enter_a_passcode);
            }
        } else {
            STATE = STATE_INITIAL_PASSWORD;
            mTitleText.setText(R.string.choose_pin);
        }

        mPassword.setOnEditorActionListener(this);
        loadAds(adView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Covers exit intents delivered to an instance that is already running rather than
        // arriving through onCreate.
        if (intent != null && intent.getBooleanExtra(KEY_EXIT, false)) {
            finish();
        }

        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        adView.destroy();
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // onCancel starts the exit intent before the default back handling runs.
        onCancel();
        super.onBackPressed();
    }

    @OnClick(R.id.btn_cancel)
    void onCancel() {
        // Builds an intent that clears the current task and starts this activity as its new root;
        // the KEY_EXIT extra makes that new instance finish at once.
        Intent i = IntentCompat.makeRestartActivityTask(new Intent(this, PasswordActivity.class).getComponent());
        i.putExtra(KEY_EXIT, true);
        startActivity(i);
    }

    @OnClick(R.id.btn_continue)
    void onContinue() {
        // Choose step: the first entry is kept and the field is cleared. The change flow moves to
        // its own confirm state, so both flows end in the same confirm branch below.
        if (STATE == STATE_INITIAL_PASSWORD || STATE == STATE_CHANGE_INITIAL_PASSWORD) {
            mTitleText.setText(R.string.confirm_pin);
            temp_password = mPassword.getText().toString();
            if (STATE == STATE_CHANGE_INITIAL_PASSWORD) {
                STATE = STATE_CHANGE_CONFIRM;
            } else {
                STATE = STATE_CONFIRM;
            }
            mPassword.setText("");
            mPassword.requestFocus();
            mBtnContinue.setText(android.R.string.ok);
        } else if (STATE == STATE_CONFIRM || STATE == STATE_CHANGE_CONFIRM) {
            // Confirm step: only an exact match with the first entry saves a new hash and closes
            // the screen. A mismatch keeps the state and selects the text for retyping.
            if (mPassword.getText().toString().equals(temp_password)) {
                setPassword(temp_password);
                Log.d("PWD", "resultOK");
                finish();
            } else {
                mTitleText.setText(R.string.pin_dont_match);
                mPassword.selectAll();
            }
        } else if (STATE == STATE_CHECK) {
            if (isPasswordMatch(mPassword.getText().toString())) {
                Log.d("PWD", "resultOK");
                finish();
            } else {
                // A wrong passcode empties the field and disables Continue;
                // afterPasswordFieldChanged re-enables it once four characters are typed again.
                mTitleText.setText(R.string.password_incorrect);
                mPassword.setText("");
                mBtnContinue.setEnabled(false);
            }
        } else if (STATE == STATE_CHANGE) {
            if (isPasswordMatch(mPassword.getText().toString())) {
                // The old passcode matched, so the flow moves on to choosing the new one, which
                // reuses the choose and confirm branches.
                STATE = STATE_CHANGE_INITIAL_PASSWORD;
                mPassword.setText("");
                mTitleText.setText(R.string.enter_new_passcode);
            } else {
                mTitleText.setText(R.string.password_incorrect);
                mPassword.setText("");
                mBtnContinue.setEnabled(false);
            }
        }
    }

    private void setPassword(String value) {
        // gensalt makes a fresh random salt, so hashing the same passcode twice gives different
        // strings; checkpw reads the salt back out of the stored hash.
        String hashed = BCrypt.hashpw(value, BCrypt.gensalt());
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putString(PASSWORD, hashed).apply();
    }

    private boolean isPasswordSet() {
        // An empty string, which is the default when the key is missing, means no passcode has
        // been set.
        return !TextUtils.isEmpty(getPasswordHash());
    }

    private String getPasswordHash() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(PASSWORD, "");
    }

    private boolean isPasswordMatch(String value) {
        // Called only in the check and change states, which onCreate enters only when
        // isPasswordSet is true, so a stored hash is present.
        return BCrypt.checkpw(value, getPasswordHash());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Hides the soft keyboard on any editor action; returning false leaves the action to the
        // default handling.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPassword.getApplicationWindowToken(), 0);
        return false;
    }

    @OnTextChanged(value = R.id.password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterPasswordFieldChanged(Editable s) {
        // Continue is enabled only at exactly four characters: length 3 disables it and length 4
        // enables it.
        mBtnContinue.setEnabled(s.length() == 4);

        // While choosing, the title hints at the next step: an empty field asks for a PIN, four
        // characters prompt to press Continue, and any other length says four are needed.
        if (STATE == STATE_INITIAL_PASSWORD || STATE == STATE_CHANGE_INITIAL_PASSWORD) {
            if (s.length() == 0) {
                mTitleText.setText(R.string.choose_pin);
            } else if (s.length() == 4) {
                mTitleText.setText(R.string.press_when_done);
            } else {
                mTitleText.setText(R.string.pin_4_num);
            }
        } else if (STATE == STATE_CONFIRM || STATE == STATE_CHANGE_CONFIRM) {
            mTitleText.setText(R.string.confirm_pin);
        } else if (STATE == STATE_CHECK && s.length() > 0) {
            mTitleText.setText(R.string.enter_a_passcode);
        } else if (STATE == STATE_CHANGE && s.length() > 0) {
            mTitleText.setText(R.string.enter_original_passcode);
        }
    }
}
