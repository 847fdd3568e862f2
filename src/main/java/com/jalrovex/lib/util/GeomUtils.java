package com.jalrovex.lib.util;

public class GeomUtils {
	/**
	 * Calculatese distance between two points
	 */
	public static float distance(float fromX, float fromY, float toX, float toY) {
		// Euclidean distance.
		return (float) Math.sqrt((toX - fromX) * (toX - fromX) + (toY - fromY) * (toY - fromY));
	}
}
