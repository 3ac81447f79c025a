/*
 * Shows one chat image whose address arrives in the "photo" extra. A cached bitmap is shown at
 * once; otherwise the loader's callback sets it after download. The activity registers with
 * AppManager so its handler can close it, and the chat screen, when the what = 10 message arrives.
 */
package com.norrono.investmentmanager.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.IndexController;
import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.util.AsyncBitmapLoader;
import com.norrono.investmentmanager.util.ImageCallBack;

/**
 * 查看聊天中的图片，图片地址由 extra "photo" 传入
 */
public class PhotoActivity extends Activity {

	private ImageView iv_photo;
	private AsyncBitmapLoader asyn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so AppManager lookups and killActivity(PhotoActivity.class) can find this
		// screen.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_photo);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		asyn = new AsyncBitmapLoader(this);
		// The callback receives iv_photo back as imageView.
		Bitmap bitmap = asyn.loaderBitmap(iv_photo, getIntent().getStringExtra("photo"), new ImageCallBack() {
			@Override
			public void imageLoader(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}, 0);
		// Null means a download is under way, or the address was empty, in which case nothing is
		// shown.
		if (bitmap != null) {
			iv_photo.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the stack; if AppManager already finished it, this call finds
		// nothing left to do.
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// 10：账号在其他设备登录，关闭聊天与本界面，在首页提示重新登录
				case 10:
					// Chat and photo screens are closed first, so MainActivity is the screen the
					// prompt is shown on.
					AppManager.getInstance().killActivity(ConversationActivity.class);
					AppManager.getInstance().killActivity(PhotoActivity.class);
					IndexController.loginOutDailgo(AppManager.getInstance().getActivity(MainActivity.class));
					break;
			}
		};
	};
}
