// Stand-in for the chat SDK's class RongContext: a singleton context wrapper (the app never initialises it).
package io.rong.imkit;

import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
	private static final RongContext instance = new RongContext();

	private RongContext() {
		super(null);
	}

	public static RongContext getInstance() {
		return instance;
	}
}
