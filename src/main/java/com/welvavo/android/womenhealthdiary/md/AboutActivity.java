/*
 * Shows the about screen with its title set and the app's version name added after the version
 * label.
 */
package com.welvavo.android.womenhealthdiary.md;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;

/**
 * About the medication diary: its name, version and what it does.
 */
public class AboutActivity extends AppCompatActivity {

    /**
     * Starts this screen through ActivityCompat, which passes options such as a transition bundle
     * on where the platform supports them. Options may be null.
     */
    public static void show(Activity activity, Bundle options) {
        ActivityCompat.startActivity(activity, new Intent(activity, AboutActivity.class), options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_about);
        setTitle(R.string.about);

        // Stays empty if the package lookup fails, so the label then shows only the version
        // prefix.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.md_about_version)).setText(getString(R.string.version) + versionName);
    }
}
