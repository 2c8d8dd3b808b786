// Stand-in for the workflow platform's API: decimal arithmetic for form values.
package com.valdador.cuf.math;

import java.math.BigDecimal;

public final class MathFunctions {

	private MathFunctions() {
	}

	/** The exact decimal sum: 0.1 + 0.2 gives 0.3. */
	public static double add(double a, double b) {
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}
}
