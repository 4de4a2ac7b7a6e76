/*
 * Downloads one URL into one file in parallel parts. The constructor asks the server for the
 * content length. download then presizes the file, splits it into equal ranges with one PartThread
 * each, and waits for all of them. Each part writes at its own offset through its own
 * RandomAccessFile and reports bytes through the synchronized append, so the listener sees a
 * running total. exit makes every part stop before its next read, and download then throws.
 */
package com.selmezo.eat.update;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程文件下载：按线程数把文件分段，每段用 HTTP Range 请求写入同一个文件
 */
public class FileDownloader {

	private static final String TAG = "FileDownloader";
	private String mUrl;
	private File mSaveFile;
	private int mThreadNum;
	/**
	 * Stays 0 if the size request fails or the status is not 200. Becomes -1 if the server sends
	 * no length. download rejects both cases.
	 */
	private int mFileSize = 0;
	private int mDownloadSize = 0;
	/**
	 * volatile so that the part threads see a call to exit() promptly.
	 */
	private volatile boolean mExit = false;

	/**
	 * 构造时请求服务器取得文件大小
	 * @param saveDir 保存目录，文件名取下载地址的最后一段
	 * @param threadNum 线程数
	 */
	public FileDownloader(Context context, String url, File saveDir, int threadNum) {
		mUrl = url;
		mThreadNum = threadNum;
		saveDir.mkdirs();
		// The name is everything after the last '/', so any query string becomes part of it.
		mSaveFile = new File(saveDir, url.substring(url.lastIndexOf('/') + 1));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				mFileSize = conn.getContentLength();
			}
			conn.disconnect();
		} catch (Exception e) {
			Log.e(TAG, "get file size failed", e);
		}
	}

	/**
	 * 文件大小（字节），取不到时为 0
	 */
	public int getFileSize() {
		return mFileSize;
	}

	/**
	 * 停止下载
	 */
	public void exit() {
		mExit = true;
	}

	/**
	 * 下载文件，所有分段完成后返回
	 * @param listener 下载进度（已下载的总字节数）
	 */
	public void download(final DownloadProgressListener listener) throws Exception {
		if (mFileSize <= 0) {
			throw new Exception("unknown file size: " + mUrl);
		}
		// Presizing lets every part write at its own offset without extending the file.
		RandomAccessFile file = new RandomAccessFile(mSaveFile, "rw");
		file.setLength(mFileSize);
		file.close();
		// Ceiling division: 10 bytes over 3 threads gives a block of 4 and the ranges 0-3, 4-7 and
		// 8-9.
		int block = (mFileSize + mThreadNum - 1) / mThreadNum;
		PartThread[] threads = new PartThread[mThreadNum];
		for (int i = 0; i < mThreadNum; i++) {
			// With more threads than bytes, the later parts get start > end and finish at once.
			// For example, 2 bytes over 3 threads gives a block of 1, and the third part gets 2-1.
			threads[i] = new PartThread(i * block, Math.min((i + 1) * block, mFileSize) - 1, listener);
			threads[i].start();
		}
		boolean ok = true;
		for (PartThread thread : threads) {
			// join also makes each part's mFinished write visible to this thread.
			thread.join();
			ok &= thread.mFinished;
		}
		if (!ok) {
			// Any unfinished part fails the whole download. When exit was called, the message
			// reports a stop.
			throw new Exception(mExit ? "download stopped" : "download failed: " + mUrl);
		}
	}

	/**
	 * synchronized keeps the shared total exact. The listener runs on the reporting part's thread,
	 * one call at a time.
	 */
	private synchronized void append(int size, DownloadProgressListener listener) {
		mDownloadSize += size;
		if (listener != null) {
			listener.onDownloadSize(mDownloadSize);
		}
	}

	/**
	 * 下载一段 [start, end]
	 */
	private class PartThread extends Thread {
		private int mStart;
		private int mEnd;
		private DownloadProgressListener mListener;
		private boolean mFinished = false;

		PartThread(int start, int end, DownloadProgressListener listener) {
			mStart = start;
			mEnd = end;
			mListener = listener;
		}

		@Override
		public void run() {
			// An empty range produced by the split counts as done.
			if (mStart > mEnd) {
				mFinished = true;
				return;
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setRequestProperty("Range", "bytes=" + mStart + "-" + mEnd);
				InputStream in = conn.getInputStream();
				RandomAccessFile file = new RandomAccessFile(mSaveFile, "rw");
				file.seek(mStart);
				byte[] buf = new byte[8192];
				int left = mEnd - mStart + 1;
				int len;
				// Stops on exit, when the range is complete, or at end of stream. Reads are capped
				// by left, so a part never writes past mEnd.
				while (!mExit && left > 0 && (len = in.read(buf, 0, Math.min(buf.length, left))) != -1) {
					file.write(buf, 0, len);
					left -= len;
					append(len, mListener);
				}
				file.close();
				in.close();
				conn.disconnect();
				// Succeeds only when exactly the requested length arrived. An early end of stream
				// or an exit leaves it false.
				mFinished = left == 0;
			} catch (Exception e) {
				// A failure leaves mFinished false, so download throws after all parts have
				// joined.
				Log.e(TAG, "part " + mStart + "-" + mEnd + " failed", e);
			}
		}
	}
}
