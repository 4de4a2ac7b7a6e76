/*
 * Callback through which a download reports its progress size.
 */
package com.selmezo.eat.update;

/**
 * 下载进度监听接口
 * 
 */
public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
