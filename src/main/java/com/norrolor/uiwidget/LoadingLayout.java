package com.norrolor.uiwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The header of a pull-to-refresh view: an image that follows the pull and a progress wheel shown
 * while refreshing. Subclasses animate the image in the *Impl hooks.
 */
public abstract class LoadingLayout extends FrameLayout {

	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	protected final ImageView mHeaderImage;
	protected final ProgressBar mHeaderProgress;

	/** attrs: the pull-to-refresh view's styled attributes, may be null; none are read here. */
	public LoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
		super(context);
		mHeaderImage = new ImageView(context);
		mHeaderImage.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(mHeaderImage);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mHeaderProgress.setVisibility(View.GONE);
		addView(mHeaderProgress);

		int res = mode == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH ? getDefaultBottomDrawableResId() : getDefaultTopDrawableResId();
		setLoadingDrawable(context.getResources().getDrawable(res));
		reset();
	}

	public final void setLoadingDrawable(Drawable drawable) {
		mHeaderImage.setImageDrawable(drawable);
		onLoadingDrawableSet(drawable);
	}

	/** scaleOfLayout: how far the header is pulled, 1 being its full height. */
	public final void onPull(float scaleOfLayout) {
		onPullYImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		pullToRefreshImpl();
	}

	public final void releaseToRefresh() {
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		refreshingImpl();
	}

	public final void reset() {
		resetImpl();
	}

	protected abstract int getDefaultTopDrawableResId();

	protected abstract int getDefaultBottomDrawableResId();

	protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

	protected abstract void onPullYImpl(float scaleOfLayout);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();

	protected abstract void resetImpl();
}
