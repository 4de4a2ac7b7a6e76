/*
 * Loads remote images into ImageViews off the main thread. It tries a static in-memory LRU cache
 * first, then a file in the app's cache directory named after the url's hash, then the network.
 * displayImage records which url each view should now show. It then shows a cached bitmap at once,
 * or the default image while a LoadTask runs on the thread pool. The task fills both caches, and
 * back on the main thread it sets the bitmap only if the view still maps to its url, so a reused
 * view never shows an older request's image.
 */
package com.selmezo.eat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.selmezo.eat.R;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步加载网络图片：内存缓存 + 缓存目录下的文件缓存
 */
public class ImageLoader {

	/**
	 * LruCache counts entries by default, so this holds at most 40 bitmaps whatever their size,
	 * shared by every loader.
	 */
	private static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(40);
	// The url each view should show now; the view's tag belongs to the callers.
	private Map<ImageView, String> mViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private File mCacheDir;

	public ImageLoader(Context context) {
		mCacheDir = context.getCacheDir();
	}

	/**
	 * 显示图片：先显示默认图，图片加载完后若该控件仍对应此地址则显示
	 */
	public void displayImage(String url, ImageView imageView) {
		// A null url is stored as empty, so any task still running for the view's previous url
		// fails the check in onPostExecute.
		mViews.put(imageView, url == null ? "" : url);
		Bitmap bitmap = url == null ? null : mMemoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.default_img);
		if (url != null && !"".equals(url)) {
			new LoadTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private String mUrl;
		private ImageView mImageView;

		LoadTask(String url, ImageView imageView) {
			mUrl = url;
			mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			File file = new File(mCacheDir, String.valueOf(mUrl.hashCode()));
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap == null) {
				try {
					ImageUtil.saveRequest(mUrl, file);
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bitmap != null) {
				mMemoryCache.put(mUrl, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && mUrl.equals(mViews.get(mImageView))) {
				mImageView.setImageBitmap(bitmap);
			}
		}
	}
}
