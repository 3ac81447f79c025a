// Stand-in for the chat SDK's class Message: a text or picture message of a private conversation.
package io.rong.imlib.model;

import android.net.Uri;

public class Message {
	// 会话对方的 id（如 "crm15"）
	private final String targetId;
	private final String senderUserId;
	// 文字消息的内容，图片消息为 null
	private final String text;
	// 图片消息的地址，文字消息为 null
	private final Uri imageUri;

	public Message(String targetId, String senderUserId, String text, Uri imageUri) {
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.text = text;
		this.imageUri = imageUri;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public String getText() {
		return text;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	@Override
	public String toString() {
		return "Message{targetId=" + targetId + ", sender=" + senderUserId
				+ (text != null ? ", text=" + text : ", image=" + imageUri) + "}";
	}
}
