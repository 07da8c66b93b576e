package com.velviza.chartslibrary.utils;

import java.util.ArrayDeque;

/**
 * A point in pixels. Points come from a small pool: getInstance takes one and recycleInstance
 * gives it back, after which the caller must not use it.
 */
public class MPPointF {

	private static final ArrayDeque<MPPointF> pool = new ArrayDeque<>();

	public float x;
	public float y;

	public static MPPointF getInstance(float x, float y) {
		MPPointF point = pool.poll();
		if (point == null) {
			point = new MPPointF();
		}
		point.x = x;
		point.y = y;
		return point;
	}

	public static void recycleInstance(MPPointF point) {
		pool.push(point);
	}

	@Override
	public String toString() {
		return "MPPointF(" + x + ", " + y + ")";
	}
}
