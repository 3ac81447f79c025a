// Stand-in for the chat SDK's class RongIM: connect, logout, the app's providers and listeners, and opening a private chat.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIM {
	private static final RongIM instance = new RongIM();

	private RongIM() {
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** 用 RongCloud 发出的 token 连接；结果在主线程回调 */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		// Unlike the SDK, which connects to its servers, this stub only looks the token up in
		// RongCloud's table. It only ever calls onTokenIncorrect or onSuccess.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String userId = RongCloud.userOfToken(token);
				if (userId == null) {
					callback.onTokenIncorrect();
					return;
				}
				RongCloud.status = ConnectionStatus.CONNECTED;
				RongCloud.currentUserId = userId;
				callback.onSuccess(userId);
			}
		});
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public static void resetInputExtensionProvider(Conversation.ConversationType type,
			InputProvider.ExtendProvider[] providers) {
		// 替身的会话界面没有输入栏，扩展项不用保存
	}

	/**
	 * The isCacheUserInfo flag is ignored here; in the SDK it decides whether provided user info
	 * is cached.
	 */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		RongCloud.userInfoProvider = provider;
	}

	/** 替身的消息不带用户信息，这里什么也不做 */
	public void setMessageAttachedUserInfo(boolean state) {
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener l) {
		RongCloud.receiveListener = l;
	}

	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener l) {
		// 替身不发推送，监听不用保存
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener l) {
		RongCloud.behaviorListener = l;
	}

	/** 断开连接 */
	public void logout() {
		RongCloud.status = ConnectionStatus.DISCONNECTED;
		RongCloud.currentUserId = null;
	}

	/** 以隐式 Intent 打开私聊：rong://包名/conversation/private?targetId=..&title=.. */
	public void startPrivateChat(Context context, String targetId, String title) {
		Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
				.appendPath("conversation").appendPath("private")
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 由 app 提供会话中用户的名字和头像 */
	public interface UserInfoProvider {
		io.rong.imlib.model.UserInfo getUserInfo(String userId);
	}

	/** 会话界面的点击事件 */
	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
				io.rong.imlib.model.UserInfo user);

		boolean onMessageClick(Context context, View view, Message message);
	}
}
