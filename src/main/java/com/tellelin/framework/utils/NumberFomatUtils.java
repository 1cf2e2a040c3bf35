package com.tellelin.framework.utils;

import java.text.DecimalFormat;

public class NumberFomatUtils {

	/**
	 * Two decimals, e.g. 12.5f gives "12.50".
	 */
	public static String formatFloat(float f) {
		return new DecimalFormat("0.00").format(f);
	}

}
