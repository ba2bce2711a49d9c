package com.norrolor.android.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Store review, feedback mail and sharing the app.
 */
public class SocialUtil {

	/**
	 * Opens the app's store page, in the store app when there is one, else in the browser.
	 */
	public static void onReview(Activity activity) {
		String pkg = activity.getPackageName();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
		}
	}

	/**
	 * Opens a mail to email with the app's name as subject, through a chooser of mail apps.
	 */
	public static void onFeedback(Activity activity, String email) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
		activity.startActivity(Intent.createChooser(intent, email));
	}

	/**
	 * Shares subject and text as plain text, offering only the apps whose package name contains
	 * one of filters. Returns false, sharing nothing, when no such app is installed.
	 */
	public static boolean filterShareWithFriends(Activity activity, String subject, String text, ArrayList<String> filters) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

		ArrayList<Intent> targets = new ArrayList<Intent>();
		for (ResolveInfo info : apps) {
			String pkg = info.activityInfo.packageName;
			for (String filter : filters) {
				if (pkg.contains(filter)) {
					Intent target = new Intent(Intent.ACTION_SEND);
					target.setType("text/plain");
					target.setClassName(pkg, info.activityInfo.name);
					target.putExtra(Intent.EXTRA_SUBJECT, subject);
					target.putExtra(Intent.EXTRA_TEXT, text);
					targets.add(target);
					break;
				}
			}
		}
		if (targets.isEmpty())
			return false;

		Intent chooser = Intent.createChooser(targets.remove(0), subject);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[targets.size()]));
		activity.startActivity(chooser);
		return true;
	}
}
