// Stand-in for the chat SDK's class RongIMClient: the connection status and the callback and listener types the app uses.
package io.rong.imlib;

import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {
	private static final RongIMClient instance = new RongIMClient();

	private RongIMClient() {
	}

	public static RongIMClient getInstance() {
		return instance;
	}

	/** 当前连接状态（状态保存在 RongCloud） */
	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return RongCloud.status;
	}

	/** 连接结果回调 */
	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	public enum ErrorCode {
		UNKNOWN, CONNECT_FAILED
	}

	/** 连接状态监听 */
	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus connectionStatus);

		enum ConnectionStatus {
			NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
		}
	}

	/** 收到消息监听，left 为剩余离线消息数 */
	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	/** 推送消息监听 */
	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}
}
