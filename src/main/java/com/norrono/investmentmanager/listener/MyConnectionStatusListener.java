/*
 * Reacts to Rong IM connection status changes. Each of the five handled states is logged under the
 * tag "Test", and only the kicked-offline state does more. In that case it builds an
 * android.os.Message with what = 10 and sends it to the public handler of the activity that
 * AppManager reports as topmost, but only if that activity's class is exactly one of eight known
 * screens. Each screen's handler decides what code 10 does.
 */
package com.norrono.investmentmanager.listener;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.view.CalendarActivity;
import com.norrono.investmentmanager.view.ConversationActivity;
import com.norrono.investmentmanager.view.FalshActivity;
import com.norrono.investmentmanager.view.MainActivity;
import com.norrono.investmentmanager.view.PhotoActivity;
import com.norrono.investmentmanager.view.UserInfoActivity;
import com.norrono.investmentmanager.view.calendar.CalendarTextActivity;
import com.norrono.investmentmanager.view.falsh.FlashNewTextActivity;

import io.rong.imlib.RongIMClient;

/**
 * 类：	 融云 连接状态监听器
 */
public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
	/**
	 * Any status not named in the switch is ignored and not logged.
	 */
	@Override
	public void onChanged(ConnectionStatus connectionStatus) {
		switch (connectionStatus){
			case CONNECTED://连接成功。
				Log.i("Test","连接成功。");
				break;
			case DISCONNECTED://断开连接。
				Log.i("Test","断开连接");
				break;
			case CONNECTING://连接中。
				Log.i("Test","连接中");
				break;
			case NETWORK_UNAVAILABLE://网络不可用。
				Log.i("Test","网络不可用");
				break;
			case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
				Log.i("Test", "用户账户在其他设备登录，本机会被踢掉线");
				// A new Message is made for each event, because a Message that has been sent
				// belongs to its queue and must not be sent again.
				Message msg = new Message();
				msg.what = 10;
				//当被踢掉线时，让当前Activity接收一条消息
				Activity topActivity = AppManager.getInstance().getTopActivity();
				//如果当前Activity是MainActivity实例，则让该实例发送消息
				if(MainActivity.class.equals(topActivity.getClass())){
					((MainActivity)topActivity).handler.sendMessage(msg);
					//如果当前Activity是CalendarActivity实例，则让该实例发送消息
				}else if(CalendarActivity.class.equals(topActivity.getClass())){
					((CalendarActivity)topActivity).handler.sendMessage(msg);
					//如果当前Activity是ConversationActivity实例，则让该实例发送消息
				}else if(ConversationActivity.class.equals(topActivity.getClass())){
					((ConversationActivity)topActivity).handler.sendMessage(msg);
					//如果当前Activity是FalshActivity实例，则让该实例发送消息
				}else if(FalshActivity.class.equals(topActivity.getClass())){
					((FalshActivity)topActivity).handler.sendMessage(msg);
					//如果当前Activity是UserInfoActivity实例，则让该实例发送消息
				}else if(UserInfoActivity.class.equals(topActivity.getClass())){
					((UserInfoActivity)topActivity).handler.sendMessage(msg);
					//如果当前Activity是CalendarTextActivity实例，则让该实例发送消息
				}else if(CalendarTextActivity.class.equals(topActivity.getClass())){
					((CalendarTextActivity)topActivity).handler.sendMessage(msg);
					//如果当前Activity是FlashNewTextActivity实例，则让该实例发送消息
				}else if(FlashNewTextActivity.class.equals(topActivity.getClass())){
					((FlashNewTextActivity)topActivity).handler.sendMessage(msg);
					//如果当前Activity是PhotoActivity实例，则让该实例发送消息
				}else if(PhotoActivity.class.equals(topActivity.getClass())){
					((PhotoActivity)topActivity).handler.sendMessage(msg);
				}
				// The class checks use equals, not instanceof. So if a subclass of a listed
				// screen, or any other screen, is on top, nothing is sent and the kick is only
				// logged.
				break;
		}
	}
}
