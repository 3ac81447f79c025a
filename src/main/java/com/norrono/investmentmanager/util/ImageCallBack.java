/*
 * Callback that hands a loaded Bitmap to the ImageView it is meant for.
 */
package com.norrono.investmentmanager.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 类：		异步图片加载 接口
 */
public interface ImageCallBack {

	public void imageLoader(ImageView imageView, Bitmap bitmap);
}
