// Stand-in for achartengine's XYMultipleSeriesDataset (chart renderer): the series of a chart.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;

public class XYMultipleSeriesDataset implements Serializable {
	private final ArrayList<XYSeries> mSeries = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries series) {
		mSeries.add(series);
	}

	public synchronized void removeSeries(int index) {
		mSeries.remove(index);
	}

	public synchronized XYSeries[] getSeries() {
		return mSeries.toArray(new XYSeries[mSeries.size()]);
	}

	public synchronized int getSeriesCount() {
		return mSeries.size();
	}
}
