package com.norrolor.android.common;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;

/**
 * Tab host: each tab runs its child activity through the LocalActivityManager, so a child's
 * getParent() is this host. A scrollable bar of tab buttons sits at the bottom. A child can push
 * a further screen into the current tab with startGroupActivity; setCurrentTab shows a tab's first
 * screen again.
 */
public class ScrollableTabActivity extends ActivityGroup {

	/** Told each time a tab is shown. */
	public abstract static class SliderBarActivityDelegate {
		protected abstract void onTabChanged(View groupView, int currentTabIndex);
	}

	private static class Tab {
		String label;
		int icon;
		int iconOn;
		Intent intent;
		TextView button;
	}

	private static final int VISIBLE_TABS = 5;

	private final ArrayList<Tab> tabs = new ArrayList<Tab>();
	private int currentTab = -1;
	private FrameLayout content;
	private LinearLayout bar;
	private HorizontalScrollView barScroll;
	private SliderBarActivityDelegate delegate;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		content = new FrameLayout(this);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		barScroll = new HorizontalScrollView(this);
		barScroll.setHorizontalScrollBarEnabled(false);
		bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		barScroll.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(barScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	/**
	 * Adds a tab; tabs are numbered in the order they are added. The tab shows icon, or iconOn
	 * while it is the current one.
	 */
	public void addTab(String label, int icon, int iconOn, Intent intent) {
		Tab tab = new Tab();
		tab.label = label;
		tab.icon = icon;
		tab.iconOn = iconOn;
		tab.intent = intent;
		tabs.add(tab);
	}

	/**
	 * Builds the tab bar from the added tabs and shows the first tab.
	 */
	public void commit() {
		bar.removeAllViews();
		int background = bottomBar();
		if (background != -1)
			barScroll.setBackgroundResource(background);
		else
			barScroll.setBackgroundColor(Color.DKGRAY);

		int width = getResources().getDisplayMetrics().widthPixels / Math.max(1, Math.min(tabs.size(), VISIBLE_TABS));
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		for (int i = 0; i < tabs.size(); i++) {
			final int index = i;
			Tab tab = tabs.get(i);
			TextView button = new TextView(this);
			button.setText(tab.label);
			button.setGravity(Gravity.CENTER);
			button.setPadding(pad, pad, pad, pad);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
			tab.button = button;
			bar.addView(button, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setCurrentTab(currentTab >= 0 && currentTab < tabs.size() ? currentTab : 0);
	}

	/**
	 * Shows the first screen of the tab at index, leaving any screen pushed with
	 * startGroupActivity.
	 */
	public void setCurrentTab(int index) {
		if (index < 0 || index >= tabs.size())
			return;
		currentTab = index;
		showWindow("tab" + index, tabs.get(index).intent);
		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = tabs.get(i);
			if (tab.button == null)
				continue;
			boolean on = i == index;
			tab.button.setSelected(on);
			tab.button.setCompoundDrawablesWithIntrinsicBounds(0, on ? tab.iconOn : tab.icon, 0, 0);
			tab.button.setTextColor(on ? Color.WHITE : Color.LTGRAY);
		}
		if (delegate != null)
			delegate.onTabChanged(content, index);
	}

	/**
	 * Shows another screen inside the current tab. A null id names the screen by its class; a
	 * screen opened again under the same id starts afresh unless the intent asks for SINGLE_TOP.
	 */
	public void startGroupActivity(String id, Intent intent) {
		if (id == null)
			id = intent.getComponent() != null ? intent.getComponent().getClassName() : "group";
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		showWindow(id, intent);
	}

	private void showWindow(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent);
		content.removeAllViews();
		if (window == null)
			return;
		View view = window.getDecorView();
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.requestFocus();
	}

	/**
	 * Background drawable of the tab bar, or -1 for the plain default.
	 */
	public int bottomBar() {
		return -1;
	}

	public void setDelegate(SliderBarActivityDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh interstitial is requested on each resume, as the app's BaseActivity does.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.adUnitId_interstitial));
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Shows the interstitial if one has loaded.
	 */
	public void showInterstitial() {
		if (interstitial != null && interstitial.isLoaded())
			interstitial.show();
	}
}
