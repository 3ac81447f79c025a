// Stand-in for the chat SDK's class Conversation: only the conversation type the app uses.
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE
	}
}
