/*
 * Decodes an image file, reduced by a power of two chosen from the screen size.
 */
package com.selmezo.eat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class CameraUtil {

	/**
	 * 按屏幕大小缩小解码图片
	 * @return 不能解码时返回 null
	 */
	public static Bitmap getScaleBitmap(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only pass reads width and height without allocating pixels; an unreadable
		// file leaves them at zero or below.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int scale = 1;
		// Keeps doubling while the next halving still reaches the screen size. For example, a
		// 4000x3000 image on a 1080x1920 screen reaches scale 2 because 2000 ≥ 1080. At the next
		// step 1000 < 1080 and 750 < 1920, so the loop stops and the image decodes at 2000x1500.
		while (options.outWidth / (scale * 2) >= dm.widthPixels || options.outHeight / (scale * 2) >= dm.heightPixels) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}
}
