/*
 * Shows a short screen whose button opens the developer's website in a browser.
 */
package com.welvavo.android.womenhealthdiary.md;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.welvavo.android.womenhealthdiary.R;

/**
 * Points to the developer's other apps, which are listed on the developer's website.
 */
public class DeveloperAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_developer_apps);
        setTitle(R.string.md_other_apps);
    }

    public void onOpenWebsite(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"));
        // The chooser asks the user which app should open the page. A null title leaves the
        // system's default title.
        startActivity(Intent.createChooser(intent, null));
    }
}
