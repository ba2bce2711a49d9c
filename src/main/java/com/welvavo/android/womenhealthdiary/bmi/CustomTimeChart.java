package com.welvavo.android.womenhealthdiary.bmi;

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
 * Time chart of the BMI history that writes date labels under the plot. With the smart x axis the
 * labels fall on whole days, a whole number of days apart, so no day is labelled twice however
 * close the records are; without it they are spread evenly over the axis.
 */
public class CustomTimeChart extends TimeChart {
	private boolean mXAxisSmart;

	public CustomTimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	public void setXAxisSmart(boolean smart) {
		mXAxisSmart = smart;
	}

	/**
	 * At most count label positions (epoch millis) from min to max.
	 */
	public List<Double> getXLabelValues(double min, double max, int count) {
		List<Double> values = new ArrayList<Double>();
		if (count <= 0 || max < min)
			return values;
		if (!mXAxisSmart) {
			for (int i = 0; i < count; i++)
				values.add(count == 1 ? min : min + (max - min) * i / (count - 1));
			return values;
		}
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis((long) Math.ceil(min));
		if (day.get(Calendar.HOUR_OF_DAY) != 0 || day.get(Calendar.MINUTE) != 0
				|| day.get(Calendar.SECOND) != 0 || day.get(Calendar.MILLISECOND) != 0) {
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			day.add(Calendar.DATE, 1);
		}
		int days = (int) Math.round((max - day.getTimeInMillis()) / 86400000.0);
		int step = Math.max(1, (int) Math.ceil((days + 1) / (double) count));
		while (day.getTimeInMillis() <= max && values.size() < count) {
			values.add((double) day.getTimeInMillis());
			day.add(Calendar.DATE, step);
		}
		return values;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		float textSize = mRenderer.getLabelsTextSize();
		int plotHeight = Math.max(0, height - (int) (textSize * 1.5f));
		super.draw(canvas, x, y, width, plotHeight, paint);

		// The x range as the plot uses it: the renderer's bounds, else the data's.
		double min = mRenderer.getXAxisMin(), max = mRenderer.getXAxisMax();
		for (XYSeries s : mDataset.getSeries()) {
			if (s.getItemCount() == 0)
				continue;
			if (Double.isNaN(mRenderer.getXAxisMin()))
				min = Double.isNaN(min) ? s.getMinX() : Math.min(min, s.getMinX());
			if (Double.isNaN(mRenderer.getXAxisMax()))
				max = Double.isNaN(max) ? s.getMaxX() : Math.max(max, s.getMaxX());
		}
		if (Double.isNaN(min) || Double.isNaN(max))
			return;
		double span = max - min > 0 ? max - min : 1;
		SimpleDateFormat format = new SimpleDateFormat(getDateFormat() != null ? getDateFormat() : "MMM dd", Locale.getDefault());
		paint.setColor(mRenderer.getXLabelsColor());
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		for (double value : getXLabelValues(min, max, mRenderer.getXLabels())) {
			float cx = (float) (x + (value - min) / span * width);
			canvas.drawText(format.format(new Date((long) value)), cx, y + height - textSize * 0.3f, paint);
		}
	}
}
