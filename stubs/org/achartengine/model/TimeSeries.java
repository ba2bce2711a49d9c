// Stand-in for achartengine's TimeSeries (chart renderer): points whose x is a time in ms.
package org.achartengine.model;

import java.util.Date;

public class TimeSeries extends XYSeries {
	public TimeSeries(String title) {
		super(title);
	}

	public synchronized void add(Date x, double y) {
		super.add(x.getTime(), y);
	}
}
