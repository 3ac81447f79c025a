/*
 * Handles two taps inside the chat screen: a portrait tap opens either the user's own info screen
 * or TGInfoActivity, and a tap on a message with an image opens PhotoActivity with that image's
 * address. The user is recognised by comparing the chat user id with the mobiledes of the stored
 * UserInfo read through IndexController.
 */
package com.norrono.investmentmanager.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrono.investmentmanager.controller.IndexController;
import com.norrono.investmentmanager.view.PhotoActivity;
import com.norrono.investmentmanager.view.TGInfoActivity;
import com.norrono.investmentmanager.view.UserInfoActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * 类：	 融云 会话界面点击监听器
 * 备注：	点自己的头像进入个人中心，点顾问的头像进入顾问详情，点图片消息查看大图
 */
public class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

	@Override
	public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
		Intent intent = new Intent();
		// If the stored mobiledes is null, equals returns false and the tap opens TGInfoActivity.
		if (user.getUserId().equals(IndexController.getUserInfo(context).getMobiledes())) {
			intent.setClass(context, UserInfoActivity.class);
			// Extra "type" = "avatar" tells UserInfoActivity how it was opened.
			intent.putExtra("type", "avatar");
		} else {
			intent.setClass(context, TGInfoActivity.class);
		}
		context.startActivity(intent);
		// True marks the portrait tap as handled here.
		return true;
	}

	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		// Messages without an image URI are left unhandled here, so text taps keep their default
		// behaviour.
		if (message.getImageUri() == null) {
			return false;
		}
		Intent intent = new Intent(context, PhotoActivity.class);
		// The URI travels as a string under "photo", the extra PhotoActivity reads.
		intent.putExtra("photo", message.getImageUri().toString());
		context.startActivity(intent);
		return true;
	}
}
