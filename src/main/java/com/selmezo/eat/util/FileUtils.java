/*
 * Small path helpers for the external storage root and for the last segment of a path.
 */
package com.selmezo.eat.util;

import android.os.Environment;

public class FileUtils {

	/**
	 * SD 卡的路径
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 路径中最后一个 '/' 之后的文件名，空路径返回 ""
	 */
	public static String getFileName(String path) {
		if (path == null || "".equals(path)) {
			return "";
		}
		// A path with no '/' comes back whole, because lastIndexOf returns -1 and the substring
		// starts at 0.
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
