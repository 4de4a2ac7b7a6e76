/*
 * Static image helpers: fetching a url over HTTP with 10-second connect and read timeouts, copying
 * the response into a file, and reshaping bitmaps by rounding their corners or keeping a left
 * slice.
 */
package com.selmezo.eat.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

	/**
	 * 请求网络图片
	 * @return 图片的输入流
	 */
	public static InputStream getRequest(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn.getInputStream();
	}

	/**
	 * 把网络图片存到文件
	 */
	public static void saveRequest(String url, File file) throws IOException {
		InputStream in = getRequest(url);
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		out.close();
		in.close();
	}

	/**
	 * 圆角图片
	 * @param radius 圆角半径
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as an opaque mask; with SRC_IN the bitmap then
		// lands only where the mask has alpha, so pixels outside the rounded corners stay
		// transparent.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 截取图片左边的一部分（星级条）
	 * @param fraction 保留宽度的比例，0~1
	 */
	public static Bitmap toCut(Bitmap bitmap, float fraction) {
		// Width is truncated, then clamped to at least 1 and at most the full width. For example,
		// a 100 px bar keeps 35 px at fraction 0.35, 1 px at fraction 0 and 100 px at 1.2, so
		// createBitmap never gets an empty or oversized region.
		int width = (int) (bitmap.getWidth() * fraction);
		if (width < 1) {
			width = 1;
		}
		if (width > bitmap.getWidth()) {
			width = bitmap.getWidth();
		}
		return Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight());
	}
}
