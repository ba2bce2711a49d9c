/*
 * Builds the share screen: onCreateView fills a subject and a message carrying the Play Store
 * address, then wires four share buttons and a heart icon. Each share button passes a one- or
 * two-entry filter list to SocialUtil.filterShareWithFriends and, when that returns false, falls
 * back to the general shareWithFriends with the same subject and text; the heart icon opens a
 * fixed web address instead.
 */
package com.welvavo.android.womenhealthdiary.wcw.promote;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.SocialUtil;

import java.util.ArrayList;

public class PromoteFragment extends Fragment {

	public static Fragment newInstance() {
		return new PromoteFragment();
	}

	/**
	 * Filled in onCreateView and read by the click listeners at tap time; both stay empty until
	 * the view is created.
	 */
	String subject = "";
	String text = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wcw_fragment_promote, container, false);
		subject = getActivity().getString(R.string.wcw_download_weight_calorie_watch);
		// Formats the resource string with the URL from SocialUtil.getPlayStoreUrl as its single
		// argument.
		text = String.format(getActivity().getString(R.string.wcw_download_weight_calorie_watch_at_s),
				SocialUtil.getPlayStoreUrl(getActivity()));
		View sms = v.findViewById(R.id.sms);
		sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> filter = new ArrayList<String>();
				filter.add("com.android.mms");
				// On a false result the unfiltered share runs, so the message is still offered
				// through the general chooser.
				if (!SocialUtil.filterShareWithFriends(PromoteFragment.this.getActivity(), subject, text, filter)) {
					SocialUtil.shareWithFriends(PromoteFragment.this.getActivity(), subject, text);
				}
			}
		});
		View twitter = v.findViewById(R.id.twitter);
		twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> filter = new ArrayList<String>();
				filter.add("twit");
				if (!SocialUtil.filterShareWithFriends(PromoteFragment.this.getActivity(), subject, text, filter)) {
					SocialUtil.shareWithFriends(PromoteFragment.this.getActivity(), subject, text);
				}
			}
		});
		View email = v.findViewById(R.id.email);
		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> filter = new ArrayList<String>();
				// Unlike the other buttons, this filter holds two entries, passed together in one
				// list.
				filter.add("com.google.android.gm");
				filter.add("com.android.email");
				if (!SocialUtil.filterShareWithFriends(PromoteFragment.this.getActivity(), subject, text, filter)) {
					SocialUtil.shareWithFriends(PromoteFragment.this.getActivity(), subject, text);
				}
			}
		});
		View facebook = v.findViewById(R.id.fb);
		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> filter = new ArrayList<String>();
				filter.add("facebook");
				if (!SocialUtil.filterShareWithFriends(PromoteFragment.this.getActivity(), subject, text, filter)) {
					SocialUtil.shareWithFriends(PromoteFragment.this.getActivity(), subject, text);
				}
			}
		});
		View love = v.findViewById(R.id.love_icon);
		love.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a fixed address through SocialUtil.onUrl rather than sharing any text.
				SocialUtil.onUrl(PromoteFragment.this.getActivity(), "http://promo-site.example/");
			}
		});
		return v;
	}
}
