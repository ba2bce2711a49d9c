// Stand-in for achartengine's XYChart (chart renderer): plots each series as a line with points.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class XYChart extends AbstractChart {
	protected XYMultipleSeriesDataset mDataset;
	protected XYMultipleSeriesRenderer mRenderer;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return mDataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return mRenderer;
	}

	/**
	 * Unlike achartengine's XYChart, which fits the plot inside the renderer's margins and draws
	 * axes, labels, grid, legend and each PointStyle, this stub only fills the background and
	 * joins each series' points with lines and circles of getPointSize() across the whole given
	 * rectangle.
	 */
	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		if (mRenderer.isApplyBackgroundColor()) {
			paint.setColor(mRenderer.getBackgroundColor());
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		XYSeries[] series = mDataset.getSeries();
		// Axis ranges left unset follow the data.
		double minX = mRenderer.getXAxisMin(), maxX = mRenderer.getXAxisMax();
		double minY = mRenderer.getYAxisMin(), maxY = mRenderer.getYAxisMax();
		for (XYSeries s : series) {
			if (s.getItemCount() == 0)
				continue;
			if (Double.isNaN(mRenderer.getXAxisMin())) minX = Double.isNaN(minX) ? s.getMinX() : Math.min(minX, s.getMinX());
			if (Double.isNaN(mRenderer.getXAxisMax())) maxX = Double.isNaN(maxX) ? s.getMaxX() : Math.max(maxX, s.getMaxX());
			if (Double.isNaN(mRenderer.getYAxisMin())) minY = Double.isNaN(minY) ? s.getMinY() : Math.min(minY, s.getMinY());
			if (Double.isNaN(mRenderer.getYAxisMax())) maxY = Double.isNaN(maxY) ? s.getMaxY() : Math.max(maxY, s.getMaxY());
		}
		double spanX = maxX - minX > 0 ? maxX - minX : 1;
		double spanY = maxY - minY > 0 ? maxY - minY : 1;
		float pointSize = mRenderer.getPointSize();
		for (int i = 0; i < series.length; i++) {
			XYSeries s = series[i];
			XYSeriesRenderer r = i < mRenderer.getSeriesRendererCount() ? mRenderer.getSeriesRendererAt(i) : null;
			paint.setColor(r != null ? r.getColor() : 0xFF0000FF);
			paint.setStrokeWidth(r != null ? r.getLineWidth() : 1);
			float px = 0, py = 0;
			for (int k = 0; k < s.getItemCount(); k++) {
				float cx = (float) (x + (s.getX(k) - minX) / spanX * width);
				float cy = (float) (y + height - (s.getY(k) - minY) / spanY * height);
				if (k > 0)
					canvas.drawLine(px, py, cx, cy, paint);
				paint.setStyle(r == null || r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				canvas.drawCircle(cx, cy, pointSize, paint);
				px = cx;
				py = cy;
			}
		}
	}
}
