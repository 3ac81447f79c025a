/*
 * A second Rong connection status listener that logs the four ordinary states under the tag
 * "Test". When the account is kicked offline by another client, it shows an alert dialog on
 * AppManager's top activity, titled with that notice, instead of messaging a handler.
 */
package com.norrono.investmentmanager.test;

import android.app.AlertDialog;
import android.util.Log;

import com.norrono.investmentmanager.util.AppManager;

import io.rong.imlib.RongIMClient;

public class MyConnectionStatusListener  implements RongIMClient.ConnectionStatusListener {
	@Override
	public void onChanged(ConnectionStatus connectionStatus) {
		switch (connectionStatus){
			case CONNECTED:
				Log.i("Test","连接成功");
				break;
			case DISCONNECTED:
				Log.i("Test","断开连接");
				break;
			case CONNECTING:
				Log.i("Test","连接中");
				break;
			case NETWORK_UNAVAILABLE:
				Log.i("Test","网络不可用。");
				break;
			case KICKED_OFFLINE_BY_OTHER_CLIENT:
				Log.i("Test","用户账户在其他设备登录，本机会被踢掉线");
				// The dialog uses the top activity as its context, so that activity must exist and
				// still be showing.
				AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.getInstance().getTopActivity());
				AlertDialog dialog = builder.setTitle("用户账户在其他设备登录，本机会被踢掉线").create();
				dialog.show();
				break;
			default:
				break;
		}
	}
}
