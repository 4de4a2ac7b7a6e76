/*
 * Reads the installed package's versionCode from the package manager, returning 0 when the package
 * cannot be found.
 */
package com.selmezo.eat.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionConfig {

	/**
	 * 当前安装的版本号（versionCode），取不到时返回 0
	 */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
