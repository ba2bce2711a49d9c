/*
 * Hosts AboutFragment in a full-frame layout with a grey action bar and is launched through show
 * from any Context. The fragment picks its page from a stored preference, so this screen shows
 * whatever page that value selects at creation time.
 */
package com.welvavo.android.womenhealthdiary.wcw.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class CalReqAboutActivity extends BaseActivity {

    public static void show(Context context) {
        Intent intent = new Intent(context, CalReqAboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setIcon(R.drawable.wcw_about_icon);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff808080));
        getSupportActionBar().setTitle(getString(R.string.about));
        setContentView(R.layout.frame_layout);
        // Using replace means onCreate after a configuration change swaps out the restored
        // fragment instead of stacking a second one.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, AboutFragment.newInstance());
        ft.commit();
    }

}
