/*
 * Runs an about/settings screen hosted inside a parent activity. onCreate loads ads, shows the
 * installed version name and makes the logo open a web page. The other public methods are view
 * click handlers for navigation, review, feedback, passcode change, clearing history and sharing.
 * Several handlers cast getParent() to HSActivity, and onShare reads APP_PNAME, so they depend on
 * onCreate having run inside that parent.
 */
package com.welvavo.android.womenhealthdiary.hs;

import com.norrolor.android.common.SocialUtil;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.PasscodeDialog;
import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;

/** 
 * AboutActivity for the application.
 */
public class AboutActivity extends BaseActivity {
    
  /**
   * Package name read through the parent activity in onCreate and reused by onShare to build the
   * store link.
   */
  private String APP_PNAME;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hs_about);

    AdsUtil.setupAds(this, (LinearLayout) findViewById(R.id.adLayout));

    TextView title = (TextView) findViewById(R.id.title);
    title.setText(getString(R.string.settings));

    // The package name comes from the parent activity, so this screen has to be started inside a
    // parent activity group.
    APP_PNAME = getParent().getPackageName();

    // Stays empty when the package lookup throws, so the version label then shows only its prefix
    // string.
    String version = "";
    try {
      PackageInfo pInfo;
      pInfo = getParent().getPackageManager().getPackageInfo(APP_PNAME, 0);
      version = pInfo.versionName;      
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }    

    ImageView logo = (ImageView) findViewById(R.id.company_logo);
    // Tapping the logo hands an http URI to whatever app handles ACTION_VIEW.
    logo.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"));
        startActivity(browserIntent);
      }
    });

    TextView versiontv = (TextView) findViewById(R.id.versionText);
    versiontv.setText(getString(R.string.version) + version);   
  }
  
  /**
   * Goes back through the base back handling first, then calls showInterstitial.
   */
  public void onHome(View v) {
    super.onBackPressed();
    showInterstitial();    
  }

  /**
   * Opens the second about screen inside the parent group; the cast fails unless the parent is an
   * HSActivity.
   */
  public void onAbout(View v) {
    ((HSActivity)getParent()).startGroupActivity(null, new Intent (this, HSAboutActivity.class));
  }
  
  /**
   * Same group navigation as onAbout, but it opens the notes screen.
   */
  public void onNotes(View v) {
    ((HSActivity)getParent()).startGroupActivity(null, new Intent (this, HSNotesActivity.class));
  }
  
  /**
   * On Review button callback
   * 
   * @param view
   */
  public void onReview(View view) {
    SocialUtil.onReview(this);
  }

  /**
   * On Feedback button callback
   * 
   * @param view
   */
  public void onFeedback(View view) {

    String email = "feedback@mail.example";
    SocialUtil.onFeedback(this, email);
  }
  
  public void onPasswordChange(View view) {
    PasscodeDialog.getInstance().showDialog(this, true, true);
  }
  
  public void onClearHistory(View v) {
    // The dialog is built on the parent's context; Cancel only closes it, and the stored history
    // is cleared only through the Delete button.
    new AlertDialog.Builder(getParent())
    .setTitle(getString(R.string.clear_history))
    .setMessage(getString(R.string.wcw_delete_history))
    .setNegativeButton(android.R.string.cancel, null)
    .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int which) {
        // A fresh helper is opened for each deletion and closed as soon as flushHS returns.
        DatabaseHelper db = new DatabaseHelper(getParent());
        db.flushHS();
        db.close();
      }
    }).create().show();
  }
  
  public void onShare(View v) {

    String APP_NAME = getResources().getString(R.string.app_name);

    // Package-name fragments passed to filterShareWithFriends as its filter list.
    ArrayList<String> filterShare = new ArrayList<String>();
    filterShare.add("com.facebook");
    filterShare.add("com.google.android.gm");
    filterShare.add("twitter");
    filterShare.add("tweet");
    filterShare.add("mms");
    filterShare.add("whatsapp");
    filterShare.add("mail");

    // The share body joins the download string, the app name and a store link built from
    // APP_PNAME.
    String text = getResources().getString(R.string.download) + APP_NAME + " https://play.google.com/store/apps/details?id="
        + APP_PNAME + "\nSimple and easy to use yet comprehensive app to monitor your health";

    SocialUtil.filterShareWithFriends(this, getResources().getString(R.string.download) + APP_NAME, text, filterShare);
  }
  
}
