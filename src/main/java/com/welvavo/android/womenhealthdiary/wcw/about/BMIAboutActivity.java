/*
 * Opens the about screen with a grey action bar and puts a new AboutFragment into the frame
 * layout. The activity passes the fragment no arguments, so the page shown comes only from the
 * stored preference the fragment reads.
 */
package com.welvavo.android.womenhealthdiary.wcw.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class BMIAboutActivity extends BaseActivity {

    public static void show(Context context) {
        Intent intent = new Intent(context, BMIAboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setIcon(R.drawable.wcw_about_icon);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff808080));
        getSupportActionBar().setTitle(getString(R.string.about));
        setContentView(R.layout.frame_layout);
        // Replace rather than add, so a recreated activity ends up with a single fragment in the
        // container.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, AboutFragment.newInstance());
        ft.commit();
    }

}
