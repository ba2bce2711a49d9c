// Stand-in for achartengine's TimeChart (chart renderer): an XY chart whose x values are times.
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class TimeChart extends XYChart {
	private String mDateFormat;

	public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	/** The SimpleDateFormat pattern of the time labels. */
	public void setDateFormat(String format) {
		mDateFormat = format;
	}

	public String getDateFormat() {
		return mDateFormat;
	}
}
