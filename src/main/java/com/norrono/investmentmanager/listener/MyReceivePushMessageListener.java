/*
 * A Rong push-message listener that ignores the content of each notification and returns true for
 * every push it receives.
 */
package com.norrono.investmentmanager.listener;

import io.rong.imlib.RongIMClient;
import io.rong.notification.PushNotificationMessage;

/**
 * 类：	融云 接收推送消息监听器设置
 */
public class MyReceivePushMessageListener implements RongIMClient.OnReceivePushMessageListener {

	@Override
	public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
		return true;
	}
}
