/*
 * Draws the BMI history as an achartengine time chart, with the plot shortened to leave a strip at
 * the bottom for date labels. draw first lets TimeChart paint the plot, then works out the X range
 * from the renderer or the series. It asks getXLabels for label times and centres each formatted
 * date under its position. With smart labels the times are local midnights a fixed whole number of
 * days apart; otherwise they are spaced evenly across the range.
 */
package com.welvavo.android.womenhealthdiary.wcw.bmi;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Time chart of the BMI history that draws its date labels under the plot. With the smart X axis
 * the labels fall on whole days a whole number of days apart, so a range of a few days never
 * shows the same day twice.
 */
public class CustomTimeChart extends TimeChart {
	/**
	 * Milliseconds in a 24-hour day, used to turn the X range into a day count.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private boolean mXAxisSmart;

	public CustomTimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	public void setXAxisSmart(boolean smart) {
		mXAxisSmart = smart;
	}

	/**
	 * Label times between minX and maxX: at most the renderer's X label count.
	 */
	public List<Double> getXLabels(double minX, double maxX) {
		// A label count below 1 is raised to 1, so the division in the even spacing and the step
		// below never divide by zero.
		int count = Math.max(1, getRenderer().getXLabels());
		List<Double> labels = new ArrayList<Double>();
		if (!mXAxisSmart) {
			for (int i = 0; i < count; i++) {
				// The first and last labels fall exactly on minX and maxX. For example, with count
				// 3 over 0..10 the labels are 0, 5 and 10.
				labels.add(count == 1 ? minX : minX + (maxX - minX) * i / (count - 1));
			}
			return labels;
		}
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis((long) minX);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Truncating to midnight can land before minX, so the first label moves to the next
		// midnight to stay inside the range.
		if (day.getTimeInMillis() < minX) {
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
		// Days per label, rounded up. For example, 10 days with count 5 gives 2, and 3 days with
		// count 5 gives ceil(0.6) = 1.
		int step = (int) Math.max(1, Math.ceil((maxX - minX) / DAY / count));
		while (day.getTimeInMillis() <= maxX) {
			labels.add((double) day.getTimeInMillis());
			day.add(Calendar.DAY_OF_YEAR, step);
		}
		return labels;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		float textSize = getRenderer().getLabelsTextSize();
		// The plot gets 1.5 label heights less height, and the date row is drawn in that strip.
		super.draw(canvas, x, y, width, height - (int) (textSize * 1.5f), paint);

		// NaN renderer bounds mean the range is not fixed. Each open bound is then taken from the
		// series.
		double minX = getRenderer().getXAxisMin(), maxX = getRenderer().getXAxisMax();
		boolean fixedMin = !Double.isNaN(minX), fixedMax = !Double.isNaN(maxX);
		for (XYSeries s : getDataset().getSeries()) {
			if (s.getItemCount() > 0) {
				// The first non-empty series seeds a NaN bound, and later series widen it. Empty
				// series are skipped, since their extents would be meaningless.
				minX = fixedMin ? minX : (Double.isNaN(minX) ? s.getMinX() : Math.min(minX, s.getMinX()));
				maxX = fixedMax ? maxX : (Double.isNaN(maxX) ? s.getMaxX() : Math.max(maxX, s.getMaxX()));
			}
		}
		// Nothing more is drawn without data or with a zero-width range, which would divide by
		// zero when placing labels.
		if (Double.isNaN(minX) || Double.isNaN(maxX) || maxX <= minX) {
			return;
		}
		// Falls back to month and day when no date format was set.
		String pattern = getDateFormat() != null ? getDateFormat() : "MMM dd";
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		paint.setColor(getRenderer().getXLabelsColor());
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		for (double value : getXLabels(minX, maxX)) {
			// Linear map across the full width. For example, with minX 0 and maxX 10 days, a label
			// at day 5 lands at x + width / 2.
			float cx = (float) (x + (value - minX) / (maxX - minX) * width);
			// The baseline sits 0.3 text heights above the bottom edge, inside the reserved strip.
			canvas.drawText(format.format(new Date((long) value)), cx, y + height - textSize * 0.3f, paint);
		}
	}
}
