/*
 * Handles each incoming Rong IM message. It logs the message and the number of messages still left
 * to deliver. Then, unless the conversation screen is on top, it posts what = 3 to MainActivity's
 * handler as a new-message reminder. It returns false in every case.
 */
package com.norrono.investmentmanager.listener;

import android.util.Log;

import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.view.ConversationActivity;
import com.norrono.investmentmanager.view.MainActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 类：	 融云 接收消息/未读消息数监听器
 */
public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
	/**
	 * 第一个参数为接收到的消息内容
	 * 第二个参数为离线消息数
	 * @param message
	 * @param left
	 * @return
     */
	@Override
	public boolean onReceived(Message message, int left) {
		//在控制台打印消息内容

		Log.i("Test","message--->" + message);
		//在控制台打印离线消息数
		Log.i("Test", "left--->" + left);

		// falg is only logged; the same check is repeated below.
		boolean falg = AppManager.getInstance().getTopActivity().getClass().equals(ConversationActivity.class);
		Log.i("Test","falg--->" + falg);
		//如果当前顶部Activity是ConversationActivity实例，不给用户发送消息提醒
		if(AppManager.getInstance().getTopActivity().getClass().equals(ConversationActivity.class)){
			return false;
		}
		//否则给用户发送消息
		MainActivity mainActivity = (MainActivity) AppManager.getInstance().getActivity(MainActivity.class);
		android.os.Message msg = new android.os.Message();
		msg.what = 3;
		// Requires AppManager to return a live MainActivity here.
		mainActivity.handler.sendMessage(msg);
		return false;
	}
}
