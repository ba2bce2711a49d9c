// Stand-in for achartengine's XYSeriesRenderer (chart renderer): how one series is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

import java.io.Serializable;

/**
 * Unlike achartengine's XYSeriesRenderer, which extends SimpleSeriesRenderer, this stub extends
 * only Object, so it has only the settings declared here.
 */
public class XYSeriesRenderer implements Serializable {
	private int mColor = 0xFF0000FF;
	private PointStyle mPointStyle = PointStyle.POINT;
	private boolean mDisplayChartValues;
	private float mChartValuesSpacing = 5;
	private float mChartValuesTextSize = 10;
	private float mLineWidth = 1;
	private boolean mFillPoints;

	public int getColor() { return mColor; }
	public void setColor(int color) { mColor = color; }
	public PointStyle getPointStyle() { return mPointStyle; }
	public void setPointStyle(PointStyle style) { mPointStyle = style; }
	public boolean isDisplayChartValues() { return mDisplayChartValues; }
	public void setDisplayChartValues(boolean display) { mDisplayChartValues = display; }
	public float getChartValuesSpacing() { return mChartValuesSpacing; }
	public void setChartValuesSpacing(float spacing) { mChartValuesSpacing = spacing; }
	public float getChartValuesTextSize() { return mChartValuesTextSize; }
	public void setChartValuesTextSize(float size) { mChartValuesTextSize = size; }
	public float getLineWidth() { return mLineWidth; }
	public void setLineWidth(float width) { mLineWidth = width; }
	public boolean isFillPoints() { return mFillPoints; }
	public void setFillPoints(boolean fill) { mFillPoints = fill; }
}
