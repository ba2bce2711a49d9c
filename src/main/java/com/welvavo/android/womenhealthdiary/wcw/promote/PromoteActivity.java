/*
 * Opens the promotion screen: show() starts it from any Context, and onCreate requests an overlaid
 * action bar, styles it with the promote icon, background drawable and title, then puts a new
 * PromoteFragment into the frame of its own layout.
 */
package com.welvavo.android.womenhealthdiary.wcw.promote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;

public class PromoteActivity extends BaseActivity {

	public static void show(Context context) {
		Intent intent = new Intent(context, PromoteActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getSupportActionBar().setIcon(R.drawable.wcw_promote_icon);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.wcw_promote_actionbar));
		getSupportActionBar().setTitle(getString(R.string.wcw_promote_health));
		setContentView(R.layout.wcw_frame_layout);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frameLayout, PromoteFragment.newInstance());
		ft.commit();
	}
}
