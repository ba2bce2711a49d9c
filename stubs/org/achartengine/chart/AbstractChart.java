// Stand-in for achartengine's AbstractChart (chart renderer).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

public abstract class AbstractChart implements Serializable {
	/** Draws the chart into the rectangle x, y, width, height of canvas. */
	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
