/*
 * Static helpers for int and long minimum, maximum and clamp, plus grid and point factories. Each
 * one passes its arguments unchanged to the ArithmeticBase method of the same name and returns
 * that result. No state is kept, so the order of calls never matters.
 */
package math;

/**
 * Declared final, so no further subclass can hide these static forwarding methods.
 */
public final class Arithmetic extends ArithmeticBase {

	// |***int methods***|

	public static int minInt(int first, int second) {
		return ArithmeticBase.minInt(first, second);
	}

	// |***long methods***|

	public static long minLong(long first, long second) {
		return ArithmeticBase.minLong(first, second);
	}

	// |***int methods***|

	public static int maxInt(int first, int second) {
		return ArithmeticBase.maxInt(first, second);
	}

	// |***long methods***|

	public static long maxLong(long first, long second) {
		return ArithmeticBase.maxLong(first, second);
	}

	// |***int methods***|

	public static int clampInt(int value, int min, int max) {
		return ArithmeticBase.clampInt(value, min, max);
	}

	public static Grid newGrid(int width, int height) {
		return ArithmeticBase.newGrid(width, height);
	}

	public static Grid scaleGrid(Grid grid, int factor) {
		return ArithmeticBase.scaleGrid(grid, factor);
	}

	public static Point2 newPoint(int i, int j) {
		return ArithmeticBase.newPoint(i, j);
	}


}
