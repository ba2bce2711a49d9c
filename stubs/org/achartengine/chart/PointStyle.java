// Stand-in for achartengine's PointStyle (chart renderer).
package org.achartengine.chart;

public enum PointStyle {
	X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
