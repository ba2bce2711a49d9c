/*
 * Hosts CalIESummaryFragment in the frame layout, putting a new instance in place on every
 * creation, and treats onHome as back navigation.
 */
package com.welvavo.android.womenhealthdiary.summary;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.calorieIE.CalIESummaryFragment;

public class CalIESummaryActivity extends BaseActivity
{

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calie_summary_frame_layout);
        
        // On versions below Jelly Bean, the support action bar is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getSupportActionBar().hide();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout,
                   CalIESummaryFragment.newInstance());
        ft.commit();
    }


    public void onHome(View view)
    {
        // Behaves exactly like the back button rather than opening the dashboard.
        super.onBackPressed();
    }
}
