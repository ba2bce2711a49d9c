// Stand-in for achartengine's XYSeries (chart renderer): a titled list of points.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;

public class XYSeries implements Serializable {
	private final String mTitle;
	private final ArrayList<double[]> mPoints = new ArrayList<double[]>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public synchronized void add(double x, double y) {
		mPoints.add(new double[] { x, y });
	}

	public synchronized int getItemCount() {
		return mPoints.size();
	}

	public synchronized double getX(int index) {
		return mPoints.get(index)[0];
	}

	public synchronized double getY(int index) {
		return mPoints.get(index)[1];
	}

	public double getMinX() {
		return extreme(0, true);
	}

	public double getMaxX() {
		return extreme(0, false);
	}

	public double getMinY() {
		return extreme(1, true);
	}

	public double getMaxY() {
		return extreme(1, false);
	}

	/**
	 * An empty series gives NaN here, while achartengine's XYSeries gives MathHelper.NULL_VALUE
	 * for a minimum and its negative for a maximum.
	 */
	private synchronized double extreme(int axis, boolean min) {
		double result = Double.NaN;
		for (double[] p : mPoints) {
			if (Double.isNaN(result) || (min ? p[axis] < result : p[axis] > result))
				result = p[axis];
		}
		return result;
	}
}
