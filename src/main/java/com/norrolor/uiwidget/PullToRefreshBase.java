package com.norrolor.uiwidget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that can be pulled past its edge to refresh; the pulled distance moves its header
 * through this view's vertical scroll.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED(0x0), PULL_DOWN_TO_REFRESH(0x1), PULL_UP_TO_REFRESH(0x2), BOTH(0x3);

		private final int mask;

		Mode(int mask) {
			this.mask = mask;
		}

		/** Pulling down from the top is allowed. */
		public boolean permitsPullFromStart() {
			return (mask & PULL_DOWN_TO_REFRESH.mask) != 0;
		}

		/** Pulling up from the bottom is allowed. */
		public boolean permitsPullFromEnd() {
			return (mask & PULL_UP_TO_REFRESH.mask) != 0;
		}
	}

	private static final int SMOOTH_SCROLL_LONG_DURATION_MS = 325;

	private Mode mode;
	private boolean overScrollEnabled = true;

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		setOrientation(VERTICAL);
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Whether an over-scroll of the inner view pulls the header. */
	public boolean isPullToRefreshOverScrollEnabled() {
		return overScrollEnabled;
	}

	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
		overScrollEnabled = enabled;
	}

	/** Shows the header pulled by value pixels (negative: from the top). */
	public void setHeaderScroll(int value) {
		scrollTo(0, value);
	}

	/** Scrolls the header to scrollValue slowly. */
	public void smoothScrollToLonger(int scrollValue) {
		ObjectAnimator.ofInt(this, "scrollY", getScrollY(), scrollValue)
				.setDuration(SMOOTH_SCROLL_LONG_DURATION_MS).start();
	}
}
