// Stand-in for the chat SDK's cloud, for tests and tries only: issues tokens, delivers messages, kicks the user off; holds the stand-in's shared state.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Message;

public class RongCloud {
	// 客户端状态，由替身各类读写
	public static ConnectionStatus status = ConnectionStatus.DISCONNECTED;
	public static String currentUserId;
	public static RongIMClient.ConnectionStatusListener statusListener;
	public static RongIMClient.OnReceiveMessageListener receiveListener;
	public static RongIM.UserInfoProvider userInfoProvider;
	public static RongIM.ConversationBehaviorListener behaviorListener;
	// 当前处于 resumed 状态的会话界面
	public static ConversationFragment shownFragment;

	// 服务端数据：token -> 用户 id，会话对方 id -> 消息（旧的在前）
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final Map<String, List<Message>> conversations = new HashMap<String, List<Message>>();

	/** 为用户发一个新的随机 token（app 服务端替身调用） */
	public static synchronized String issueToken(String userId) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, userId);
		return token;
	}

	/** token 对应的用户，不是发出的 token 则为 null */
	public static synchronized String userOfToken(String token) {
		return tokens.get(token);
	}

	/** 与 targetId 的会话中的消息，旧的在前 */
	public static synchronized List<Message> getMessages(String targetId) {
		List<Message> list = conversations.get(targetId);
		return list == null ? new ArrayList<Message>() : new ArrayList<Message>(list);
	}

	/** 投递一条消息：存入会话，并在主线程通知 app 的接收监听和正在显示该会话的界面 */
	public static void deliver(final Message message) {
		synchronized (RongCloud.class) {
			List<Message> list = conversations.get(message.getTargetId());
			if (list == null) {
				list = new ArrayList<Message>();
				conversations.put(message.getTargetId(), list);
			}
			list.add(message);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String sender = message.getSenderUserId();
				if (receiveListener != null && (sender == null || !sender.equals(currentUserId))) {
					// The left argument is always 0 here, whereas the SDK passes how many messages
					// remain to be received.
					receiveListener.onReceived(message, 0);
				}
				if (shownFragment != null) {
					shownFragment.onNewMessage(message);
				}
			}
		});
	}

	/** 模拟账号在其他设备登录：在主线程改状态并通知 app 的连接状态监听 */
	public static void kickOffline() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				status = ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT;
				if (statusListener != null) {
					statusListener.onChanged(status);
				}
			}
		});
	}

	/** 清空全部状态，供测试开始时调用 */
	public static synchronized void reset() {
		tokens.clear();
		conversations.clear();
		status = ConnectionStatus.DISCONNECTED;
		currentUserId = null;
		statusListener = null;
		receiveListener = null;
		userInfoProvider = null;
		behaviorListener = null;
		shownFragment = null;
	}
}
