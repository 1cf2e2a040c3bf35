package com.tellelin.framework.utils;

import com.tellelin.thm.Global;

import java.io.File;

public class FileUtils {

	/**
	 * The app's private cache directory, where Global keeps the cached user and hot line.
	 */
	public static File getCaches() {
		return Global.getContext().getCacheDir();
	}

}
