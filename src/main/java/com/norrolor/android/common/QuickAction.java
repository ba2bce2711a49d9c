package com.norrolor.android.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup of action items (icon and title side by side) shown next to a view, e.g. a list
 * row. Tapping an item closes the popup and tells the listener the item's position.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(int pos);
	}

	private final Context context;
	private final PopupWindow window;
	private final LinearLayout track;
	private OnActionItemClickListener listener;
	private int animStyle;

	public QuickAction(Context context) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xEE333333);
		background.setCornerRadius(Utils.toPixel(context, 6));
		track.setBackground(background);

		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem item) {
		final int pos = track.getChildCount();
		int pad = Utils.toPixel(context, 10);
		TextView view = new TextView(context);
		view.setText(item.getTitle());
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPadding(pad, pad, pad, pad);
		Drawable icon = item.getIcon();
		if (icon != null) {
			view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			view.setCompoundDrawablePadding(pad / 2);
		}
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(pos);
				window.dismiss();
			}
		});
		track.addView(view);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	/**
	 * 0 shows the popup without animation; any other style uses the platform's dialog animation.
	 * Takes effect at once when the popup is showing.
	 */
	public void setAnimStyle(int style) {
		animStyle = style;
		window.setAnimationStyle(style == 0 ? 0 : android.R.style.Animation_Dialog);
		if (window.isShowing())
			window.update();
	}

	/**
	 * Shows the popup centred under anchor, or above it when there is no room below.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		track.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = track.getMeasuredWidth();
		int height = track.getMeasuredHeight();
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		int x = location[0] + (anchor.getWidth() - width) / 2;
		int y = location[1] + anchor.getHeight();
		if (y + height > screenHeight)
			y = location[1] - height;
		window.setAnimationStyle(animStyle == 0 ? 0 : android.R.style.Animation_Dialog);
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
	}
}
