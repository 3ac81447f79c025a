/*
 * Returns an image straight from a shared memory cache keyed by URL, or returns null and downloads
 * it on a new thread. A decoded image is cached and then handed to the caller's ImageCallBack on
 * the main thread, so callers show the return value when it is non-null and otherwise wait for the
 * callback.
 */
package com.norrono.investmentmanager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 类：		异步图片加载
 * 备注：	已加载过的图片直接返回；否则返回 null，在后台下载后于主线程交给 ImageCallBack
 */
public class AsyncBitmapLoader {

	// 各界面共用的内存缓存，key 为图片地址
	private static Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	/**
	 * Bound to the main looper, so the callback runs on the UI thread whichever thread called
	 * loaderBitmap.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncBitmapLoader(Context context) {
	}

	/**
	 * @param imageView 显示图片的控件
	 * @param imageURL 图片地址
	 * @param imageCallBack 下载完成回调
	 * @param type 调用方的图片类别（头像 1，正文图片 0）
	 * @return 缓存中的图片，没有时返回 null
	 */
	public Bitmap loaderBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack, int type) {
		// Null or empty URL: nothing is returned, nothing is downloaded and the callback never
		// runs.
		if (imageURL == null || "".equals(imageURL)) {
			return null;
		}
		// Locked because download threads write to the same map.
		synchronized (imageCache) {
			if (imageCache.containsKey(imageURL)) {
				return imageCache.get(imageURL);
			}
		}
		// Every cache miss starts its own thread, so two requests for one URL before the first
		// finishes both download it.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(imageURL).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
					// Undecodable data: nothing is cached and no callback follows.
					if (bitmap == null) {
						return;
					}
					synchronized (imageCache) {
						imageCache.put(imageURL, bitmap);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageCallBack.imageLoader(imageView, bitmap);
						}
					});
				} catch (Exception e) {
					// Network or decode errors are only printed; the callback is not called.
					e.printStackTrace();
				}
			}
		}.start();
		return null;
	}
}
