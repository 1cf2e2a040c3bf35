package com.tellelin.framework.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * The current time, shown as the "last refreshed" time of the pull-to-refresh lists.
	 */
	public static String getTimeLabel(Context context) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
	}

}
