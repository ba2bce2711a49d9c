/*
 * Starts an activity that shows the about page inside AboutFragment, under a grey action bar
 * titled from the about string. Which page appears is decided by the preference value the fragment
 * reads, since nothing is handed over here.
 */
package com.welvavo.android.womenhealthdiary.wcw.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class CalIEAboutActivity extends BaseActivity {

    public static void show(Context context) {
        Intent intent = new Intent(context, CalIEAboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setIcon(R.drawable.wcw_about_icon);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff808080));
        getSupportActionBar().setTitle(getString(R.string.about));
        setContentView(R.layout.frame_layout);
        // Replace clears any fragment restored into frameLayout after recreation, leaving exactly
        // one.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, AboutFragment.newInstance());
        ft.commit();
    }

}
