/*
 * Shows a settings screen inside a parent activity. It puts the app version in the title area and
 * a company logo that opens a web page. A three-cell grid links to About, Notes and Clear History.
 * Package name, version, dialogs, child navigation and clear-history database access all go
 * through getParent(), so this activity only works while hosted by a parent, and by an HIActivity
 * for the About and Notes cells. onCreate must run before onShare, because it stores the package
 * name that the share text needs.
 */
package com.welvavo.android.womenhealthdiary.whi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrolor.android.common.SocialUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.PasscodeDialog;
import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;

public class HISettingsActivity extends BaseActivity {

	/**
	 * Package name of the parent activity, set in onCreate and later used to build the store link
	 * in onShare.
	 */
	private String APP_PNAME;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hi_about);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.settings);

		// Read from the parent rather than this activity; getParent() is null when the screen is
		// not hosted, and this line would then throw.
		APP_PNAME = getParent().getPackageName();
		
		// Stays empty if the package lookup fails, so the label then reads as the version string
		// followed by a lone space.
		String version = "";

		try {
			version = getParent().getPackageManager().getPackageInfo(APP_PNAME, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		ImageView logo = (ImageView) this.findViewById(R.id.company_logo);
		logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
				startActivity(browserIntent);
			}
		});

		TextView versiontv = (TextView) this.findViewById(R.id.versionText);
		versiontv.setText(getResources().getString(R.string.version) + " " + version);

		GridView gridView = (GridView) this.findViewById(R.id.gridView);
		// The grid shows only the three fixed cells that GridAdapter builds.
		gridView.setAdapter(new GridAdapter(this));

	}

	class GridButton {

	}

	/**
	 * Builds the grid cells by position and ignores the ArrayAdapter's backing list, which stays
	 * empty. getCount is fixed at 3, so getView is asked only for positions 0 to 2.
	 */
	public class GridAdapter extends ArrayAdapter<GridButton> {

		public Context mContext;

		public GridAdapter(Context context) {
			super(context, 0);
			mContext = context;
		}

		public int getCount() {
			return 3 ;
		}

		/**
		 * A recycled cell reuses its ViewHolder from the tag. Every bind resets the background,
		 * icon, text and click listener, so a reused cell never keeps another position's action.
		 */
		public View getView(int position , View convertView , ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.hi_setting_grid_item , parent , false);
				holder.background = convertView.findViewById(R.id.btnBackground);
				holder.icon = (ImageView) convertView.findViewById(R.id.btnIcon);
				holder.text = (TextView) convertView.findViewById(R.id.btnText);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Positions 0 and 1 use the pink background and position 2 the gray one. Each cell's
			// listener forwards to onAbout, onNotes or onClearHistory on the enclosing activity.
			switch(position) {

			case 0: {
				holder.background.setBackgroundResource(R.drawable.setting_pink_btn);
				holder.icon.setImageResource(R.drawable.about_icon);
				holder.text.setText(R.string.about);

				holder.background.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onAbout(v);
					}
				});
				break;
			}
			case 1: {
				holder.background.setBackgroundResource(R.drawable.setting_pink_btn);
				holder.icon.setImageResource(R.drawable.notes_icon);
				holder.text.setText(R.string.mpc_notes);

				holder.background.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onNotes(v);
					}
				});
				break;
			}
			case 2: {
				holder.background.setBackgroundResource(R.drawable.setting_gray_btn);
				holder.icon.setImageResource(R.drawable.clearhistory_icon);
				holder.text.setText(R.string.wcw_CLEAR_ALL_HISTORY);

				holder.background.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClearHistory(v);
					}
				});
				break;
			}
			}

			return convertView;
		}
	}

	static class ViewHolder {
		View background;
		ImageView icon;
		TextView text;
	}

	/**
	 * Goes back first and then calls showInterstitial from BaseActivity.
	 */
	public void onHome(View v) {
		super.onBackPressed();
		showInterstitial();
	}

	/**
	 * Casts the parent to HIActivity and opens the About screen inside it through
	 * startGroupActivity, so it throws ClassCastException under any other host. onNotes works the
	 * same way.
	 */
	public void onAbout(View v) {
		HIActivity parent = (HIActivity) getParent();
		parent.startGroupActivity(null , new Intent(HISettingsActivity.this , HIAboutActivity.class));
	}

	public void onNotes(View v) {
		HIActivity parent = (HIActivity) getParent();
		parent.startGroupActivity(null , new Intent(HISettingsActivity.this , HINoteActivity.class));
	}

	public void onReview(View view) {
		SocialUtil.onReview(HISettingsActivity.this);
	}

	public void onFeedback(View view) {
		String email = "feedback@company.example";
		SocialUtil.onFeedback(HISettingsActivity.this , email);
	}

	public void onPasswordChange(View view) {
		PasscodeDialog.getInstance().showDialog(this , true , true);
	}

	/**
	 * Builds a confirmation dialog on the parent's context. Cancel only dismisses it; Delete opens
	 * a DatabaseHelper, calls deleteDatabase with the application context, then closes the helper.
	 */
	public void onClearHistory(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

		builder.setTitle(R.string.clear_history).setMessage(R.string.wcw_delete_history)
				.setNegativeButton(android.R.string.cancel , null)
				.setPositiveButton(getString(R.string.delete) , new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0 , int arg1) {
						DatabaseHelper db = new DatabaseHelper(getParent());
						db.deleteDatabase(getApplicationContext());
						db.close();
					}

				}).create().show();
	}

	/**
	 * Needs APP_PNAME from onCreate. For package 'x', the text is the download string + app name +
	 * a space + the store details link ending in '?id=x', then a newline and the simple_whi
	 * string.
	 */
	public void onShare(View v) {

		String APP_NAME = getResources().getString(R.string.app_name);

		// Package-name fragments handed to SocialUtil.filterShareWithFriends along with the
		// subject and text.
		ArrayList<String> filterShare = new ArrayList<String>();
		filterShare.add("com.facebook");
		filterShare.add("com.google.android.gm");
		filterShare.add("twitter");
		filterShare.add("tweet");
		filterShare.add("mms");
		filterShare.add("whatsapp");
		filterShare.add("mail");

		String text =
				getResources().getString(R.string.download) + APP_NAME + " " +
						"https://play.google.com/store/apps/details?id=" +
						APP_PNAME + "\n" + getResources().getString(R.string.simple_whi);
		SocialUtil.filterShareWithFriends(HISettingsActivity.this ,
				getResources().getString(R.string.download) + APP_NAME , text , filterShare);
	}

}
