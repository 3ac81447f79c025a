// Stand-in for the chat SDK's class InputProvider: only the extension input base type.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
	/** 会话输入栏的扩展项（替身中不显示输入栏） */
	public static abstract class ExtendProvider {
		public ExtendProvider(RongContext context) {
		}
	}
}
