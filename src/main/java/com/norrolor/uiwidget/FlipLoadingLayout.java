/*
 * Drives a pull-to-refresh header whose arrow image flips 180 degrees when the pull passes the
 * release point and flips back when the user pulls back below it. While refreshing, the image is
 * hidden and the progress view is shown. Reset restores the arrow and hides the progress view. The
 * arrow does not follow the pull distance, so onPullYImpl does nothing.
 */
package com.norrolor.uiwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.norrolor.mobilecms.R;

public class FlipLoadingLayout extends LoadingLayout {

	private static final int FLIP_ANIMATION_DURATION = 150;

	private final Animation flipAnimation;
	private final Animation reverseAnimation;

	public FlipLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
		super(context, mode, attrs);

		// Pull-down mode turns by +180 degrees and every other mode by -180, so the two kinds of
		// header turn in opposite directions.
		final int rotateAngle = mode == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH ? 180 : -180;

		flipAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		flipAnimation.setDuration(FLIP_ANIMATION_DURATION);
		// Fill-after keeps the arrow at its final angle once the animation ends, instead of
		// snapping back.
		flipAnimation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		reverseAnimation.setDuration(FLIP_ANIMATION_DURATION);
		reverseAnimation.setFillAfter(true);
	}

	@Override
	protected int getDefaultBottomDrawableResId() {
		return R.drawable.default_ptr_flip_bottom;
	}

	@Override
	protected int getDefaultTopDrawableResId() {
		return R.drawable.default_ptr_flip_top;
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			final ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
			// Sizes the image view as a square on the larger intrinsic dimension. For example, a
			// 24 by 32 drawable gets a 32 by 32 view.
			int size = Math.max(imageDrawable.getIntrinsicWidth(),
					imageDrawable.getIntrinsicHeight());
			lp.width = lp.height = size;
			mHeaderImage.requestLayout();
		}
	}

	@Override
	protected void onPullYImpl(float scaleOfLayout) {
	}

	@Override
	protected void pullToRefreshImpl() {
		// Only start reverse animation if we're currently flipped
		if (flipAnimation == mHeaderImage.getAnimation()) {
			mHeaderImage.startAnimation(reverseAnimation);
		}
	}

	@Override
	protected void refreshingImpl() {
		// Clearing the animation removes the retained rotation, so the arrow is upright again when
		// resetImpl makes it visible.
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);

	}

	@Override
	protected void releaseToRefreshImpl() {
		mHeaderImage.startAnimation(flipAnimation);
	}

	@Override
	protected void resetImpl() {
		mHeaderImage.clearAnimation();
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderImage.setVisibility(View.VISIBLE);
	}

}
