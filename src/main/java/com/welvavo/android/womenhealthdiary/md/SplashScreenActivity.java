package com.welvavo.android.womenhealthdiary.md;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the medication reminder: goes on to the diary's home.
 */
public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
