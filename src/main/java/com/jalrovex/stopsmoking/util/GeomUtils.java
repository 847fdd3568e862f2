package com.jalrovex.stopsmoking.util;

import android.util.FloatMath;

public class GeomUtils {
	/**
	 * Calculatese distance between two points
	 */
	public static float distance(float fromX, float fromY, float toX, float toY) {
		// Euclidean distance, computed entirely in float.
		return FloatMath.sqrt((toX - fromX) * (toX - fromX) + (toY - fromY) * (toY - fromY));
	}
}
