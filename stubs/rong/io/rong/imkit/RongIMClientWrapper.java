// Stand-in for the chat SDK's class RongIMClientWrapper: only the connection status listener setter.
package io.rong.imkit;

import io.rong.imlib.RongCloud;
import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {
	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		RongCloud.statusListener = listener;
	}
}
