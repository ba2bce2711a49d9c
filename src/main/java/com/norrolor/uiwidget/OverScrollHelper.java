/*
 * Turns an over-scroll reported by an inner scrolling view into a header scroll on a
 * PullToRefreshBase, but only when the inner view cannot scroll further and the pull direction is
 * allowed by the mode. When the new position lands within the offset of either edge instead, it
 * smooth-scrolls back to 0. The shorter overloads fill in a zero offset and a factor of 1.0.
 */
package com.norrolor.uiwidget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
final class OverScrollHelper {

  static void applyPullOverScroll(PullToRefreshBase<?> pullToRefresh, int scrollDiff, int oldScrollY, int scrollRangeY, int overScrollOffset, float scrollFactor, boolean canScroll) {

    if (pullToRefresh.isPullToRefreshOverScrollEnabled()) {

      final PullToRefreshBase.Mode mode = pullToRefresh.getMode();

      if (mode != PullToRefreshBase.Mode.DISABLED) {

        if (!canScroll && 0 != scrollDiff) {

          // Example: oldScrollY 0 and scrollDiff -30 give -30, which is below 0 with a zero
          // offset, so the header scrolls by (getScrollY() - 30) times the factor.
          final int newScrollY = scrollDiff + oldScrollY;

          if (newScrollY < (0 - overScrollOffset)) {
            // Check if we support pulling from the start
            if (mode.permitsPullFromStart()) {
              pullToRefresh.setHeaderScroll((int) ((pullToRefresh.getScrollY() + newScrollY) * scrollFactor));
            }
          } else if (newScrollY > scrollRangeY + overScrollOffset) {
            // Check if we support pulling from the end
            if (mode.permitsPullFromEnd()) {
              // Subtracting scrollRangeY counts only the part past the end of the content, so 130
              // with a range of 100 adds 30.
              pullToRefresh.setHeaderScroll((int) ((pullToRefresh.getScrollY() + newScrollY - scrollRangeY) * scrollFactor));
            }
          } else if (Math.abs(newScrollY) <= overScrollOffset || Math.abs(newScrollY - scrollRangeY) <= overScrollOffset) {
            // Smooth scroll back to 0...
            pullToRefresh.smoothScrollToLonger(0);
          }
        }

      }

    }

  }

  static void applyPullOverScroll(PullToRefreshBase<?> pullToRefresh, int scrollDiff, int oldScrollY, int scrollRangeY, boolean canScroll) {
    applyPullOverScroll(pullToRefresh, scrollDiff, oldScrollY, scrollRangeY, 0, 1.0f, canScroll);
  }

  /**
   * Passing newScrollY as scrollDiff with oldScrollY 0 makes their sum equal newScrollY.
   */
  static void applyPullOverScroll(PullToRefreshBase<?> pullToRefresh, int newScrollY, int scrollRangeY, boolean canScroll) {
    applyPullOverScroll(pullToRefresh, newScrollY, 0, scrollRangeY, canScroll);
  }

  static boolean isOverScrollEnabled(View view) {
    return view.getOverScrollMode() != View.OVER_SCROLL_NEVER;
  }

}
