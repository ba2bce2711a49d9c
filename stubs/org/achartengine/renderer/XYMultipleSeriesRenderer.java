// Stand-in for achartengine's XYMultipleSeriesRenderer (chart renderer): chart-wide settings.
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;

public class XYMultipleSeriesRenderer implements Serializable {
	private final ArrayList<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	private boolean mApplyBackgroundColor;
	private int mBackgroundColor;
	private int mMarginsColor;
	private float mAxisTitleTextSize = 12;
	private float mChartTitleTextSize = 15;
	private float mLabelsTextSize = 10;
	private float mLegendTextSize = 12;
	private int mXLabelsColor = 0xFFCCCCCC;
	private int[] mMargins = { 20, 30, 10, 20 };
	private int mXLabels = 5;
	private int mYLabels = 5;
	private boolean mShowGridY;
	private boolean mShowLegend = true;
	private boolean mZoomButtonsVisible;
	private float mPointSize = 3;
	private boolean mPanX = true, mPanY = true;
	private boolean mZoomX = true, mZoomY = true;
	private double[] mPanLimits;
	private double[] mZoomLimits;
	/**
	 * Unset axis bounds are NaN in this stub, which XYChart.draw reads as following the data;
	 * achartengine marks an unset bound with MathHelper.NULL_VALUE instead.
	 */
	private double mMinX = Double.NaN, mMaxX = Double.NaN, mMinY = Double.NaN, mMaxY = Double.NaN;

	public void addSeriesRenderer(XYSeriesRenderer renderer) { mRenderers.add(renderer); }
	public int getSeriesRendererCount() { return mRenderers.size(); }
	public XYSeriesRenderer getSeriesRendererAt(int index) { return mRenderers.get(index); }

	public boolean isApplyBackgroundColor() { return mApplyBackgroundColor; }
	public void setApplyBackgroundColor(boolean apply) { mApplyBackgroundColor = apply; }
	public int getBackgroundColor() { return mBackgroundColor; }
	public void setBackgroundColor(int color) { mBackgroundColor = color; }
	public int getMarginsColor() { return mMarginsColor; }
	public void setMarginsColor(int color) { mMarginsColor = color; }
	public float getAxisTitleTextSize() { return mAxisTitleTextSize; }
	public void setAxisTitleTextSize(float size) { mAxisTitleTextSize = size; }
	public float getChartTitleTextSize() { return mChartTitleTextSize; }
	public void setChartTitleTextSize(float size) { mChartTitleTextSize = size; }
	public float getLabelsTextSize() { return mLabelsTextSize; }
	public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
	public float getLegendTextSize() { return mLegendTextSize; }
	public void setLegendTextSize(float size) { mLegendTextSize = size; }
	public int getXLabelsColor() { return mXLabelsColor; }
	public void setXLabelsColor(int color) { mXLabelsColor = color; }
	public int[] getMargins() { return mMargins; }
	public void setMargins(int[] margins) { mMargins = margins; }
	public int getXLabels() { return mXLabels; }
	public void setXLabels(int count) { mXLabels = count; }
	public int getYLabels() { return mYLabels; }
	public void setYLabels(int count) { mYLabels = count; }
	public boolean isShowGridY() { return mShowGridY; }
	public void setShowGridY(boolean show) { mShowGridY = show; }
	public boolean isShowLegend() { return mShowLegend; }
	public void setShowLegend(boolean show) { mShowLegend = show; }
	public boolean isZoomButtonsVisible() { return mZoomButtonsVisible; }
	public void setZoomButtonsVisible(boolean visible) { mZoomButtonsVisible = visible; }
	public float getPointSize() { return mPointSize; }
	public void setPointSize(float size) { mPointSize = size; }
	public void setPanEnabled(boolean x, boolean y) { mPanX = x; mPanY = y; }
	public boolean isPanXEnabled() { return mPanX; }
	public boolean isPanYEnabled() { return mPanY; }
	public void setZoomEnabled(boolean x, boolean y) { mZoomX = x; mZoomY = y; }
	public boolean isZoomXEnabled() { return mZoomX; }
	public boolean isZoomYEnabled() { return mZoomY; }
	public double[] getPanLimits() { return mPanLimits; }
	public void setPanLimits(double[] limits) { mPanLimits = limits; }
	public double[] getZoomLimits() { return mZoomLimits; }
	public void setZoomLimits(double[] limits) { mZoomLimits = limits; }
	public double getXAxisMin() { return mMinX; }
	public void setXAxisMin(double min) { mMinX = min; }
	public double getXAxisMax() { return mMaxX; }
	public void setXAxisMax(double max) { mMaxX = max; }
	public double getYAxisMin() { return mMinY; }
	public void setYAxisMin(double min) { mMinY = min; }
	public double getYAxisMax() { return mMaxY; }
	public void setYAxisMax(double max) { mMaxY = max; }
}
