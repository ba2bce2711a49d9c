/*
 * Builds and starts intents that share text, mail feedback and open the app's store page or any
 * URL. textIntent makes the plain-text ACTION_SEND intent that both share methods start from.
 * filterShareWithFriends asks the package manager which activities handle that intent, keeps those
 * whose package name contains a filter word as explicit copies of it, and hands them to a chooser.
 */
package com.welvavo.android.womenhealthdiary.wcw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Share, feedback and store-link intents of the wcw screens.
 */
public class SocialUtil {

	/**
	 * The link is built from the running package name, so it follows whatever package the app is
	 * installed under.
	 */
	public static String getPlayStoreUrl(Context context) {
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

	public static void onFeedback(Activity activity, String email, int subjectResId) {
		// The mailto: URI limits ACTION_SENDTO to mail handlers, and the same address also goes in
		// EXTRA_EMAIL.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(subjectResId));
		activity.startActivity(Intent.createChooser(intent, activity.getString(subjectResId)));
	}

	public static void onReview(Activity activity) {
		onUrl(activity, getPlayStoreUrl(activity));
	}

	public static void onUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static Intent textIntent(String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}

	public static void shareWithFriends(Context context, String subject, String text) {
		context.startActivity(Intent.createChooser(textIntent(subject, text), subject));
	}

	/**
	 * Offers only the installed share targets whose package name contains one of the filter
	 * words; false when there is none.
	 */
	public static boolean filterShareWithFriends(Context context, String subject, String text, ArrayList<String> filter) {
		// Flags 0 returns one ResolveInfo per matching activity, so a package with two share
		// activities gives two targets.
		List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(textIntent(subject, text), 0);
		List<Intent> matched = new ArrayList<Intent>();
		for (ResolveInfo info : targets) {
			String pkg = info.activityInfo.packageName;
			for (String word : filter) {
				if (pkg.contains(word)) {
					// A fresh intent per target, because each one carries its own explicit
					// component.
					Intent intent = textIntent(subject, text);
					intent.setClassName(pkg, info.activityInfo.name);
					matched.add(intent);
					// The break keeps one intent per target even when several filter words match
					// the same package.
					break;
				}
			}
		}
		if (matched.isEmpty()) {
			return false;
		}
		// The first match becomes the chooser's main intent and the rest go in
		// EXTRA_INITIAL_INTENTS. With exactly one match, that extra is an empty array.
		Intent chooser = Intent.createChooser(matched.remove(0), subject);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, matched.toArray(new Parcelable[matched.size()]));
		context.startActivity(chooser);
		return true;
	}
}
